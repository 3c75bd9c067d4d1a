/*
 * Computes the Ease of Movement line from high, low and volume, and draws it with helpers
 * inherited from TechFormula and with Render. setParam sets the cycle, the line count and the
 * label format, then calculate refills valueLine over the whole series. onDataInit and
 * onDataChange swap in a TradeData source and recompute. Scale measurement, legend values and
 * trends delegate to inherited overloads that are given valueLine.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.lang.reflect.Array;

public class EOM extends TechFormula {
	public static final int LayerId = 108;
	
	public static String name="EOM";
	private int[] cycle;
	private double[][] valueLine;
	

	
	public EOM() {
		super();
		
		// Scale labels and widths are formatted with priceFormat.
		df = priceFormat;
				
		Param param = newParam();
		setParam(param);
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
		
		// Scans every bar, not just the visible window, and starts both extremes at 0, so the
		// width also covers a label for 0.
		double max = 0, min = 0;
		for(int i=0; i<lines; ++i) {
			for(int j=0; j<size; ++j) {
				double value = valueLine[i][j];
				if(max < value)
					max = value;
				if(min > value)
					min = value;
			}
		}
		return Math.max((int) (paint.measureText(df.format(max)) + 8), (int) (paint.measureText(df.format(min)) + 8));
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if(data instanceof TradeData) {
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if(data instanceof TradeData) {
			this.data = (TradeData)data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		// The background grid is drawn even without data; lines and the selection marker need a
		// source.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if(data != null) {
			paint.reset();
			for(int i=0; i<lines; ++i)
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale, valueLine[i], 0);
			Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
		}
	}



	private void calculate() {
		size=0;
		if(this.data != null) {
			TradeData data = (TradeData)this.data;
			size = data.size();
			
			// Falls back to a 14-bar cycle when none has been set.
			if(cycle == null)
				this.cycle = new int[]{14};
			try{
				valueLine = (double[][]) Array.newInstance(double.class, new int[]{1, data.size()}); 
                // The cycle only sets the first computed bar, and earlier entries stay 0. Each
                // value is the move of the high-low midpoint divided by volume / (10000 * (high -
                // low)). High 11 and low 9 after high 10 and low 8 move the midpoint by 1, and
                // volume 20000 gives a divisor of 1, so EOM is 1.
                for(int j=cycle[0]; j<data.size(); j++) { 
                	 valueLine[0][j] = ((data.getHi(j)+data.getLow(j))/2.0 - (data.getHi(j-1)+data.getLow(j-1))/2.0) / 
                			 (data.getVolume(j) / (10000.0 * (data.getHi(j) - data.getLow(j)))); 
                }
			} catch(Exception ex) {
				// An exception is printed and leaves valueLine filled only up to the failing bar.
				ex.printStackTrace();
			}
		}
	}



	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return getAdvTend(line, timeScale, valueLine);
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		return getAdvValue(line, timeScale, valueLine);
	}

	
	@Override
	public Param newParam() {
		return new ParamEOM();
	}
	
	

	@Override
	public void setParam(Param param) {
		// The first param value is parsed as the cycle and also prefixes the label format, so 14
		// gives 14EOM:%s; a non-numeric value throws NumberFormatException before any field is
		// set.
		this.cycle = new int[]{Integer.parseInt(param.getValue(0))};		
		this.lines = param.getSize();
		advLabel = new String[]{param.getValue(0) + "EOM:%s"};
		
		calculate();
	}


}
