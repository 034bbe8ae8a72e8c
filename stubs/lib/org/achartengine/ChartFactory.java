// Stand-in for AChartEngine's ChartFactory (library not served by any registry here): only the pie chart factory the app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
	/**
	 * No check here; AChartEngine throws unless the item count matches the series renderer count.
	 */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
