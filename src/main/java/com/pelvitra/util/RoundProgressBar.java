/*
 * Draws a circular progress view: a background ring, a progress arc running clockwise from the top
 * and, in STROKE style, a centred percentage. Colours, ring width, text size, max, text visibility
 * and style come from XML attributes with defaults and are read once in the three-argument
 * constructor, which the other two delegate to. setMax and setProgress clamp their values and
 * redraw through postInvalidate, so they may be called from any thread; onDraw works out the arc
 * and the percentage from progress and max on every draw.
 */
package com.pelvitra.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvitra.android.activity.R;

/**
 * 圆形进度条：圆环、进度弧和百分比文字
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;// 圆环颜色
	private int roundProgressColor;// 进度颜色
	private float roundWidth;// 圆环宽度
	private int textColor;// 文字颜色
	private float textSize;// 文字大小
	private int max;// 最大进度
	private int progress;// 当前进度
	private boolean textIsDisplayable;// 是否显示百分比
	private int style;// STROKE 或 FILL

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The defaults 5 and 15 are raw pixels, not dp, because getDimension returns a default
		// value unchanged.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Falls back to STROKE; any value other than FILL is drawn as a stroke.
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// Recycling returns the TypedArray for reuse; it must not be read after this.
		a.recycle();
	}

	public void setMax(int max) {
		// A negative max is raised to 0, which later draws no arc and shows 0%.
		this.max = max < 0 ? 0 : max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Clamped against the max that is current at call time, so set max first.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle fits the shorter side and uses the same centre for x and y, so in a
		// non-square view it sits in the top-left square.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Pulled in by half the stroke so the whole ring stays inside the view, e.g. 200 px wide
		// with a 10 px ring gives centre 100 and radius 95.
		float radius = centre - roundWidth / 2;

		// 圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度弧
		float sweep = max > 0 ? 360f * progress / max : 0;
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				// -90 starts at twelve o'clock, and useCenter true makes a filled pie slice;
				// nothing is drawn at zero progress.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比文字
		if (textIsDisplayable && style == STROKE) {
			// Truncates, e.g. 2 of 3 gives 66%.
			int percent = max > 0 ? (int) ((float) progress / max * 100) : 0;
			String text = percent + "%";
			// Stroke width and style are reset so the text is drawn solid, not outlined with the
			// ring width.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// x is centred by the measured width; y places the baseline half the text size below
			// centre, which only roughly centres the text vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}
}
