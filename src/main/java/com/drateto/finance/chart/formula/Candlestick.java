/*
 * Draws a candlestick price chart for the visible window of a TradeData series, plus the
 * value-axis labels beside it. onDataInit scans every bar for the overall high and low, and
 * onDataChange widens those extremes from one bar; the overall max only sizes the value-axis
 * width. measureValueScale fits valueScale.max and min to the visible bars. onDrawChart and
 * onDrawScale then map prices to pixels with height/(max-min), so they rely on that range. The
 * fields data, size, max, min, df and paint are shared across these calls.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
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

public class Candlestick extends TechFormula {
	
	public final static int LayerId=2;
	/**
	 * Looked up from chartMessageProp once, when the class loads; getName returns it.
	 */
	public static String name=chartMessageProp.getProperty("FORMULA_NAME_CANDLESTICK");

	public String getName() {
		return name;
	}
	
	/**
	 * Takes no parameters: setParam ignores its argument, and newParam and getParam return null.
	 */
	public void setParam(Param param) {
	}

	public Param newParam() {
		return null;
	}
	
	public Param getParam() {
		return null;
	}
	
	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
	
	@Override
	public int getScaleLines() {
		return scaleLines;
	}
	
	/**
	 * Stays null until onDataInit or onDataChange receives a TradeData; drawing and labels are
	 * skipped while it is null.
	 */
	private TradeData data=null;
	/**
	 * Every price label uses this format; setDigitShown replaces it.
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	/**
	 * Extremes over all bars, not just the visible ones; only max is read later, by
	 * measureValueScaleWidth.
	 */
	private double max=0, min=0;
	private int size;
	private Paint paint = new Paint();
	/**
	 * Number of dashed horizontal guide lines, also passed to Render.onDrawScale so ticks line up
	 * with them.
	 */
	private int scaleLines = 3;
	
	/**
	 * With null data, size becomes 0 and max and min keep their old values; otherwise every bar
	 * from 0 to size-1 is scanned.
	 */
	private void calculate() {
		size=0;
		if(data!=null) {
			size=data.size();
			max=data.getHi(0);
			min=data.getLow(0);
			for(int i=1; i<size; i++) {
				double tmp=data.getHi(i);
				if(max<tmp)
					max=tmp;
				tmp=data.getLow(i);
				if(min>tmp)
					min=tmp;
			}
		}
	}

	/**
	 * Incremental update: only bar backWardPos is checked, so max and min can grow or shrink
	 * outward but never move back inward. ChartData of any other type is ignored.
	 */
	public void onDataChange(ChartData chartData, int backWardPos) {
		if(chartData==null) {
			data=null;
			calculate();
		} else if(chartData instanceof TradeData) {
			if(data!=chartData)
				data=(TradeData)chartData;
			double tmp=data.getHi(backWardPos);
			if(max<tmp)
				max=tmp;
			tmp=data.getLow(backWardPos);
			if(min>tmp)
				min=tmp;
			size=data.size();
		}
	}
	

	//*****************************************
	// OnDataInit----->calculate()
	//*****************************************
	public void onDataInit(ChartData chartData) {
		if(chartData==null) {
			data=null;
			calculate();
		} else if(chartData instanceof TradeData) {
			data=(TradeData)chartData;
			calculate();
		}
	}
	
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		
		//画出价格分隔线
		paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		// Splits the frame into scaleLines+1 equal bands; e.g. height 401 with 3 lines gives 100,
		// placing lines at y 100, 200 and 300.
		float dis_height=(layoutChart.height-1)/(scaleLines+1);
		for(int i=1; i<=scaleLines; i++)
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		
		if(data!=null && size>0) {
			paint.reset();
			paint.setTextSize(textSize);
			//画出最高价格
			//画出最低价格
			//画出最新价格
			
			double dis=layoutChart.height/(valueScale.max-valueScale.min);

			// The highest high and lowest low among drawn bars, with their x centres, become the
			// red and green extreme labels.
			float x_max=0;
			double maxHi=Double.MIN_VALUE;
			float x_min=0;
			double minLow=Double.MAX_VALUE;
			
			// 自首个可见K棒起，每次递增1直到最后一个可见K棒。
			int begin =Math.max(0, timeScale.indexStart);
			int end =Math.min(size-1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
			for (int i=begin; i<=end; i++) {
				
				// x is relative to indexStart; each bar takes unitWidth pixels, leaving a 1-pixel
				// gap. For example, with unitWidth 10, index 2 spans 20..29 with its centre at
				// 24.5.
				int index =i-timeScale.indexStart;
				float xStart =  (timeScale.unitWidth *  index);
				float xEnd = (timeScale.unitWidth * (index+1)) - 1;
				
				float value_x=(xEnd+xStart)/2;
				
				double open=data.getOpen(i);
				int value_start=(int)(layoutChart.height-(open-valueScale.min)*dis);
				
				double close=data.getClose(i);
				int value_end=(int)(layoutChart.height-(close-valueScale.min)*dis);
				
				double hi=data.getHi(i);
				int value_hi=(int)(layoutChart.height-(hi-valueScale.min)*dis);
				
				double low=data.getLow(i);
				int value_low=(int)(layoutChart.height-(low-valueScale.min)*dis);
				
				// The wick is drawn first so the body, drawn afterwards, covers it.
				paint.setColor(0xFFFFFFFF);
				canvas.drawLine(value_x, value_hi, value_x, value_low, paint);
				
				//如果收盘价大于开盘价，蜡烛以红色表示
				//如果收盘价小于开盘价，蜡烛以绿色表示
				if(open<close) {
					paint.setColor(0xFFFF0000);
					canvas.drawRect(xStart, value_end, xEnd, value_start, paint);
				} else if(open>close) {
					paint.setColor(0xFF00FF00);
					canvas.drawRect(xStart, value_start, xEnd, value_end, paint);
				} else {
					paint.setColor(0xFFFFFFFF);
					canvas.drawLine(xStart, value_end, xEnd, value_end, paint);
				}

				if(maxHi<hi) {
					maxHi=hi;
					x_max=value_x;
				}
				if(minLow>low) {
					minLow=low;
					x_min=value_x;
				}
			}
			
			Rect rectAllow=new Rect(layoutChart.left, layoutChart.top, layoutChart.width, layoutChart.height);
			// The highest price is labelled at the top edge above its bar; the lowest is labelled
			// at the bottom edge below its bar.
			Utility.drawText(canvas, paint, 4, 0xFFFF0000, 0, df.format(maxHi),
					Utility.ALIGN_H_CENTER, x_max, Utility.ALIGN_V_TOP, 0, rectAllow, null);
			Utility.drawText(canvas, paint, 4, 0xFF00FF00, 0, df.format(minLow),
					Utility.ALIGN_H_CENTER, x_min, Utility.ALIGN_V_BOTTOM, layoutChart.height, rectAllow, null);
			
			// Simplifies to n*unitWidth + (unitWidth-1)/2, the centre of the last bar, matching
			// value_x.
			float x_current =(((size-1-timeScale.indexStart)*timeScale.unitWidth*2
					+timeScale.unitWidth-1)/2);

			//画出最新价格的水平线
			double value=data.getClose(size-1);
			double y_current=layoutChart.height-(value-valueScale.min)*dis;
			paint.setColor(0xFFB8B8B8);
			// Small views skip the latest-close line.
			if (!super.isSmallView)
				canvas.drawLine(0, (int)y_current, layoutChart.width, (int)y_current, paint);
			
			// select of -1 means no bar is selected; otherwise an orange crosshair is drawn
			// through the selected bar's close.
			if(timeScale.select!=-1) {
				x_current=((timeScale.select-timeScale.indexStart)*timeScale.unitWidth*2+timeScale.unitWidth-1)/2;
				value=data.getClose(timeScale.select);
				y_current=layoutChart.height-(value-valueScale.min)*dis;
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(0, (int)y_current, layoutChart.width, (int)y_current, paint);
				canvas.drawLine((int)x_current, 0, (int)x_current, layoutChart.height, paint);
			}
		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data!=null) {
			// Axis ticks come from Render using the same scaleLines and df as the chart's guide
			// lines.
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
			
			TextPaint p=new TextPaint();
			p.setTextSize(textSize);
			
			//画出最新价价位标签
			if(size>0) {
				// Same price-to-y mapping as onDrawChart, so each label sits level with its line.
				double dis=layoutScale.height/(valueScale.max-valueScale.min);
				
				double value=data.getClose(size-1);
				String lasValue=df.format(value);
				int y_last=(int)(layoutScale.height-(value-valueScale.min)*dis);
				Rect[] rectRrevents=new Rect[2];
				rectRrevents[0]=new Rect(0, -1, layoutScale.width, -2);
				rectRrevents[1]=new Rect(0, layoutScale.height+1, layoutScale.width, layoutScale.height+2);
				
				if (!super.isSmallView)
					Utility.drawText(canvas, p, 4, 0xFF000000, 0xFFB8B8B8, lasValue,
						Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_last, null, rectRrevents);
				
				// The selected bar's close is labelled on an orange background, matching the
				// crosshair.
				if(timeScale.select!=-1) {
					value=data.getClose(timeScale.select);
					lasValue=df.format(value);
					y_last=(int)(layoutScale.height-(value-valueScale.min)*dis);
					Utility.drawText(canvas, p, 4, 0xFFFFFFFF, 0xFFF06400, lasValue,
							Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_last);
				}
			}
		}
	}

	/**
	 * Width is the pixel width of the all-time max, formatted by df, plus 8 pixels of padding.
	 */
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		String value=df.format(max);
		return (int)(paint.measureText(value)+8);
	}

	public int getAdvCount() {
		return 0;
	}

	public String getAdvValue(int index, TimeScale timeScale) {
		return "";
	}

	public int getAdvTend(int index, TimeScale timeScale) {
		return 0;
	}
	
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
		TextPaint p=new TextPaint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		// One text line of height is reserved above and below the bars, so the extreme labels have
		// room.
		float marginV=fm.bottom-fm.top;
		
		if(data!=null && size > 0) {
			// 自首个可见K棒起，每次递增1直到最后一个可见K棒。
			int indexStart =Math.max(0, timeScale.indexStart);
			int indexEnd =Math.min(size-1, timeScale.indexStart + layoutChart.width/timeScale.unitWidth + 1);
			
			valueScale.max=data.getHi(indexStart);
			valueScale.min=data.getLow(indexStart);
			
			for(int i=indexStart+1; i<=indexEnd; i++) {
				valueScale.max=Math.max(valueScale.max, data.getHi(i));
				valueScale.min=Math.min(valueScale.min, data.getLow(i));
			}
			
			// Converts marginV pixels into price. For example, visible prices 100..110, height 240
			// and marginV 20 give dis = 10/200 = 0.05, expanding the range to 99..111.
			double dis=(valueScale.max-valueScale.min)/(layoutChart.height-2*marginV);
			valueScale.max+=marginV*dis;
			valueScale.min-=marginV*dis;
		}
	}
	
	/**
	 * Values 3 to 6 select that many decimals; any other value falls back to two.
	 */
	public void setDigitShown(int digitShown){
		super.digitShown = digitShown;
		if(digitShown == 3)
			df=new DecimalFormat("0.000");
		else if(digitShown == 4)
			df=new DecimalFormat("0.0000");
		else if(digitShown == 5)
			df=new DecimalFormat("0.00000");
		else if(digitShown == 6)
			df=new DecimalFormat("0.000000");
		else
			df=new DecimalFormat("0.00");
	}
}
