/*
 * Draws five CDP pivot levels (AH, NH, CDP, NL, AL) for each bar, from the previous bar's high,
 * low and close. The levels are computed lazily: reset allocates the buffers and clears the
 * isCalculate flags, and each reader calls calculate(index) before using a value. The class has no
 * parameters and draws no scale of its own.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class CDP extends TechFormula {
	public static final int LayerId = 103;
	public static String name = "CDP";
	
	private TradeData data = null;
	private int size;
	
	private double[][] value;
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private DecimalFormat df_int = new DecimalFormat("0");
	
	/**
	 * Marks which indices are already filled in value; it is reallocated all false on each reset.
	 */
	private boolean[] isCalculate;
	
	public CDP(){
		// The argument is ignored, since setParam only resets the buffers.
		setParam(null);
	}
	
	//reallocate the line buffers for the current data; values are computed lazily
	private void reset(){
		size = 0;
		if(data!=null)
		{
			size = data.size();
			value = new double[5][size];
			isCalculate = new boolean[size];
		}
	}
	
	private void calculate(int index){
		// Index 0 has no previous bar, and the short-circuit stops it, or any negative index,
		// before the flag array is read.
		if(index <= 0 || isCalculate[index])
			return;
		double close = data.getClose(index-1);
		double hi = data.getHi(index-1);
		double low = data.getLow(index-1);
		// For hi 12, low 8 and close 10, the levels are AH 14, NH 12, CDP 10, NL 8 and AL 6.
		value[0][index] = (5*hi-3*low+2*close)/4.0;				//AH
		value[1][index] = (hi-low+2*close)/2.0;					//NH
		value[2][index] = (hi+low+2*close)/4.0;					//CDP
		value[3][index] = (-hi+low+2*close)/2.0;				//NL
		value[4][index] = (-3*hi+5*low+2*close)/4.0;			//AL
		
		isCalculate[index] = true;
	}

	//line: 0~4
	public int getAdvCount() {
		return 5;
	}

	public String getAdvValue(int line, TimeScale timeScale) {
		StringBuffer sb = new StringBuffer();
		
		int index = timeScale.select;
		if(index==-1)
			index = size - 1;
		
		switch(line)
		{
			case 0:
				sb.append("AH");
				break;
			case 1:
				sb.append("NH");
				break;
			case 2:
				sb.append("CDP");
				break;
			case 3:
				sb.append("NL");
				break;
			case 4:
				sb.append("AL");
				break;
		}
		sb.append(":");
		if(data!=null)
		{
			if(size>0)
			{
				calculate(index);
				double curr = value[line][index];
				// Values of 10000 and above are shown with no decimals, to keep the label short.
				if (curr < 10000)
				{
					sb.append(df_float.format(curr));
				}
				else
				{
					sb.append(this.df_int.format(curr));
				}
			}
		}
		return sb.toString();
	}

	public int getAdvTend(int line, TimeScale timeScale) {
		int tend = 0;
		if(data!=null)
		{
			if(size>0)
			{
				int index = timeScale.select;
				if(index==-1)
					index = size - 1;
				calculate(index);
				double curr = value[line][index];
				if(index>0)
				{
					// The previous bar is filled in too, so the comparison never reads a value
					// that is not computed yet.
					calculate(index-1);
					double last = value[line][index-1];
					if(last>curr)
						tend = -1;
					else if(last<curr)
						tend = 1;
				}
			}
		}
		return tend;
	}

	public String getName() {
		return name;
	}

	public Param getParam() {
		return null;
	}
	
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data!=null&&size>0)
		{
			// The range starts at 1 because bar 0 never gets a value; valueScale.min and
			// valueScale.max are not reset here, so they only widen from their incoming values.
			for(int j=0;j<value.length;j++){
				int start = Math.max(1, timeScale.indexStart);
				int end = Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
				for(int i=start;i<=end;i++){
					calculate(i);
					valueScale.max = Math.max(valueScale.max, value[j][i]);
					valueScale.min = Math.min(valueScale.min, value[j][i]);
				}
			}
		}
		
	}

	public int measureValueScaleWidth() {
		// Reports zero width, since onDrawScale draws nothing.
		return 0;
	}

	public Param newParam() {
		return null;
	}

	public void onDataChange(ChartData data, int index) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			reset();
		}
	}

	public void onDataInit(ChartData data) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			reset();
		}
	}

	Paint paint = new Paint();
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		if(data!=null&&size>0)
		{
			int end = Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
			// Fills in every visible bar first, starting one before indexStart; indices at 0 or
			// below are skipped by the guard in calculate.
			for(int i = timeScale.indexStart-1; i<=end; i++){
				calculate(i);
			}
			paint.reset();
			paint.setStrokeWidth(2);
			for(int j=0;j<5;j++){
				int color=Render.getColor(j);
				Render.drawLine(canvas, color, layoutChart.width, layoutChart.height, timeScale, valueScale, value[j],2);
			}
		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {

	}

	public void setParam(Param param) {
		reset();
	}
	
	@Override
	public void setDigitShown(int digitShown) {
		this.digitShown = digitShown;
		// Uses 3 to 6 decimals when digitShown is in that range, and 2 otherwise.
		if (digitShown == 3) 
		{
			df_float = new DecimalFormat("0.000");
		} 
		else if (digitShown == 4) 
		{
			df_float = new DecimalFormat("0.0000");
		} 
		else if (digitShown == 5) 
		{
			df_float = new DecimalFormat("0.00000");
		} 
		else if (digitShown == 6) 
		{
			df_float = new DecimalFormat("0.000000");
		} 
		else
		{
			df_float = new DecimalFormat("0.00");
		}
		
	}
}
