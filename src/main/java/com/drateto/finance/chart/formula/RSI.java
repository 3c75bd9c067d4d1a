/*
 * Computes up to two relative strength index lines from TradeData closes, one for each period in
 * the parameter's values, and draws them on a fixed 0 to 100 scale. setParam and each data event
 * rerun calculate, which fills values row by row. The quote box, trend and chart then read the row
 * at the selected bar, or at the last bar when nothing is selected.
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

/**
 * 相对强弱指标
 */
public class RSI extends TechFormula {

	public static final int LayerId = 204;
	public static String name = "RSI";
	
	/**
	 * Refers to the same array as param.values, not a copy, so later changes there show up here
	 * but are only recalculated on the next setParam or data event.
	 */
	private int[] value_vector;
	
	private double[][] values;  //计算出来的的各项点位值
	
	private ParamRSI param;			//参数
	
	private TradeData data = null;
	
	private int size;
	
	private DecimalFormat df_float = new DecimalFormat("0");
	
	private int lines = 0;
	
	public RSI() {
		ParamRSI param = new ParamRSI();

		setParam(param);
	}
	/**
	 * 计算各项点位的值
	 */
	private void calculate() {
		size = 0;
		if (data != null) {			
			size = data.size(); 
			//lines=值向量的行数;columns=数据的行数
			values = new double[3][size];
			
			for(int p=0; p<value_vector.length; p++){
				// A period not shorter than the data is skipped, leaving that row all zeros.
				if(value_vector[p] < size){
					float sumA = 0;
					float sumB =0;
					//计算第一天的RSI
					for(int i=0;i<value_vector[p]-1;i++){
						if(data.getClose(i+1) > data.getClose(i)){//相减结果为增还是减
							sumA = (float) (sumA + (data.getClose(i+1) - data.getClose(i)));
						}else if(data.getClose(i+1) < data.getClose(i)){
							sumB = (float)(sumB + (data.getClose(i) - data.getClose(i+1)));
						}
					}
					// Zero gain gives 0 before the loss is checked, so a flat series also yields
					// 0; zero loss with some gain gives 100.
					if(sumA == 0){
						values[p][value_vector[p]] = 0;
					}else if(sumB == 0 ){
						values[p][value_vector[p]] = 100;
					}else{
						values[p][value_vector[p]] = 100 - 100/(sumA/sumB + 1);
					}
					// The seed sums become averages over N, which the smoothing loop below then
					// updates.
					sumA = sumA/value_vector[p];
					sumB = sumB/value_vector[p];
					
					for(int i=value_vector[p]+1;i<size;i++){//N日之后的计算
						if(data.getClose(i) > data.getClose(i-1)){
							// Each later bar keeps (N-1)/N of the old average and adds 1/N of the
							// day's move. With N=6, an average gain of 1.2 and a rise of 0.6 give
							// (5*1.2+0.6)/6 = 1.1.
							sumA = (float) (((value_vector[p]-1)*sumA + (data.getClose(i) - data.getClose(i-1)))/value_vector[p]);
							sumB = ((value_vector[p]-1)*sumB)/value_vector[p];
						}else{
							sumA = ((value_vector[p]-1)*sumA)/value_vector[p];
							sumB = (float) (((value_vector[p]-1)*sumB + (data.getClose(i-1) - data.getClose(i)))/value_vector[p]);
						}
						
						if((sumA + sumB) != 0){
							values[p][i] = 100 * sumA/(sumA + sumB);
						}else{
							// When both averages are zero, the midpoint 50 is used.
							values[p][i] = 50;
						}

					}
				}
			}
		}
	}
	

	
	public int getAdvCount() {
		return lines;
	}
	public String getAdvValue(int line, final TimeScale timeScale) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(value_vector[line]).append("T").append(":");
		if (data != null && size > 0) {
			int index = timeScale.select;
			// -1 means no bar is selected, so the latest bar is shown.
			if (index == -1) index = size - 1;
			double curValue = values[line][index];
			buffer.append(df_float.format(curValue));
		}
		return buffer.toString();
	}
	public int getAdvTend(int line, final TimeScale timeScale) {
		int tend = 0;
		if (data != null && size > 0) {
			int index = timeScale.select;
			if (index == -1) index = size - 1;
			double curValue = values[line][index];
			// The first bar has no predecessor, so its trend stays 0.
			if (index > 0) {
				double preValue = values[line][index - 1];
				if (preValue > curValue)
					tend = -1;
				else if (preValue < curValue)
					tend = 1;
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
	public void measureValueScale(Layout chartLayout, Layout scaleLayout, TimeScale timeScale, ValueScale valueScale) {
		// RSI is bounded, so the scale is fixed at 0 to 100 whatever the data.
		valueScale.max = 100;
		valueScale.min = 0;
		scaleMax = valueScale.max;
		scaleMin = valueScale.min;
	}
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		int maxValueWidth = (int)(paint.measureText(df_float.format(scaleMax)) + 8);
		int minValueWidth = (int)(paint.measureText(df_float.format(scaleMin)) + 8);
		return Math.max(maxValueWidth, minValueWidth);
	}
	public Param newParam() {
		return new ParamRSI();
	}
	public void onDataChange(ChartData chartData, int index) {
		if (chartData instanceof TradeData) {
			this.data = (TradeData)chartData;
			calculate();
		}
	}
	public void onDataInit(ChartData chartData) {
		if (chartData instanceof TradeData) {
			this.data = (TradeData)chartData;
			calculate();
		}
	}
	private Paint paint = new Paint();
	private int scaleLines = 4;
	public void onDrawChart(Canvas g, Layout chartLayout, TimeScale timeScale, ValueScale valueScale) {
		paint.reset();
		paint.setColor(0xff3a3a3a);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(0, 0, chartLayout.width-1,chartLayout.height-1, paint);
		paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
		// Both operands are int, so the band height is truncated before it becomes a float. A
		// height of 101 with 4 lines gives 20, which places dashes at 20, 40, 60 and 80.
		float dis_height = (chartLayout.height - 1) / (scaleLines+1);
		for (int i = 1; i <= scaleLines; i++) {
			g.drawLine(0, dis_height*i, chartLayout.width, dis_height*i, paint);
		}
		if (data != null && size > 0) {
			paint.reset();
			for (int i = 0; i < lines; i++) {
				// The period is also the first index that calculate fills for this line.
				Render.drawLine(g, Render.getColor(i), chartLayout.width, chartLayout.height, timeScale, valueScale, values[i], value_vector[i]);
			}
			if (timeScale.select != -1) {
				int offset = timeScale.select - timeScale.indexStart;
				// Centre of the selected bar: offset*unitWidth plus half of unitWidth-1.
				float x = ((timeScale.unitWidth*2*offset) + timeScale.unitWidth - 1) / 2;	
				paint.setColor(0xfff06400);
				g.drawLine(x, 0, x, chartLayout.height, paint);
			}
		}	
	}
	public void onDrawScale(Canvas g, Layout scaleLayout, TimeScale timeScale, ValueScale valueScale) {
		if (data != null) {
			Render.onDrawScale(g, scaleLayout, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}
	public void setParam(Param value) {
		param = (ParamRSI)value;
		// Two lines are drawn and listed in the quote box, using the first two periods.
		lines = 2;
		value_vector = param.values;
		calculate();
	}
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}

}
