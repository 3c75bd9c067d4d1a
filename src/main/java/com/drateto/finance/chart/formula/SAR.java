/*
 * Computes a parabolic stop-and-reverse series from a TradeData's highs and lows and draws it as
 * points on the chart. Setting a parameter or receiving data runs calculate(), which rebuilds the
 * whole values array in one pass. The label, trend, scale and draw methods then only read values
 * and size. The window helpers getMax and getMin look back duration bars from an index; they seed
 * the first stop and reset the stop on each reversal.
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

public class SAR extends TechFormula {

  public static String name = "SAR";
  public static final int LayerId = 104;
    
  /**
   * Number of bars in values; it stays 0 until data arrives, and the readers below test it before
   * indexing.
   */
  private int size;
  /**
   * One entry per bar; bars before the first full window hold Double.MAX_VALUE instead of a stop
   * value.
   */
  private double[] values;
  private ParamSAR param;
  private int duration;
  /**
   * Set only by onDataInit or onDataChange; while it is null, calculate leaves size at 0.
   */
  private TradeData data = null;
  
  private DecimalFormat df_float = new DecimalFormat("0.00");
  private DecimalFormat df_int = new DecimalFormat("0");

  Paint paint = new Paint();

  /**
   * Builds a SAR with the default parameters.
   */
  public SAR() {
  	// No data is attached yet, so the calculate run inside setParam returns early with size 0.
  	setParam(new ParamSAR());
  }
  
  private void calculate() {
  	size = 0;
  	if( data != null ) {
  		size = data.size();
  		values = new double[size];
  	} else {
  		return;
  	}
  	
    // ep is the extreme price of the current trend, af the acceleration factor and tend is true
    // for a rising trend; all three carry over from bar to bar.
    double ep = 0.0, sar = 0.0, af = 0.0;
    boolean tend = true;
  	for( int i = 0; i < size; i++ ) {
      double hi = data.getHi(i);
      double low = data.getLow(i);
      
      if( i > duration - 1 ) { // duration 5 >> 0 1 2 3 4
      	// Moves the stop toward the extreme by af of the gap, e.g. sar 10, ep 12 and af 0.02 give
      	// 10.04.
      	sar = sar + (ep - sar) * af;
      	values[i] = sar;
      	if( tend ) {
      		// In a rising trend a low under the stop reverses it: the new stop is the highest high
      		// of the last duration bars, the extreme becomes this low and af restarts at
      		// param.factor.
      		if( tend && sar > low ) {
      			tend = false;
      			ep = low;
      			sar = getMax(i);
      			af = param.factor;
      			values[i] = sar;
      		} else {
      			// A new high moves the extreme up and raises af by param.factor up to
      			// param.factorMax, e.g. factor 0.02 and factorMax 0.2 give 0.02, 0.04 and so on,
      			// holding at 0.2.
      			if( ep < hi ) {
      				ep = hi;
      				af = Math.min(param.factorMax, af + param.factor);  				
      			}
      		}
      	} else { // -
      		// Mirror of the rising case: a high above the stop flips to rising, with the stop
      		// reset to the lowest low of the window and the extreme set to this high.
      		if( sar < hi ) {
      			tend = true;
      			ep = hi;
      			sar = getMin(i);
      			af = param.factor;
      			values[i] = sar;
      		} else {
      			if( ep > low) {
      				ep = low;
      				af = Math.min(param.factorMax, af + param.factor);  				
      			}
      		}
      	}
      } else if( i == duration - 1 ) {// + first position
      	// Seeds the trend from the window: rising when this bar's high is the highest high in
      	// the window, which includes this bar; otherwise falling.
      	double max = getMax(i);
      	double min = getMin(i);
      	if( max <= hi ) {
      		tend = true;
      	} else {
      		tend = false;
      	}
      	// A rising trend starts its stop at the window's lowest low, a falling one at its highest
      	// high.
      	sar = tend ? min : max;
      	ep = tend ? hi : low;
      	af = param.factor;
      	values[i] = sar;
      } else { // not enough data yet
      	values[i] = Double.MAX_VALUE;
      }
  	}
  }

  public int getAdvCount() {
    return 1;
  }
  
  public String getAdvValue(int line, TimeScale timeScale) {   
    StringBuffer sb = new StringBuffer();
    sb.append(duration);
    sb.append("T:");
    if( data != null && size > 0 ) {
			// A select of -1 means no bar is chosen, so the last bar is shown; e.g. duration 5 and
			// value 10.04 give "5T:10.04".
			int index = (timeScale.select == -1) ? size - 1 : timeScale.select;			
	    double curr = values[index];			
	    // Values of 10000 or more drop the decimals and use the whole-number format.
	    if( curr < 10000 )
	    	sb.append(df_float.format(curr));
	    else
	    	sb.append(df_int.format(curr));			
		}
    return sb.toString();
  }
  
  public int getAdvTend(int line, TimeScale timeScale) {      
  	int tend = 0;
		if( data != null && size > 0 ) {
			int index = (timeScale.select == -1) ? size - 1 : timeScale.select;			
	    double curr = values[index];			
			// The first bar has nothing before it, so its trend stays 0; otherwise a fall from the
			// previous value gives -1 and a rise gives 1.
			if( index > 0 ) {
		    double last = values[index-1];
        if( last > curr ) 
          tend = -1;
        else if( last < curr ) 
          tend = 1;
			}
		}    
    return tend; 
  }  
 
 private double getMax(int index) {
 	double result = Double.MIN_VALUE;
 	double hi = 0;
 	// Reads bars index-duration+1 through index, so index must be at least duration-1; calculate
 	// calls it only from such bars.
 	for( int i = 0; i < duration; i++ ) {
 		hi = data.getHi(index-i);
 		if ( result < hi ) {
 			result = hi;
 		}
 	}
 	return result;
 }
 
 private double getMin(int index) {
 	double result = Double.MAX_VALUE;
 	double low = 0;
 	for( int i = 0; i < duration; i++ ) {
 		low = data.getLow(index-i);
 		if ( result > low ) {
 			result = low;
 		}
 	}
 	return result;
 }
 
  public String getName() {   
    return SAR.name;
  }
  
	public Param getParam() {
		return param;
	}  
	
  public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    if (data == null || size <= 0)
      return;
    // Runs from duration to the last visible bar, e.g. indexStart 100, width 500 and unitWidth 10
    // give end 151 unless size-1 is smaller; only valueScale.max is raised here.
    int start = Math.max(duration, timeScale.indexStart);
    int end = Math.min((size - 1), (timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1));
    for (int index = start; index <= end; index++) {
      valueScale.max = Math.max(valueScale.max, values[index]);
    }
  }

  public int measureValueScaleWidth() {     
    return 0;
  }

  public Param newParam() {    
    return new ParamSAR();
  }

  /**
   * The changed index is not used; the whole series is recomputed.
   */
  public void onDataChange(ChartData cd, int index) {
  	if( cd instanceof TradeData ) {
  		data = (TradeData) cd;
  		calculate();
  	}
  }

  public void onDataInit(ChartData cd) {
  	if( cd instanceof TradeData ) {
  		data = (TradeData) cd;
  		calculate();
  	}
  }

  public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale,
      ValueScale valueScale) {	
    if (data != null && size > 0) {
    	Render.drawSarPoint(canvas, layoutChart.width, layoutChart.height, timeScale, valueScale, values);	 
    }
  }

  public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    //NO Scale
  }

  public void setParam(Param value) {
  	// Any Param that is not a ParamSAR makes this cast throw; the new duration takes effect
  	// through the full recalculation.
  	param = (ParamSAR) value;
  	duration = param.duration;
  	calculate();
  }
  
  public void setDigitShown(int digit) {
    digitShown = digit;
    // Digit counts 3 to 6 give that many decimals in df_float; any other count falls back to two.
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
