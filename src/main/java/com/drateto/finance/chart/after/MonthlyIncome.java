/*
 * Chart layer that parses two numeric columns per AfterData row. It draws column 0 as a line whose
 * scale is floored at zero and column 1 as bars on a separate scale, then marks the newest and
 * selected rows with vertical lines. Data arrives through onDataInit or onDataChange, which fill
 * value and max. measureValueScale must run before onDrawChart, because it alone sets the bar
 * scale valueScaleChange. max covers column 0 only and is used just to size the scale text.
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

//月营收
public class MonthlyIncome extends TechFormula {
	public static final int LayerId = 322;
	public static String name = chartMessageProp.getProperty("MonthlyIncome");
	public static String label1 = chartMessageProp.getProperty("MonthlyIncomeLabel1");

	public static String label2 = chartMessageProp.getProperty("MonthlyIncomeLabel2");

	private static final int LINE_HOLD = 0;
	private static final int LINE_CHANGE = 1;

	private AfterData data = null;
	private int size;
	private double[][] value;

	private double max = 0;

	private Paint paint = new Paint();
	private int lines = 2;
	private int scaleLines = 4;
	/**
	 * Range for the column 1 bars, independent of the line's vs.
	 */
	private ValueScale valueScaleChange = new ValueScale();
	private DecimalFormat df = new DecimalFormat();

	public MonthlyIncome() {
		// No trailing zeros are forced, so 3.5 keeps a single decimal and 2 shows with none.
		df.setMaximumFractionDigits(2);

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
		int end = Math.min(size - 1, ts.indexStart + lc.width / ts.unitWidth + 1);

		// Both ranges start from the first visible row rather than from sentinels, and the line's
		// floor is pinned at 0 while only its top can grow.
		valueScaleChange.max = value[start][1];
		valueScaleChange.min = value[start][1];
		vs.max = value[start][0];
		vs.min = 0;

		// The start row is already counted, so the scan begins one row later; with column 0 values
		// 5, 9 and 7 in view, vs spans 0..9.
		for (int i = start + 1; i <= end; i++) {
			if (vs.max < value[i][0])
				vs.max = value[i][0];

			if (valueScaleChange.max < value[i][1])
				valueScaleChange.max = value[i][1];
			if (valueScaleChange.min > value[i][1])
				valueScaleChange.min = value[i][1];
		}

	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		String s = df.format(max);
		return (int) (paint.measureText(s) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int pos) {
		// Other ChartData types and null leave the state unchanged; pos is ignored and every row
		// is parsed again.
		if (cd instanceof AfterData) {
			data = (AfterData) cd;

			max = 0;

			size = data.size();

			// Parse failures store 0, as in onDataInit.
			value = new double[size][lines];

			for (int i = 0; i < size; i++) {
				for (int j = 0; j < lines; j++) {
					try {
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					} catch (Exception e) {
						value[i][j] = 0;
					}

					// Only column 0 can raise max.
					if (j == LINE_HOLD && max < value[i][j])
						max = value[i][j];
				}
			}

		}

	}

	@Override
	public void onDataInit(ChartData cd) {
		// Null clears data and rows, so the measure and draw methods skip their data work.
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

		// The line goes down first, and the bars drawn next cover it where the two overlap.
		Render.drawLine(canvas, Render.getColor(LINE_HOLD), lc.width, lc.height, ts, vs, value, LINE_HOLD);

		// 画中间柱状图
		Render.drawMidBar(canvas, lc.width, lc.height, ts, valueScaleChange, value, LINE_CHANGE);

		float x;

		// This is the offset of the newest row from the first visible slot, and x is the slot's
		// middle; offset 4 with unitWidth 10 gives (80 + 9) / 2, near 45.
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
		// Only a null source skips the labels.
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
