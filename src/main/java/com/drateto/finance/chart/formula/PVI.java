/*
 * Computes the positive volume index for a TradeData series and draws it as one line. It relies on
 * the TechFormula base for shared fields and for helpers such as scale measuring, background
 * drawing and advance values. onDataInit and onDataChange recompute the whole line from the
 * series, and no parameters are used.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

public class PVI extends TechFormula {

	public final static int LayerId=110;
	public static String name = "PVI";
	private double valueLine[][];

	/*
	 * 正量指标：PVI 当日成交量较前一日成交量大时： PVI=前一日PVI+[(当日收盘价-前一日收盘价)/前一日收盘价]*前一日PVI
	 * 当日成交量不大于前一日成交量时：PVI=前一日PVI &参数说明： 收盘价：此参数为收盘价的百分比 成交量：成交股票的数量
	 */
	public PVI() {
		super();
		// Price formatting is used for both the scale labels and the single "%s" value label.
		df = priceFormat;
		lines = 1;
		advLabel = new String[] { "%s" };

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		measureValueScale(layoutChart, layoutScale, timeScale, valueScale, valueLine);
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);

		double max, min;

		max = 0;
		min = 0;

		// Scans every bar, not just the visible ones; starting both extremes at 0 keeps 0 inside
		// the measured range.
		for (int i = 0; i < lines; i++) {
			for (int j = 0; j < size; j++) {
				double d = valueLine[i][j];

				if (max < d) {
					max = d;
				}
				if (min > d) {
					min = d;
				}
			}
		}

		int max_width, min_width;

		max_width = (int) (paint.measureText(df.format(max)) + 8);
		min_width = (int) (paint.measureText(df.format(min)) + 8);

		return Math.max(max_width, min_width);
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if (data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if (data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		Render.drawBackground(canvas, layoutChart, scaleLines);

		if (data != null) {
			paint.reset();
			for (int i = 0; i < lines; i++) {
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width,
						layoutChart.height, timeScale, valueScale,
						valueLine[i], 0);
			}

			Render.drawTimeSelectLine(canvas, layoutChart, timeScale);

		}
	}

	/**
	 * Starts at 100 and moves only on bars whose volume rose: from 100, a close going from 10 to
	 * 11 gives 110. A previous close of 0 sets the value to 0 instead of dividing. From then on
	 * the line stays 0, since each later step either scales or copies a 0.
	 */
	private void calculate() {
		size = 0;
		if (data != null) {
			TradeData d = (TradeData) data;

			size = d.size();
			valueLine = new double[1][d.size()];
			if (d.size() > 0) {
				valueLine[0][0] = 100;
			}
			for (int i = 1; i < d.size(); i++) {
				if (d.getClose(i - 1) == 0) {
					valueLine[0][i] = 0;
				} else if (d.getVolume(i - 1) < d.getVolume(i)) {
					valueLine[0][i] = valueLine[0][i - 1] + (d.getClose(i) - d.getClose(i - 1))
							* valueLine[0][i - 1] / d.getClose(i - 1);
				} else {
					valueLine[0][i] = valueLine[0][i - 1];
				}
			}
		}
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return getAdvTend(line, timeScale, valueLine);
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		return getAdvValue(line, timeScale, valueLine);
	}

	@Override
	public Param newParam() {
		return null;
	}

	/**
	 * No parameters, so nothing is changed or recomputed.
	 */
	@Override
	public void setParam(Param param) {

	}

}
