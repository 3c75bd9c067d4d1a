/*
 * Draws two parsed series from after-market data in one pane: the second column as bars via
 * Render.drawMidBar and the first column as a line over them. Each series gets its own range.
 * measureValueScale fits the caller's ValueScale to the first column and the private
 * valueScaleChange to the second, over the visible bars. So measureValueScale must run before
 * onDrawChart for the bars to use a current range. onDataInit or onDataChange parses both columns
 * for every row and tracks the first column's maximum for measureValueScaleWidth.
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

public class InvestmentIO extends TechFormula {

	/**
	 * Column indexes. LINE_HOLD is drawn as a line on the caller's scale, and LINE_CHANGE as bars
	 * on valueScaleChange.
	 */
	private static final int LINE_HOLD       	= 0;
	private static final int LINE_CHANGE        = 1;
	
	public static final int LayerId        = 302;
	public static String name              = chartMessageProp.getProperty("InvestmentIO");
	public static String label1 = chartMessageProp.getProperty("InvestmentIOLabel1");
	public static String label2 = chartMessageProp.getProperty("InvestmentIOLabel2");
	
	private AfterData     data     = null;
	private double        max      = 0;
	private Paint         paint    = new Paint();
	private int           lines    = 2;
	private int           size;
	private double[][]    value;
	private int           scaleLines	   = 4;
	/**
	 * Private scale for the bar series, kept separate from the caller's scale so the two series
	 * can span different ranges.
	 */
	private ValueScale    valueScaleChange = new ValueScale();

	private DecimalFormat df = new DecimalFormat("0.00");

	public InvestmentIO(){
		advLabel = new String[] { label1 +":%s", label2 +":%s"};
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
		// Last visible index is the start plus the bars that fit in the width plus one, clamped to
		// the data. For example, indexStart 10, width 300 and unitWidth 10 give 41, or size-1 if
		// that is smaller.
		int p2 = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
		valueScale.max = value[p1][LINE_HOLD];
		// Both scales start from extreme values so the first visible row replaces them.
		valueScale.max = -9.223372036854776E18;
		valueScale.min = 9.223372036854776E18;
		valueScaleChange.max = -9.223372036854776E18;
		valueScaleChange.min = 9.223372036854776E18;
		
		// One pass fills both ranges, and each column is compared only against its own scale.
		for (int i = p1; i <= p2; i++) {
			if (valueScale.max < value[i][LINE_HOLD])
				valueScale.max = value[i][LINE_HOLD];
			if (valueScale.min > value[i][LINE_HOLD])
				valueScale.min = value[i][LINE_HOLD];
			// valueScaleChange is reset each call, so its bounds follow the visible range.
			if (valueScaleChange.max < value[i][LINE_CHANGE])
				valueScaleChange.max = value[i][LINE_CHANGE];
			if (valueScaleChange.min > value[i][LINE_CHANGE])
				valueScaleChange.min = value[i][LINE_CHANGE];
		}
		// The start values survive only if no row was scanned, as when indexStart is at or past
		// the last bar. Each scale then falls back to 0 to 1.
		if (valueScale.min == 9.223372036854776E18)
			valueScale.min = 0;
		if (valueScale.max == -9.223372036854776E18)
			valueScale.max = valueScale.min + 1;
		if (valueScaleChange.min == 9.223372036854776E18)
			valueScaleChange.min = 0;
		if (valueScaleChange.max == -9.223372036854776E18)
			valueScaleChange.max = valueScaleChange.min + 1;
		
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// The width comes from the first column's maximum over all rows; the second column does
		// not affect it.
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
		size = this.data.size();
		// The whole matrix is rebuilt on each change, and a cell that fails to parse, null
		// included, becomes 0.
		value = new double[size][lines];
		for (int i = 0; i < size; i++){
			for (int j = 0; j < lines; j++){
				try{
					value[i][j] = Double.parseDouble(this.data.getValue(i, j));
				}catch(Exception e){value[i][j] = 0;}
				// Only column 0 updates max, which matches the series labelled on the caller's
				// scale.
				if (j == 0 && max < value[i][j]) max = value[i][j];
			}
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		// Null data resets all state, so measuring returns early and drawing shows only the
		// background.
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

		// The bars are drawn first so the line stays on top. They use valueScaleChange as filled
		// by the most recent measureValueScale call.
		Render.drawMidBar(canvas, layoutChart.width, layoutChart.height, timeScale, valueScaleChange, value, LINE_CHANGE);
		Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScale, value, LINE_HOLD);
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
		// Only the caller's scale, which holds the first column's range, is passed for labels. The
		// range of valueScaleChange is not labelled here.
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
