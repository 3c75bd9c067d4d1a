/*
 * Plots one column of each AfterData row as Render.drawAbsBar bars against a zero-based axis, with
 * guide lines at the newest and the selected row. Either data call parses the rows into value and
 * keeps the largest column-0 value in max. measureValueScale sets the axis top from the visible
 * rows, and measureValueScaleWidth measures max in the fixed two-decimal format. onDrawChart and
 * onDrawScale then draw against that axis. Without a stored AfterData holding rows, only the
 * background is drawn.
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

public class DealersDeal extends TechFormula
{
	public static final int LayerId = 307;
	public static String name = chartMessageProp.getProperty("DealersDeal");
	public static String label1 = chartMessageProp.getProperty("DealersDealLabel1");
	private AfterData data = null;
	/**
	 * Rows parsed from data, lines values each; unparsable entries hold 0.
	 */
	private double[][] value;
	/**
	 * All-rows maximum of column LINE_DEAL, used only to size the scale text.
	 */
	private double max = 0;
	private Paint paint = new Paint();
	private int size;

	private static final int LINE_DEAL = 0;

	private int lines = 1;
	private int scaleLines = 4;
	/**
	 * The fixed pattern always shows two decimals and no grouping, so 1234.5 prints as "1234.50"
	 * in both the width measure and the scale labels.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public DealersDeal()
	{
		// One legend line with the value in %s.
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
		// With newParam returning null and setParam doing nothing, there are no parameters.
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
		// Visible window from indexStart to the slots that fit the chart width plus one, capped at
		// size-1; with indexStart 5, width 200, unitWidth 10 and size 20 it ends at min(19, 26) =
		// 19.
		int end = Math.min(size - 1, timeScale.indexStart
				+ layoutChart.width / timeScale.unitWidth + 1);

		// Starts from the first visible value and keeps the largest one.
		valueScale.max = value[start][0];
		for (int i = start + 1; i <= end; i++)
		{
			if (valueScale.max < value[i][0])
			{
				valueScale.max = value[i][0];
			}
		}
		// Zero floor keeps bar heights proportional to their values.
		valueScale.min = 0;
	}

	@Override
	public int measureValueScaleWidth()
	{
		// The shared paint is reset so only the text size affects the measurement.
		paint.reset();
		paint.setTextSize(textSize);
		String value = df.format(max);
		// Eight pixels are added beside the measured text.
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
		// Only AfterData is accepted; anything else, null included, leaves state as it was.
		if (cd instanceof AfterData)
		{
			data = (AfterData) cd;
		} else
		{
			return;
		}

		max = 0;
		size = data.size();
		// index is unused, so each change reparses everything.
		value = new double[size][lines];
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < lines; j++)
			{
				// A parse failure here is stored as 0, as onDataInit does.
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
			// Null resets all state to empty.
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
		// The background comes first and is drawn even with no rows.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if (data == null || size <= 0)
		{
			return;
		}
		paint.reset();
		Render.drawAbsBar(canvas, layoutChart.width, layoutChart.height,
				timeScale, valueScale, value, LINE_DEAL);
		// Offset of the newest row from the window start; its centre x is cur*unitWidth plus
		// (unitWidth-1)/2.
		int cur = size - 1 - timeScale.indexStart;
		float x = (timeScale.unitWidth * 2 * cur + timeScale.unitWidth - 1) / 2;
		paint.setColor(-4671304);
		canvas.drawLine(x, 0, x, layoutChart.height, paint);
		// When a row is selected, a differently coloured line marks it.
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
		// The scale is drawn whenever an AfterData is stored, with df formatting.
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
