/*
 * Computes the BIAS indicator, the percent gap between each close and its moving average, for
 * three averaging windows, and draws the results as chart lines. Data arrives through onDataInit
 * or onDataChange, and both rerun calculate over the whole series into values. The getAdv methods
 * read values at the selected bar, or at the last bar when nothing is selected. measureValueScale
 * fixes the vertical range and stores scaleMax and scaleMin, which measureValueScaleWidth then
 * uses to size the scale text.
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

public class BIAS extends TechFormula
{
	public final static int LayerId = 206;
	public static String name = "BIAS";
	
	private TradeData data = null;
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
	
	private ParamBIAS param;
	private int size;
	private int lines = 0;
	private double[][] values;
	/**
	 * Holds the same array as param.values, so each entry is one window length and a row of
	 * values.
	 */
	private int[] duration;
	
	private Paint paint = new Paint();
	
	private int scaleLines = 4;
	
	public BIAS()
	{
		// The constructor runs before any data arrives, so the calculate call inside only resets
		// size to 0.
		setParam(new ParamBIAS());
	}

	private void calculate()
	{
		size = 0;
		if(data!=null)
		{
			size = data.size();
			// Three rows to match the lines count set in setParam, so duration must not be longer
			// than three.
			values = new double[3][size];
			
			for(int k=0;k<duration.length;k++)
			{
				// The first bias is written at index duration[k], and earlier entries keep the
				// array's default 0.
				for(int i=duration[k];i<size;i++)
				{
					float sum = 0;
					// The inner loop adds duration[k] closes, from i back to i-duration[k]+1; for
					// a window of 6 whose closes average 10 and a close of 11, the bias is
					// 100*(11-10)/10 = 10.
					for(int j=i;j>i-duration[k];j--)
					{
						sum+=data.getClose(j);
					}
					
					// a zero average would divide by zero, so the bias is taken as 0
					float ave = sum/duration[k];
					if(ave==0.0f)
					{
						values[k][i] = 0;
					}
					else
					{
						values[k][i] = 100*(data.getClose(i) - ave) / ave;
					}
				}
			}
		}
	}

	public int getAdvCount() {
		return lines;
	}

	public String getAdvValue(int line, TimeScale timeScale) {
		StringBuffer sb = new StringBuffer();
		
		// The label starts with the window length, such as "6T:", followed by the value if there
		// is one.
		sb.append(duration[line]);
		sb.append("T:");
		
		if(data!=null)
		{
			if(size>0)
			{
				int index = timeScale.select;
				if(index==-1)
				{
					index = size - 1;
				}
				double curr = values[line][index];
				
				sb.append(df_float.format(curr));
			}
		}
		
		return sb.toString();
	}

	public int getAdvTend(int line, TimeScale timeScale) {
		// Returns 1 when the value rose from the previous bar, -1 when it fell, and 0 when it is
		// unchanged or the bar is the first.
		int tend = 0;
		if(data!=null)
		{
			if(size>0)
			{
				int index = timeScale.select;
				if(index==-1)
				{
					index = size - 1;
				}
				double curr = values[line][index];
				if(index>0)
				{
					double last = values[line][index-1];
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
		return param;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data!=null&&size>0)
		{
			int start = Math.max(0, timeScale.indexStart);
			// The visible range covers the bars that fit in the chart width plus one; with
			// indexStart 10, width 300 and unitWidth 6, end is min(size-1, 61).
			int end = Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
			
			valueScale.max = -Double.MAX_VALUE;
			valueScale.min = Double.MAX_VALUE;
			
			for(int i=0;i<lines;i++){
				for(int j=start;j<=end;j++){
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}
			
			// The sentinels survive only when no point was scanned, for example when start passes
			// end, and the range then falls back to 0 to 99.
			if(valueScale.max == -Double.MAX_VALUE)
				valueScale.max = 99;
			
			if(valueScale.min == Double.MAX_VALUE)
				valueScale.min = 0;
			
			this.scaleMax = valueScale.max;
			this.scaleMin = valueScale.min;
		}
	}

	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		
		// Adds 8 pixels of padding to the wider of the two formatted limits.
		return Math.max(  (int)(paint.measureText(df_float.format(scaleMax))+8),
						  (int)(paint.measureText(df_float.format(scaleMin))+8) );
	}

	public Param newParam() {
		return new ParamBIAS();
	}

	public void onDataChange(ChartData data, int index) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	public void onDataInit(ChartData data) {
		if(data instanceof TradeData)
		{
			this.data = (TradeData)data;
			calculate();
		}
	}

	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		paint.reset();
		paint.setColor(0xff3a3a3a);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, 
				layoutChart.width-1, layoutChart.height-1, 
				paint);
		
		paint.setPathEffect(new DashPathEffect(new float[]{2,2}, 0));
		// Splits the height into scaleLines+1 bands and draws dashed lines at the scaleLines inner
		// borders.
		float dis_height = (layoutChart.height-1)/(scaleLines+1);
		for(int i=1;i<=scaleLines;i++)
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		
		if(data!=null&&size>0)
		{
			paint.reset();
			
			for(int i=0;i<lines;i++){
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale, values[i], duration[i]);
			}
			
			if(timeScale.select!=-1)
			{
				int offset = timeScale.select - timeScale.indexStart;
				
				// Finds the middle of the selected bar's column; with unitWidth 6 and offset 3,
				// this is (36+5)/2, inside the fourth column.
				float x = (timeScale.unitWidth*2*offset+timeScale.unitWidth-1)/2;
				
				paint.setColor(0xfff06400);
				canvas.drawLine(x,0,x,layoutChart.height,paint);
			}
		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data != null)
		{
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, 
					textSize, scaleLines, df_float);
		}
	}

	public void setParam(Param value) {
		this.param = (ParamBIAS)value;
		this.lines = 3;
		this.duration = param.values;
		
		calculate();
	}

	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
