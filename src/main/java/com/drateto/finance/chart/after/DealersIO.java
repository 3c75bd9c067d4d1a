/*
 * Parses two columns per AfterData row and draws column LINE_CHANGE as Render.drawMidBar bars on a
 * private range, with column LINE_HOLD as a line on the caller's range. Guide lines mark the
 * newest and the selected row. A data call (onDataInit or onDataChange) fills value and tracks max
 * from column LINE_HOLD only. measureValueScale must run before onDrawChart, because it sets both
 * the caller's ValueScale and valueScaleChange from the visible rows. onDrawScale and
 * measureValueScaleWidth label only the LINE_HOLD axis.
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

public class DealersIO extends TechFormula
{
	public static final int LayerId = 303;
	public static String name = chartMessageProp.getProperty("DealersIO");
	public static String label1 = chartMessageProp.getProperty("DealersIOLabel1");// 持有庫存
	public static String label2 = chartMessageProp.getProperty("DealersIOLabel2");// 庫存變化
	private AfterData data = null;
	/**
	 * Two entries per row: index 0 is LINE_HOLD, index 1 is LINE_CHANGE.
	 */
	private double[][] value;
	/**
	 * Largest LINE_HOLD value over every row; only the scale width uses it.
	 */
	private double max = 0;
	private Paint paint = new Paint();
	private int size;// 紀錄資料的數量，減少每次取得大小

	private static final int LINE_HOLD = 0;
	private static final int LINE_CHANGE = 1;

	private int lines = 2;
	private int scaleLines = 4;
	/**
	 * Range for the LINE_CHANGE bars, kept apart so the bars and the line scale independently;
	 * only measureValueScale writes it and only onDrawChart reads it.
	 */
	private ValueScale valueScaleChange = new ValueScale();
	private DecimalFormat df = new DecimalFormat("0.00");

	public DealersIO()
	{
		// One legend entry per column, in column order.
		advLabel = new String[]
		{ label1 + ":%s", label2 + ":%s" };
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
		// getParam and newParam return null and setParam is empty, so there are no settings.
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
		// Last visible row is indexStart plus the slots fitting the chart width plus one, capped
		// at size-1.
		int end = Math.min(size - 1, timeScale.indexStart
				+ layoutChart.width / timeScale.unitWidth + 1);

		valueScale.max = value[start][0];
		// The double forms of Long.MIN_VALUE and Long.MAX_VALUE act as sentinels that the first
		// visible row replaces.
		valueScale.max = -9223372036854775808d;
		valueScale.min = 9223372036854775807d;
		// The change range is seeded from the first visible row, so it has no sentinel fallback.
		valueScaleChange.max = valueScaleChange.min = value[start][1];
		// Starts at start itself because the sentinels, not a seeded value, handle the first
		// comparison.
		for (int i = start; i <= end; i++)
		{
			if (valueScale.max < value[i][0])
			{
				valueScale.max = value[i][0];
			}
			// Unlike the single-bar formulas, the min is not pinned at 0; visible values from 120
			// to 150 give a 120 to 150 axis.
			if (valueScale.min > value[i][0])
			{
				valueScale.min = value[i][0];
			}
			// valueScaleChange is reset above, so its range covers only the visible rows.
			if (valueScaleChange.max < value[i][1])
			{
				valueScaleChange.max = value[i][1];
			}
			if (valueScaleChange.min > value[i][1])
			{
				valueScaleChange.min = value[i][1];
			}
		}
		// Untouched sentinels mean the loop visited no row, and the range then falls back to 0 to
		// 1.
		if (valueScale.min == 9223372036854775807d)
		{
			valueScale.min = 0;
		}
		if (valueScale.max == -9223372036854775808d)
		{
			valueScale.max = valueScale.min + 1;
		}
	}

	@Override
	public int measureValueScaleWidth()
	{
		paint.reset();
		paint.setTextSize(textSize);
		// Formats the LINE_HOLD maximum with two decimals; the result plus 8 pixels is the scale
		// width.
		String value = df.format(max);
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
		// Only AfterData is taken; null or another type leaves every field unchanged.
		if (cd instanceof AfterData)
		{
			data = (AfterData) cd;
		} else
		{
			return;
		}
		max = 0;
		size = data.size();
		// index is ignored, so every row is reparsed.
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
				// Only column LINE_HOLD feeds max, matching the axis labelled by onDrawScale.
				if (j == LINE_HOLD && max < value[i][j])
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
			// A null source empties every field.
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
					try
					{
						value[i][j] = 0;
					} catch (Exception ex2)
					{
						data.setSupport(false);
						break;
					}
				}
				if (j == LINE_HOLD && max < value[i][j])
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
		// The background is drawn even when no rows are present.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		if (data == null || size <= 0)
		{
			return;
		}
		paint.reset();
		// 畫法人增減 -> 法人買賣超
		Render.drawMidBar(canvas, layoutChart.width, layoutChart.height,
				timeScale, valueScaleChange, value, LINE_CHANGE);
		// The line uses the caller's valueScale and is drawn after the bars, so it sits above
		// them.
		Render.drawLine(canvas, Render.getColor(LINE_HOLD), layoutChart.width,
				layoutChart.height, timeScale, valueScale, value, LINE_HOLD);

		int cur = size - 1 - timeScale.indexStart;
		// Centre of the newest row's slot; with unitWidth 5 and cur 3 this is (30+4)/2 = 17.
		float x = (timeScale.unitWidth * 2 * cur + timeScale.unitWidth - 1) / 2;
		paint.setColor(-4671304);
		canvas.drawLine(x, 0, x, layoutChart.height, paint);
		// If a row is selected (not -1), a second line in another colour marks it.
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
		if (data != null)
		{
			// Labels follow the passed valueScale (the LINE_HOLD range), not valueScaleChange.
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
