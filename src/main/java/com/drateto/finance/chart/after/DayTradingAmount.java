/*
 * Parses one numeric column from each row of an AfterData set and plots it as bars on a zero-based
 * value axis, with vertical guide lines at the newest and the selected row. onDataInit or
 * onDataChange fill value and record the all-rows maximum in max. measureValueScale then fits the
 * axis to the visible rows, measureValueScaleWidth sizes the scale from max, and onDrawChart and
 * onDrawScale draw using that ValueScale. measureValueScale and onDrawChart skip their data work
 * until a data call has stored an AfterData with at least one row.
 */
package com.drateto.finance.chart.after;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.AfterData;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.TechFormula;

import java.text.DecimalFormat;

public class DayTradingAmount extends TechFormula
{
	public static final int LayerId = 318;
	public static String name = chartMessageProp.getProperty("DayTradingAmount");
	public static String label1 = chartMessageProp.getProperty("DayTradingAmountLabel1");
	public static String label2 = chartMessageProp.getProperty("PAGE");
	private AfterData data = null;
	/**
	 * One inner array of length lines per AfterData row; only column LINE_DEAL is plotted.
	 */
	private double[][] value;
	/**
	 * Largest column-0 value over every row, not just the visible ones, so a scale width measured
	 * from it fits any scroll position; stays 0 when no value is positive.
	 */
	private double max = 0;
	private Paint paint = new Paint();
	private int size;

	private static final int LINE_DEAL = 0;

	/**
	 * Sets the width of value, the parse loop and getAdvCount; advLabel holds one entry for it.
	 */
	private int lines = 1;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public DayTradingAmount()
	{
		// Only the fraction length is capped; the locale's default pattern and grouping are kept.
		df.setMaximumFractionDigits(2);
		// The parsed value fills %s, and label2 follows it as a suffix.
		advLabel = new String[]
		{ label1 + ":%s"+label2 };
	}

	@Override
	public int getAdvCount()
	{
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale)
	{
		return getChipAdvValue(line, timeScale, value);
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale)
	{
		return getChipAdvTend(line, timeScale, value);
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Param getParam()
	{
		// No adjustable parameters: getParam and newParam return null and setParam ignores its
		// argument.
		return null;
	}

	@Override
	public int getScaleLines()
	{
		return scaleLines;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale)
	{
		if (data == null || size <= 0)
		{
			return;
		}

		// 獲得顯示資料的起始索引值與結束索引值
		int start = Math.max(0, timeScale.indexStart);
		// Visible rows run from indexStart (clamped to 0) through the slots that fit the chart
		// width plus one, capped at the last row; indexStart 10, width 300, unitWidth 6 and size
		// 40 give 10+50+1=61, capped to 39.
		int end = Math.min(size - 1, timeScale.indexStart
				+ layoutChart.width / timeScale.unitWidth + 1);

		valueScale.max = value[start][0];
		for (int i = start + 1; i <= end; i++)
		{
			if (valueScale.max < value[i][0])
			{
				valueScale.max = value[i][0];
			}
		}
		// The floor is pinned at 0, so bars rise from zero whatever the visible minimum is.
		valueScale.min = 0;
	}

	@Override
	public int measureValueScaleWidth()
	{
		// The paint is shared with onDrawChart, so it is reset before only the text size is set.
		paint.reset();
		paint.setTextSize(textSize);
		String value = df.format(max);
		// The text width of the formatted maximum plus 8 pixels of padding.
		return (int) (paint.measureText(value) + 8);
	}

	@Override
	public Param newParam()
	{
		return null;
	}

	@Override
	public void onDataChange(ChartData cd, int index)
	{
		// Any other argument, null included, returns early and keeps the earlier rows.
		if (cd instanceof AfterData)
		{
			data = (AfterData) cd;
		} else
		{
			return;
		}
		max = 0;
		size = data.size();
		// index is ignored; every call reparses all rows and recomputes max.
		value = new double[size][lines];
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < lines; j++)
			{
				// As in onDataInit, a value that cannot be parsed becomes 0.
				try
				{
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception ex)
				{
					value[i][j] = 0;
				}
				if (j == LINE_DEAL && max < value[i][j])
				{
					max = value[i][j];
				}
			}
		}
	}

	@Override
	public void onDataInit(ChartData cd)
	{
		if (cd == null)
		{
			// A null source clears every field, so the measure and draw methods see no data.
			data = null;
			max = 0;
			size = 0;
			value = null;
			return;
		} else if (cd instanceof AfterData)
		{
			data = (AfterData) cd;
		} else
		{
			return;
		}

		max = 0;
		size = data.size();
		value = new double[size][lines];

		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < lines; j++)
			{
				try
				{
					value[i][j] = Double.parseDouble(data.getValue(i, j));
				} catch (Exception ex)
				{
					value[i][j] = 0;
				}
				if (j == LINE_DEAL && max < value[i][j])
				{
					max = value[i][j];
				}
			}
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale)
	{
		// The background is drawn even when there is nothing to plot.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if (data == null || size <= 0)
		{
			return;
		}
		paint.reset();
		Render.drawBar(canvas, layoutChart.width, layoutChart.height,
				timeScale, valueScale, value, LINE_DEAL);
		// Slot of the last row relative to the window start, so this first line marks the newest
		// row.
		int cur = size - 1 - timeScale.indexStart;
		// Centre of slot cur; with unitWidth 5 and cur 3 this is (30+4)/2 = 17.
		float x = (timeScale.unitWidth * 2 * cur + timeScale.unitWidth - 1) / 2;
		paint.setColor(-4671304);
		canvas.drawLine(x, 0, x, layoutChart.height, paint);
		// -1 means no selection; otherwise a second line in a different colour marks the selected
		// row.
		if (timeScale.select != -1)
		{
			cur = timeScale.select - timeScale.indexStart;
			x = (timeScale.unitWidth * 2 * cur + timeScale.unitWidth - 1) / 2;
			paint.setColor(-45568);
			canvas.drawLine(x, 0, x, layoutChart.height, paint);
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale)
	{
		// Only data is checked here, so the scale is drawn with df labels even when size is 0.
		if (data != null)
		{
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale,
					textSize, scaleLines, df);
		}
	}

	@Override
	public void setParam(Param value)
	{
	}

	@Override
	public void setScaleLines(int lines)
	{
		this.scaleLines = lines;
	}

}
