/*
 * A Button that swaps its background between two drawable resource ids as it is pressed and
 * released, loading the drawables through the SkinManager context's resources rather than the
 * view's own context. The ids come from the TouchButton styled attributes, or from the setters
 * when the button is built in code. Each constructor reads the attributes where it has them,
 * installs the touch listener, and then applies the up drawable as the starting background.
 */
package com.pelvitra.android.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelvitra.android.activity.R;
import com.pelvitra.android.commons.SkinManager;

public class TouchButton extends Button {

	/**
	 * Drawable resource id for the released state. A value of 0 means none, so the listener leaves
	 * the background alone on release.
	 */
	private int backgroundUp;
	private int backgroundDown;

	public TouchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read first so that getBackgroundUp returns the XML value when the
		// starting drawable is loaded below.
		boundAttrs(attrs);
		changeBackground();
		setBackgroundDrawable(
				SkinManager.getInstance(null).getContext().getResources().getDrawable(getBackgroundUp())
		);
	}

	public TouchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundAttrs(attrs);
		changeBackground();
		setBackgroundDrawable(
				SkinManager.getInstance(null).getContext().getResources().getDrawable(getBackgroundUp())
		);
	}

	public TouchButton(Context context) {
		super(context);
		// No attributes are read here, so backgroundUp is 0 until setBackgroundUp is called; the
		// default background stays until then.
		changeBackground();
		if (getBackgroundUp() != 0) {
			setBackgroundDrawable(
					SkinManager.getInstance(null).getContext().getResources().getDrawable(getBackgroundUp())
			);
		}
	}

	protected void boundAttrs(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TouchButton);
		// A missing attribute yields 0.
		setBackgroundDown(array.getResourceId(R.styleable.TouchButton_backgroundDown, 0));
		setBackgroundUp(array.getResourceId(R.styleable.TouchButton_backgroundUp, 0));
	}

	protected void changeBackground() {
		// The listener reads the ids through the getters at touch time, so setter calls made after
		// construction take effect on the next touch.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN and ACTION_UP change the background; other actions such as
				// ACTION_MOVE and ACTION_CANCEL leave it as it is.
				if (event.getAction() == MotionEvent.ACTION_DOWN && getBackgroundDown() != 0) {
					v.setBackgroundDrawable(
							SkinManager.getInstance(null).getContext().getResources()
									.getDrawable(getBackgroundDown())
					);
				} else if (event.getAction() == MotionEvent.ACTION_UP && getBackgroundUp() != 0) {
					v.setBackgroundDrawable(
							SkinManager.getInstance(null).getContext().getResources()
									.getDrawable(getBackgroundUp())
					);
				}
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs and clicks still fire.
				return false;
			}
		});
	}

	public int getBackgroundUp() {
		return backgroundUp;
	}

	public void setBackgroundUp(int backgroundUp) {
		this.backgroundUp = backgroundUp;
	}

	public int getBackgroundDown() {
		return backgroundDown;
	}

	public void setBackgroundDown(int backgroundDown) {
		this.backgroundDown = backgroundDown;
	}
}
