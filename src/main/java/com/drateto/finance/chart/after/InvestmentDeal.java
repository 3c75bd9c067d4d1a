/*
 * Shows one parsed series from after-market data as bars measured up from zero. onDataInit or
 * onDataChange parses the first column of each row into value and tracks its maximum, which
 * measureValueScaleWidth uses to size the scale column. measureValueScale sets the range from 0 to
 * the visible maximum. onDrawChart then draws the bars with Render.drawAbsBar, a marker at the
 * last bar and a cursor at any selected bar. Legend text and trend come from the inherited chip
 * helpers applied to the same matrix.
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

public class InvestmentDeal extends TechFormula {

	private static final int LINE_DEAL       	= 0;
	
	public static final int LayerId        = 306;
	public static String name              = chartMessageProp.getProperty("InvestmentDeal");
	public static String label1 = chartMessageProp.getProperty("InvestmentDealLabel1");
	
	private AfterData     data     = null;
	private double        max      = 0;
	private Paint         paint    = new Paint();
	/**
	 * Only one column is parsed per row, which matches the single legend label.
	 */
	private int           lines    = 1;
	private int           size;
	private double[][]    value;
	private int           scaleLines    = 4;

	/**
	 * This fixed pattern always gives two decimal places, both on the scale labels and in the
	 * width measurement.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public InvestmentDeal(){
		advLabel = new String[] { label1+":%s"};
	}
	
	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int index, TimeScale timeScale) {
		return getChipAdvValue(index, timeScale, value);
	}

	@Override
	public int getAdvTend(int index, TimeScale timeScale) {
		return getChipAdvTend(index, timeScale, value);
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
		int p2 = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
		// The maximum starts from the first visible bar and is raised by the rest. The minimum is
		// pinned at 0, so every bar shares a zero baseline.
		valueScale.max = value[p1][LINE_DEAL];
		for (int i = p1 + 1; i <= p2; i++)
			if (valueScale.max < value[i][LINE_DEAL]) valueScale.max = value[i][LINE_DEAL];
		valueScale.min = 0;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// Formats the maximum over all rows rather than the visible range, so the column width
		// changes only when the data changes.
		String value = df.format(max);
		return (int)(paint.measureText(value)+8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if (!(data instanceof AfterData)) return;
		this.data = (AfterData)data;
		max = 0;
		// The whole matrix is rebuilt on each change, and a cell that fails to parse, null
		// included, becomes 0.
		size = this.data.size();
		value = new double[size][lines];
		for (int i = 0; i < size; i++){
			for (int j = 0; j < lines; j++){
				try{
					value[i][j] = Double.parseDouble(this.data.getValue(i, j));
				}catch(Exception e){value[i][j] = 0;}
				// With lines at 1, j is always 0, so the check simply keeps max at the largest
				// parsed value.
				if (j == 0 && max < value[i][j]) max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		// Null data resets all state, so onDrawChart draws only the background and then returns.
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
					if (j == 0 && max < value[i][j]) max = value[i][j];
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

		Render.drawAbsBar (canvas, layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_DEAL);
		// Marker at the last bar. Its center is offset*unitWidth + (unitWidth-1)/2; for example,
		// unitWidth 9 and offset 3 give 31.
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
		// Scale labels share the two-decimal format used by measureValueScaleWidth.
		Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
	}

	@Override
	public void setParam(Param param) {
	}
	
	@Override
	public void setScaleLines(int lines) {
		// Only stored here. It is read back by getScaleLines and passed to Render when drawing.
		this.scaleLines = lines;
	}
}
