/*
 * Computes a volume-weighted close-location line from trade data and draws it as one line in its
 * own chart panel. When TradeData arrives, calculate() fills valueLine. The scale, width, drawing
 * and label methods all read that array, so a data callback must have run before they are used.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

public class VAO extends TechFormula
{
	public static String name = "VAO";
	private double[][] valueLine;
	public static final int LayerId = 111;
	
	public VAO()
	{
		// Uses the inherited price format for the scale text and declares one output line whose
		// label is the bare value.
		df = priceFormat;
		lines = 1;
		advLabel = new String[]{ "%s" };
	}

	public String getName()
	{
		return name;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
	{
		measureValueScale(layoutChart, layoutScale, timeScale, valueScale, valueLine);
	}

	/**
	 * Scans every computed value for the extremes. Max and min both start at 0, so zero always
	 * lies inside the range. The width is the wider of the two formatted extremes plus 8 pixels of
	 * padding.
	 */
	public int measureValueScaleWidth()
	{
		paint.reset();
		paint.setTextSize(textSize);
		int width = 0;
		double max = 0;
		double min = 0;
		for (int i = 0; i < lines; i++)
		{
			for (int j = 0; j < size; j++)
			{
				double value = valueLine[i][j];
				if (max < value)
					max = value;
				if (min > value)
					min = value;
			}
		}
		width = Math.max((int) (paint.measureText(df.format(max)) + 8), (int) (paint.measureText(df.format(min)) + 8));
		return width;
	}

	public void onDataChange(ChartData cd, int index)
	{
		if (cd instanceof TradeData)
		{
			data = (TradeData) cd;
			calculate();
		}
	}

	public void onDataInit(ChartData cd)
	{
		if (cd instanceof TradeData)
		{
			data = (TradeData) cd;
			calculate();
		}
	}

	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
	{
		Render.drawBackground(canvas, layoutChart, scaleLines);
		// The background grid is drawn even without data; the line and the selection marker are
		// drawn only once data is attached.
		if (data != null)
		{
			paint.reset();
			for (int i = 0; i < lines; i++)
			{
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale,
						valueLine[i], 0);
			}
			Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
		}
	}

	public void setParam(Param param)
	{

	}

	public Param newParam()
	{
		return null;
	}

	private void calculate()
	{
		// The whole line is rebuilt on every data change. Size is reset first so it stays 0 when
		// no data is attached.
		size = 0;
		if (data != null)
		{
			TradeData trade = (TradeData) data;
			size = trade.size();
			valueLine = new double[lines][trade.size()];
			for (int i = 0; i < trade.size(); i++)
			{
				// Each value is (2*close - low - high)/(high - low) times volume, which runs from
				// -volume at the low to +volume at the high. For example, high 12, low 10, close
				// 11.5 and volume 1000 give (23 - 22)/2*1000 = 500.
				double diff = trade.getHi(i) - trade.getLow(i);
				// A bar with equal high and low would divide by zero, so its value is set to 0.
				if (diff == 0)
					valueLine[0][i] = 0;
				else
					valueLine[0][i] = ((trade.getClose(i) * 2 - trade.getLow(i) - trade.getHi(i)) / diff) * trade.getVolume(i);
			}
		}
	}

	public int getAdvCount()
	{
		return lines;
	}

	public int getAdvTend(int line, TimeScale timeScale)
	{
		return getAdvTend(line, timeScale, valueLine);
	}

	public String getAdvValue(int line, TimeScale timeScale)
	{
		return getAdvValue(line, timeScale, valueLine);
	}
}
