/*
 * Shared base for chart indicator layers: it holds formatting state, the number of value lines and
 * helpers that subclasses call with their own computed arrays. The helpers come in two layouts.
 * measureValueScale, getAdvValue and getAdvTend read arrays as [line][bar], while the Chip and
 * ForShane variants read [bar][line]. Label helpers fill the format string in advLabel[line] with
 * the formatted value, or with NULL_STRING when the lookup throws, and trend helpers return -1, 0
 * or 1 and give 0 on any exception. setDigitShown swaps df, so labels and the default scale use
 * the chosen number of decimals.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layer;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.text.DecimalFormat;
import java.util.Properties;

public abstract class TechFormula implements Layer {
	/**
	 * Loaded once when the class loads and shared by every layer; PIECE and formatvolume read
	 * their texts from it.
	 */
	protected static Properties			chartMessageProp	= ChartMessageUtility
																			.getMessageProperties();

	/**
	 * Put into a label in place of a value that could not be read.
	 */
	protected static final String	NULL_STRING				= "一";

	public static final String		RATE							= "%";

	public static final String		PIECE							= chartMessageProp
																			.getProperty("PAGE");

	/**
	 * The measureValueScale helpers return early while this field is null.
	 */
	protected ChartData						data;

	/**
	 * Format strings with one %s for the value, one per line; getAdvCount returns their count
	 * unless it is overridden.
	 */
	protected String[]						advLabel;

	protected int									size							= 0;
	
	protected int									textSize;

	protected DecimalFormat				picsFormat				= new DecimalFormat("0");

	protected DecimalFormat				priceFormat				= new DecimalFormat("0.00");
	/**
	 * df starts as the same object as priceFormat; setDigitShown replaces only df.
	 */
	protected DecimalFormat				df								= priceFormat;

  protected int                 digitShown        = 2;
  
	protected Paint								paint							= new Paint();

	protected int									fraction					= 4;

	protected String							max_volume				= "";

	protected String							max_price					= "";

	protected String							max_value_length	= "";

	protected double							maxPrice					= 0;

	protected double							minPrice					= 0;

	protected double							scaleMax					= 0.f;

	protected double							scaleMin					= 0.f;

	protected int									scaleLines				= 0;

	/**
	 * Number of rows the measureValueScale helpers scan; it must not exceed the rows of the array
	 * passed in.
	 */
	protected int									lines							= 0; 												// value line count

	protected Param								param							= null;
	
	protected boolean							isSmallView				= false;		

	/**
	 * Throws if a subclass leaves advLabel null and does not override this.
	 */
	public int getAdvCount() {
		return advLabel.length;
	}

	public abstract String getAdvValue(int line, TimeScale timeScale);

	public int getAdvTend(int line, TimeScale timeScale) {
		return 0;
	};

	public int getColorIndex(int index) {
		return index;
	}

	public Param getParam() {
		return param;
	}

	public int getScaleLines() {
		return scaleLines;
	}

	public abstract Param newParam();

	public void setDiagramTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setScaleLines(int value) {
		scaleLines = value;
	}
	
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		// Draws the scale with the current df, so it follows setDigitShown.
		Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
	}

	public abstract void setParam(Param value);

	/**
	 * Measures the value scale over the visible range.
	 * 
	 * @param layoutChart
	 * @param layoutScale
	 * @param timeScale
	 * @param valueScale
	 * @param value
	 * @return void
	 */
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale, double[][] value) {
		if (data == null)
			return;
		
		// Scans from the first visible bar to one past the last whole unit in view, clipped to the
		// length of row 0, e.g. indexStart 20, width 300 and unitWidth 6 give end 71.
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min((value[0].length - 1), timeScale.indexStart
				+ (layoutChart.width / timeScale.unitWidth) + 1);
		// Resets the scale, so any earlier measurement is discarded; -Double.MAX_VALUE is the
		// lowest finite double, so an all-negative range still sets max.
		valueScale.max = -Double.MAX_VALUE;
		valueScale.min = Double.MAX_VALUE;
		// Only the first lines rows are scanned, all over the same bar range.
		for (int i = 0; i < lines; i++) {
			for (int j = start; j <= end; j++) {
				valueScale.max = Math.max(valueScale.max, value[i][j]);
				valueScale.min = Math.min(valueScale.min, value[i][j]);
			}
		}
	}

	/**
	 * Measures the value scale over the visible range.
	 * 
	 * @param layoutChart
	 * @param layoutScale
	 * @param timeScale
	 * @param valueScale
	 * @param value
	 * @return void
	 */
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale, int[][] value) {
		if (data == null)
			return;

		// Same range as the double overload; int values widen to double for the comparison.
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min((value[0].length - 1), timeScale.indexStart
				+ (layoutChart.width / timeScale.unitWidth) + 1);
		valueScale.max = Double.MIN_VALUE;
		valueScale.min = Double.MAX_VALUE;
		for (int i = 0; i < lines; i++) {
			for (int j = start; j <= end; j++) {
				valueScale.max = Math.max(valueScale.max, value[i][j]);
				valueScale.min = Math.min(valueScale.min, value[i][j]);
			}
		}
	}

	/**
	 * 
	 * @param line
	 * @param timeScale
	 * @param value
	 * @return String
	 */
	protected String getAdvValue(int line, TimeScale timeScale, long[][] value) {
		try {
			// Without a selection the last column is used; a bad index, a missing row or a null
			// label lands in the catch.
			int index = (timeScale.wasSelected()) ? timeScale.select : (value[0].length - 1);
			double curr = value[line][index];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	/**
	 * 
	 * @param line
	 * @param timeScale
	 * @param value
	 * @return String
	 */
	protected String getAdvValue(int line, TimeScale timeScale, double[][] value) {
		try {
			int index = (timeScale.wasSelected()) ? timeScale.select : (value[0].length - 1);
			double curr = value[line][index];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			// Unlike the long overload, this also prints the stack trace before returning the
			// placeholder.
			e.printStackTrace();
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	protected int getAdvTend(int line, TimeScale timeScale, long[][] value) {
		int tend = 0;
		try {
			int index = (timeScale.wasSelected()) ? timeScale.select : (value[0].length - 1);
			long curr = value[line][index];
			// At index 0 this reads index -1, which throws and leaves the trend at 0.
			long last = value[line][index - 1];
			if (last > curr) {
				tend = -1;
			} else if (last < curr) {
				tend = 1;				
			}
		} catch (Exception e) {
		}
		return tend;
	}

	protected int getAdvTend(int line, TimeScale timeScale, double[][] value) {
		int tend = 0;
		try {
			int index = (timeScale.wasSelected()) ? timeScale.select : (value[0].length - 1);
			double curr = value[line][index];
			// As in the long overload, index 0 throws here and the result stays 0.
			double last = value[line][index - 1];
			if (last > curr) {
				tend = -1;
			} else if (last < curr) {
				tend = 1;
			}
		} catch (Exception e) {
		}
		return tend;
	}

	// values are indexed as [index][line]
	protected String getChipAdvValue(int line, TimeScale timeScale,
			long[][] value) {
		try {
			int index = timeScale.select;
			// A select of -1 means no selection and picks the last row, the latest bar.
			index = index == -1 ? (value.length - 1) : index;
			double curr = value[index][line];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	protected String getChipAdvValue(int line, TimeScale timeScale,
			double[][] value) {
		try {
			int index = timeScale.select;
			index = index == -1 ? (value.length - 1) : index;
			double curr = value[index][line];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	protected int getChipAdvTend(int line, TimeScale timeScale, long[][] value) {
		int tend = 0;
		try {
			int index = timeScale.select;
			index = index == -1 ? (value.length - 1) : index;
			double curr = value[index][line];
			// The index > 0 check keeps the first bar at 0 without relying on the exception.
			if (index > 0) {
				double last = value[index - 1][line];
				if (last > curr) {
					tend = -1;
				} else if (last < curr) {
					tend = 1;
				}
			}
		} catch (Exception e) {
		}
		return tend;
	}

	protected int getChipAdvTend(int line, TimeScale timeScale, double[][] value) {
		int tend = 0;
		try {
			int index = timeScale.select;
			index = index == -1 ? (value.length - 1) : index;
			double curr = value[index][line];
			if (index > 0) {
				double last = value[index - 1][line];
				if (last > curr) {
					tend = -1;
				} else if (last < curr) {
					tend = 1;
				}
			}
		} catch (Exception e) {
		}
		return tend;
	}

	// values are indexed as [index][line], defaulting to the last data point
	protected String getAdvValueForShane(int line, TimeScale timeScale,
			long[][] value) {
		try {
			// Unlike the Chip variants, the default row comes from size, so the subclass must keep
			// size in step with the array.
			int index = timeScale.wasSelected() ? timeScale.select : (size - 1);
			double curr = value[index][line];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	protected String getAdvValueForShane(int line, TimeScale timeScale,
			double[][] value) {
		try {
			int index = timeScale.wasSelected() ? timeScale.select : (size - 1);
			double curr = value[index][line];
			return String.format(advLabel[line], df.format(curr));
		} catch (Exception e) {
			return String.format(advLabel[line], NULL_STRING);
		}
	}

	protected int getAdvTendForShane(int line, TimeScale timeScale,
			long[][] value) {
		int tend = 0;
		try {
			int index = timeScale.wasSelected() ? timeScale.select : (size - 1);
			long curr = value[index][line];
			// At index 0 this throws and leaves the trend at 0.
			long last = value[index - 1][line];
			if (last > curr) {
				tend = -1;
			} else if (last < curr) {
				tend = 1;
			}
		} catch (Exception e) {
		}
		return tend;
	}

	// Set the digit of shown
	public void setDigitShown(int value) {
    digitShown = value;
    // 3 to 6 choose that many decimals; any other value, including 2, gives two.
    if (digitShown == 3)
    	df = new DecimalFormat("0.000");
    else if (digitShown == 4)
    	df = new DecimalFormat("0.0000");
    else if (digitShown == 5)
    	df = new DecimalFormat("0.00000");
    else if (digitShown == 6)
    	df = new DecimalFormat("0.000000");
    else
      df = new DecimalFormat("0.00");            
	}
	
	public void setSmallView(Boolean value) {
		// The Boolean is unboxed, so null throws here.
		isSmallView = value;		
	}
	
	/**
	 * Shortens a string of digits by its character count and adds suffix texts read from
	 * chartMessageProp; null or empty input returns an empty string, and fewer than 7 characters
	 * come back unchanged.
	 */
	public String formatvolume(String value) {
		int len;  	
  	// With 7 or 8 characters the last four are dropped, e.g. 1234567 gives 123 plus the
  	// TENTHOUSAND text. With 9, three are kept with a point after the first, e.g. 123456789 gives
  	// 1.23. With 10, three are kept with a point after the second, e.g. 1234567890 gives 12.3.
  	// With 11 or more the last eight are dropped, e.g. 12345678901 gives 123. These last three
  	// cases add the HUNDMILLION text.
  	if( value == null || value.equals("") )
  		value = "";
  	else if( (len = value.length()) < 7 )  //  < 1,000,000
  		;
  	else if( len < 9 ) //  >= 1,000,000  < 100,000,000
  		value = value.substring(0, len-4) + chartMessageProp.getProperty("TENTHOUSAND");
  	else if( len < 10 ) //  >= 100,000,000  < 1,000,000,000
  		value = (new StringBuilder(value.substring(0, len-6))).insert( (len-6)-2, '.' ).append(chartMessageProp.getProperty("HUNDMILLION")).toString();
  	else if( len < 11 ) //  >= 1,000,000,000  < 10,000,000,000
  		value = (new StringBuilder(value.substring(0, len-7))).insert( (len-7)-1, '.' ).append(chartMessageProp.getProperty("HUNDMILLION")).toString();
  	else //  >= 10,000,000,000
  		value = value.substring(0, len-8) + chartMessageProp.getProperty("HUNDMILLION");
  	
  	return value;
  }
}
