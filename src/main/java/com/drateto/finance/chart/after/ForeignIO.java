/*
 * Parses two AfterData columns per row, LINE_HOLD and LINE_CHANGE, and charts them on separate
 * value scales. The caller's vs scales the hold line, and the private valueScaleChange scales the
 * change bars drawn by Render.drawMidBar. measureValueScale is the only place valueScaleChange is
 * set, so it must run before onDrawChart. Scale labels and the label width follow the hold column
 * only.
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

public class ForeignIO extends TechFormula {
	public static final int LayerId = 301;
	public static String name = chartMessageProp.getProperty("ForeignIO");

	public static String label1 = chartMessageProp.getProperty("ForeignIOLabel1");

	public static String label2 = chartMessageProp.getProperty("ForeignIOLabel2");

	private AfterData data = null;
	private double max = 0D;
	private int size;
	private double[][] value;

	private Paint paint = new Paint();
	private int lines = 2;
	private int scaleLines = 4;

	/**
	 * Scale for the change column. It is never passed out, so onDrawScale labels only the hold
	 * scale.
	 */
	private ValueScale valueScaleChange = new ValueScale();

	private static final int LINE_HOLD = 0;
	private static final int LINE_CHANGE = 1;

	private DecimalFormat df = new DecimalFormat("0.00");

	public ForeignIO() {
		super();
		df = new DecimalFormat("0.00");
		advLabel = new String[] { label1 + ":%s", label2 + ":%s" };
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale ts) {
		return getChipAdvValue(line, ts, value);
	}

	@Override
	public int getAdvTend(int line, TimeScale ts) {
		return getChipAdvTend(line, ts, value);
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

		// Bounds start at opposite extremes, so the first visible value replaces each one.
		vs.max = Long.MIN_VALUE;
		vs.min = Long.MAX_VALUE;
		valueScaleChange.max = Long.MIN_VALUE;
		valueScaleChange.min = Long.MAX_VALUE;
		for (int i = indexFirst; i <= indexLast; i++) {
			if (vs.max < value[i][LINE_HOLD])
				vs.max = value[i][LINE_HOLD];
			if (vs.min > value[i][LINE_HOLD])
				vs.min = value[i][LINE_HOLD];
			// valueScaleChange is reset before the loop, so its bounds follow the visible window.
			if (valueScaleChange.max < value[i][LINE_CHANGE])
				valueScaleChange.max = value[i][LINE_CHANGE];
			if (valueScaleChange.min > value[i][LINE_CHANGE])
				valueScaleChange.min = value[i][LINE_CHANGE];
		}

		// If the loop never ran, the sentinels survive and each scale falls back to 0 to 1. For
		// example, indexStart 120 with size 100 gives indexFirst 120 and indexLast 99.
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
		String s;
		s = df.format(max);
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int start) {
		// The start argument is ignored: all rows are parsed again and max is rebuilt from 0.
		if (!(cd instanceof AfterData))
			return;
		data = (AfterData) cd;
		max = 0D;
		size = data.size();
		value = new double[size][lines];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < lines; j++) {
				// An unparsable value is stored as 0, as in onDataInit.
				try {
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception e) {
					value[i][j] = 0;
				}
				// max follows only the hold column, so change values never widen the scale labels.
				if (j == LINE_HOLD && max < value[i][j])
					max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		// A null source clears every field, so later calls see data == null. A source of another
		// type keeps the old state.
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
				if (j == LINE_HOLD && max < value[i][j])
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

		// The bars are drawn first, so the hold line scaled by vs lies over them. The bars use
		// valueScaleChange as left by the last measureValueScale call.
		Render.drawMidBar(c, l.width, l.height, ts, valueScaleChange, value, LINE_CHANGE);
		Render.drawLine(c, Render.getColor(LINE_HOLD), l.width, l.height, ts, vs, value, LINE_HOLD);

		// 坐標線
		x = ((ts.unitWidth * 2) * (size - 1 - ts.indexStart) + ts.unitWidth - 1) / 2;
		// x, computed just above, centres the line on the last row's column. For unitWidth 8, size
		// 20 and indexStart 5 it is (16 * 14 + 7) / 2, about 115, inside the span 112 to 119.
		paint.setColor(0xFFB8B8B8);
		c.drawLine(x, 0, x, l.height, paint);

		// 選取線
		if (ts.select != -1) {
			// A select of -1 means nothing is selected; otherwise the same formula marks the
			// selected row.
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
