/*
 * Parses one AfterData column per row into value and draws it as bars, with a marker on the last
 * row and on the selected row. onDataInit or onDataChange fill value and record the largest value
 * in max. measureValueScale then sets vs over the visible rows, and onDrawChart and onDrawScale
 * hand vs to Render. While data is null, measuring, bars and scale labels are skipped, and only
 * the background is drawn.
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

public class ForeignDeal extends TechFormula {

	private AfterData data = null;
	public static final int LayerId = 305;
	public static String name = chartMessageProp
			.getProperty("ForeignDeal");

	public static String label1 = chartMessageProp
			.getProperty("ForeignDealLabel1");

	/**
	 * Largest parsed value over all rows, not only the visible ones. It starts at 0, so it is
	 * never negative, and it only sizes the scale labels.
	 */
	private double max = 0D;
	private int size;
	private double[][] value;

	private Paint paint = new Paint();
	private int lines = 1;
	private int scaleLines = 4;

	private static final int LINE_DEAL = 0;

	private DecimalFormat df = new DecimalFormat("0.00");

	public ForeignDeal() {
		super();
		advLabel = new String[] { label1 + ":%s" };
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
		// The last index allows one column beyond those that fit whole, to cover a partly shown
		// one. Width 300, unitWidth 6 and indexStart 40 give 40 + 50 + 1 = 91, cut to size - 1
		// when there are fewer rows.
		indexLast = Math.min(size - 1, ts.indexStart + l.width / ts.unitWidth + 1);

		// Seeded from the first visible row, so indexFirst must be a valid index; a start past size - 1
		// would throw here.
		vs.max = value[indexFirst][LINE_DEAL];
		for (int i = indexFirst + 1; i <= indexLast; i++) {
			if (vs.max < value[i][LINE_DEAL])
				vs.max = value[i][LINE_DEAL];
		}
		// The floor is pinned at zero, so the scale always runs from zero up to the visible
		// maximum.
		vs.min = 0;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		String s;

		// The width comes from the all-rows max, so it does not change while scrolling. Eight
		// units of padding are added to the measured text.
		s = df.format(max);
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int start) {
		// The start argument is not used: every row is parsed again and max is rebuilt from 0. Any
		// other ChartData type leaves the previous state untouched.
		if (!(cd instanceof AfterData))
			return;
		data = (AfterData) cd;
		max = 0D;
		size = data.size();
		value = new double[size][lines];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < lines; j++) {
				// As in onDataInit, an unparsable value becomes 0.
				try {
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception e) {
					value[i][j] = 0;
				}
				if (j == LINE_DEAL && max < value[i][j])
					max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		// A null source clears every field, which the data and size checks in the measuring and
		// drawing methods rely on.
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
				if (j == LINE_DEAL && max < value[i][j])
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
		// The bars are drawn before the two vertical lines, so the lines stay on top.
		Render.drawAbsBar(c, l.width, l.height, ts, vs, value, LINE_DEAL);

		// 坐標線
		x = ((ts.unitWidth * 2) * (size - 1 - ts.indexStart) + ts.unitWidth - 1) / 2;
		// x, computed just above, centres the line on the last row's column. For unitWidth 6, size
		// 10 and indexStart 2 it is (12 * 7 + 5) / 2, about 44, inside that column's span of 42 to
		// 47.
		paint.setColor(0xFFB8B8B8);
		c.drawLine(x, 0, x, l.height, paint);

		// 選取線
		if (ts.select != -1) {
			// The same centring formula places this line on the selected row's column.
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
