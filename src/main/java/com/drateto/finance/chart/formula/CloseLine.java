/*
 * Draws closing prices as a line chart with its own value scale. onDataInit, or onDataChange with
 * a null source, rescans every close through calculate to set size and the whole-series max and
 * min. A non-null onDataChange only widens max and min with the close at the given index.
 * measureValueScale fits valueScale to the closes in the visible window. onDrawChart and
 * onDrawScale map prices to pixels with that same valueScale, so it must be measured before either
 * draws.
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

public class CloseLine extends TechFormula {
	public static final int LayerId = 4;
		

	public static String name=chartMessageProp.getProperty("FORMULA_NAME_CLOSE_LINE");
	private TradeData data = null;
	private int size;
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Extremes of every close in the series, not only the visible ones; measureValueScaleWidth
	 * formats max to size the scale column.
	 */
	private double max=0,min=0;		
	private Paint paint = new Paint();
	/**
	 * Number of dashed horizontal grid lines inside the chart; the same count is passed to
	 * Render.onDrawScale so scale labels and grid agree.
	 */
	private int scaleLines=3;
	
	
	/**
	 * Seeds max and min from index 0, then compares each later close. With no data or an empty
	 * series, size becomes 0, which makes measureValueScale and onDrawChart skip their work, while
	 * max and min keep their previous values.
	 */
	private void calculate() {
		size=0;
		if(data!=null&&data.size()>0){
			size = data.size();
			max = data.getClose(0);
			min = data.getClose(0);
			for(int i=1; i<size; i++) {
				double tmp = data.getClose(i);
				if (max < tmp)
					max = tmp;
				if (min > tmp)
					min = tmp;
			}	
		}		
	}

	@Override
	public int getAdvCount() {
		return 0;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return 0;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		return "";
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
	public int getScaleLines() {
		return scaleLines;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		// The height of one line of label text is the margin kept above and below the visible
		// range.
		TextPaint p = new TextPaint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics(); 
		float fontHeight = fm.bottom - fm.top;
				
		int start,end;		
		if(data!=null&&size>0){
			// The window runs from the first visible bar to one bar past the number that fit in
			// the chart width, clamped to the series; width 300, unitWidth 10 and indexStart 50
			// give end 81 when the series is long enough.
			start = Math.max(0, timeScale.indexStart);
            end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
            
            valueScale.max = data.getClose(start);
            valueScale.min = data.getClose(start);
            for(int i=start+1; i<=end; i++) {
            	   valueScale.max = Math.max(valueScale.max, data.getClose(i));
                   valueScale.min = Math.min(valueScale.min, data.getClose(i));
            }	
            // leave one font height of margin above and below the visible range
            double dis = (valueScale.max - valueScale.min) / (layoutChart.height-2*fontHeight);
            // a flat visible range gets a margin scaled to the price itself so the range is never empty
            if (dis == 0)
                dis = Math.abs(valueScale.max) / (layoutChart.height-2*fontHeight);
            // Worked example: closes 100 to 110, chart height 220 and font height 10 give dis = 10
            // / 200 = 0.05 price per pixel, so the scale becomes 99.5 to 110.5.
            valueScale.max += fontHeight*dis*1;
            valueScale.min -= fontHeight*dis*1;
		}
		
	}

	@Override
	public int measureValueScaleWidth() {
		// Measures the whole-series max, not the visible one, plus 8 pixels of padding; min is not
		// measured.
		paint.reset();
		paint.setTextSize(textSize);	
		
		String value= df.format(max);
		return (int)(paint.measureText(value)+8);
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int index) {
		if(cd==null){
			data = null;	
			calculate();
		}else if (cd instanceof TradeData) {
			if (data!=(TradeData)cd)
				data = (TradeData)cd;
			// Only the close at index is compared, so the stored range can grow but never shrinks
			// until onDataInit rescans; size is refreshed from the source on every call.
			double close =  data.getClose(index);
			if(max < close)
				max = close;
			if(min > close)
				min = close;
			size = data.size();
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		if(cd==null){
			data = null;	
			calculate();
		}else if (cd instanceof TradeData) {
			data = (TradeData)cd;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		// 变动暗线
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		paint.setPathEffect(new DashPathEffect(new float[]{2,2}, 0));
		// The frame comes first, then scaleLines dashed lines evenly spaced between top and
		// bottom; height 201 with 3 lines gives spacing 50 and lines at 50, 100 and 150.
		float dis_height = (layoutChart.height-1)/(scaleLines+1); 
		for(int i=1; i<=scaleLines; ++i)
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		// 上述为变动暗线 
		int start, end;
		if(data!=null&&size>0){
			paint.reset();
			paint.setTextSize(textSize);
			
			
			// Pixels per price unit: height 200 and a scale of 100 to 110 give dis 20, so a close
			// of 105 lands at y = 200 - 5 * 20 = 100.
			double dis = layoutChart.height / (valueScale.max - valueScale.min);
			float last_x = 0;
			float last_y = 0;
			// Starts one bar before indexStart so the first segment runs in from the left edge
			// instead of beginning at the first visible bar's center.
			start = Math.max(0, timeScale.indexStart-1);
            end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			for(int i=start; i<=end; i++) {	
				int offset = i - timeScale.indexStart;
				float left = timeScale.unitWidth * (offset);
				float right = timeScale.unitWidth * (offset + 1) - 1;
				float center = (left + right) / 2;
				float y = (float) (layoutChart.height - (data.getClose(i) - valueScale.min) * dis);
				// The first point drawn has no previous point, so only its position is recorded; later
				// segments are red when the close rises on screen, green when it falls, white when flat.
				if(i>start){
					if(last_y>y)
						paint.setColor(0xFFFF0000);
					else if(last_y<y)
						paint.setColor(0xFF00FF00);
					else
						paint.setColor(Color.WHITE);
					canvas.drawLine(last_x, last_y, center, y, paint);
				}
				last_x = center;
				last_y = y;
			} // for画图
			
			
			
			
			
		
			// A second pass over the visible bars, from indexStart, finds where the highest and
			// lowest closes sit and keeps each one's center x for its label; on ties the first bar
			// wins because the comparisons are strict.
			double max = Double.MIN_VALUE, min = Double.MAX_VALUE;
			float x_max = 0, x_min = 0;
			start = Math.max(0, timeScale.indexStart);
            end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			for(int i=start; i<=end; ++i) {
				int offset = i - timeScale.indexStart;
				float center = timeScale.unitWidth*(offset) + (timeScale.unitWidth - 1) / 2;
				double close = data.getClose(i);
				if(max < close) {
					max = close;
					x_max = center;
				}
				if(min > close) {
					min = close;
					x_min = center;
				}
			}
			Rect rectAllow = new Rect(layoutChart.left, layoutChart.top, layoutChart.width, layoutChart.height);
			// The highest close is labelled in red, centered on its bar and top-aligned at y 0;
			// the lowest is labelled in green, bottom-aligned at the chart height.
			Utility.drawText(canvas, paint, 4, Color.RED, Color.TRANSPARENT,df.format(max), 
					Utility.ALIGN_H_CENTER, x_max, Utility.ALIGN_V_TOP, 0, rectAllow, null);
			Utility.drawText(canvas, paint, 4, Color.GREEN, Color.TRANSPARENT,df.format(min),
					Utility.ALIGN_H_CENTER, x_min, Utility.ALIGN_V_BOTTOM, layoutChart.height, rectAllow, null);
			
			dis = layoutChart.height / (valueScale.max - valueScale.min);
			int offset = size-1-timeScale.indexStart;
			float x_close = (timeScale.unitWidth*2*(offset) + timeScale.unitWidth - 1) / 2;
			// A gray line marks the last close of the series across the full width, whether or not
			// that bar is in view.
			double close = data.getClose(size-1);
			int y_close = (int) (layoutChart.height - (close - valueScale.min) * dis);
			paint.setColor(0xFFB8B8B8);
			canvas.drawLine(0, y_close, layoutChart.width, y_close, paint);
			// A select of -1 means no bar is picked; otherwise an orange crosshair marks the
			// selected bar's close, with its vertical line at that bar's center.
			if(timeScale.select != -1) {
				offset = timeScale.select-timeScale.indexStart;
				x_close = (timeScale.unitWidth*2*(offset) + timeScale.unitWidth - 1) / 2;
				close = data.getClose(timeScale.select);
				y_close = (int) (layoutChart.height - (close - valueScale.min) * dis);
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(0, y_close, layoutChart.width, y_close, paint);
				canvas.drawLine(x_close, 0, x_close, layoutChart.height, paint);
			}
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		// Nothing is drawn until a data source is set; Render.onDrawScale receives the same
		// scaleLines and two-decimal format as the chart grid.
		if(data!=null){
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
			
			TextPaint p = new TextPaint();
			p.setTextSize(textSize);
			
			if(size>0){
				String value;
				int y_close;
				double close;
				// This is the same price-to-pixel mapping as onDrawChart, using the scale's
				// height, so tags line up with the chart's lines.
				double dis = layoutScale.height / (valueScale.max - valueScale.min);				
				if(data!=null){//显示目前值
					close = data.getClose(size-1);
					value = df.format(close);
					y_close = (int) (layoutScale.height - (close - valueScale.min) * dis);
					// Rects lying just outside the top and bottom edges of the scale are passed
					// along with the last-close tag.
					Rect[] rectRrevents = {
							new Rect(0,-1,layoutScale.width,-2),
							new Rect(0,layoutScale.height+1,layoutScale.width,layoutScale.height+2)
					};
					// The last close appears as black text on the gray of the chart's close line,
					// right-aligned to the scale width and centered on that close's y.
					Utility.drawText(canvas, p, 4, Color.BLACK, 0xFFB8B8B8, value, 
							Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_close, null, rectRrevents);
					if(timeScale.select != -1) {//显示点选值
						close =  data.getClose(timeScale.select);
						value = df.format(close);
						
						y_close = (int) (layoutScale.height - (close - valueScale.min) * dis);
						// The selected bar's close is drawn after the last-close tag as white text
						// on orange, at its own y.
						Utility.drawText(canvas, p, 4, Color.WHITE, 0xFFF06400, value, 
								Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y_close);
					}
				}
			
			}
			
		}
	}

	@Override
	public void setParam(Param param) {
		// There are no parameters here, so the argument is ignored and only the extremes are
		// recomputed.
		calculate();
	}

	@Override
	public void setScaleLines(int scaleLines){
		this.scaleLines=scaleLines;
	}
	

}
