/*
 * Shows four parsed series from after-market data as lines in one pane, all on one shared value
 * scale. onDataInit or onDataChange parses every cell into the value matrix and records the
 * largest value. measureValueScaleWidth uses that value to size the scale column.
 * measureValueScale fits the caller's ValueScale to the visible bars before onDrawChart draws the
 * four lines, a marker at the last bar and, when a bar is selected, a cursor line. Measuring and
 * drawing return early while no data is set.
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

public class FuturesOpen extends TechFormula {

	/**
	 * Column indexes into each row of value. Each is passed to Render.drawLine to choose which
	 * series it draws.
	 */
	private static final int LINE_FOREIGN       	= 0;
	private static final int LINE_DEALERS       	= 1;
	private static final int LINE_INVESTMENT    	= 2;
	private static final int LINE_TOTAL         	= 3;

	public static final int LayerId        = 325;
	public static String name              = chartMessageProp.getProperty("FuturesOpen");
	public static String label1 = chartMessageProp.getProperty("FuturesOpenLabel1");
	public static String label2 = chartMessageProp.getProperty("FuturesOpenLabel2");
	public static String label3 = chartMessageProp.getProperty("FuturesOpenLabel3");
	public static String label4 = chartMessageProp.getProperty("FuturesOpenLabel4");

	private AfterData     data     = null;
	/**
	 * Largest parsed value over all rows and all four columns, starting from 0, so it stays 0 when
	 * every value is negative.
	 */
	private double        max      = 0;
	private Paint         paint    = new Paint();
	/**
	 * Number of columns parsed per row and the legend count returned by getAdvCount. It must agree
	 * with the four LINE_ indexes and the four labels.
	 */
	private int           lines    = 4;
	private int           size;
	/**
	 * Parsed copy of the data, one row per bar with lines columns. It is null until data is set
	 * and again after onDataInit(null).
	 */
	private double[][]    value;
	private int           scaleLines	   = 4;

	private DecimalFormat df = new DecimalFormat();

	public FuturesOpen(){
		df.setMaximumFractionDigits(2);
		// One legend format per series, in the same order as the column indexes, each with a %s
		// slot for the value text.
		advLabel = new String[] { label1+":%s", label2+":%s", label3+":%s", label4+":%s"};
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int index, TimeScale timeScale) {
		return getAdvValue(index, timeScale, value);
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
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
		if (data == null || size <= 0) return;

		int p1 = Math.max(0, timeScale.indexStart);
		// Last visible index is the start plus the bars that fit in the width plus one, clamped to
		// the data. For example, indexStart 10, width 300 and unitWidth 10 give 41, or size-1 if
		// that is smaller.
		int p2 = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
		// Extreme start values so the first compared cell replaces them.
		valueScale.max  = -9.223372036854776E18;
		valueScale.min  = 9.223372036854776E18;
		for (int i = p1; i <= p2; i++){
			for (int j = 0; j < lines; j++){
				if (valueScale.max < value[i][j]) valueScale.max = value[i][j];
				if (valueScale.min > value[i][j]) valueScale.min = value[i][j];
			}
		}
		// The start values survive only if no index was scanned, which happens when indexStart is
		// at or past the last bar. The scale then falls back to 0 to 1.
		if (valueScale.min == 9.223372036854776E18) valueScale.min = 0;
		if (valueScale.max == -9.223372036854776E18) valueScale.max = valueScale.min + 1;

	}

	@Override
	public int measureValueScaleWidth() {
		// The shared paint is reset because onDrawChart leaves a color on it.
		paint.reset();
		paint.setTextSize(textSize);
		String value = df.format(max);
		// Text width of the largest value, formatted with at most two fraction digits, plus 8
		// pixels of padding.
		return (int)(paint.measureText(value)+8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		// Other data types are ignored and the previous matrix stays in place.
		if (!(data instanceof AfterData)) return;
		this.data = (AfterData)data;
		max = 0;
		size = this.data.size();
		// Every row is reparsed, not only the one at index, and max restarts from 0.
		value = new double[size][lines];
		for (int i = 0; i < size; i++){
			for (int j = 0; j < lines; j++){
				// As in onDataInit, a value that does not parse becomes 0.
				try{
					value[i][j] = Double.parseDouble(this.data.getValue(i, j));
				}catch(Exception e){value[i][j] = 0;}
				if (max < value[i][j]) max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		// Null data clears all state, so the later measure and draw calls return early.
		if (data == null) {
			this.data = null;
			max = 0;
			size = 0;
			value = null;
		}else if (data instanceof AfterData){
			this.data = (AfterData)data;
			max = 0;
			size = this.data.size();

			value = new double[size][lines];
			for (int i = 0; i < size; i++){
				for (int j = 0; j < lines; j++){
					try{
						value[i][j] = Double.parseDouble(this.data.getValue(i, j));
					}catch(Exception e){value[i][j] = 0;}
					if (max < value[i][j]) max = value[i][j];
				}
			}
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if (data == null || size <= 0) return;
		paint.reset();

		int offset;
		float x;
		Render.drawLine (canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_FOREIGN);
		Render.drawLine (canvas, Render.getColor(1), layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_DEALERS);
		Render.drawLine (canvas, Render.getColor(2), layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_INVESTMENT);
		Render.drawLine (canvas, Render.getColor(3), layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_TOTAL);
		// Position of the last data bar relative to the first visible one. x is that bar's center,
		// offset*unitWidth + (unitWidth-1)/2; for example, unitWidth 9 and offset 3 give 31.
		offset = (size - 1) - timeScale.indexStart;
		x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1)/2;
		paint.setColor(0xFFB8B8B8);
		canvas.drawLine(x, 0, x, layoutChart.height, paint);
		// 游标
		if (timeScale.select != -1){
			offset = timeScale.select - timeScale.indexStart;
			x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1)/2;
			paint.setColor(0xFFFF4E00);
			canvas.drawLine(x, 0, x, layoutChart.height, paint);
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if (data == null) return;
		// Labels use the same format that sized the scale column, so they fit its width.
		Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
	}

	@Override
	public void setParam(Param param) {
	}
	
	@Override
	public void setScaleLines(int lines) {
		// Only stored here. getScaleLines returns it, and onDrawChart and onDrawScale pass it on
		// to Render.
		this.scaleLines = lines;
	}
}
