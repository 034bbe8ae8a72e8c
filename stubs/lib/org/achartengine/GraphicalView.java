// Stand-in for AChartEngine's GraphicalView (library not served by any registry here): draws a pie from the series'
// values with each SimpleSeriesRenderer's colour, starting at the renderer's start angle, with the category labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	// The series is read at draw time, so a repaint shows values added after the view was made.
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = series.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += Math.max(0, series.getValue(i));
		}
		if (count == 0 || total <= 0) {
			return;
		}
		float textSize = renderer.getLabelsTextSize();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Leave room around the pie for the labels.
		float radius = Math.min(getWidth(), getHeight()) / 2f - textSize * 2;
		if (radius <= 0) {
			return;
		}
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(textSize);

		float angle = renderer.getStartAngle();
		for (int i = 0; i < count; i++) {
			float sweep = (float) (Math.max(0, series.getValue(i)) / total * 360);
			int rc = renderer.getSeriesRendererCount();
			paint.setStyle(Paint.Style.FILL);
			// Colours wrap, or fall back to grey; AChartEngine's pie uses renderer i for slice i.
			paint.setColor(rc > 0 ? renderer.getSeriesRendererAt(i % rc).getColor() : Color.GRAY);
			canvas.drawArc(oval, angle, sweep, true, paint);

			String label = series.getCategory(i);
			if (renderer.isDisplayValues()) {
				label = label + " " + series.getValue(i);
			}
			if (label != null && label.length() > 0 && sweep > 0) {
				double mid = Math.toRadians(angle + sweep / 2);
				float lx = (float) (cx + Math.cos(mid) * (radius + textSize / 2));
				float ly = (float) (cy + Math.sin(mid) * (radius + textSize / 2));
				paint.setColor(renderer.getLabelsColor());
				paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(label, lx, ly + textSize / 3, paint);
			}
			angle += sweep;
		}
	}
}
