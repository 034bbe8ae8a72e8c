/*
 * Draws a horizontal bar with rounded ends: a grey full-width base, then a green part whose width
 * is progress divided by maxCount, capped at the full width. The setters store values unchecked
 * and call invalidate, so they must be called on the UI thread.
 */
package com.pelvitra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阶梯用电进度条：底色为整条，已用部分按 progress/maxCount 另色绘制
 */
public class SpringProgressView extends View {
	private float maxCount = 100;
	private float progress = 0;
	/**
	 * Paint and rect are reused across draws so that onDraw allocates nothing new.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		// A corner radius of half the height makes both ends fully round.
		float round = height / 2;
		// 底色
		paint.setColor(Color.parseColor("#E0E0E0"));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, round, round, paint);
		// 已用部分
		float share = maxCount > 0 ? progress / maxCount : 0;
		if (share > 1) {
			share = 1;
		}
		// Skipped for zero or negative progress, which leaves only the base.
		if (share > 0) {
			paint.setColor(Color.parseColor("#459F2C"));
			rect.set(0, 0, width * share, height);
			canvas.drawRoundRect(rect, round, round, paint);
		}
	}
}
