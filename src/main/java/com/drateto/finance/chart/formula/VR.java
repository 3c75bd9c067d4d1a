/*
 * Computes two volume-ratio lines, one per configured window length, that weigh volume on rising
 * closes against volume on falling closes, and draws them over a framed, dashed grid. setParam
 * fixes the window lengths and recomputes. onDataInit and onDataChange store the TradeData and
 * recompute the whole values array. The scale, width, label and trend methods read values by line
 * and bar, and return defaults when there is no data or no bar.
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

public class VR extends TechFormula
{
	public static String name = "VR";
	private TradeData data = null;
	private double[][] values;
	/**
	 * Window length per line, taken from the parameter's values array. Line i gets values only
	 * from index duration[i]-1 onward.
	 */
	private int[] duration;
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private int lines = 0;
	private int size;
	private Paint paint = new Paint();
	private int scaleLines = 4;
	private ParamVR param;
	public static final int LayerId = 214;
	public VR()
	{
		setParam(new ParamVR());
	}

	private void calculate()
	{
		// When no data is attached, size stays 0. The other methods treat that as nothing to show.
		size = 0;
		if(data != null)
		{
			size = data.size();
			// Always two rows, matching the two lines set in setParam. Bars before a window fills
			// keep the default 0.
			values = new double[2][size];
			for(int line = 0; line < lines; line++)
			{
				for(int i = duration[line]-1; i < size; i++)
				{
					float upSum = 0;
					float middleSum = 0;
					float downSum = 0;
					for(int j = 0; j < duration[line]; j++)
					{
						// Bar 0 has no previous close to compare with, so it is skipped. A window
						// that reaches the first bar therefore sums one bar fewer.
						if(i-j > 0)
						{
							// Each bar's volume is sorted by its close against the previous close:
							// rising goes to upSum, falling to downSum, unchanged to middleSum.
							if(data.getClose(i-j) > data.getClose(i-j-1))
								upSum += data.getVolume(i-j);
							else if(data.getClose(i-j) < data.getClose(i-j-1))
								downSum += data.getVolume(i-j);
							else
								middleSum += data.getVolume(i-j);
						}
					}
					// Unchanged volume counts half on each side: ratio = (up + mid/2)*100/(down +
					// mid/2). For example, up 300, down 100 and mid 200 give 400*100/200 = 200.
					// When down and mid are both 0 the value is left at 0.
					if(downSum>0 || middleSum > 0)
						values[line][i] = (((upSum) + middleSum/2) * 100) / ((downSum) + middleSum/2);
				}
			}
		}
	}
	@Override
	public int getAdvCount()
	{
		return lines;
	}
	@Override
	public String getAdvValue(int line, TimeScale timeScale)
	{
		// The label is the window length, then "T:", then the value at the selected bar, or at the
		// last bar when select is -1.
		StringBuffer sb = new StringBuffer();
		sb.append(duration[line]);
		sb.append("T:");
		if(data != null && size > 0)
		{
			int index = timeScale.select;
			if(index==-1)
				index = size - 1;
			double curr = values[line][index];
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}
	@Override
	public int getAdvTend(int line, TimeScale timeScale)
	{
		// Returns 1 if the line rose from the previous bar and -1 if it fell. It returns 0 when
		// the line is flat, at the first bar, or when there is no data.
		if(data != null && size > 0)
		{
			int index = timeScale.select;
			if(index==-1)
				index = size - 1;
			double curr = values[line][index];
			if(index > 0)
			{
				double last = values[line][index-1];
				if(last > curr)
					return -1;
				else if(last < curr)
					return 1;
			}
		}
		return 0;
	}
	@Override
	public String getName()
	{
		return name;
	}
	@Override
	public Param getParam()
	{
		return param;
	}
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
	{
		if(data != null && size > 0)
		{
			int start = Math.max(0, timeScale.indexStart);
			// The visible range runs from indexStart through the number of bars that fit the
			// width, plus one, clamped to the data. For example, indexStart 10, width 300 and
			// unitWidth 6 give end 61.
			int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			// These are sentinels: if no value replaces them, the range falls back to 0..100.
			valueScale.max = Double.MIN_VALUE;
			valueScale.min = Double.MAX_VALUE;
			for (int i = 0; i < lines; i++)
			{
				for (int j = start; j <= end; j++)
				{
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}
			if (valueScale.max == Double.MIN_VALUE)
				valueScale.max = 100;
			if (valueScale.min == Double.MAX_VALUE)
				valueScale.min = 0;
		}
	}
	@Override
	public int measureValueScaleWidth()
	{
		if(data != null && size > 0)
		{
			// Only the maximum is measured, formatted with two decimals, plus 8 pixels of padding.
			paint.reset();
			paint.setTextSize(textSize);
			double max = 0;

			for(int i = 0; i < lines; i++)
			{
				for(int j = 0; j < size; j++)
				{
					double value = values[i][j];
					if(max < value)
						max = value;
				}
			}
			return (int)(paint.measureText(df_float.format(max)) + 8);
		}
		return 0;
	}
	@Override
	public Param newParam()
	{
		return new ParamVR();
	}
	@Override
	public void onDataChange(ChartData cd, int index)
	{
		if(cd instanceof TradeData)
		{
			data = (TradeData) cd;
			calculate();
		}
	}
	@Override
	public void onDataInit(ChartData cd)
	{
		if(cd instanceof TradeData)
		{
			data = (TradeData) cd;
			calculate();
		}
	}
	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
	{
		paint.reset();
		//外框
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		//虛線
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// The spacing splits the height into scaleLines+1 bands, so the scaleLines dashed lines
		// sit between the frame edges.
		float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
		for(int i = 1; i <= scaleLines; i++)
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		
		if(data != null && size > 0)
		{
			paint.reset();
			for(int i = 0; i < lines; i++)
			{
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale, values[i], duration[i]);
			}
			if(timeScale.select != -1)
			{
				int offset = timeScale.select - timeScale.indexStart;
				// x is offset*unitWidth + (unitWidth-1)/2, the middle of the selected bar measured
				// from the first visible bar.
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
		}
	}
	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
	{
		if(data != null)
		{
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}
	@Override
	public void setParam(Param value)
	{
		// The cast requires a ParamVR. Recalculating at once keeps values in step with the new
		// windows when data is already attached.
		param = (ParamVR)value;
		lines = 2;
		duration = param.values;
		calculate();
	}

	@Override
	public void setScaleLines(int number)
	{
		scaleLines = number;
	}
}
