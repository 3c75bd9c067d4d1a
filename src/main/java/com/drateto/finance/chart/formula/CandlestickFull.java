/*
 * Draws every bar of a TradeData series across the full chart width, ignoring scroll position, and
 * shades bars rangeStart..rangeEnd (set through setRange) with a translucent yellow band.
 * measureValueScale fits valueScale to all bars with no margin, and onDrawChart maps prices with
 * that range. Bar width comes from the chart width and the data's section layout. There are no
 * scale labels or guide lines.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class CandlestickFull extends TechFormula {
	
	/**
	 * Inclusive bar indices of the shaded band; both are -1 until setRange is called.
	 */
	private int rangeStart =-1;
	private int rangeEnd =-1;
	
	public final static int LayerId=2;
	public static String name	=chartMessageProp.getProperty("CandlestickFull");
	
	private TradeData data=null;
	private DecimalFormat df=new DecimalFormat("0.00");
	private double max=0, min=0;
	private int size;
	private Paint paint = new Paint();
	
	public void setRange(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
	}
	
	public int getRangeStart() {
		return rangeStart;
	}
	
	public int getRangeEnd() {
		return rangeEnd;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * The parameter is ignored, but the extremes are recomputed from the current data.
	 */
	public void setParam(Param param) {
		calculate();
	}

	public Param newParam() {
		return null;
	}
	
	public Param getParam() {
		return null;
	}
	
	/**
	 * Guide lines are not supported; the value is discarded and 0 is reported.
	 */
	@Override
	public void setScaleLines(int scaleLines) {

	}
	
	@Override
	public int getScaleLines() {
		return 0;
	}
	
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
	 * The loop body does not depend on i and repeats the same check for each new bar; size is then
	 * updated to the current data size.
	 */
	public void onDataChange(ChartData chartData, int backWardPos) {
		// Unlike onDataInit, null or non-TradeData input is ignored instead of clearing data.
		if(chartData instanceof TradeData) {
			if(data != chartData)
				data = (TradeData)chartData;
			
			for (int i=size; i<data.size(); i++) {
				if(backWardPos>=0) {
					double tmp=data.getHi(backWardPos);
					if(max < tmp)
						max=tmp;
					tmp=data.getLow(backWardPos);
					if(min > tmp)
						min=tmp;
				}
			}
			size=data.size();
		}
	}
	

	//*****************************************
	// OnDataInit----->calculate()
	//*****************************************
	public void onDataInit(ChartData chartData) {
		if(chartData == null) {
			data = null;
			calculate();
		} else if(chartData instanceof TradeData) {
			data = (TradeData)chartData;
			calculate();
		}
	}
	
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		
		if(data!=null && size>0) {
			paint.reset();
			paint.setTextSize(textSize);
			
			// Pixels per price unit; higher prices map to smaller y.
			double unitValue = layoutChart.height / (valueScale.max - valueScale.min);

			int len=data.length();
			// 每个 KBar 平均分配的宽度
			float unitWidth =0;
			if (unitWidth == 0) {
				// With sections, the gaps between sections are subtracted before dividing by size.
				// For example, width 600, 3 sections and a split of 10 give (600-20)/size. Without
				// sections, the width is divided by data.length() instead of size.
				if(data.getSectionSplit()>=0)
					unitWidth = ((float)layoutChart.width-(data.getSectionSize()-1)*data.getSectionSplit())/size;
				else
					unitWidth = (float)layoutChart.width/len;
			}
			
			int begin = 0;
			int end = size-1;
			// Bars are laid out from x 0 at i*unitWidth, regardless of timeScale.
			for (int i=begin; i<=end; i++) {
				int index =i-begin;
				float xStart = (unitWidth *  index);
				float xEnd = (unitWidth * (index+1)) - 1;
				
				float value_x=(xEnd+xStart)/2;
				
				double value=data.getOpen(i);
				double value_start=layoutChart.height-(value-valueScale.min)*unitValue;
				
				value=data.getClose(i);
				double value_end=layoutChart.height-(value-valueScale.min)*unitValue;
				
				value=data.getHi(i);
				double value_hi=layoutChart.height-(value-valueScale.min)*unitValue;
				
				value=data.getLow(i);
				double value_low=layoutChart.height-(value-valueScale.min)*unitValue;

				//如果收盘价大于开盘价，蜡烛以红色表示
				//如果收盘价小于开盘价，蜡烛以绿色表示
				if(data.getOpen(i)<data.getClose(i)) {
					paint.setColor(0xFFFF0000);
					canvas.drawLine(value_x, (int)value_hi, value_x, (int)value_low, paint);
					canvas.drawRect(xStart, (int)value_start, xEnd, (int)value_end, paint);
				} else if(data.getOpen(i)>data.getClose(i)) {
					paint.setColor(0xFF00FF00);
					canvas.drawLine(value_x, (int)value_hi, value_x, (int)value_low, paint);
					canvas.drawRect(xStart, (int)value_start, xEnd, (int)value_end, paint);
				} else {
					paint.setColor(0xFFFFFFFF);
					canvas.drawLine(value_x, (int)value_hi, value_x, (int)value_low, paint);
					canvas.drawLine(xStart, (int)value_end, xEnd, (int)value_end, paint);
				}
			}
			
			//设定DrawRange
			float startX = rangeStart*unitWidth;
			float endX= (rangeEnd+1)*unitWidth -1 ;
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			// An alpha of 0x50 keeps the band translucent so the bars show through it.
			paint.setColor(0x50FFFF00);
			
			canvas.drawRect(startX, 0, endX, layoutChart.height, paint);
		}
	}

	/**
	 * This chart draws no value axis.
	 */
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
	}

	/**
	 * Measures the all-time max, formatted by df, plus 8 pixels of padding.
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
	
	/**
	 * Fits the range exactly to every bar's high and low, with no padding, so the extremes touch
	 * the chart edges.
	 */
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
		if(data!=null && size > 0) {
			int len=data.length();
			int begin = 0;	
			
			float unitWidth =0;
			if(unitWidth == 0) {
				if(data.getSectionSplit()>=0)
					unitWidth = ((float)layoutChart.width-(data.getSectionSize()-1)*data.getSectionSplit())/size;
				else
					unitWidth = (float)layoutChart.width/len;
			}
				
			int end = size-1;
			valueScale.max=data.getHi(begin);
			valueScale.min=data.getLow(begin);
			
			for(int i=begin+1; i<=end; i++) {
				valueScale.max=Math.max(valueScale.max, data.getHi(i));
				valueScale.min=Math.min(valueScale.min, data.getLow(i));
			}
		}
	}
}
