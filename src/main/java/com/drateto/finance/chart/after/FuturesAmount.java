/*
 * Parses four AfterData columns per row (foreign, dealers, investment and total) and draws all
 * four as lines against the one value scale the caller passes in. onDataInit and onDataChange fill
 * value and a max over every column. measureValueScale fits vs to the visible rows, and
 * onDrawChart draws the four lines followed by the last-row and selection markers. The LINE_
 * constants index columns in the order data.getValue(i, j) returns them, with j from 0 to 3.
 */
package com.drateto.finance.chart.after;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.AfterData;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.TechFormula;

import java.text.DecimalFormat;

public class FuturesAmount extends TechFormula {
	public static final int LayerId = 326;
	public static String name = chartMessageProp
			.getProperty("FuturesAmount");

	public static String label1 = chartMessageProp
			.getProperty("FuturesAmountLabel1");

	public static String label2 = chartMessageProp
			.getProperty("FuturesAmountLabel2");

	public static String label3 = chartMessageProp
			.getProperty("FuturesAmountLabel3");

	public static String label4 = chartMessageProp
			.getProperty("FuturesAmountLabel4");

	private AfterData data = null;
	private double max = 0D;
	private int size;
	private double[][] value;

	private Paint paint = new Paint();
	private int lines = 4;
	private int scaleLines = 4;

	private static final int LINE_FOREIGN = 0;
	private static final int LINE_DEALERS = 1;
	private static final int LINE_INVESTMENT = 2;
	private static final int LINE_TOTAL = 3;

	/**
	 * The constructor caps fraction digits at two, so scale labels show at most two decimals.
	 */
	private DecimalFormat df = new DecimalFormat();

	public FuturesAmount() {
		super();
		df.setMaximumFractionDigits(2);
		advLabel = new String[] { label1 + ":%s", label2 + ":%s",
				label3 + ":%s", label4 + ":%s" };
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale ts) {
		return getAdvValue(line, ts, value);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return null;
	}

	@Override
	public int getScaleLines() {
		return scaleLines;
	}

	@Override
	public void measureValueScale(Layout l, Layout l2, TimeScale ts, ValueScale vs) {
		if (data == null || size <= 0)
			return;
		// 可見範圍
		int indexFirst, indexLast;
		indexFirst = Math.max(0, ts.indexStart);
		indexLast = Math.min(size - 1, ts.indexStart + l.width / ts.unitWidth + 1);

		// The bounds span all four columns of each visible row, so every line fits the shared
		// scale. They start at opposite extremes so that the first value replaces each.
		vs.max = Long.MIN_VALUE;
		vs.min = Long.MAX_VALUE;

		for (int i = indexFirst; i <= indexLast; i++) {
			for (int j = 0; j < lines; j++) {
				if (vs.max < value[i][j])
					vs.max = value[i][j];
				if (vs.min > value[i][j])
					vs.min = value[i][j];
			}
		}

		// With no visible rows, such as indexStart past size - 1, the loop is skipped and the
		// scale falls back to 0 to 1.
		if (vs.min == Long.MAX_VALUE)
			vs.min = 0;
		if (vs.max == Long.MIN_VALUE)
			vs.max = vs.min + 1;
	}

	@Override
	public int measureValueScaleWidth() {
		String s;
		paint.reset();
		paint.setTextSize(textSize);
		// max starts at 0 and is never negative, so when all values are negative the text measured
		// is df.format(0).
		s = df.format(max);
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int start) {
		// start is not used: all rows are parsed again and max restarts at 0.
		if (!(cd instanceof AfterData))
			return;
		data = (AfterData) cd;
		max = 0D;
		size = data.size();
		value = new double[size][lines];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < lines; j++) {
				try {
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception e) {
					value[i][j] = 0;
				}
				// max takes every column, so the label width covers the largest of the four
				// series.
				if (max < value[i][j])
					max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		// A null source clears all fields. A source of another type leaves the earlier data in
		// place.
		if (cd == null) {
			data = null;
			max = 0D;
			size = 0;
			value = null;
			return;
		}
		if (!(cd instanceof AfterData))
			return;
		data = (AfterData) cd;
		max = 0D;
		size = data.size();
		value = new double[size][lines];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < lines; j++) {
				try {
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception e) {
					value[i][j] = 0;
				}

				if (max < value[i][j])
					max = value[i][j];
			}
		}
	}

	@Override
	public void onDrawChart(Canvas c, Layout l, TimeScale ts, ValueScale vs) {
		float x;
		// 背景
		Render.drawBackground(c, l, scaleLines);

		if (data == null || size <= 0)
			return;

		paint.reset();

		// Each series gets the colour Render.getColor returns for its column index, and all four
		// are scaled by the same vs.
		Render.drawLine(c, Render.getColor(LINE_FOREIGN), l.width, l.height, ts,
				vs, value, LINE_FOREIGN);
		Render.drawLine(c, Render.getColor(LINE_DEALERS), l.width, l.height, ts,
				vs, value, LINE_DEALERS);
		Render.drawLine(c, Render.getColor(LINE_INVESTMENT), l.width, l.height,
				ts, vs, value, LINE_INVESTMENT);
		Render.drawLine(c, Render.getColor(LINE_TOTAL), l.width, l.height, ts,
				vs, value, LINE_TOTAL);

		// 坐標線
		x = ((ts.unitWidth * 2) * (size - 1 - ts.indexStart) + ts.unitWidth - 1) / 2;
		// x, computed just above, centres the line on the last row. For unitWidth 10, size 30 and
		// indexStart 20 it is (20 * 9 + 9) / 2, about 94, within the span 90 to 99.
		paint.setColor(0xFFB8B8B8);
		c.drawLine(x, 0, x, l.height, paint);

		// 選取線
		if (ts.select != -1) {
			// A select of -1 means no selection; any other index gets the same centring formula.
			x = ((ts.unitWidth * 2) * (ts.select - ts.indexStart) + ts.unitWidth - 1) / 2;
			paint.setColor(0xFFFF4E00);
			c.drawLine(x, 0, x, l.height, paint);
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout l, TimeScale ts, ValueScale vs) {
		if (data == null)
			return;
		Render.onDrawScale(canvas, l, ts, vs, textSize, scaleLines, df);
	}

	@Override
	public void setParam(Param param) {
	}

	@Override
	public void setScaleLines(int lines) {
		scaleLines = lines;
	}

}
