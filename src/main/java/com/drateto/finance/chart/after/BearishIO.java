/*
 * Draws two series from AfterData, columns LINE_BUY and LINE_SELL, as lines over one shared
 * vertical range, with markers at the newest and the selected period. A load through onDataInit or
 * onDataChange parses both columns into value and records the largest value of either in max.
 * measureValueScale scans both columns in view for the top of the range, and onDrawChart plots
 * each column in its own Render colour. Caption value and trend are delegated to the inherited
 * getChipAdvValue and getChipAdvTend, using the same array.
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

public class BearishIO extends TechFormula
{
	public static final int LayerId = 310;
	/**
	 * Column indices in each row of value; LINE_SELL + 1 is the number of columns
	 * measureValueScale scans.
	 */
	private static final int LINE_BUY = 0;
	private static final int LINE_SELL = 1;
    public static String name  = chartMessageProp.getProperty("BearishIO");
    public static String label1 = chartMessageProp.getProperty("BearishIOLabel1");
    public static String label2 = chartMessageProp.getProperty("BearishIOLabel2");
    
    private AfterData data = null;
	/**
	 * Largest value across both columns, since both share the axis; it sizes the axis text only.
	 */
	private double max = 0;
	private int size;
	private double value[][];
	private Paint paint = new Paint();
	/**
	 * Two columns per row, matching the two caption templates set in the constructor.
	 */
	private int lines = 2;
	private int scaleLines = 4;
	private DecimalFormat df = new DecimalFormat();

	public BearishIO()
	{
		df.setMaximumFractionDigits(2);
		advLabel = new String[] { 
				label1 + ":%s", 
				label2 + ":%s" };
	}

	public int getAdvCount()
	{
		return lines;
	}

	public String getAdvValue(int n, TimeScale time)
	{
		// The helper reads from value, so it reflects whatever the last load parsed.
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
			int e = Math.min(size - 1,
					time.indexStart + (layoutChart.width / time.unitWidth) + 1);
			// Long.MIN_VALUE is a sentinel below any parsed value; the floor stays at 0 for both
			// lines.
			valueScale.max = Long.MIN_VALUE;
			valueScale.min = 0;

			for (int i = s; i <= e; i++)
			{
				for (int j = 0; j < LINE_SELL + 1; j++)
				{
					if (valueScale.max < value[i][j])
					{
						valueScale.max = value[i][j];
					}
				}
			}

			// If no cell was scanned, e.g. indexStart past the last row, the range falls back to 0
			// through 1 so the scale still has a nonzero span.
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
		// The axis width is the pixel width of max as formatted text plus 8 pixels of padding.
		return (int) (paint.measureText(sample) + 8);
	}

	public Param newParam()
	{
		return null;
	}

	public void onDataChange(ChartData data_org, int index)
	{
		// Any non-AfterData input is ignored; otherwise the array is rebuilt in full and index is
		// unused.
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
					// A value that cannot be parsed becomes 0, as onDataInit does.
					try
					{
						value[i][j] = Double.parseDouble(data.getValue(i, j));
					}
					catch (Exception e)
					{
						value[i][j] = 0;
					}

					// Both columns feed max here, unlike the single-series layers.
					if (max < value[i][j])
					{
						max = value[i][j];
					}
				}
			}
		}
	}

	public void onDataInit(ChartData data_org)
	{
		// Null clears the state so the draw and caption paths see no data.
		if (data_org == null)
		{
			data = null;
			max = 0;
			size = 0;
			value = null;
		} else if (data_org instanceof AfterData)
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

					if (max < value[i][j])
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
		Render.drawBackground(canvas, layoutChart, scaleLines);
		
		if (data != null && size > 0)
		{
			paint.reset();
			// Both lines share valueScale, so buy and sell heights are directly comparable; sell
			// is drawn second and lies on top where they cross.
			Render.drawLine(canvas, Render.getColor(LINE_BUY), layoutChart.width, layoutChart.height, time, valueScale, value, LINE_BUY);
			Render.drawLine(canvas, Render.getColor(LINE_SELL), layoutChart.width, layoutChart.height, time, valueScale, value, LINE_SELL);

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
				// The selected period is placed the same way, relative to indexStart, in an orange
				// marker.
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
			// Labels follow the grid count in scaleLines and the two-decimal formatter.
			Render.onDrawScale(canvas, layoutScaleY, time, valueScale, textSize, scaleLines, df);
		}
	}

	/**
	 * There are no parameters to apply; getParam and newParam also return null.
	 */
	public void setParam(Param param)
	{}

	/**
	 * Takes effect on the next background and axis draw.
	 */
	public void setScaleLines(int n)
	{
		scaleLines = n;
	}
}
