/*
 * Computes the psychological line, the percentage of up closes over a trailing window, for each of
 * two window lengths from ParamPSY. It draws them as lines with a value scale. setParam, also run
 * by the constructor, loads the windows and recomputes; onDataInit and onDataChange recompute the
 * whole series. measureValueScale must run before measureValueScaleWidth, because it stores the
 * scaleMax and scaleMin that the width uses.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class PSY extends TechFormula {

	public static final int LayerId = 207;

	public static String name = "PSY";

	private TradeData data = null;
	private int[] duration;
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private int lines = 0;
	private ParamPSY param;

	private Paint paint = new Paint();

	private double[][] values;

	private int scaleLines = 4;

	private int size;

	public PSY() {
		setParam(new ParamPSY());
	}

	/**
	 * values[i][j] counts the closes in the window ending at j that beat their previous close,
	 * times 100 over the window length; a 12-bar window with 6 up closes gives 50. Entries before
	 * index duration[i] stay 0, and starting j there keeps k - 1 at 0 or above.
	 */
	private void calculate() {
		size = 0;

		if (data != null) {
			size = data.size();
			values = new double[2][size];
			for (int i = 0; i < duration.length; i++) {
				for (int j = duration[i]; j < size; j++) {
					float psy = 0;
					for (int k = j; k > j - duration[i]; k--) {
						if (data.getClose(k) > data.getClose(k - 1)) {
							psy++;
						}
					}
					values[i][j] = psy * 100 / duration[i];
				}
			}
		}
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		// Label such as "12T:50.00": the window length, then the value at the selected bar, or at
		// the last bar when none is selected.
		StringBuffer sb = new StringBuffer();
		sb.append(duration[line]);
		sb.append("T:");

		if (data != null && size > 0) {
			int index = timeScale.select;
			if (index == -1) {
				index = size - 1;
			}
			double curr = values[line][index];

			sb.append(df_float.format(curr));
		}

		return sb.toString();
	}

	
	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		// Returns 1 when the value rose from the previous bar, -1 when it fell, and 0 when equal
		// or at the first bar.
		int tend = 0;

		if (data != null && size > 0) {
			int index = timeScale.select;

			if (index == -1) {
				index = size - 1;
			}

			double curr = values[line][index];

			if (index > 0) {
				double last = values[line][index - 1];

				if (last > curr) {
					tend = -1;
				} else if (last < curr) {
					tend = 1;
				}
			}
		}

		return tend;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return param;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if (data != null && size > 0) {
			int start = Math.max(0, timeScale.indexStart);
			int end = Math.min(
					size - 1,
					timeScale.indexStart + layoutChart.width
							/ timeScale.unitWidth + 1);

			// Sentinels; if no value replaces them, the scale falls back to 0..99.
			valueScale.max = Double.MIN_VALUE;
			valueScale.min = Double.MAX_VALUE;

			for (int i = 0; i < lines; i++) {
				for (int j = start; j <= end; j++) {
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}

			if (valueScale.max == Double.MIN_VALUE) {
				valueScale.max = 99;
			}
			if (valueScale.min == Double.MAX_VALUE) {
				valueScale.min = 0;
			}
		}
		// Saved for measureValueScaleWidth; without data they keep whatever valueScale already
		// held.
		scaleMax = valueScale.max;
		scaleMin = valueScale.min;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);

		int max_width = (int) (paint.measureText(df_float.format(scaleMax)) + 8);
		int min_width = (int) (paint.measureText(df_float.format(scaleMin)) + 8);
		// Width of the wider of the two end labels, plus 8 pixels of margin.
		return Math.max(max_width, min_width);
	}

	@Override
	public Param newParam() {
		return new ParamPSY();
	}

	@Override
	public void onDataChange(ChartData cd, int index) {
		if (cd instanceof TradeData) {
			data = (TradeData) cd;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		if (cd instanceof TradeData) {
			data = (TradeData) cd;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		paint.reset();
		paint.setColor(-12961222);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1,
				paint);

		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));

		float dis_height = (layoutChart.height - 1) / (scaleLines + 1);

		for (int i = 1; i <= scaleLines; i++) {
			canvas.drawLine(0, dis_height * i, layoutChart.width,
					dis_height * i, paint);
		}

		if (data != null && size > 0) {
			paint.reset();

			for (int i = 0; i < lines; i++) {
				// The last argument, duration[i], matches the count of leading entries that
				// calculate leaves at 0.
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width,
						layoutChart.height, timeScale, valueScale, values[i],
						duration[i]);
			}

			if (timeScale.select != -1) {
				int offset = timeScale.select - timeScale.indexStart;

				// Centre of the selected bar's slot, for a vertical marker.
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;

				paint.setColor(-1022976);

				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}

		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if (data != null) {
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}

	@Override
	public void setParam(Param value) {
		param = (ParamPSY) value;
		// Always two lines, one per window in param.values.
		lines = 2;
		duration = param.values;
		calculate();
	}

	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
