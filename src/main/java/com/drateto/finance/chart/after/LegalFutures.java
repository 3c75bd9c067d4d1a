/*
 * Chart layer that turns each AfterData row into two numbers, draws column 0 as a line and column
 * 1 as bars, both on the same value scale, and marks the newest row and any selected row with
 * vertical lines. onDataInit or onDataChange must run first to fill data, size, value and max;
 * until then measureValueScale, onDrawChart and onDrawScale skip their data work.
 * measureValueScale sets the shared scale from column 0 over the visible window, and the draw
 * methods then paint with it. max is taken over both columns and only sizes the scale text.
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

public class LegalFutures extends TechFormula {
	public static final int LayerId = 320;
	/**
	 * Display strings are read once, when the class loads, from chartMessageProp.
	 */
	public static String name = chartMessageProp.getProperty("LegalFutures");
	public static String label1 = chartMessageProp.getProperty("LegalFuturesLabel1");

	public static String label2 = chartMessageProp.getProperty("LegalFuturesLabel2");

	private static final int LINE_BUY = 0;
	private static final int LINE_SELL = 1;
	private AfterData data = null;
	private int size;
	private double[][] value;

	/**
	 * Largest parsed value across both columns; it starts at 0, so an all-negative data set leaves
	 * it at 0.
	 */
	private double max = 0;

	private Paint paint = new Paint();
	/**
	 * Number of columns parsed per row, and also the label count that getAdvCount reports.
	 */
	private int lines = 2;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public LegalFutures() {
		df.setMaximumFractionDigits(2);

		// One label per column, each with a %s slot for the value at the queried row.
		advLabel = new String[] { label1 + ":%s", label2 + ":%s" };
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int index, TimeScale ts) {
		return getChipAdvValue(index, ts, value);
	}

	@Override
	public int getAdvTend(int index, TimeScale ts) {
		return getChipAdvTend(index, ts, value);
	}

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
	public void measureValueScale(Layout lc, Layout ls, TimeScale ts, ValueScale vs) {
		if (data == null || size <= 0)
			return;

		int start = Math.max(0, ts.indexStart);
		// Covers the visible slots plus one, so a partly shown slot at the right edge is included;
		// width 300, unitWidth 10, indexStart 50 and size 100 give end = min(99, 81) = 81.
		int end = Math.min(size - 1, ts.indexStart + lc.width / ts.unitWidth + 1);

		// Sentinels that any scanned value replaces; only column 0 sets the range.
		vs.max = Long.MIN_VALUE;
		vs.min = Long.MAX_VALUE;

		for (int i = start; i <= end; i++) {
			if (vs.max < value[i][0])
				vs.max = value[i][0];

			if (vs.min > value[i][0])
				vs.min = value[i][0];
		}

		// When start is past end no row is scanned, and the range falls back to 0..1 instead of
		// staying inverted.
		if (vs.min == Long.MAX_VALUE)
			vs.min = 0;

		if (vs.max == Long.MIN_VALUE)
			vs.max = vs.min + 1;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		String s = df.format(max);
		// The formatted max plus 8 pixels of padding; with at most two fraction digits, 1234.567
		// rounds to .57.
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int pos) {
		// A ChartData of another type, or null, leaves the previous state untouched; pos is not
		// used.
		if (cd instanceof AfterData) {
			data = (AfterData) cd;

			max = 0;

			size = data.size();

			// Rows are rebuilt from scratch on each change; as in onDataInit, a value that fails
			// to parse becomes 0.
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

	}

	@Override
	public void onDataInit(ChartData cd) {
		// A null source clears every field, so the measure and draw methods skip their data work.
		if (cd == null) {
			data = null;
			max = 0;
			size = 0;

			value = null;
		} else {
			if (cd instanceof AfterData) {
				data = (AfterData) cd;

				max = 0;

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
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout lc, TimeScale ts, ValueScale vs) {
		int start;

		Render.drawBackground(canvas, lc, scaleLines);

		if (data == null || size <= 0) {
			return;
		}

		paint.reset();

		// The bars go first, so the column 0 line is drawn on top of them.
		Render.drawMidBar(canvas, lc.width, lc.height, ts, vs, value, LINE_SELL);

		Render.drawLine(canvas, Render.getColor(LINE_BUY), lc.width, lc.height, ts, vs, value, LINE_BUY);

		float x;

		// This is the offset of the newest row from the first visible slot, and x lands mid-slot;
		// offset 3 with unitWidth 10 gives (60 + 9) / 2, near 35 in the 30..40 slot.
		start = size - 1 - ts.indexStart;
		x = (start * 2 * ts.unitWidth + ts.unitWidth - 1) / 2;

		paint.setColor(0xffb8b8b8);
		canvas.drawLine(x, 0, x, lc.height, paint);

		// 十字选择
		if (ts.select != -1) {
			// The selected row gets an orange line at the same slot-center position; -1 means no
			// selection.
			start = ts.select - ts.indexStart;
			x = (start * 2 * ts.unitWidth + ts.unitWidth - 1) / 2;
			paint.setColor(0xffff4e00);
			canvas.drawLine(x, 0, x, lc.height, paint);
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout lc, TimeScale ts, ValueScale vs) {
		// Only a null source skips the labels; an empty one still draws with whatever vs holds.
		if (data == null)
			return;

		Render.onDrawScale(canvas, lc, ts, vs, textSize, scaleLines, df);
	}

	@Override
	public void setParam(Param param) {
	}

	@Override
	public void setScaleLines(int i) {
		scaleLines = i;
	}
}
