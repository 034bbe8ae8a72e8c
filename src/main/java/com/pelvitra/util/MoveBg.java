/*
 * Slides a view with a 200 ms translate animation and keeps it drawn at the end position.
 */
package com.pelvitra.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 选项卡背景滑动动画
 */
public class MoveBg {
	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// Only the drawn position stays; the view's layout bounds and touch area do not move.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
