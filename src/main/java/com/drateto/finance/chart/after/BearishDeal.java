/*
 * Draws one series of per-period values from AfterData as bars rising from zero. It adds vertical
 * markers at the newest and the selected period, and reports the value and its direction for a
 * caption. onDataInit or onDataChange parses each text value into the value array and tracks the
 * largest one in max. measureValueScale then sizes the vertical range from the columns in view,
 * and measureValueScaleWidth sizes the axis from max. onDrawChart and onDrawScale paint with those
 * ranges, skipping their data work until a load has set data.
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

public class BearishDeal extends TechFormula
{
	public static final int LayerId = 314;
	/**
	 * Column index of the single series in each row of value, and the only index getAdvValue
	 * accepts.
	 */
	private static final int LINE_DEAL = 0;
	
	/**
	 * Display name and caption label are read from chartMessageProp by key when the class loads.
	 */
	public static String name  = chartMessageProp.getProperty("BearishDeal");
    public static String label1 = chartMessageProp.getProperty("BearishDealLabel1");
    

	/**
	 * Last AfterData accepted by a load; while null, captions show no value and only the
	 * background is drawn.
	 */
	private AfterData data = null;
	/**
	 * Largest parsed value in column LINE_DEAL, reset to 0 on each load, so all-negative data
	 * leaves it at 0; used only to size the axis text.
	 */
	private double max = 0;
	private int size;
	/**
	 * Parsed values with one row per period and lines columns, rebuilt in full on every load.
	 */
	private double value[][];
	private Paint paint = new Paint();
	private int lines = 1;
	private int scaleLines = 4;
	/**
	 * Formats axis labels and the width sample with at most two decimals.
	 */
	private DecimalFormat df = new DecimalFormat();
	
	public BearishDeal()
	{
		df.setMaximumFractionDigits(2);
		// One caption template per column; the %s receives that column's value text.
		advLabel = new String[] { 
				label1 + ":%s", 
				};
	}

	@Override
	public int getAdvCount()
	{
		return lines;
	}

	@Override
	public String getAdvValue(int n, TimeScale time)
	{
		StringBuffer sb = new StringBuffer();
		if (n == LINE_DEAL)
		{
			sb.append(name + ":");
		} 
		else
		{
			assert false;
		}
		// A select of -1 falls back to the newest period, size - 1, the same case in which
		// onDrawChart skips the selection marker.
		int k = time.select;

		if (k == -1)
		{
			k = size - 1;
		}
		// The raw double is appended unformatted, e.g. 1500.0, and with no data only the name and
		// colon remain.
		if (data != null && size > 0 && k < size)
		{
			sb.append(value[k][n]);
		}
		return sb.toString();
	}

	@Override
	public int getAdvTend(int n, TimeScale time)
	{
		int tend = 0;

		int k = time.select;

		if (k == -1)
		{
			k = size - 1;
		}

		if (data != null && size > 0 && k < size)
		{
			double v = value[k][n];

			// Compares with the previous period: a drop such as 120 to 100 gives -1, a rise gives
			// 1, and equal values, the first period or no data give 0.
			if (k > 0)
			{
				double p = value[k - 1][n];

				if (p > v)
				{
					tend = -1;
				} 
				else if (p < v)
				{
					tend = 1;
				}
			}
		}
		return tend;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * The layer has no adjustable parameters: getParam and newParam return null and setParam
	 * ignores its argument.
	 */
	@Override
	public Param getParam()
	{
		return null;
	}

	@Override
	public int getScaleLines()
	{
		return scaleLines;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScaleY,
			TimeScale time, ValueScale valueScale)
	{
		if (data != null && size > 0)
		{
			// Visible window runs from indexStart through the columns that fit the width plus one,
			// clamped to the last row; e.g. indexStart 10, width 300 and unitWidth 10 give 41, or
			// 34 if size is 35.
			int s = Math.max(0, time.indexStart);
			int e = Math.min(size - 1, time.indexStart
					+ (layoutChart.width / time.unitWidth) + 1);
			// The peak is seeded with the first visible value and the floor is fixed at 0, since
			// the bars grow from zero.
			valueScale.max = value[s][0];

			for (int i = s + 1; i <= e; i++)
			{
				if (valueScale.max < value[i][0])
				{
					valueScale.max = value[i][0];
				}
			}

			valueScale.min = 0;
		}
	}

	@Override
	public int measureValueScaleWidth()
	{
		paint.reset();
		paint.setTextSize(textSize);
		String sample = df.format(max);
		// The width is the pixel length of max as formatted text plus 8 pixels of margin, at the
		// current text size.
		return (int) (paint.measureText(sample) + 8);
	}

	@Override
	public Param newParam()
	{
		return null;
	}

	@Override
	public void onDataChange(ChartData data_org, int index)
	{
		// Input that is not AfterData leaves the previous state in place; otherwise the whole
		// array is rebuilt and index is not used.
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
					// As in onDataInit, a value that cannot be parsed counts as 0.
					try
					{
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					}
					catch (Exception e)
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
		// A null input clears every field, so later draws and captions take their no-data paths.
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
					} 
					catch (Exception e)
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
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale time, ValueScale valueScale)
	{
		// The background grid is drawn first so the bars and markers paint over it.
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if (data != null && size > 0)
		{
			paint.reset();
			Render.drawAbsBar(canvas, layoutChart.width, layoutChart.height,
					time, valueScale, value, LINE_DEAL);
			
			// marker line at the latest bar
			int index = size - 1 - time.indexStart;
			// x is the centre of the bar's slot counted from the first visible period; e.g. index
			// 3 with unitWidth 9 gives (54 + 8) / 2 = 31.
			float x = (index * 2 * time.unitWidth + time.unitWidth - 1) / 2;
			
			paint.setColor(0xFFB8B8B8);
			canvas.drawLine(x, 0, x, layoutChart.height, paint);
			
			// marker line at the selected bar
			if (time.select != -1)
			{
				// The selection is shifted by indexStart the same way, so a selected period
				// outside the view puts x outside the chart width.
				index = time.select - time.indexStart;
				x = (index * 2 * time.unitWidth + time.unitWidth - 1) / 2;
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScaleY, TimeScale time,
			ValueScale valueScale)
	{
		if (data != null)
		{
			// Axis labels use the same scaleLines count as the background grid, plus the
			// two-decimal formatter.
			Render.onDrawScale(canvas, layoutScaleY, time, valueScale,
					textSize, scaleLines, df);
		}
	}

	@Override
	public void setParam(Param param)
	{

	}

	/**
	 * Changes the grid line count used by both the background and the axis labels from the next
	 * draw on.
	 */
	public void setScaleLines(int n)
	{
		scaleLines = n;
	}
}
