/*
 * Plots one series from AfterData as a line whose vertical range fits both the highest and the
 * lowest values in view, so the range can extend below zero. Loading through onDataInit or
 * onDataChange parses the column into value and keeps the largest entry in max for the axis width.
 * measureValueScale sets min and max from the visible rows, then onDrawChart draws the line and
 * the markers for the newest and the selected period. Captions come from the inherited
 * getChipAdvValue and getChipAdvTend.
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

public class BearishRate extends TechFormula
{
	public static final int LayerId = 317;
	/**
	 * Column index of the only series in each row of value.
	 */
	private static final int LINE_DEAL = 0;
	
	public static String name  = chartMessageProp.getProperty("BearishRate");
    public static String label1 = chartMessageProp.getProperty("BearishRateLabel1");
    
    private AfterData data = null;
	/**
	 * Largest column-0 value, held at 0 or above by its reset; it sizes axis text only, while the
	 * chart range comes from measureValueScale.
	 */
	private double max = 0;
	private int size;
	private double value[][];
	private Paint paint = new Paint();
	private int lines = 1;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public BearishRate()
	{
		df.setMaximumFractionDigits(2);
		advLabel = new String[] { 
				label1 + ":%s", 
				};
	}

	public int getAdvCount()
	{
		return lines;
	}

	public String getAdvValue(int n, TimeScale time)
	{
		return getChipAdvValue(n, time, value);
	}

	public int getAdvTend(int n, TimeScale time)
	{
		return getChipAdvTend(n, time, value);
	}

	public String getName()
	{
		return name;
	}

	public Param getParam()
	{
		return null;
	}

	public int getScaleLines()
	{
		return scaleLines;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutScaleY, TimeScale time, ValueScale valueScale)
	{
		if (data != null && size > 0)
		{
			int s = Math.max(0, time.indexStart);
			// Window runs from indexStart through the columns that fit the width plus one, clamped
			// to the last row.
			int e = Math.min(size - 1, time.indexStart + (layoutChart.width / time.unitWidth) + 1);
			// Opposite sentinels, so the first scanned value sets both bounds; e.g. visible values
			// 2.5, -1.0 and 4.0 give min -1.0 and max 4.0.
			valueScale.max = Long.MIN_VALUE;
			valueScale.min = Long.MAX_VALUE;

			for (int i = s; i <= e; i++)
			{
				for (int j = 0; j < lines; j++)
				{
					if (valueScale.max < value[i][j])
					{
						valueScale.max = value[i][j];
					}
					if (valueScale.min > value[i][j])
					{
						valueScale.min = value[i][j];
					}
				}
			}

			// With no rows in view both sentinels survive, giving a range of 0 to 1.
			if (valueScale.min == Long.MAX_VALUE)
			{
				valueScale.min = 0;
			}
			// A flat window, e.g. every value 3, leaves min and max both at 3; only the sentinel
			// case is widened.
			if (valueScale.max == Long.MIN_VALUE)
			{
				valueScale.max = valueScale.min + 1;
			}
		}
	}

	public int measureValueScaleWidth()
	{
		paint.reset();
		paint.setTextSize(textSize);
		String sample = df.format(max);
		// The axis width is the pixel width of max as text plus 8 pixels of padding.
		return (int) (paint.measureText(sample) + 8);
	}

	public Param newParam()
	{
		return null;
	}

	public void onDataChange(ChartData data_org, int index)
	{
		// Non-AfterData input keeps the previous state; otherwise the array is rebuilt in full and
		// index is unused.
		if (data_org instanceof AfterData)
		{
			data = (AfterData) data_org;
			max = 0;
			size = data.size();
			value = new double[size][lines];

			for (int i = 0; i < size; i++)
			{
				for (int j = 0; j < lines; j++)
				{
					// A value that cannot be parsed falls back to 0, as onDataInit does.
					try
					{
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					} catch (Exception e)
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
	}

	public void onDataInit(ChartData data_org)
	{
		// Null clears the state so draws and captions take their no-data paths.
		if (data_org == null)
		{
			data = null;
			max = 0;
			size = 0;
			value = null;
		} 
		else if (data_org instanceof AfterData)
		{
			data = (AfterData) data_org;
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
					} catch (Exception e)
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
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale time, ValueScale valueScale)
	{
		// The background is drawn first so the line and markers sit over the grid.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if (data != null && size > 0)
		{
			paint.reset();
			Render.drawLine(canvas, Render.getColor(LINE_DEAL), layoutChart.width, layoutChart.height, time, valueScale, value, LINE_DEAL);

			// marker line at the latest bar
			int index = size - 1 - time.indexStart;
			// Centre of the newest period's slot; e.g. index 3 and unitWidth 9 give (54 + 8) / 2 =
			// 31.
			float x = (index * 2 * time.unitWidth + time.unitWidth - 1) / 2;
			
			paint.setColor(0xFFB8B8B8);
			canvas.drawLine(x, 0, x, layoutChart.height, paint);
			
			// marker line at the selected bar
			if (time.select != -1)
			{
				// The same placement for the selection, relative to indexStart.
				index = time.select - time.indexStart;
				x = (index * 2 * time.unitWidth + time.unitWidth - 1) / 2;
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
			
		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScaleY, TimeScale time, ValueScale valueScale)
	{
		if (data != null)
		{
			// Labels use the measured min and max with the grid count in scaleLines.
			Render.onDrawScale(canvas, layoutScaleY, time, valueScale, textSize,
					scaleLines, df);
		}
	}

	/**
	 * No parameters exist, so this ignores its argument and getParam and newParam return null.
	 */
	public void setParam(Param param)
	{}

	public void setScaleLines(int n)
	{
		scaleLines = n;
	}
}
