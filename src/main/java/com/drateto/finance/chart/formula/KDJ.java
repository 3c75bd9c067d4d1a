/*
 * Computes K, D and J lines from trade bars with configurable smoothing factors and a choice of J
 * formula, then draws them on a scale that grows past 0..99 when values leave that band. setParam
 * unpacks the parameter array and recomputes; onDataInit and onDataChange store the TradeData and
 * recompute the whole series each time. measureValueScaleWidth sizes its labels from the scaleMax
 * and scaleMin stored by the latest measureValueScale.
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

public class KDJ extends TechFormula {
	public static final int LayerId = 215;

	private ParamKDJ param;
	public static String name = "KDJ";
	public static int mParamKDJ = 1;
	private TradeData data = null;
	private int duration; // 自訂天數
	private int size; // *之後的陣列長度*
	private double[][] valueLine; // *存放計算後數據的陣列*
	private DecimalFormat df_float = new DecimalFormat("0.00"); // *給線上數值區域使用的floatFormat格式*
	private DecimalFormat scale_df_float = new DecimalFormat("0"); // *給scale使用的Format格式*
	/**
	 * Smoothing divisors for K and D, taken from parameter values 1 and 2; each must be at least
	 * 1, and a factor of 1 makes K equal RSV.
	 */
	private int[] factor = new int[2];
	private int lines = 3;//*值為3*;
	private Paint paint = new Paint();
	private int scaleLines = 4;
	/**
	 * 0 selects J = 3K - 2D; any other value selects J = 3D - 2K.
	 */
	private int formulaType = 0; //0->B式 1->A式

	public KDJ() {
		setParam(new ParamKDJ());
	}

	private void calculate()
	{
		size = 0;
		if(data != null)
		{
			size = data.size();
			double k_last = 50;
			double d_last = 50;
			// Rows hold K, D and J; bars before index duration-1 stay 0.
			valueLine = new double[3][size];
			for(int i=duration-1;i< size;i++)// *k、d在i=duration-1處才開始有解*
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
				if(max>min)
					rsv = (data.getClose(i)-min)*100/(max-min);

				// With both factors set to 3 this matches KD: rsv 80 and previous K 50 give K 60,
				// then D 53.33 from previous D 50.
				double k = ((factor[0]-1)*k_last/factor[0]+1*rsv/factor[0]);// *依據公式(1/factor)*rsv+((factor-1)/factor)*prev_K得出k值*
				double d = ((factor[1]-1)*d_last/factor[1]+1*k/factor[1]);

				valueLine[0][i] = k;
				valueLine[1][i] = d;
				// Continuing the example, formula 0 gives J = 180 - 106.67 = 73.33.
				if(formulaType == 0)
					valueLine[2][i] = 3*k-2*d;//B公式
				else
					valueLine[2][i] = 3*d-2*k;//A公式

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
			// Trend compares the selected bar, or the last bar when select is -1, with the bar
			// before it: 1 rising, -1 falling, 0 equal or first bar.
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
				sb.append("K:");
				break;
			case 1:
				sb.append("D:");
				break;
			case 2:
				sb.append("J:");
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
		valueScale.max = 99;
		valueScale.min = 0;

		if( data!=null&&size>0 )
		{
			int indexStart = Math.max(0, timeScale.indexStart);
			// The visible window spans the bars that fit the chart width plus one, e.g. width 300,
			// unit 10 and start 50 give bars 50 to 81, clamped to the data.
			int indexEnd = Math.min(size-1, timeScale.indexStart + (layoutChart.width/timeScale.unitWidth + 1));

			for(int i=0;i<lines;i++)
				for(int j=indexStart+0;j<=indexEnd;j++)
				{
						// Values are truncated toward zero before the one-unit margin is applied,
						// so a J of 105.4 raises the max to 106 and a J of -8.2 lowers the min to
						// -9.
						valueScale.max = Math.max(valueScale.max,(int)valueLine[i][j]+1);
						valueScale.min = Math.min(valueScale.min,(int)valueLine[i][j]-1);
				}
		
		}
		scaleMax = valueScale.max;
		scaleMin = valueScale.min;
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(this.textSize);
		// Both labels are measured because a negative minimum can be wider than the maximum; 8 px
		// is added as padding.
		int w1 = (int)(paint.measureText(scale_df_float.format(scaleMax)) + 8.0f);
		int w2 = (int)(paint.measureText(scale_df_float.format(scaleMin)) + 8.0f);
		return Math.max(w1, w2);
	}

	@Override
	public Param newParam() {
		return new ParamKDJ();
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
				// Centre x of the selected bar, offset bars from the window start: unit width 9
				// and offset 3 give 31.
				float x = (timeScale.unitWidth*2*offset+timeScale.unitWidth-1)/2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x,0,x,layoutChart.height,paint);
			}

		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
							TimeScale timeScale, ValueScale valueScale) {
		// Scale labels are drawn only after data arrives.
		if(data!=null)
			Render.onDrawScale(canvas, layoutScale, timeScale,
					valueScale, textSize, scaleLines, scale_df_float);
	}

	@Override
	public void setParam(Param param) {
		this.param = (ParamKDJ)param;
		// Parameter values are read in a fixed order: period, K factor, D factor, J formula type.
		this.duration = this.param.values[0];
		this.factor[0] = this.param.values[1];
		this.factor[1] = this.param.values[2];
		this.formulaType = this.param.values[3];
		calculate();
	}

	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
