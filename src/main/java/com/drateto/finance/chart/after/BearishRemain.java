/*
 * Shows two series from AfterData in one chart. Column LINE_HOLD is a line on the caller's
 * valueScale with its floor at 0, and column LINE_CHANGE is bars drawn by Render.drawMidBar on a
 * private valueScaleChange fitted to that column's own minimum and maximum. measureValueScale
 * fills both scales from the visible rows, and onDrawChart uses whatever valueScaleChange last
 * received, so measuring must come first for the bars to fit the current view. Loads parse both
 * columns into value but take max from the hold column only.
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

public class BearishRemain extends TechFormula
{
	public static final int LayerId = 312;
	/**
	 * Column indices: the held series is drawn as a line and the change series as bars.
	 */
	private static final int LINE_HOLD = 0;
	private static final int LINE_CHANGE = 1;
	
	public static String name  = chartMessageProp.getProperty("BearishRemain");
    public static String label1 = chartMessageProp.getProperty("BearishRemainLabel1");
    public static String label2 = chartMessageProp.getProperty("BearishRemainLabel2");
    
    private AfterData data = null;
	/**
	 * Largest hold value, floored at 0 by its reset; it sizes the axis text, which follows the
	 * hold scale.
	 */
	private double max = 0;
	private int size;
	private double value[][];
	private Paint paint = new Paint();
	private int lines = 2;
	private int scaleLines = 4;
	/**
	 * Range for the change bars only, kept apart so their values don't stretch the hold line;
	 * onDrawScale labels valueScale, not this one.
	 */
	private ValueScale valueScaleChange = new ValueScale();
	private DecimalFormat df = new DecimalFormat();

	public BearishRemain()
	{
		df.setMaximumFractionDigits(2);
		// Looks up the same property keys as label1 and label2.
		advLabel = new String[] { 
				chartMessageProp.getProperty("BearishRemainLabel1")  +":%s", 
				chartMessageProp.getProperty("BearishRemainLabel2") + ":%s" };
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

	public void measureValueScale(Layout layoutChart, Layout layoutScaleY,
			TimeScale time, ValueScale valueScale)
	{
		if (data != null && size > 0)
		{
			int s = Math.max(0, time.indexStart);
			int e = Math.min(size - 1, time.indexStart
					+ (layoutChart.width / time.unitWidth) + 1);
			// Both scales are seeded from the first visible row, then widened by each later row in
			// the window.
			valueScale.max = value[s][0];
			valueScaleChange.max = value[s][1];
			valueScaleChange.min = value[s][1];

			for (int i = s + 1; i <= e; i++)
			{
				if (valueScale.max < value[i][0])
				{
					valueScale.max = value[i][0];
				}

				if (valueScaleChange.max < value[i][1])
				{
					valueScaleChange.max = value[i][1];
				}

				if (valueScaleChange.min > value[i][1])
				{
					valueScaleChange.min = value[i][1];
				}
			}

			// The hold line keeps a floor of 0, while the change bars keep their own measured
			// minimum.
			valueScale.min = 0;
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
		// Non-AfterData input keeps the previous state; otherwise both columns are reparsed and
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
					try
					{
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					}
					catch (Exception e)
					{
						value[i][j] = 0;
					}

					// Only the hold column feeds max, since only its scale gets axis labels.
					if (j == LINE_HOLD && max < value[i][j])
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
					} 
					catch (Exception e)
					{
						value[i][j] = 0;
					}

					if (j == LINE_HOLD && max < value[i][j])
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
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if (data != null && size > 0)
		{
			paint.reset();
			// The bars are drawn before the line so the hold line stays visible over them.
			Render.drawMidBar(canvas, layoutChart.width, layoutChart.height,
					time, valueScaleChange, value, LINE_CHANGE);
			Render.drawLine(canvas, Render.getColor(LINE_HOLD), layoutChart.width, layoutChart.height, time, valueScale, value, LINE_HOLD);
			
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
				// The selection is placed the same way, relative to indexStart.
				index = time.select - time.indexStart;
				x = (index * 2 * time.unitWidth + time.unitWidth - 1) / 2;
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScaleY,
			TimeScale time, ValueScale valueScale)
	{
		if (data != null)
		{
			Render.onDrawScale(canvas, layoutScaleY, time, valueScale,
					textSize, scaleLines, df);
		}
	}

	/**
	 * No parameters exist: getParam and newParam return null and this ignores its argument.
	 */
	@Override
	public void setParam(Param param)
	{}

	/**
	 * Changes the grid count for both the background and the axis labels from the next draw on.
	 */
	public void setScaleLines(int n)
	{
		scaleLines = n;
	}
}
