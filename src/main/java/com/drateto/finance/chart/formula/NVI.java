/*
 * Computes the negative volume index and draws it as a single line. The index starts at 100 and
 * changes only on bars whose volume is below the previous bar's. onDataInit and onDataChange store
 * the TradeData and rebuild valueLine through calculate. Legend, tendency and value-scale work is
 * handed to inherited helpers, with valueLine as the series. The indicator has no parameters, so
 * newParam returns null and setParam does nothing.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

public class NVI extends TechFormula {
	public static String name = "NVI";
		
	private double[][] valueLine;
	
	public static final int LayerId =                       109;
	
	public NVI() {
		// Legend and scale text use the inherited price format, and one line is reported.
		df = priceFormat;
		lines = 1;
		advLabel = new String[]{"%s"};
	}
	
	private void calculate() {
		
		size = 0;
		
		if ( this.data != null )
		{
			TradeData data = (TradeData) this.data;
			
			size = data.size();
			
			valueLine = new double[1][data.size()];
			
			if ( data.size() > 0 ) valueLine[0][0] = 100;
			
			for ( int i = 1 ; i < data.size() ; i++ )
			{				
				// A zero previous close would divide by zero, so the index drops to 0. Later
				// updates scale the previous value, so from then on it stays 0.
				if ( data.getClose(i-1) == 0 )
				{
					valueLine[0][i] = 0;
				}
				else if ( data.getVolume(i-1) > data.getVolume(i) )
				{
					// Moves the index by the close's percentage change: previous index 100, closes
					// 50 then 55 and volumes 2000 then 1500 give 110.
					valueLine[0][i] = valueLine[0][i-1] + ( data.getClose(i) - data.getClose(i-1) ) * valueLine[0][i-1] / data.getClose(i-1);
				}
				else
				{
					valueLine[0][i] = valueLine[0][i-1];
				}
			}
		}
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale time) {
		return getAdvValue(line, time, valueLine);
	}

	@Override
	public int getAdvTend(int line, TimeScale time) {
		return getAdvTend(line, time, valueLine);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		measureValueScale(layoutChart, layoutScale, timeScale, valueScale, valueLine);
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// Both extremes start at 0, so zero always counts; the wider formatted extreme plus 8
		// pixels is the scale width.
		double max = 0;
		double min = 0;
		
		for(int i = 0; i < lines; i++) {
			for(int j = 0; j < size; j++) {
				double value = valueLine[i][j];
				if(max < value) {
					max = value;
				}
				if(min > value) {
					min = value;
				}
			}
		}
		
		return Math.max((int) (paint.measureText(df.format(max)) + 8),
				(int) (paint.measureText(df.format(min)) + 8));
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if ( data instanceof TradeData )
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if ( data instanceof TradeData )
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if ( data != null )
		{
			paint.reset();
			
			for(int i = 0; i < lines; i++) {
				// Start index 0, since every bar of valueLine holds a computed value.
				Render.drawLine(canvas, Render.getColor(i) , layoutChart.width, layoutChart.height, timeScale, valueScale, valueLine[i], 0);
			}
			
			Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
		}
	}

	@Override
	public void setParam(Param param) {}
}
