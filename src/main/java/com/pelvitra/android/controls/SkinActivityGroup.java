/*
 * Abstract ActivityGroup base that mirrors the activity base. It registers with the shared
 * SkinManager in onCreate, runs the subclass's init, then applies the manager's context via
 * setSkin. It reapplies the skin through skinChange whenever the manager notifies, and unregisters
 * on finish or destroy.
 */
package com.pelvitra.android.controls;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;

import com.pelvitra.android.commons.SkinManager;

import java.util.Observable;
import java.util.Observer;

/**
 * ActivityGroup基类
 */
public abstract class SkinActivityGroup extends ActivityGroup implements Observer {

    public SkinManager getSkinManager() {
        return skinManager;
    }

    private SkinManager skinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinManager = SkinManager.getInstance(this);
        skinManager.addObserver(this);
        init(savedInstanceState);
        setSkin(skinManager.getContext());
    }

    /**
     * Subclasses can override this hook to handle later skin changes differently from the first
     * setSkin call in onCreate.
     */
    protected void skinChange(Context context) {
        setSkin(context);
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void setSkin(Context context);

    @Override
    public void finish() {
        // Unregistering here keeps the manager from calling back into a finished group;
        // onDestroy() does the same for a group destroyed without finish().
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
        // The cast to Context means a notification carrying any other type throws
        // ClassCastException.
        skinChange((Context)data);
    }
}
