/*
 * Computes on-balance volume and draws it as one line with its value scale, legend and selection
 * marker. The running total adds each bar's volume when the close rises and subtracts it when the
 * close falls. onDataInit and onDataChange store the TradeData and rerun calculate, and the other
 * methods read values and size. It takes no parameters: getParam and newParam return null, and
 * setParam only recalculates.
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

public class OBV extends TechFormula {
	public static String name = "OBV";
	
	private TradeData data = null;
	/**
	 * One running total per bar; entry 0 keeps the array's default of 0.
	 */
	private double[] values;
	private int size;
	
	/**
	 * Totals are shown with no decimal places.
	 */
	private DecimalFormat df_float = new DecimalFormat("0");
	
	private Paint paint = new Paint();
	private int scaleLines = 4;
	
	public final static int LayerId =                       209;
	public OBV() {
	}
	
	private void calculate() {
		size = 0;
		if(data != null) {
			size = data.size();
			values = new double[size];
			// Closes 10, 11, 11, 9 with volumes 400, 500, 300, 200 give totals 0, 500, 500, 300.
			for (int i = 1; i < size; i++){
				if (data.getClose(i) > data.getClose(i - 1))
					values[i] = values[i - 1] + data.getVolume(i);
				else if (data.getClose(i) < data.getClose(i - 1))
					values[i] = values[i - 1] - data.getVolume(i);
				else if (data.getClose(i) == data.getClose(i - 1))
					values[i] = values[i - 1];
			}
		}
	}

	@Override
	public int getAdvCount() {
		return 1;
	}

	@Override
	public String getAdvValue(int line, TimeScale time) {
		StringBuffer sb = new StringBuffer();
		sb.append("OBV");
		sb.append(":");
		if(data != null && size > 0) {
			// A select of -1 shows the latest bar; the text reads like OBV:12500.
			int index = time.select;
			if (index == -1) index = size - 1;
			double curr = values[index];
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}

	@Override
	public int getAdvTend(int line, TimeScale time) {
		// Returns 1 if the total rose from the previous bar, -1 if it fell, and 0 if it is
		// unchanged or at bar 0.
		int tend = 0;
		if(data != null && size > 0) {
			int index = time.select;
			if (index == -1) index = size - 1;
			
			double curr = values[index];
			if(index > 0) {
				double last = values[index - 1];
				if(last > curr) {
					tend = -1;
				} else if(last < curr) {
					tend = 1;
				}
			}
		}
		return tend;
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
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale,
			ValueScale valueScale) {
		if(data != null && size > 0) {
			int start = Math.max(0, timeScale.indexStart);
			// Last visible bar is the first shown bar plus as many bars as fit in the width, plus
			// one, capped at the final bar.
			int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			
			// -Double.MAX_VALUE is the lowest finite double, so a window of only negative
			// totals still sets max.
			valueScale.max = -Double.MAX_VALUE;
			valueScale.min = Double.MAX_VALUE;
			
			for(int j = start; j <= end; j++) {
				valueScale.max = Math.max(valueScale.max, values[j]);
				valueScale.min = Math.min(valueScale.min, values[j]);
			}
			
			// Reached only when the window is empty, giving a default range of 0 to 100.
			if(valueScale.max == -Double.MAX_VALUE) {
				valueScale.max = 100;
			}
			if(valueScale.min == Double.MAX_VALUE) {
				valueScale.min = 0;
			}
		}
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// Sized from the largest total, starting from 0; with no data this measures "0" plus 8
		// pixels.
		double max = 0;
		for(int j = 0; j < size; j++) {
			double value = values[j];
			if(max < value) {
				max = value;
			}
		}
		return (int) (paint.measureText(df_float.format(max)) + 8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if (data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if(data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale,
			ValueScale valueScale) {
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0,0,layoutChart.width-1,layoutChart.height-1, paint);
		
		paint.setPathEffect(new DashPathEffect(new float[] {2,2}, 0));
		// Divides the pane into scaleLines+1 equal bands of dashed guides.
		float dis_height = (layoutChart.height-1) / (scaleLines + 1);
		for (int i = 1; i <= scaleLines; i++) {
			canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
		}
		
		if(data != null && size > 0) {
			// Clearing the dash effect makes the selection line drawn below solid.
			paint.reset();
			// Passes start index 1, the first bar whose total comes from a price change.
			Render.drawLine(canvas, Render.getColor(0) , layoutChart.width, layoutChart.height, timeScale, valueScale, values, 1);	// OBV draw
			
			if(timeScale.select != -1) {
				int offset = timeScale.select - timeScale.indexStart;
				// x is the centre of the selected bar, offset*unitWidth + (unitWidth-1)/2.
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
			
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale,
			ValueScale valueScale) {
		if(data != null) {
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}

	@Override
	public void setParam(Param param) {
		// The argument is ignored, and only the totals are rebuilt.
		calculate();
	}

	@Override
	public void setScaleLines(int n) {
		this.scaleLines = n;
	}
}
