/*
 * Chart layer for a single numeric series. It parses one column per AfterData row, draws it as a
 * line scaled to the visible rows, and marks the newest and any selected row with vertical lines.
 * onDataInit or onDataChange must run first to fill data, size, value and max. measureValueScale
 * then sets the vs range that onDrawChart and onDrawScale use. max is only used to size the scale
 * text.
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

public class MonthlyIncrease extends TechFormula {
	public static final int LayerId = 323;
	public static String name = chartMessageProp.getProperty("MonthlyIncrease");
	public static String label1 = chartMessageProp.getProperty("MonthlyIncreaseLabel1");

	private static final int LINE_DEAL = 0;

	private AfterData data = null;
	private int size;
	private double[][] value;

	private double max = 0;

	private Paint paint = new Paint();
	/**
	 * With one column, each row array holds one value and getAdvCount reports one label.
	 */
	private int lines = 1;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public MonthlyIncrease() {
		df.setMaximumFractionDigits(2);

		advLabel = new String[] { label1 + ":%s" };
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
		// Covers the visible slots plus one; width 200, unitWidth 10 and indexStart 0 give end =
		// min(size - 1, 21).
		int end = Math.min(size - 1, ts.indexStart + lc.width / ts.unitWidth + 1);

		// Sentinels that any scanned value replaces.
		vs.max = Long.MIN_VALUE;
		vs.min = Long.MAX_VALUE;

		for (int x = start; x <= end; ++x) {
			// The scan runs over every parsed column, so a second column would join the range with
			// no other change here.
			for (int y = 0; y < lines; ++y) {
				if (vs.max < value[x][y])
					vs.max = value[x][y];

				if (vs.min > value[x][y])
					vs.min = value[x][y];
			}
		}

		// If the window holds no rows, the range falls back to 0..1.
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
		// The formatted maximum plus 8 pixels of padding gives the scale column width.
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int pos) {
		// Input of another type, including null, is ignored; pos is unused and every row is parsed
		// again.
		if (cd instanceof AfterData) {
			data = (AfterData) cd;

			max = 0;

			size = data.size();

			value = new double[size][lines];

			for (int i = 0; i < size; ++i) {
				for (int j = 0; j < lines; ++j) {

					// Here a value that cannot be parsed becomes 0, as in onDataInit.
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
					for (int j = 0; j < lines; ++j) {
						// As in onDataChange, a value that cannot be parsed becomes 0.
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
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout lc, TimeScale ts, ValueScale vs) {
		int start;

		//绘制边框和主图线
		Render.drawBackground(canvas, lc, scaleLines);

		if (data == null || size <= 0) {
			return;
		}

		paint.reset();

		// The single line is drawn on vs; this layer draws no bars.
		Render.drawLine(canvas, Render.getColor(LINE_DEAL), lc.width, lc.height, ts, vs, value, LINE_DEAL);

		float x;
		//绘制最新数据的位置线
		start = size - 1 - ts.indexStart;
		// x is the middle of the newest row's slot; offset 3 with unitWidth 10 gives (60 + 9) / 2,
		// near 35 in the 30..40 slot.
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
		// Only a null source skips the labels; an empty one still draws them.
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
