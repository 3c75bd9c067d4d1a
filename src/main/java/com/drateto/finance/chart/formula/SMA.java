/*
 * Computes simple moving averages of closing prices from a TradeData, one for each period selected
 * in ParamSMA. Each average is drawn as a coloured line, with a marker under the first bar of its
 * current window. setParam picks the active periods, and calculate() only allocates storage and
 * clears the flags. The averages are filled in lazily per bar by calculate(int), which the label,
 * trend, scale and draw methods call before reading value. A rebuild through setParam, onDataInit
 * or onDataChange therefore discards all cached averages.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class SMA extends TechFormula {

	public static final int LayerId = 101;

	public static String			name = "MA";

	/**
	 * Count of selected periods; every per-line array below has this length.
	 */
	private int				lines; // day parameter number
	private int[] duration; // duration parameter
	/**
	 * Holds the original ParamSMA slot of each line, so a line keeps its slot's colour even when
	 * earlier slots are off.
	 */
	private int[] colorIndex; // color index
	private int size; // data size

	// Variable Declaration
	private double[][] value; // calculation datum
	/**
	 * One flag per bar, set once every line at that bar has been computed.
	 */
	private boolean[] isCalculate; // calculate or not

	private TradeData data = null; // TradeData model

	private ParamSMA param; // use parameter

	private DecimalFormat df_float = new DecimalFormat("0.00");
	private DecimalFormat df_int = new DecimalFormat("0");
	
	Paint paint = new Paint();

	/**
	 * build a sma, set default parameter
	 */
	public SMA() {
		setParam(new ParamSMA());
	}

	// calculate
	private void calculate() {
		size = 0;
		if ( data != null ) {
			size = data.size();
			// Fresh arrays reset both the averages and the flags, so nothing from an earlier data
			// set or period choice carries over.
			value = new double[lines][size]; // calculation datum
			isCalculate = new boolean[size];
		}
	}

	// calculate by index
	private void calculate(int index) {
		// Computes all lines for one bar at most once and ignores negative indexes; callers keep
		// index at or below size-1.
		if ((index >= 0) && !isCalculate[index]) {
			double tmp;
			for (int j = 0; j < lines; j++) {
				if (index >= (duration[j] - 1)) {
					tmp = 0;
					// Sums the closes from index back over duration bars, e.g. duration 5 at index
					// 9 averages closes 5 through 9.
					for (int k = 0; k < duration[j]; k++) {
						tmp += data.getClose(index - k);
					}
					value[j][index] = tmp / duration[j];
				} 
			}
			isCalculate[index] = true;
		}
	}

	/**
	 * 
	 * @return line number
	 */
	public int getAdvCount() {
		return lines;
	}

	/**
	 * 
	 * @param line
	 *            now line
	 * @param timeScale
	 * @return return string value
	 */
	public String getAdvValue(int line, TimeScale timeScale) {
		StringBuffer sb = new StringBuffer();
		sb.append(duration[line]);
		sb.append("T:");
		if ( data != null && size > 0 ) {
			int index = (timeScale.select == -1) ? (size - 1) : timeScale.select;
			// Averages are filled on demand, so the shown bar is computed before it is read.
			calculate(index);

			double curr = value[line][index];
			if( curr < 10000 )
				sb.append(df_float.format(curr));
			else
				sb.append(df_int.format(curr));
		}
		
		return sb.toString();
	}


	/**
	 * 
	 * @param line
	 *            now line
	 * @param timeScale
	 * @return 1 ascend, 0 unchanged ,-1 descend
	 */
	public int getAdvTend(int line, TimeScale timeScale) {
		int tend = 0;
		if ( data != null && size > 0 ) {
  		int index = (timeScale.select == -1) ? (size - 1) : timeScale.select;
  		calculate(index);
  
  		double curr = value[line][index];
  		if (index > 0) {
  			// The previous bar may not have been computed yet, so it is filled before the
  			// comparison.
  			calculate(index - 1);
  			double last = value[line][index - 1];
  			if (last > curr) {
  				tend = -1;
  			} else if (last < curr) {
  				tend = 1;
  			}
  		}
		}
		return tend;
	}

	public int getColorIndex(int index) {
		return colorIndex[index];
	}

	public String getName() {
		return SMA.name;
	}

	public Param getParam() {
		return param;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if ((data == null) || (size <= 0))
			return;

		for (int j = 0; j < lines; j++) {
			// Scans from duration[j] to the last visible bar; min and max only widen here, so the
			// result also keeps whatever bounds valueScale held on entry.
			int start = Math.max(duration[j], timeScale.indexStart);
			int end = Math.min((size - 1), timeScale.indexStart
					+ (layoutChart.width / timeScale.unitWidth) + 1);
			for (int index = start; index <= end; index++) {
				calculate(index);

				valueScale.max = Math.max(valueScale.max, value[j][index]);
				valueScale.min = Math.min(valueScale.min, value[j][index]);
			}
		}

	}

	public int measureValueScaleWidth() {		
		return 0;
	}

	public Param newParam() {
		return new ParamSMA();
	}

	public void onDataChange(com.drateto.finance.chart.ChartData cd, int index) {
		if( cd instanceof TradeData ) {
			data = (TradeData) cd;
			calculate();
		}			
	}

	public void onDataInit(com.drateto.finance.chart.ChartData cd) {
		if( cd instanceof TradeData ) {
			data = (TradeData) cd;
			calculate();
		} 
	}

	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		if ( data != null && size > 0 ) {
			// Fills averages from one bar left of the view through the last visible bar before
			// Render.drawLine reads the arrays.
			int start = Math.max(0, timeScale.indexStart - 1);
			int end = Math.min((size - 1), timeScale.indexStart
					+ (layoutChart.width / timeScale.unitWidth) + 1);
			for (int index = start; index <= end; index++)
				calculate(index);

			// Clears any state left on this Paint by earlier draws before setting the 2-pixel
			// stroke.
			paint.reset();
			paint.setStrokeWidth(2.0f);		
			int start2;
			int loc = (timeScale.select == -1) ? (size - 1) : timeScale.select;
			for (int j = 0; j < lines; j++) {
				Render.drawLine(canvas, Render.getColor(colorIndex[j]), layoutChart.width, layoutChart.height, timeScale, 
										valueScale, value[j], duration[j]);

				// marker at the first bar of the current averaging window
				start2 = (loc - duration[j]) + 1;
				// x1 and x2 are that bar's left and right pixel edges and x3 its middle; with
				// unitWidth 10 and indexStart 40, bar 46 gives 60, 69 and 64.5.
				float x1 = timeScale.unitWidth * (start2 - timeScale.indexStart);
				float x2 = (timeScale.unitWidth * ((start2+1) - timeScale.indexStart)) - 1;
				float x3 = (x1 + x2) / 2;
				float y1 = layoutChart.height - timeScale.unitWidth/2;
				float y2 = layoutChart.height;
									
				paint.setColor(Render.getColor(colorIndex[j]));
								
				// Two strokes from the bottom corners meet at a point half a unit high, drawing a
				// caret under the bar in the line's colour.
				canvas.drawLine(x1, y2, x3, y1, paint);
				canvas.drawLine(x2, y2, x3, y1, paint);	 
			}
		}
	}

	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
		//NO Scale
	}

	public void setParam(Param value) {
    param = (ParamSMA) value;
    lines = 0;
    for (boolean b : param.selects)
      lines += b ? 1 : 0;
    colorIndex = new int[lines];
    duration = new int[lines];
    int index = 0;
    for (int i = 0, leng = 6; i < leng; i++)
      if (param.selects[i]) {
        colorIndex[index] = i;        
        duration[index++] = param.values[i];
      }
    // Reallocates the per-bar arrays, since lines may have changed.
    calculate();
  }
	
  public void setDigitShown(int digit) {
    digitShown = digit;
    // Only df_float changes; 3 to 6 give that many decimals and anything else gives two.
    if (digitShown == 3)
      df_float = new DecimalFormat("0.000");
    else if (digitShown == 4)
      df_float = new DecimalFormat("0.0000");
    else if (digitShown == 5)
      df_float = new DecimalFormat("0.00000");
    else if (digitShown == 6)
      df_float = new DecimalFormat("0.000000");
    else
      df_float = new DecimalFormat("0.00");            
  }

}
