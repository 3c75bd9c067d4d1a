/*
 * Draws a price chart of open-high-low-close bars from a TradeData series, along with its
 * right-hand value scale. onDataInit or onDataChange store the series and keep max and min, the
 * extremes of all highs and lows, which measureValueScaleWidth uses to size the scale.
 * measureValueScale fits the ValueScale to the bars visible in the TimeScale window. onDrawChart
 * and onDrawScale then map prices to pixels over that same range. A selected bar index other than
 * -1 adds a crosshair and a price label.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class OHLC extends TechFormula{
	
	public static final int LayerId = 3;
	
	public static String name = chartMessageProp.getProperty("FORMULA_NAME_OHLC");
	
	private TradeData data=null;
	
	private DecimalFormat df=new DecimalFormat("0.00");
	
	/**
	 * Extremes over every bar of the series, not only the visible ones; onDataChange can only
	 * widen them.
	 */
	private double max=0,min=0;
	
	private int size;
	
	private Paint paint=new Paint();
	
	private int scaleLines=3;
	
	/**
	 * Scans every bar for the highest high and the lowest low. size is reset to 0 first, so a null
	 * series leaves nothing for the draw methods.
	 */
	private void calculate()
	{
		size=0;
		
		if(data!=null)
		{
			size=data.size();
			
			max=data.getHi(0);
			min=data.getLow(0);
			
			for(int i=1;i<size;i++)
			{
				double tmp=data.getHi(i);
				
				if(max<tmp)
				{
					max=tmp;
				}
				
				tmp=data.getLow(i);
				
				if(min>tmp)
				{
					min=tmp;
				}
			}
		}
	}


	@Override
	public int getAdvCount() {
		return 0;
	}


	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		
		return "";
	}
	
	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return 0;
	}


	@Override
	public java.lang.String getName() {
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
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data==null||size<=0)
		{
			return;
		}
		
        TextPaint p=new TextPaint();
		
		p.setTextSize(textSize);
			
		Paint.FontMetrics fm=p.getFontMetrics();
		
		float fontHeight=fm.bottom-fm.top;
		
		int start=Math.max(0, timeScale.indexStart);
		// Last index shown is the window start plus as many bars as fit in the chart width, plus
		// one partial bar, clamped to the last bar. With indexStart 5, width 300 and unitWidth 10
		// it is 36.
		int end=Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
		
		valueScale.max=data.getHi(start);
		valueScale.min=data.getLow(start);
		
		for(int i=start+1;i<=end;i++)
		{
			valueScale.max=Math.max(valueScale.max,data.getHi(i));
			valueScale.min=Math.min(valueScale.min,data.getLow(i));
		}
		
		// A flat range would make the per-pixel division below divide by zero, so it is opened by
		// one unit each way.
		if(valueScale.max==valueScale.min)
		{
			valueScale.max+=1;
			valueScale.min-=1;
		}
		
		// Value per pixel over the height left after reserving one font height at top and bottom;
		// widening by that amount keeps the extreme labels inside. With 90..110, height 220 and
		// font height 10, dis is 0.1 and the scale becomes 89..111.
		double dis=(valueScale.max-valueScale.min)/(layoutChart.height-2*fontHeight);
		
		valueScale.max+=fontHeight*dis;
		valueScale.min-=fontHeight*dis;
	}


	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		// Width of the label for the overall maximum, plus 8 pixels of margin.
		String value=df.format(max);
		return (int) (paint.measureText(value)+8);
	}


	@Override
	public Param newParam() {
		return null;
	}


	@Override
	public void onDataChange(ChartData cd,int index) {
		if(cd==null)
		{
			data=null;
			calculate();
		}
		else if(cd instanceof TradeData)
		{
			if(data!=cd)
			{
				this.data=(TradeData)cd;
			}
			
			// Only the changed bar is checked, so the extremes can grow here but never shrink;
			// index must be a valid bar of the series.
			double tmp=data.getHi(index);
			
			if(max<tmp)
			{
				max=tmp;
			}
			
			tmp=data.getLow(index);
			
			if(min>tmp)
			{
				min=tmp;
			}
			
			size=data.size();
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		if(cd==null)
		{
			data=null;
			calculate();
		}
		else if(cd instanceof TradeData)
		{
			data=(TradeData)cd;
			calculate();
		}
	}
	
	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		
		// The frame and scaleLines dashed grid lines, evenly dividing the height, are drawn even
		// when there is no data.
		paint.reset();
		paint.setColor(-12961222);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		
		paint.setPathEffect(new DashPathEffect(new float[]{2,2}, 0));
		
		float dis_height=(layoutChart.height-1)/(scaleLines+1);
		
		for(int i=1;i<=scaleLines;i++)
		{
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		}
		
		if(data==null||size<=0)
		{
			return;
		}
		
		paint.reset();
		paint.setTextSize(textSize);
		
		
		// Pixels per price unit. A price maps to the height minus its distance above
		// valueScale.min, so with 90..110 over 200 pixels, 100 lands at y 100.
		double dis=layoutChart.height/(valueScale.max-valueScale.min);
		// Locals shadowing the fields; they track the visible highest high and lowest low, and the
		// x of their bars, for the labels.
		double max=Double.MIN_VALUE,min=Double.MAX_VALUE;
		float x_max=0,x_min=0;
		
		int start=Math.max(0, timeScale.indexStart);
		int end=Math.min(size-1, timeScale.indexStart+layoutChart.width/timeScale.unitWidth+1);
		
		for(int index=start;index<=end;index++)
		{
			int offset=index-timeScale.indexStart;
			
			// Each bar's slot spans unitWidth pixels from its offset in the window, and the wick
			// sits at the centre.
			float left=timeScale.unitWidth*offset;
			float right=timeScale.unitWidth*(offset+1)-1;
			float center=(left+right)/2;
			
			double open=data.getOpen(index);
			int y_open=(int) (layoutChart.height-(open-valueScale.min)*dis);
			double close=data.getClose(index);
			int y_close=(int) (layoutChart.height-(close-valueScale.min)*dis);
			double hi=data.getHi(index);
			int y_hi=(int) (layoutChart.height-(hi-valueScale.min)*dis);
			double low=data.getLow(index);
			int y_low=(int) (layoutChart.height-(low-valueScale.min)*dis);
			
			// Colour marks direction: red when the close is above the open, green when below,
			// white when equal.
			if(open<close)
			{
				//红色
				paint.setColor(Color.RED);
			}
			else if(open>close)
			{
				//绿色
				paint.setColor(Color.GREEN);
			}
			else
			{
				//白色
				paint.setColor(Color.WHITE);
			}
			
			// Vertical line from high to low, a left tick at the open and a right tick at the
			// close.
			canvas.drawLine(center, y_hi, center, y_low, paint);
			canvas.drawLine(left, y_open, center, y_open, paint);
			canvas.drawLine(center, y_close, right, y_close, paint);
			
			if(max<hi)
			{
				max=hi;
				x_max=center;
			}
			if(min>low)
			{
				min=low;
				x_min=center;
			}
		}
		
		Rect rectAllow=new Rect(layoutChart.left,layoutChart.top,layoutChart.width,layoutChart.height);
		
		// The visible maximum is labelled above its bar at the top, and the minimum below its bar
		// at the chart bottom.
		Utility.drawText(canvas, paint, 4, Color.RED, 0, 
				df.format(max), Utility.ALIGN_H_CENTER, x_max, Utility.ALIGN_V_TOP, 0, rectAllow, null);
		Utility.drawText(canvas, paint, 4, Color.GREEN, 0, 
				df.format(min), Utility.ALIGN_H_CENTER, x_min, Utility.ALIGN_V_BOTTOM,layoutChart.height, rectAllow, null);
		
		// A horizontal line across the chart marks the last bar's close, whether or not that bar
		// is visible.
		int offset=size-1-timeScale.indexStart;
		
		float f=(timeScale.unitWidth*2*offset+timeScale.unitWidth-1)/2;
		
		double close=data.getClose(size-1);
		
		int y_close=(int) (layoutChart.height-(close-valueScale.min)*dis);
		
		paint.setColor(-4671304);
		
		canvas.drawLine(0, y_close, layoutChart.width, y_close, paint);
		
		// A selected bar gets a crosshair through its close and its centre, using the same centre
		// formula as the bars.
		if(timeScale.select!=-1)
		{
			offset=timeScale.select-timeScale.indexStart;
			
			float x_close=(timeScale.unitWidth*2*offset+timeScale.unitWidth-1)/2;
			
			close=data.getClose(timeScale.select);
			
			y_close=(int) (layoutChart.height-(close-valueScale.min)*dis);
			
			paint.setColor(-45568);
			
			canvas.drawLine(0, y_close, layoutChart.width, y_close, paint);
			
			canvas.drawLine(x_close, 0, x_close, layoutChart.height, paint);
		}
	}


	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
		if(data==null)
		{
			return;
		}
		
		// Scale ticks are drawn by Render with the same format and line count as the chart grid.
		Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
		
		TextPaint p=new TextPaint();
		
		p.setTextSize(textSize);
		
		if(size<=0)
		{
			return;
		}
		
		// Same price-to-pixel mapping as onDrawChart, over the scale's height.
		double dis=layoutScale.height/(valueScale.max-valueScale.min);
		
		if(data==null||size<=0)
		{
			return;
		}
		
		double close=data.getClose(size-1);
		
		String value=df.format(close);
		
		int y_close=(int) (layoutScale.height-(close-valueScale.min)*dis);
		
		// Two thin rects just above and below the scale area, passed to Utility.drawText for the
		// last-close label.
		Rect[] rectRrevents=new Rect[]{
				new Rect(0, -1, layoutScale.width, -2),
				new Rect(0, layoutScale.height+1, layoutScale.width, layoutScale.height+2),
		};
		
		// Last-close label, right-aligned and vertically centred on its price.
		Utility.drawText(canvas, p, 4, Color.BLACK, -4671304, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_close, null, rectRrevents);
		
		if(timeScale.select!=-1)
		{
			close=data.getClose(timeScale.select);
			
			value=df.format(close);
			
			y_close=(int) (layoutScale.height-(close-valueScale.min)*dis);
			
			// The selected bar's close is labelled the same way, in its own colours.
			Utility.drawText(canvas, p, 4, Color.WHITE, -1022976, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_close);
		}
	}


	@Override
	public void setParam(Param param) {
		// There are no parameters here; setting any just recomputes the extremes.
		calculate();
	}
	
	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines=scaleLines;
	}
}
