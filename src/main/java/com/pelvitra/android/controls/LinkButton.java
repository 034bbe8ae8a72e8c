/*
 * A TextView that shows a green background while pressed and goes transparent on release; every
 * constructor installs the touch listener that does this.
 */
package com.pelvitra.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkButton extends TextView {

    public LinkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        changeBackground();
    }

    public LinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeBackground();
    }

    public LinkButton(Context context) {
        super(context);
        changeBackground();
    }

    /**
     * A later setOnTouchListener call on this view replaces this listener and ends the colour
     * feedback.
     */
    protected void changeBackground(){
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LinkButton.this.setBackgroundColor(Color.GREEN);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    LinkButton.this.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the TextView's own click
                // handling still runs.
                return false;
            }});
    }

}
