/*
 * Reads one numeric column from each AfterData row and draws it through Render.drawAbsBar on an
 * axis that starts at zero, adding guide lines at the newest and the selected row. A data call
 * (onDataInit or onDataChange) parses every row into value and keeps the overall maximum in max.
 * measureValueScale later narrows the axis top to the rows currently on screen.
 * measureValueScaleWidth uses max to size the scale text, and the two draw methods share the
 * resulting ValueScale.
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

public class DayTradingRate extends TechFormula
{
	public static final int LayerId = 319;
	public static String name = chartMessageProp.getProperty("DayTradingRate");
	public static String label1 = chartMessageProp.getProperty("DayTradingRateLabel1");
	private AfterData data = null;
	/**
	 * Parsed rows, lines entries each; column LINE_DEAL feeds the bars and the axis.
	 */
	private double[][] value;
	/**
	 * Maximum of column 0 across all rows, so the label width holds steady while scrolling; 0 if
	 * no value is positive.
	 */
	private double max = 0;
	private Paint paint = new Paint();
	private int size;

	private static final int LINE_DEAL = 0;

	private int lines = 1;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public DayTradingRate()
	{
		// Caps output at two fraction digits while keeping the locale's default grouping.
		df.setMaximumFractionDigits(2);
		// The single legend entry; %s takes the current value.
		advLabel = new String[]
		{ label1 + ":%s" };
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
		// Returns null like newParam; setParam is empty, so this formula has no settings.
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
		// Last visible row: slots fitting in the chart width plus one past indexStart, never
		// beyond size-1; indexStart 0, width 120, unitWidth 4 and size 100 give row 31.
		int end = Math.min(size - 1, timeScale.indexStart
				+ layoutChart.width / timeScale.unitWidth + 1);

		// Seeded from the first visible row, so the loop starts one later.
		valueScale.max = value[start][0];
		for (int i = start + 1; i <= end; i++)
		{
			if (valueScale.max < value[i][0])
			{
				valueScale.max = value[i][0];
			}
		}
		// Axis bottom is fixed at zero rather than at the visible minimum.
		valueScale.min = 0;
	}

	@Override
	public int measureValueScaleWidth()
	{
		// Resetting first stops a colour left by onDrawChart on the shared paint from carrying
		// over.
		paint.reset();
		paint.setTextSize(textSize);
		String value = df.format(max);
		// Formatted max width plus an 8-pixel margin.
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
		// Non-AfterData input, null included, is ignored and the previous rows stay.
		if (cd instanceof AfterData)
		{
			data = (AfterData) cd;
		} else
		{
			return;
		}
		max = 0;
		size = data.size();
		// The whole array is rebuilt on each call, whatever index says.
		value = new double[size][lines];
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < lines; j++)
			{
				// As in onDataInit, a non-numeric entry becomes 0.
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
			// Clearing on null puts the object back to its empty state.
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
		// Drawn before the data check so an empty chart still shows its grid.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if (data == null || size <= 0)
		{
			return;
		}
		paint.reset();
		Render.drawAbsBar(canvas, layoutChart.width, layoutChart.height,
				timeScale, valueScale, value, LINE_DEAL);
		int cur = size - 1 - timeScale.indexStart;
		// Horizontal centre of the newest row's slot; with unitWidth 7 and cur 2 this is (28+6)/2
		// = 17.
		float x = (timeScale.unitWidth * 2 * cur + timeScale.unitWidth - 1) / 2;
		paint.setColor(-4671304);
		canvas.drawLine(x, 0, x, layoutChart.height, paint);
		// A selected row (select other than -1) gets a second line in its own colour.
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
		// Needs only a stored AfterData; the labels use df.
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
