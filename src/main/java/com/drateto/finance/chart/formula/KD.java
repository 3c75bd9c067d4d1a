/*
 * Computes the stochastic K and D lines from trade bars and draws them on a fixed 0 to 100 scale.
 * setParam reads the period, and it, onDataInit and onDataChange each recompute both series into
 * valueLine. The legend methods and onDrawChart then read that array at the selected bar, or at
 * the last bar when nothing is selected. Until a TradeData has been received, size stays 0, so all
 * drawing and legend values are skipped.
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

public class KD extends TechFormula {
	public static final int LayerId = 202;

	private ParamKD param;
	public static String name = "KD";
	private TradeData data = null;
	private int duration; // 自訂天數
	private int size; // *之後的陣列長度*
	/**
	 * Row 0 holds K and row 1 holds D, one entry per bar; bars before index duration-1 stay 0.
	 */
	private double[][] valueLine; // *存放計算後數據的陣列*
	private DecimalFormat df_float = new DecimalFormat("0.00"); // *給線上數值區域使用的floatFormat格式*
	private DecimalFormat df_value = new DecimalFormat("0"); // *給scale使用的Format格式*
	/**
	 * Number of legend and drawn lines; setParam sets it to 2.
	 */
	private int lines = 0;
	private Paint paint = new Paint();
	private int scaleLines = 4;

	public KD() {
		setParam(new ParamKD());
	}

	private void calculate()
	{
		size = 0;
		if(data != null)
		{
			size = data.size();
			// Both smoothed series start from 50 before the first full window.
			double k_last = 50;
			double d_last = 50;
			valueLine = new double[2][size];// *2行，存放K、D*
			for(int i=duration-1;i< size;i++)// *K、D在i=duration-1處才開始有解*
			{
				double min = Double.MAX_VALUE;
				double max = Double.MIN_VALUE;
				double hi,low;
				for(int j=0;j< duration;j++)
				{
					hi = data.getHi(i-j);
					low= data.getLow(i-j);
					if(max<hi)
						max = hi;
					if(min>low)
						min = low;
				}
				double rsv = 0;
				// RSV is where the close sits in the window's high-low range, e.g. high 20, low 10
				// and close 15 give 50; a flat window leaves it 0.
				if(max>min)
					rsv = (data.getClose(i)-min)*100/(max-min);

				// Example: rsv 80 and previous K 50 give K 60; with previous D 50, D becomes
				// 53.33.
				double k = (1*rsv/3+2*k_last/3);// *依據公式(1/3)*rsv+(2/3)*prev_K得出k值*
				double d = (1*k/3+2*d_last/3);

				valueLine[0][i] = k;
				valueLine[1][i] = d;

				k_last = k;
				d_last = d;
			}
		}
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		int tend = 0;
		if(data!=null&&size>0)
		{
			// A selection of -1 means none, so the trend is taken at the last bar; the first bar
			// has no predecessor and reports 0.
			int i = timeScale.select == -1? size-1:timeScale.select;
			double curr = valueLine[line][i];
			if(i>0)
			{
				double last = valueLine[line][i-1];
				if(last>curr)
					tend = -1;
				else if(last<curr)
					tend = 1;
			}
		}
		return tend;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		int i = timeScale.select == -1 ? size-1:timeScale.select;

		StringBuffer sb = new StringBuffer();
		switch(line)
		{
			case 0:
				sb.append(duration);
				sb.append("K:");
				break;
			case 1:
				sb.append(duration);
				sb.append("D:");
				break;
		}

		if(data!=null&&size>0)
		{
			double curr = valueLine[line][i];
			sb.append(df_float.format(curr));
		}

		return sb.toString();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return param;
	}

	public int getScaleLines() {
		return scaleLines;
	}
	
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		// The scale is pinned to 0..100 whatever the data, which is why the width measure only
		// needs the text 100.
		valueScale.max = 100;
		valueScale.min = 0;
		
		this.scaleMax = valueScale.max;
		this.scaleMin = valueScale.min;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(this.textSize);
		return (int)(paint.measureText("100") + 8.0f);
	}

	@Override
	public Param newParam() {
		return new ParamKD();
	}

	@Override
	public void onDataChange(ChartData cdata, int index) {
		if( cdata instanceof TradeData )
		{
			data = (TradeData)cdata;
			calculate();
		}

	}

	@Override
	public void onDataInit(ChartData cdata) {
		if(cdata instanceof TradeData)
		{
			data = (TradeData)cdata;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, paint);

		// *畫出slibe線*
		// *創造PathEffect讓線呈現slibe*
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// Example: height 101 with 4 scale lines gives a spacing of 20, with dashed lines at 20,
		// 40, 60 and 80.
		float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
		for(int i=1;i<=scaleLines;i++)
			canvas.drawLine(0,dis_height*i,layoutChart.width,dis_height*i,paint);

		if(data!=null&&size>0)
		{
			paint.reset();
			for(int i=0;i<lines;i++)// *for迴圈來繪製*
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale,
						valueLine[i], this.duration);

			// *選取時畫線*
			if(timeScale.select!=-1)
			{
				int offset = timeScale.select-timeScale.indexStart;
				// Centre of the selected bar: unit width 9 and offset 3 give (54 + 8) / 2 = 31.
				float x = (timeScale.unitWidth*2*offset+timeScale.unitWidth-1)/2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x,0,x,layoutChart.height,paint);
			}

		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
							TimeScale timeScale, ValueScale valueScale) {
		if(data!=null)
			Render.onDrawScale(canvas, layoutScale, timeScale,
					valueScale, textSize, scaleLines, df_value);
	}

	@Override
	public void setParam(Param param) {
		this.param = (ParamKD)param;
		this.duration = this.param.value;

		this.lines = 2;
		calculate();
	}

	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
