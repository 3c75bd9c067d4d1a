/*
 * Computes the three lines of the Directional Movement Index (+DI, -DI and ADX) over a period
 * taken from ParamDMI, and draws them with a value scale. setParam and each data callback rerun
 * calculate over the whole series, filling values; the accessors, scale measurement and drawing
 * only read that table. measureValueScale stores the visible bounds in scaleMax and scaleMin,
 * which measureValueScaleWidth formats, so widths follow the last measurement. Entries before
 * duration stay 0, and ADX stays 0 until index 2 * duration.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

public class DMI extends TechFormula {
	public static final int LayerId = 205;
		
	public static String name="DMI";
	private ParamDMI param;
	private TradeData data = null;
	private int size;
	private DecimalFormat df_float = new DecimalFormat("0.00");
	private int lines = 3;
	/**
	 * The rows are +DI, -DI and ADX, each holding one value per bar and indexed like data.
	 */
	private double[][] values;
	/**
	 * The smoothing period comes from param.value and is also shown in each line's label.
	 */
	private int duration;
	private Paint paint = new Paint();
	private int scaleLines=4;

	/**
	 * setParam runs before any data is attached, so calculate only sets size to 0 here and values
	 * stays unallocated until onDataInit or onDataChange.
	 */
	public DMI() {
		Param param = newParam();
		setParam(param);
	}
	
	private void calculate() { 
		size=0;
		if(data!=null){
			size = data.size();
			values = (double[][]) Array.newInstance(double.class, new int[]{3, size});
			double[] tmp = new double[]{0, 0, 0};
			double[] ADX = new double[]{0, 0};
			double core;
			// Each bar needs the previous close, so the seed can use bars 1 to duration at the
			// earliest, which is why the first computed index is duration.
			for(int i=duration; i<size; ++i) {
				if(i == duration) {
					tmp[0] = tmp[1] = tmp[2] = 0;
					// The seed sums true range (the largest of high minus low, high minus previous
					// close and previous close minus low, floored at 0) and the directional moves
					// over the last duration bars, then averages them. An up move counts as +DM
					// only when it is positive and larger than the down move, and the reverse
					// holds for -DM; hi 12, prevHi 10, low 9 and prevLow 9.5 give +DM 2 and -DM 0.
					// Equal moves count for neither.
					for(int j=i; j>i-duration; --j) {
						core = 0;
						if(data.getHi(j)-data.getLow(j) > core)
							core = data.getHi(j)-data.getLow(j);
						if(data.getHi(j)-data.getClose(j-1) > core)
							core = data.getHi(j)-data.getClose(j-1);
						if(data.getClose(j-1)-data.getLow(j) > core)
							core = data.getClose(j-1)-data.getLow(j);
						tmp[0] += core;
						if(data.getHi(j)-data.getHi(j-1) > 0 && data.getHi(j)-data.getHi(j-1) > data.getLow(j-1)-data.getLow(j))
							tmp[1] += data.getHi(j)-data.getHi(j-1);
						if(data.getLow(j-1)-data.getLow(j) > 0 && data.getHi(j)-data.getHi(j-1) < data.getLow(j-1)-data.getLow(j))
							tmp[2] += data.getLow(j-1)-data.getLow(j);
					}
					tmp[0] /= duration;
					tmp[1] /= duration;
					tmp[2] /= duration;
					// +DI and -DI are each average directional move as a percentage of average
					// true range.
					values[0][i] = tmp[1]*100/tmp[0];
					values[1][i] = tmp[2]*100/tmp[0];
				} else {
					core = 0;
					if(data.getHi(i)-data.getLow(i) > core)
						core = data.getHi(i)-data.getLow(i);
					if(data.getHi(i)-data.getClose(i-1) > core)
						core = data.getHi(i)-data.getClose(i-1);
					if(data.getClose(i-1)-data.getLow(i) > core)
						core = data.getClose(i-1)-data.getLow(i);
					// Wilder smoothing, new = (old * (n - 1) + x) / n: with n 14, old 2.0 and a
					// true range of 3.0 this gives 29 / 14 ≈ 2.071. A bar with no directional move
					// still decays that average.
					tmp[0] = (tmp[0]*(duration-1)+core)/duration;
					if(data.getHi(i)-data.getHi(i-1) > 0 && data.getHi(i)-data.getHi(i-1) > data.getLow(i-1)-data.getLow(i))
						tmp[1] = (tmp[1]*(duration-1)+(data.getHi(i)-data.getHi(i-1)))/duration;
					else
						tmp[1] = tmp[1]*(duration-1)/duration;
					if(data.getLow(i-1)-data.getLow(i) > 0 && data.getHi(i)-data.getHi(i-1) < data.getLow(i-1)-data.getLow(i))
						tmp[2] = (tmp[2]*(duration-1)+data.getLow(i-1)-data.getLow(i))/duration;
					else
						tmp[2] = tmp[2]*(duration-1)/duration;		
					values[0][i] = tmp[1]*100/tmp[0];
					values[1][i] = tmp[2]*100/tmp[0];
					// The ADX seed at bar 2 * duration is the mean of DX = |+DI - -DI| * 100 /
					// (+DI + -DI) over the last duration bars; later bars smooth DX the same way
					// as the averages above.
					if(i == duration*2) {
						ADX[0] = 0;
						for(int j=i; j>i-duration; --j) {
							ADX[1] = (values[0][j]-values[1][j])*100/(values[0][j]+values[1][j]);
							if(ADX[1] < 0)
								ADX[1] = -1*ADX[1];
							ADX[0] += ADX[1];
						}
						values[2][i] = ADX[0]/duration;
					} else if(i > duration*2) {
						ADX[1] = (values[0][i]-values[1][i])*100/(values[0][i]+values[1][i]);
						if(ADX[1] < 0)
							ADX[1] = -1*ADX[1];
						values[2][i] = (values[2][i-1]*(duration-1)+ADX[1])/duration;
					} 
				}
			}
		}
	}
	
	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		// Reads the selected bar, or the last one when nothing is selected; the text becomes, for
		// example, +DI14:25.30, and without data only the name and period appear.
		int index = timeScale.select != -1 ? timeScale.select : size-1;	
		StringBuffer sb = new StringBuffer();	
		switch(line) {
		case 0:
			sb.append("+DI"); break;
		case 1:
			sb.append("-DI"); break;
		case 2:
			sb.append("ADX"); break;
		}
		sb.append(duration);
		sb.append(":");
		if(data!=null&&size>0) {
			double curr = values[line][index];	
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}
	
	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		int index;
		double curr, last;
		int tend = 0;
		// Returns 1 when the line rose into the chosen bar, -1 when it fell, and 0 when it is
		// flat, at bar 0 or without data.
		if(data!=null&&size>0) {
			index = timeScale.select != -1 ? timeScale.select : size-1;	
			curr = values[line][index];
			if(index > 0) {
				last = values[line][index-1];	
				if(last > curr)
					tend = -1;
				else if(last < curr)
					tend = 1;
			}
		}
		return tend;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return param;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		int start, end;
		if(data!=null &&size>0) {
			start = Math.max(0, timeScale.indexStart);
            end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
            // max starts at Double.MIN_VALUE, the smallest positive double, so a window with no
            // value above it, such as an empty or still all-zero window, keeps it and falls back
            // to 99. An empty window also leaves min at Double.MAX_VALUE, which falls back to 0.
            valueScale.max = Double.MIN_VALUE;
            valueScale.min = Double.MAX_VALUE;
			for(int i=0; i<lines; i++) {
				for(int j=start; j<=end; ++j) {
					valueScale.max = Math.max(valueScale.max, values[i][j]);
	                valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}
			if(valueScale.max==Double.MIN_VALUE)
				valueScale.max=99;
			if(valueScale.min==Double.MAX_VALUE)
				valueScale.min=-0;
			// These are kept for measureValueScaleWidth.
			scaleMax = valueScale.max;
			scaleMin = valueScale.min;
		}
	}

	@Override
	public int measureValueScaleWidth() {
		paint.reset();
		paint.setTextSize(textSize);
		return Math.max((int) (paint.measureText(df_float.format(scaleMax))+8), (int) (paint.measureText(df_float.format(scaleMin))+8));
	}

	@Override
	public Param newParam() {
		return new ParamDMI();
	}

	@Override
	public void onDataChange(ChartData cd, int index) {
		// The index is ignored, and any change recomputes the whole table.
		if(cd instanceof TradeData) {
			data = (TradeData)cd;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData cd) {
		if(cd instanceof TradeData) {
			data = (TradeData)cd;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		// 变动暗线
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width-1, layoutChart.height-1, paint);
		paint.setPathEffect(new DashPathEffect(new float[]{2,2}, 0));
		float dis_height = (layoutChart.height-1)/(scaleLines+1); 
		for(int i=1; i<=scaleLines; ++i)
			canvas.drawLine(0, dis_height*i, layoutChart.width, dis_height*i, paint);
		// 上述为变动暗线 
		if(data!=null && size>0) {
			paint.reset();
			// Each row is drawn in its own Render color with duration passed along; every row is 0
			// below index duration.
			for(int i=0; i<lines; ++i)
				Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, 
						timeScale, valueScale, values[i], duration);
			// Here the selection is marked only by a vertical orange line at the selected bar's
			// center.
			if(timeScale.select != -1) {
				int offset = timeScale.select-timeScale.indexStart;
				float x_close = (timeScale.unitWidth*2*(offset) + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x_close, 0, x_close, layoutChart.height, paint);
			}
		}
	}

	
	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		if(data!=null){
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
		
	}

	@Override
	public void setParam(Param value) {
		// Expects a ParamDMI, and the cast throws ClassCastException for any other type; a new
		// period is recomputed at once.
		param = (ParamDMI)value;
		duration = param.value;
		calculate();
	}

	@Override
	public void setScaleLines(int scaleLines){
		this.scaleLines=scaleLines;
	}
}
