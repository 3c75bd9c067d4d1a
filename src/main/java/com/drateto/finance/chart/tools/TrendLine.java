/*
 * Draws each added Line as a white segment across the visible chart. The segment runs from one
 * index before the first visible bar to two past the last one, so it reaches both edges.
 * Value-to-pixel mapping uses the ValueScale range and the chart height.
 */
package com.drateto.finance.chart.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.Line;

import java.util.ArrayList;

public class TrendLine extends Tools {
	/**
	 * Filled only through addLine and drawn in insertion order on every onDrawChart.
	 */
	private ArrayList<Line> lines = new ArrayList<Line>();
    private String name = chartMessageProp.getProperty("TrendLine");

    @Override
	public void onDataInit(ChartData chartData) {

	}

	@Override
	public void onDataChange(ChartData chartData, int index) {

	}

	@Override
	public String getName() {
        return name;
    }

	@Override
	public int measureValueScaleWidth() {
		return 0;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {

	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
		// Pixels per value unit: with height 200, max 110 and min 100, each unit of value is 20
		// pixels.
		double dis = layoutChart.height / (valueScale.max - valueScale.min);
		for (Line line : lines) {
			// One index left of the first visible bar, so the segment starts off the left edge.
			int x1 = timeScale.indexStart - 1;
			// With width 300 and unitWidth 10, 30 bars fit, so x2 is indexStart + 32, past the
			// right edge.
			int x2 = timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 2;
			double y1 = line.calculateY(x1);
			double y2 = line.calculateY(x2);

			// Index to pixel: an offset of -1 gives -unitWidth plus about half a unit, which
			// centres the point on its bar.
			float left = timeScale.unitWidth * (x1 - timeScale.indexStart) + (timeScale.unitWidth - 1) / 2;
			float right = timeScale.unitWidth * (x2 - timeScale.indexStart) + (timeScale.unitWidth - 1) / 2;
			// Flipped, because canvas y grows downward: a value of 105 with the numbers above
			// gives 200 - 5 * 20 = 100.
			float top = (float) (layoutChart.height - (y1 - valueScale.min) * dis);
			float bottom = (float) (layoutChart.height - (y2 - valueScale.min) * dis);

			// A new white Paint is made for each line on every draw.
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			canvas.drawLine(left, top, right, bottom, paint);

		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {

	}

	@Override
	public void setDiagramTextSize(int textSize) {

	}

	public void addLine(Line line) {
		lines.add(line);
	}
}
