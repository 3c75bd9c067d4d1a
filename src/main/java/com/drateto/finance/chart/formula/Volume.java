/*
 * Draws a volume panel: a bar per trading bar with a close-direction flag, up to three simple
 * moving averages of volume chosen by parameter flags, and a marker and value tag for the selected
 * bar. Values are computed lazily per bar by calculate(int), guarded by the isCalculate cache, so
 * drawing and label code compute only the bars it touches. The data callbacks and setParam
 * reallocate the per-bar arrays, which drops the cache. onDataInit also derives the text used to
 * size the scale column.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class Volume extends TechFormula
{
	public static String name = "VOL";
	/**
	 * Window length of each active moving average, compacted to the selected slots only.
	 */
	private int[] cycle;
	/**
	 * Per-bar flag, set once calculate(date) has filled that bar's volume, trend and averages. It
	 * is cleared by reallocating the array.
	 */
	private boolean[] isCalculate;
	/**
	 * Original parameter slot (0 to 2) of each active line, so the line keeps its colour when
	 * other slots are switched off.
	 */
	private int[] colorIndex;
	private int lines;
	private TradeData data = null;
	private double[] valueBar;
	private double[][] valueLine;
	/**
	 * -1, 0 or 1 when the close is below, equal to or above the previous close; bar 0 is always 0.
	 */
	private byte[] valueTend;
	private int size;
	private DecimalFormat df = new DecimalFormat("0");
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private Paint paint = new Paint();
	private int scaleLines = 4;
	/**
	 * Highest volume over all bars, recomputed by both data callbacks.
	 */
	private double max = 0;
	private ParamVolume param;
	public static final int LayerId = 201;
	public Volume()
	{
		setParam(new ParamVolume());
	}

	private void calculate(int date)
	{
		// Negative indices are ignored, so callers may pass indexStart-1 or index-1 without
		// checking. A bar that is already computed returns at once.
		if (date < 0 || isCalculate[date])
			return;
		
		valueBar[date] = data.getVolume(date);
		if(date==0)
			valueTend[date] = 0;
		else
		{
			double yclose = data.getClose(date-1);
			double close = data.getClose(date);
			if(yclose > close)
				valueTend[date] = -1;
			else if(yclose < close)
				valueTend[date] = 1;
			else
				valueTend[date] = 0;
		}
		for (int j = 0; j < lines; j++)
		{
			// An average exists only once cycle bars are available. For example, cycle 5 first
			// gets a value at bar 4, the mean of volumes 0..4; earlier bars stay 0.
			if (date >= cycle[j] - 1)
			{
				double tmp = 0;
				for (int k = 0; k < cycle[j]; k++)
					tmp += data.getVolume(date - k);
				valueLine[j][date] = tmp / cycle[j];
			}
		}
		isCalculate[date] = true;
	}

	@Override
	public int getAdvCount()
	{
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale)
	{
		// The last bar is used when nothing is selected. The bar is computed on demand before its
		// average is read.
		int index = timeScale.select;
		if(index==-1)
			index = size - 1;
		StringBuffer sb = new StringBuffer();
		sb.append(cycle[line]);
		sb.append("T:");
		if(data != null && size > 0)
		{
			calculate(index);
			double curr = valueLine[line][index];
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale)
	{
		if(data != null && size > 0)
		{
			int index = timeScale.select;
			if(index==-1)
				index = size - 1;
			calculate(index);
			double curr = valueLine[line][index];
			if(index > 0)
			{
				// The previous bar may not be computed yet, so it is filled before the comparison.
				calculate(index-1);
				double last = valueLine[line][index-1];
				if(last > curr)
					return -1;
				else if(last < curr)
					return 1;
			}
		}
		return 0;
	}
	
	public int getColorIndex(int index)
	{
		return colorIndex[index];
	}
	
	public String getName()
	{
		return name;
	}

	public Param getParam()
	{
		return param;
	}

	public int getScaleLines()
	{
		return scaleLines;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
	{
		if (data != null && size > 0)
		{
			// calculate max
			int start = Math.max(0, timeScale.indexStart);
			int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			// The vertical range spans 0 to the highest volume among the visible bars.
			valueScale.max = data.getVolume(start);
			for (int i = start + 1; i <= end; i++)
				valueScale.max = Math.max(valueScale.max, data.getVolume(i));
			valueScale.min = 0;
		}
	}

	public int measureValueScaleWidth()
	{
		int scale = 0;
		paint.reset();
		paint.setTextSize(textSize);
		// max_value_length is the longer of the max-volume and max-price strings from onDataInit.
		// Only onDataInit sets it, so onDataChange leaves the width text unchanged.
		if(max_value_length.length() != 0)
		{
			double max_val = Double.parseDouble(max_value_length);
			int max_int = (int)max_val;
			boolean isChahged = false;
			// Millions and values above 1000 are cut to their leading part, and the width comes
			// from max(max_int*10, 1000). So 2,500,000 becomes 2 and "1000" is measured, and
			// 45,000 becomes 45 and also measures "1000". Exactly 1000 is measured as written.
			if(max_int >= 1000000)
			{
				max_int = max_int / 1000000;
				isChahged = true;
			}
			else if(max_int > 1000)
			{
				max_int = max_int / 1000;
				isChahged = true;
			}

			if(isChahged == true)
			{
				String max_str = String.valueOf(Math.max(max_int * 10, 1000));
				scale = (int) (paint.measureText(max_str) + 8);
			}
			else
			{
				scale = (int) (paint.measureText(max_value_length) + 8);
			}
		}
		else
		{
			scale = (int) (paint.measureText(max_value_length) + 8);
		}
		return scale;
	}

	public Param newParam()
	{
		return new ParamVolume();
	}

	public void onDataChange(ChartData cd, int index)
	{
		if (cd instanceof TradeData)
		{
			data = (TradeData) cd;
			// New data reallocates every per-bar array. This clears isCalculate, so bars are
			// recomputed lazily against the new data.
			size = data.size();
			valueBar = new double[size];
			valueTend = new byte[size];
			valueLine = new double[lines][size];
			isCalculate = new boolean[size];
			
			if(size > 0)
			{
				max = data.getVolume(0);
				for (int i = 1; i < size; i++)
					max = Math.max(max, data.getVolume(i));
			}
			
		}
	}

	public void onDataInit(ChartData cd)
	{
		if (cd instanceof TradeData)
		{
			data = (TradeData) cd;
			size = data.size();
			valueBar = new double[size];
			valueTend = new byte[size];
			valueLine = new double[lines][size];
			isCalculate = new boolean[size];
			
			if(size > 0)
			{
				max = data.getVolume(0);
				// Price extremes are tracked alongside volume, so the scale column fits whichever
				// label is longer.
				maxPrice = data.getHi(0);
				minPrice = data.getLow(0);
				for (int i = 1; i < size; i++)
				{
					max = Math.max(max, data.getVolume(i));
					maxPrice = Math.max(maxPrice, data.getClose(i));
					minPrice = Math.min(minPrice, data.getLow(i));
				}
			}

			max_volume = Double.toString(max);
			max_price = df_float.format(maxPrice);
			// The comparison is by string length, not by value: the longer text decides the column
			// width.
			if(max_volume.length() > max_price.length())
				max_value_length = max_volume;
			else
				max_value_length = max_price;
		}
	}

	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
	{
		paint.reset();
		// 外框
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		// 虛線
		paint.setPathEffect(new DashPathEffect(new float[]
		{ 2, 2 }, 0));
		float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
		for (int i = 1; i <= scaleLines; i++)
			canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
		
		if (data != null && size > 0)
		{
			paint.reset();
			// Computes the visible bars plus one bar to the left of indexStart. calculate skips
			// that bar when it is -1.
			int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			for (int i = timeScale.indexStart - 1; i <= end; i++)
				calculate(i);
			// step 2: draw Bar
			Render.drawBar(canvas, layoutChart.width, layoutChart.height, timeScale, valueScale, valueBar, valueTend);
			// step 3: draw Line
			for (int i = 0; i < lines; i++)
				Render.drawLine(canvas, Render.getColor(colorIndex[i]), layoutChart.width, layoutChart.height, timeScale, valueScale,
						valueLine[i], cycle[i]);
			// step 4: draw time select line
			if (timeScale.select != -1)
			{
				// X軸
				int offset = timeScale.select - timeScale.indexStart;
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFFF4E00);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);

				//Y軸
				long amount = data.getVolume(timeScale.select);
				// Maps the selected volume linearly onto the chart height, with the minimum at the
				// bottom. For example, height 200, range 0..1000 and volume 250 give y = 150.
				int y = (int) (layoutChart.height
						- (amount - valueScale.min) * (layoutChart.height) / (valueScale.max - valueScale.min));
				canvas.drawLine(0, y, layoutChart.width, y, paint);
			}

		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
	{
		if (data != null)
		{
			Render.onDrawVolScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
			
			Paint paint = new Paint();
			paint.setTextSize(textSize);
			//右邊標籤
			if ( size > 0 && timeScale.select != -1)
			{
				Rect frame = new Rect(0, 0, layoutScale.width, layoutScale.height);
				long amount = data.getVolume(timeScale.select);
				String amount_text = df.format(amount);
				int len = amount_text.length();
				// Seven or more digits drop the last six and add M; four to six digits drop the
				// last three and add K. So 1234567 becomes 1M and 45678 becomes 45K.
				if(amount_text.length() >= 7)
					amount_text = amount_text.substring(0, len-6) + "M";
				else if(amount_text.length() >= 4)
					amount_text = amount_text.substring(0, len-3) + "K";
				
				// Uses the same linear mapping as the chart marker, so the tag lines up with the
				// horizontal selection line.
				int y = (int) (layoutScale.height
						- ((amount - valueScale.min) * (layoutScale.height) / (valueScale.max - valueScale.min)));
				Utility.drawText(canvas, paint, 4, Color.WHITE, 0xFFF06400, amount_text, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, y, frame, new Rect[0]);
			}
		}
	}

	public void setParam(Param param)
	{
		this.param = (ParamVolume) param;
		// Counts the selected flags to size the compact arrays, then copies each selected slot's
		// window and slot index in order. For example, selects {true,false,true} with values
		// {5,10,20} give cycle {5,20} and colorIndex {0,2}.
		lines = 0;
		for(boolean b:this.param.selects) {
			if(b)
				lines++;
		}
		colorIndex = new int[lines];
		cycle = new int[lines];
		int j = 0;
		// Only the first three slots are examined.
		for (int i = 0; i < 3; i++)
		{
			if (this.param.selects[i])
			{
				colorIndex[j] = i;
				cycle[j] = this.param.values[i];
				j++;
			}
		}
		// The line count may have changed, so the arrays are rebuilt when data exists. This also
		// clears the cache, so the averages use the new windows.
		if (data != null)
		{
			size = data.size();
			valueBar = new double[size];
			valueTend = new byte[size];
			valueLine = new double[lines][size];
			isCalculate = new boolean[size];
		}
	}

	public void setScaleLines(int number)
	{
		scaleLines = number;
	}
}
