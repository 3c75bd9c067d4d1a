/*
 * Computes the momentum indicator from closing prices and a moving average of it, then draws both
 * lines in a chart pane with a value scale and legend text. setParam takes the two periods from
 * ParamMTM. onDataInit or onDataChange store the TradeData and rerun calculate, which fills
 * values; the legend, tendency, scale and drawing methods then read values and size. Row 0 of
 * values holds momentum and row 1 its average, and entries before each row's first computed bar
 * stay 0.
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

import java.text.DecimalFormat;

public class MTM extends TechFormula {
	public static String name = "MTM";
	
	private TradeData data = null;
	/**
	 * Indexed [line][bar]; three rows are allocated but calculate fills only rows 0 and 1.
	 */
	private double[][] values;
	private int size;
	
	private DecimalFormat df_float = new DecimalFormat("0.00");
	
	private ParamMTM param;
	private int lines = 2;
	/**
	 * Same array object as param.values: entry 0 is the momentum period, entry 1 the averaging
	 * period.
	 */
	private int[] duration;
	
	private Paint paint = new Paint();
	private int scaleLines = 4;
	
	public static final int LayerId =                       210;
	
	public MTM() {
		// Running setParam here sets duration before any legend call, and its calculate leaves
		// size at 0 because no data is attached yet.
		param = new ParamMTM();
		setParam(param);
	}
	
	private void calculate() {
		size = 0;
		if(data != null) {
			size = data.size();
			values = new double[3][size];
			
			// Momentum is the close minus the close duration[0] bars earlier; with period 10 and
			// closes 50 at bar 0 and 53.5 at bar 10, values[0][10] is 3.5.
			for (int i = duration[0]; i < size; i++){
				values[0][i] = data.getClose(i) - data.getClose(i-duration[0]);
			}
			
			// moving average of the momentum line
			for (int i = duration[0] + duration[1]; i < size; i++) {
				// Averages the duration[1] momentum values ending at bar i. Starting at
				// duration[0]+duration[1] keeps i-j at duration[0]+1 or above, so only computed
				// momentum is summed; periods 10 and 6 give bar 16 the mean of bars 11 to 16.
				double mtmss = 0;
				for (int j = 0; j< duration[1] ; j++) mtmss+= values[0][i-j];
				values[1][i] = mtmss/duration[1];
			}
		}
	}

	@Override
	public int getAdvCount() {
		return lines;
	}

	@Override
	public String getAdvValue(int line, TimeScale time) {
		// A select of -1 means no bar is picked, so the legend shows the latest bar.
		int index = time.select;
		if (index == -1) index = size - 1;
		
		StringBuffer sb = new StringBuffer();
		
		switch(line) {
			case 0:
				sb.append("MTM");
				break;
			case 1:
				sb.append("MA");
				break;
		}
		
		// Produces text like MTM10:3.50 or MA6:1.20; without data only the label, period and colon
		// are returned.
		sb.append(duration[line]);
		sb.append(":");
		if(data != null && size > 0) {
			double curr = values[line][index];
			sb.append(df_float.format(curr));
		}
		return sb.toString();
	}

	@Override
	public int getAdvTend(int line, TimeScale time) {
		// Returns 1 if the line rose from the previous bar, -1 if it fell, and 0 if it is
		// unchanged or at bar 0.
		int tend = 0;
		if(data != null && size > 0) {
			int index = time.select;
			if (index == -1) index = size - 1;
			
			double curr = values[line][index];
			if(index > 0) {
				double last = values[line][index - 1];
				if(last > curr) {
					tend = -1;
				} else if(last < curr) {
					tend = 1;
				}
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
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale,
			ValueScale valueScale) {
		if(data != null && size > 0) {
			int start = Math.max(0, timeScale.indexStart);
			// Last visible bar: indexStart 20, width 300 and unitWidth 6 give 20 + 50 + 1 = 71,
			// clamped to the final bar.
			int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
			
			// -Double.MAX_VALUE is the most negative double, so an all-negative visible range
			// still moves max to its largest value.
			valueScale.max = -Double.MAX_VALUE;
			valueScale.min = Double.MAX_VALUE;
			
			for(int i = 0; i < lines; i++) {
				for(int j = start; j <= end; j++) {
					valueScale.max = Math.max(valueScale.max, values[i][j]);
					valueScale.min = Math.min(valueScale.min, values[i][j]);
				}
			}
			
			// These fallbacks apply only when the window is empty (start past end), so no value
			// was compared.
			if(valueScale.max == -Double.MAX_VALUE) {
				valueScale.max = 100;
			}
			if(valueScale.min == Double.MAX_VALUE) {
				valueScale.min = 0;
			}
		}
	}

	@Override
	public int measureValueScaleWidth() {
		if(data != null && size > 0) {
			paint.reset();
			paint.setTextSize(textSize);
			// Both extremes start at 0, so zero always counts; the wider formatted extreme plus 8
			// pixels of padding is the scale width.
			double max = 0;
			double min = 0;
			
			for(int i = 0; i < lines; i++) {
				for(int j = 0; j < size; j++) {
					double value = values[i][j];
					if(max < value) {
						max = value;
					}
					if(min > value) {
						min = value;
					}
				}
			}
			
			return (int) Math.max(
					paint.measureText(df_float.format(max)) + 8,
					paint.measureText(df_float.format(min)) + 8);
		}
		return 0;
	}

	@Override
	public Param newParam() {
		return new ParamMTM();
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		if (data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDataInit(ChartData data) {
		if(data instanceof TradeData) {
			this.data = (TradeData) data;
			calculate();
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale,
			ValueScale valueScale) {
		paint.reset();
		paint.setColor(0xFF3A3A3A);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0,0,layoutChart.width-1,layoutChart.height-1, paint);
		
		paint.setPathEffect(new DashPathEffect(new float[] {2,2}, 0));
		// Splits the pane into scaleLines+1 bands; height 101 with 4 lines puts guides at y 20,
		// 40, 60 and 80.
		float dis_height = (layoutChart.height-1) / (scaleLines + 1);
		for (int i = 1; i <= scaleLines; i++) {
			canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
		}
		
		if(data != null && size > 0) {
			
			// Reset clears the dash effect, so the selection line drawn below with this paint is
			// solid.
			paint.reset();
			// Each call passes the first bar at which its row holds a computed value: duration[0]
			// for momentum, duration[0]+duration[1] for the average.
			Render.drawLine(canvas, Render.getColor(0) , layoutChart.width, layoutChart.height, timeScale, valueScale, values[0], duration[0]);	// MTM draw
			Render.drawLine(canvas, Render.getColor(1) , layoutChart.width, layoutChart.height, timeScale, valueScale, values[1], duration[0]+duration[1]);	// MA draw
			
			if(timeScale.select != -1) {
				int offset = timeScale.select - timeScale.indexStart;
				// Centre of the selected bar, offset*unitWidth + (unitWidth-1)/2; unitWidth 7 and
				// offset 3 give x 24.
				float x = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;
				paint.setColor(0xFFF06400);
				canvas.drawLine(x, 0, x, layoutChart.height, paint);
			}
			
		}
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale,
			ValueScale valueScale) {
		if(data != null) {
			Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
		}
	}

	@Override
	public void setParam(Param param) {
		// Throws ClassCastException for any Param other than ParamMTM; the new periods take effect
		// at once through calculate.
		this.param = (ParamMTM) param;
		lines = 2;
		duration = this.param.values;
		calculate();
	}

	@Override
	public void setScaleLines(int n) {
		this.scaleLines = n;
	}
}
