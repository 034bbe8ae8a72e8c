// Stand-in for AChartEngine's DefaultRenderer (library not served by any registry here): the chart settings the app
// sets. Legend, pan and zoom are accepted and not drawn (the app turns them all off).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private float startAngle = 0;
	private boolean showLegend = true;
	private boolean displayValues = false;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	/**
	 * Unlike AChartEngine's DefaultRenderer, which has isShowLegend, isPanEnabled and
	 * isZoomEnabled, this stub has no getter for these three settings, so they can only be
	 * written.
	 */
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setDisplayValues(boolean displayValues) {
		this.displayValues = displayValues;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setPanEnabled(boolean panEnabled) {
		this.panEnabled = panEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
