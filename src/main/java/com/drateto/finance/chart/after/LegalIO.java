/*
 * Chart layer that parses two numeric columns per AfterData row. It draws column 0 as a line on
 * the caller's value scale and column 1 as bars on a private scale, so each series fills the chart
 * height on its own. onDataInit or onDataChange fill data, size, value and max. measureValueScale
 * must then run before onDrawChart, because it is the only place that sets the bar scale
 * valueScaleChange. The newest row and any selected row are marked with vertical lines, and both
 * labels end with a shared suffix string.
 */
package com.drateto.finance.chart.after;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.AfterData;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.TechFormula;

import java.text.DecimalFormat;

public class LegalIO extends TechFormula {
	public static final int LayerId = 304;
	public static String name = chartMessageProp.getProperty("LegalIO");
	public static String label1 = chartMessageProp.getProperty("LegalIOLabel1");
	public static String label2 = chartMessageProp.getProperty("LegalIOLabel2");
	/**
	 * Suffix placed after the value in both labels.
	 */
	public static String label3 = chartMessageProp.getProperty("PAGE");
	private static final int LINE_HOLD = 0;
	private static final int LINE_CHANGE = 1;
	private AfterData data = null;
	private double[][] value;
	private double max = 0;

	private int scaleLines = 4;
	/**
	 * Range used only for the column 1 bars; it is kept apart from the vs passed in, so the line
	 * and the bars scale independently.
	 */
	private ValueScale valueScaleChange = new ValueScale();
	/**
	 * Exactly two decimals, so 5 shows as 5.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private int lines;

	public LegalIO() {
		advLabel = new String[] { label1 + ":%s" + label3, label2 + ":%s" + label3 };
		// The parsed column count follows the label array, so adding a label also makes every row
		// parse one more column.
		lines = advLabel.length;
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
	public void measureValueScale(Layout lc, Layout ls, TimeScale ts, ValueScale vs) {
		if (data == null || size <= 0)
			return;

		int start = Math.max(0, ts.indexStart);
		// Covers the visible slots plus one extra, so a partial slot at the right edge is counted.
		int end = Math.min(size - 1, ts.indexStart + lc.width / ts.unitWidth + 1);

		vs.max = value[start][0];
		// Both ranges start from sentinels that the first scanned value replaces.
		vs.max = Long.MIN_VALUE;
		vs.min = Long.MAX_VALUE;
		valueScaleChange.max = Long.MIN_VALUE;
		valueScaleChange.min = Long.MAX_VALUE;

		for (int i = start; i <= end; i++) {
			if (vs.max < value[i][0])
				vs.max = value[i][0];

			if (vs.min > value[i][0])
				vs.min = value[i][0];

			// 中间柱状图
			if (valueScaleChange.max < value[i][1])
				valueScaleChange.max = value[i][1];

			if (valueScaleChange.min > value[i][1])
				valueScaleChange.min = value[i][1];

		}

		// An empty window, with start past end, leaves the sentinels in place, so each range falls
		// back to 0..1.
		if (vs.min == Long.MAX_VALUE)
			vs.min = 0;

		if (vs.max == Long.MIN_VALUE)
			vs.max = vs.min + 1;

		if (valueScaleChange.min == Long.MAX_VALUE)
			valueScaleChange.min = 0;

		if (valueScaleChange.max == Long.MIN_VALUE)
			valueScaleChange.max = valueScaleChange.min + 1;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// Width of the formatted column 0 maximum plus 8 pixels of padding.
		String s = df.format(max);
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int pos) {

		// Input of another type, including null, keeps the old rows; pos is ignored and every row
		// is parsed again.
		if (cd instanceof AfterData) {
			data = (AfterData) cd;

			max = 0;

			size = data.size();

			value = new double[size][lines];

			for (int i = 0; i < size; ++i) {
				for (int j = 0; j < lines; j++) {
					try {
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					} catch (Exception e) {
						value[i][j] = 0;
					}

					// Only column 0 feeds max, so a large column 1 value does not widen the scale
					// text.
					if (j == LINE_HOLD && max < value[i][j])
						max = value[i][j];
				}
			}
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		// Null clears every field, so the measure and draw methods skip their data work.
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

				for (int i = 0; i < size; ++i) {
					for (int j = 0; j < lines; j++) {
						try {
							// A value that cannot be parsed becomes 0 here, as in onDataChange.
							value[i][j] = Double.parseDouble(data.getValue(i, j));
						} catch (Exception e) {
							value[i][j] = 0;
						}

						if (j == LINE_HOLD && max < value[i][j])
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

		// 画中间柱状图 显示增减值
		Render.drawMidBar(canvas, lc.width, lc.height, ts, valueScaleChange, value, LINE_CHANGE);

		// The line is drawn after the bars, so it stays visible where they overlap.
		Render.drawLine(canvas, Render.getColor(LINE_HOLD), lc.width, lc.height, ts, vs, value, LINE_HOLD);

		float x;

		// This is the offset of the newest row from the first visible slot, and x is that slot's
		// middle; offset 2 with unitWidth 8 gives (32 + 7) / 2, near 20 in the 16..24 slot.
		start = size - 1 - ts.indexStart;
		x = (start * 2 * ts.unitWidth + ts.unitWidth - 1) / 2;

		paint.setColor(0xffb8b8b8);
		canvas.drawLine(x, 0, x, lc.height, paint);

		// 十字选择
		if (ts.select != -1) {
			// The selected row gets an orange line at the same slot center; -1 means nothing is
			// selected.
			start = ts.select - ts.indexStart;
			x = (start * 2 * ts.unitWidth + ts.unitWidth - 1) / 2;
			paint.setColor(0xffff4e00);
			canvas.drawLine(x, 0, x, lc.height, paint);
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout lc, TimeScale ts, ValueScale vs) {
		// Only a null source skips the labels; an empty one still reaches Render.onDrawScale.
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
