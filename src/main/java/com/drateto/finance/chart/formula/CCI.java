/*
 * Computes the Commodity Channel Index for three cycle lengths and draws one line for each. It
 * relies on fields inherited from TechFormula, such as data, size, lines, paint, df, advLabel and
 * scaleLines. setParam parses the cycles and builds the labels, then recalculates. Each data
 * callback also recalculates, and the getAdv and measure methods pass valueLine to the base class
 * helpers.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

public class CCI extends TechFormula{
	public static final int LayerId = 100;
	public static String name = "CCI";
	private double[][] valueLine;
	private int[] cycle;
	public CCI()
	{
		// The price format is set before setParam, so it is in place before any value is
		// formatted.
		df = priceFormat;
		setParam(newParam());
	}
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		measureValueScale(layoutChart, layoutScale, timeScale, valueScale, 
				valueLine);	
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		
		// Both limits start at 0, so the measured width always covers at least the text "0".
		double max = 0;
		double min = 0;
		
		for(int i=0;i<lines;i++){
			for(int j=0;j<size;j++){
				if(max < valueLine[i][j])
					max = valueLine[i][j];
				
				if(min > valueLine[i][j])
					min = valueLine[i][j];
			}
		}
		
		return Math.max(  (int)(paint.measureText(df.format(max))+8),
				  (int)(paint.measureText(df.format(min))+8) );
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if(data!=null)
		{
			paint.reset();
			
			for(int i=0;i<lines;i++){
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale, valueLine[i], 0);
			}
			
			Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
			
		}
	}
	
	private void calculate(){
		size = 0;
		if(data!=null)
		{
			TradeData td = (TradeData)data;
			size = td.size();
			
			valueLine = new double[lines][td.size()];
			
			double[][] ma = new double[lines][td.size()];
			double[][] md = new double[lines][td.size()];

			for(int i=0; i<lines; i++){
				for(int j=0; j<td.size(); j++){
					// The condition j > cycle[i]-2 starts at the first bar with a full window;
					// typical price is (H+L+C)/3, and ma averages it over the last cycle[i] bars.
					if(j>cycle[i]-2){
						for(int k=0; k<cycle[i]; k++){
							ma[i][j] += (td.getHi(j-k)+td.getLow(j-k)+td.getClose(j-k))/3;
						}
						ma[i][j] /= cycle[i];
					}
				}
			}
			
			for(int i=0; i<lines; i++){
				for(int j=0; j<td.size(); j++){
					if(j>cycle[i]-2){
						for(int k=0; k<cycle[i]; k++){
							// md is the mean absolute deviation of the typical price from ma over
							// the same window.
							md[i][j] += Math.abs(ma[i][j]-(td.getHi(j-k)+td.getLow(j-k)+td.getClose(j-k))/3);
						}
						md[i][j] /= cycle[i];

						// For cycle 3 with typical prices 10, 11 and 12: ma is 11, md is 2/3, and
						// CCI is (12-11)/(0.015*2/3) = 100.
						valueLine[i][j] = ( (td.getHi(j)+td.getLow(j)+td.getClose(j))/3-ma[i][j] ) / (0.015 * md[i][j]);
						// When md is 0, the division gives an infinite or NaN value, which is
						// replaced here by 0.
						if(md[i][j]==0.0){
							valueLine[i][j] = 0;
						}
						
					}
				}
			}
		}
	}
	
	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return getAdvTend(line,timeScale,valueLine);
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		return getAdvValue(line, timeScale, valueLine);
	}
	
	@Override
	public Param newParam() {
		return new ParamCCI();
	}

	@Override
	public void setParam(Param param) {
		this.param = param;
		// The count comes from the param, but cycle and advLabel below read exactly the first
		// three values; Integer.parseInt throws on any value that is not an integer.
		this.lines = param.getSize();
		this.cycle = new int[]{
				Integer.parseInt(param.getValue(0)),
				Integer.parseInt(param.getValue(1)),
				Integer.parseInt(param.getValue(2))
		};
		
		// Each label is a format pattern, such as "14T:%s", and the value is filled in later.
		this.advLabel = new String[]{param.getValue(0)+"T:%s", 
									 param.getValue(1)+"T:%s", 
									 param.getValue(2)+"T:%s"};
		
		calculate();
	}
	
}
