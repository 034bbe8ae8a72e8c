/*
 * Abstract base activity that observes the shared SkinManager and reapplies its skin on each
 * notification. onCreate registers the activity and lets the subclass build itself in init. It
 * then applies the manager's current context through setSkin. Later notifications pass through
 * update and skinChange to setSkin.
 */
package com.pelvitra.android.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelvitra.android.commons.SkinManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Activity基类
 */
public abstract class SkinActivity extends Activity implements Observer {

    public SkinManager getSkinManager() {
        return skinManager;
    }

    private SkinManager skinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinManager = SkinManager.getInstance(this);
        skinManager.addObserver(this);
        // init must run before setSkin, so that the views being skinned already exist.
        init(savedInstanceState);
        setSkin(skinManager.getContext());
    }

    protected void skinChange(Context context) {
        setSkin(context);
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void setSkin(Context context);

    @Override
    public void finish() {
        // Unregisters in finish(), and again in onDestroy() for an activity destroyed without
        // finish() (deleting an observer twice does nothing).
        skinManager.deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        skinManager.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification argument is cast to Context, and any other type throws
        // ClassCastException.
        skinChange((Context)data);
    }
}
