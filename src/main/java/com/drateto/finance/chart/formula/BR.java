/*
 * Computes the BR indicator for two windows from high, low and the previous close, and plots both
 * lines. Each data callback recomputes every value in calculate. The getAdv methods read values at
 * the selected bar, or at the last bar when nothing is selected. measureValueScale sets the
 * vertical range from the visible bars, while measureValueScaleWidth scans the whole series.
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

//data itemtype: H,L,C
public class BR extends TechFormula
{
	public final static int LayerId = 213;
	public static String name = "BR";
	
	private TradeData data = null;
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
	
	private ParamBR param;
	private int size;
	private int lines = 0;
	private double[][] values;
	private int[] duration;
	
	private Paint paint = new Paint();
	
	private int scaleLines = 4;
	
	private void calculate()
	{
		size=0;
		if(data!=null)
		{
			size = data.size();
			// Two rows, one for each line set by setParam.
			values = new double[2][size];
			
			// The two running sums are reused for every bar and cleared at the start of each
			// window.
			float[] sum = new float[2];
			for(int k=0;k<duration.length;k++)
			{
				// Starting at duration[k]+1 keeps j-1 at 0 or above, since each term reads the
				// close of the bar before j.
				for(int i=duration[k]+1;i<size;i++)
				{
					sum[0] = sum[1] = 0;
					for(int j=i;j>i-duration[k];j--)
					{
						// sum[0] adds each high above the previous close, and sum[1] adds each
						// previous close above the low; with sums of 3 and 2, BR is 3/2*100 = 150.
						sum[0]+=(data.getHi(j)-data.getClose(j-1));
						sum[1]+=(data.getClose(j-1)-data.getLow(j));
					}
					// A zero denominator gives a BR of 0, so the division is never by zero.
					if(sum[1]==0)
						values[k][i] = 0;
					else
						values[k][i] = sum[0]/sum[1]*100;
				}
			}
		}
	}
	
	public BR()
	{
		setParam(new ParamBR());
	}

	public int getAdvCount() {
		return lines;
	}

	public String getAdvValue(int line, TimeScale timeScale) {
		StringBuffer sb = new StringBuffer();
		
		// The label starts with the window length, followed by the value when data is present.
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
		// Returns 1 for a rise from the previous bar, -1 for a fall, and 0 for no change or for
		// the first bar.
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
			// Scans only the bars that fit in the chart width, plus one.
			int end = Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
			
			valueScale.max = Double.MIN_VALUE;
			valueScale.min = Double.MAX_VALUE;
			
			for(int i=0;i<lines;i++){
				for(int j=start;j<=end;j++){
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);

				}
			}
			
			// Double.MIN_VALUE is the smallest positive double, so it stays unchanged only when no
			// point was scanned; the range then becomes 0 to 100.
			if(valueScale.max == Double.MIN_VALUE)
				valueScale.max = 100;
			
			if(valueScale.min == Double.MAX_VALUE)
				valueScale.min = 0;
		}
	}

	public int measureValueScaleWidth() {

		paint.reset();
		paint.setTextSize(textSize);
		
		// Sizes the scale to the largest value across the whole series, starting from 0, and adds
		// 8 pixels of padding.
		double max = 0;
		for(int i=0;i<lines;i++){
			for(int j=0;j<size;j++){
				if(max < values[i][j])
					max = values[i][j];
			}
		}
		
		return (int)(paint.measureText(df_float.format(max))+8);
	}

	public Param newParam() {
		return new ParamBR();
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
		// Draws scaleLines dashed lines, evenly spaced, inside the border.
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
				
				// Centres the selection marker in the selected bar's column.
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
		param = (ParamBR)value;
		// The line count is fixed at two, and duration shares the param.values array.
		lines = 2;
		duration = param.values;
		
		calculate();
	}

	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}

}
