/*
 * Computes MACD from trade bars: two exponential averages of a weighted price, their difference
 * DIF, a smoothed MACD line of DIF, and the DIF-MACD gap, all held as rows of values. setParam and
 * both data callbacks recompute every row. measureValueScale fits the scale to the visible part of
 * the last three rows, and the legend and drawing read those rows at the selected or last bar.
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

public class MACD extends TechFormula {

	public static final int LayerId = 203;
	public static String name = "MACD";
	private static final int EMA1 = 0;
	private static final int EMA2 = 1;
	private static final int DIF = 2;
	private static final int MACD = 3;
	private static final int DIF_MACD = 4;

	private TradeData data = null;
	private ParamMACD param;
	/**
	 * Periods: values 0 and 1 for the two averages, value 2 for the MACD smoothing.
	 */
	private int[] duration;
	private int size;
	private double[][] values;
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private Paint paint = new Paint();

	private int scaleLines = 4;

	public MACD() {
		setParam(new ParamMACD());
	}

	private void calculate() {
		size = 0;
		if (data != null) {
			size = data.size();
			values = new double[5][size];
			double p;

			for (int i = 0; i < size; i++) {
				//P值(最高、最低各25%，收盤50%)
				p = (data.getHi(i) + data.getLow(i) + 2 * data.getClose(i)) / 4;

				//EMA
				for (int k = EMA1; k < DIF; k++) {

					if (i < duration[k] + 1) {
						for (int j = 0; j < i + 1; j++)
							values[k][i] += p;
						values[k][i] = values[k][i] / (duration[k] + 1);
					} else
						values[k][i] = values[k][i - 1] + 2 * (p - values[k][i - 1]) / (duration[k] + 1);

					//DIF
					if (EMA2 == k) {
						// The MACD line smooths DIF the same way with period values[2]; the first
						// bar has no predecessor, so it starts from DIF times 2/(n+1).
						values[DIF][i] = values[EMA1][i] - values[EMA2][i];

						//MACD
						if (i == 0)
							values[MACD][i] = values[DIF][i] * 2 / (duration[DIF] + 1);
						else
							values[MACD][i] = values[MACD][i - 1] + (values[DIF][i] - values[MACD][i - 1]) * 2 / (duration[DIF] + 1);

						//DIF-MACD
						values[DIF_MACD][i] = values[DIF][i] - values[MACD][i];
					}
				}
			}
		}
	}

	@Override
	public int getAdvCount() {
		return 3;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		int tend = 0;
		if (data != null && size > 0) {
			int i = timeScale.select == -1 ? size - 1 : timeScale.select;
			double curr = values[line + DIF][i];
			if (i > 0) {
				double last = values[line + DIF][i - 1];
				if (last > curr)
					tend = -1;
				else if (last < curr)
					tend = 1;
			}
		}
		return tend;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		int i = timeScale.select == -1 ? size - 1 : timeScale.select;

		StringBuffer sb = new StringBuffer();
		switch (line) {
		case 0:
			sb.append("DIF");
			// The DIF label shows the longer of the two average periods, e.g. 12 and 26 give
			// DIF26:.
			sb.append(Math.max(duration[0], duration[1]));
			sb.append(":");
			break;
		case 1:
			sb.append("MACD");
			sb.append(duration[2]);
			sb.append(":");
			break;
		case 2:
			sb.append("DIF-MACD:");
			break;

		}

		if (data != null && size > 0) {
			double curr = values[line + DIF][i];
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return this.param;
	}

	public int getScaleLines() {
		return scaleLines;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutLegend,
			TimeScale timeScale, ValueScale valueScale) {

		// Without data the incoming scale is left unchanged but is still copied to scaleMax and
		// scaleMin.
		if (data != null && size > 0) {

			int indexStart = Math.max(0, timeScale.indexStart);
			int indexEnd = Math
					.min(size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth + 1));

			// Starting from the extremes lets the first visible value set both bounds; if the
			// window holds no bars, the loop never runs and the range falls back to -1..1.
			valueScale.max = -Double.MAX_VALUE;
			valueScale.min = Double.MAX_VALUE;

			for (int i = DIF; i <= DIF_MACD; i++) {
				for (int j = indexStart; j <= indexEnd; j++) {
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}

			if (valueScale.max == -Double.MAX_VALUE)
				valueScale.max = 1;
			if (valueScale.min == Double.MAX_VALUE)
				valueScale.min = -1;

		}
		

		this.scaleMax = valueScale.max;
		this.scaleMin = valueScale.min;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(this.textSize);
		// Labels use two decimals, so the wider of the max and min text, plus 8 px, sets the scale
		// width.
		int w1 = (int) (paint.measureText(df_float.format(this.scaleMax)) + 8.0f);
		int w2 = (int) (paint.measureText(df_float.format(this.scaleMin)) + 8.0f);
		return Math.max(w1, w2);
	}

	@Override
	public Param newParam() {
		return new ParamMACD();
	}

	@Override
    public void onDataChange(ChartData cdata, int index) {
		if (cdata instanceof TradeData) {
			data = (TradeData) cdata;
			this.calculate();
		}
	}

	@Override
    public void onDataInit(ChartData cdata) {
		if (cdata instanceof TradeData) {
			data = (TradeData) cdata;
			this.calculate();
		}

	}

	@Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, paint);

		// draw slibe line
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// Grid spacing splits the chart height into scaleLines + 1 bands, e.g. height 101 with 4
		// lines gives 20.
		float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
		for (int i = 1; i <= scaleLines; i++)
			canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);

		// The DIF-MACD row is handed to Render.drawMidBar first, so the DIF and MACD lines, in
		// colours 0 and 1, are painted over the bars.
		if (data != null && size > 0) {
			paint.reset();
			int skip = Math.max(duration[0], duration[1]) + duration[2];

			// draw MACD bar
			Render.drawMidBar(canvas, layoutChart.width, layoutChart.height, timeScale, valueScale, values[DIF_MACD], 0, duration[0]);
			// draw DIF
			Render.drawLine(canvas, Render.getColor(0), layoutChart.width,
					layoutChart.height, timeScale, valueScale, values[DIF], duration[0]);
			// draw MACD
			Render.drawLine(canvas, Render.getColor(1), layoutChart.width,
					layoutChart.height, timeScale, valueScale, values[MACD], duration[0]);

			if (timeScale.select != -1) {
				int offset = timeScale.select - timeScale.indexStart;
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
		}
	}

	@Override
    public void onDrawScale(Canvas canvas, Layout layoutLegend, TimeScale timeScale, ValueScale valueScale) {
		if (data != null)
			Render.onDrawScale(canvas, layoutLegend, timeScale,
					valueScale, textSize, scaleLines, df_float);
	}

	@Override
    public void setParam(Param param) {
		this.param = (ParamMACD) param;
		// duration refers to the parameter's own array, not a copy, so edits to param.values
		// change the labels at once but change the rows only when calculate next runs.
		this.duration = this.param.values;
		this.calculate();
	}

	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
