/*
 * Draws four option series from AfterData rows, one column per series, as overlaid lines. Each
 * data load parses every cell into a rows-by-four table and records the table's maximum.
 * measureValueScale sets the vertical range from the rows in view, and measureValueScaleWidth
 * sizes the scale from the maximum. onDrawChart plots one line per column and then marks the
 * newest row and the selected row. The class keeps its own Paint and size fields; its readouts use
 * the plain getAdvValue helper, and its labels carry no page suffix.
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

public class OptionOpen extends TechFormula {

	/**
	 * Each constant is both the column within a value row and the colour index passed to Render.
	 */
	private static final int LINE_FOREIGN    = 0;
	private static final int LINE_DEALERS    = 1;
	private static final int LINE_INVESTMENT = 2;
	private static final int LINE_TOTAL      = 3;
	public static final int LayerId			 = 327;

	public static String name = chartMessageProp.getProperty("OptionOpen");
	
	public static String label1 = chartMessageProp.getProperty("OptionOpenLabel1");
	public static String label2 = chartMessageProp.getProperty("OptionOpenLabel2");
	public static String label3 = chartMessageProp.getProperty("OptionOpenLabel3");
	public static String label4 = chartMessageProp.getProperty("OptionOpenLabel4");
	
	private AfterData data = null;
	private double[][] value;
	private double max = 0;
	/**
	 * Shared by measureValueScaleWidth and onDrawChart; each resets it before setting text size or
	 * colour.
	 */
	private Paint paint = new Paint();
	private int lines =  4; // [外資 自營商 投信 淨額]
	private int scaleLines = 4;
	/**
	 * Row count of the loaded table; 0 means there is nothing to measure or draw.
	 */
	private int size;
	private DecimalFormat df;
	
	public OptionOpen() {
		this.df = new DecimalFormat();
		this.df.setMaximumFractionDigits(2);
		
		// Four labels in column order, each with one %s slot.
		this.advLabel = new String[] { label1 + ":%s"
				, label2 + ":%s"
				, label3 + ":%s"
				, label4 + ":%s"};
	}
	
	@Override
	public int getAdvCount() {
		return this.lines;
	}

	/**
	 * Readout for one column at the given time, via the base helper fed this table.
	 */
	@Override
	public String getAdvValue(int line, TimeScale time) {
		return super.getAdvValue(line, time, this.value);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return null;
	}

	@Override
	public int getScaleLines() {
		return this.scaleLines;
	}

	/**
	 * Scans every column of each visible row. The last index is indexStart plus width / unitWidth
	 * plus one, clipped to size - 1. For example, indexStart 0, width 200 and unitWidth 8 give 0 +
	 * 25 + 1 = 26, which becomes 9 when size is 10.
	 */
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
								  TimeScale time, ValueScale valueScale) {
		if(this.data == null) {
			return;
		}
		if(this.size <= 0) {
			return;
		}
		
		int indexFirst = Math.max(0, time.indexStart);
		int indexLast = Math.min(this.size - 1, time.indexStart + (layoutChart.width / time.unitWidth) + 1);
		// Opposite extremes, so any scanned value replaces them.
		valueScale.max = Long.MIN_VALUE;
		valueScale.min = Long.MAX_VALUE;
		
		for(int i=indexFirst; i<=indexLast; i++) {
			for(int line=0; line<this.lines; line++) {
				if(valueScale.max < this.value[i][line]) {
					valueScale.max = this.value[i][line];
				}
				if(valueScale.min > this.value[i][line]) {
					valueScale.min = this.value[i][line];
				}
			}
		}
		
		// If no row was scanned, the range becomes 0 to 1; min is settled first, so that max can
		// be derived from it.
		if(valueScale.min == Long.MAX_VALUE) {
			valueScale.min = 0;
		}
		if(valueScale.max == Long.MIN_VALUE) {
			valueScale.max = valueScale.min + 1;
		}
	}

	/**
	 * Measures the overall maximum as formatted by df, plus 8 pixels of padding; a max of 987.5 is
	 * measured as "987.5".
	 */
	@Override
	public int measureValueScaleWidth() {
		this.paint.reset();
        this.paint.setTextSize(this.textSize);
        
        String strMax = this.df.format(this.max);
        float valueScaleWidth = this.paint.measureText(strMax);
        return (int)(8 + valueScaleWidth);
	}

	@Override
	public Param newParam() {
		return null;
	}

	/**
	 * The index is unused: the whole table and its maximum are rebuilt from the current data. Null
	 * or other ChartData types change nothing.
	 */
	@Override
	public void onDataChange(ChartData data, int index) {
		if(data instanceof AfterData) {
			this.data = (AfterData)data;
			this.max = 0;
			this.size = this.data.size();
			this.value = new double[this.size][this.lines];
			
			for(int i=0; i<this.size; i++) {
				for(int line=0; line<this.lines; line++) {
					// As in onDataInit, a bad value becomes 0 so the update goes on.
					try {
						this.value[i][line] = Double.parseDouble(this.data.getValue(i, line));
					}catch(Exception e) {
						this.value[i][line] = 0;
					}
					
					if(this.max < this.value[i][line]) {
						this.max = this.value[i][line];
					}
				}
			}
		}
	}

	/**
	 * Null clears the table, size and maximum; a non-null value that is not AfterData keeps the
	 * old state.
	 */
	@Override
	public void onDataInit(ChartData data) {
		if(data == null) {
			this.data = null;
			this.max = 0;
			this.size = 0;
			this.value = null;
			
		}else if(data instanceof AfterData) {
			this.data = (AfterData)data;
			this.max = 0;
			this.size = this.data.size();
			this.value = new double[this.size][this.lines];
			
			for(int i=0; i<this.size; i++) {
				for(int line=0; line<this.lines; line++) {
					try {
						// Null cells also throw here and end up as 0.
						this.value[i][line] = Double.parseDouble(this.data.getValue(i, line));
					}catch(Exception e) {
						this.value[i][line] = 0;
					}
					
					if(this.max < this.value[i][line]) {
						this.max = this.value[i][line];
					}
				}
			}
		}
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
							TimeScale time, ValueScale valueScale) {
		int select;
		float x;
		
		// Drawn before the checks, so the grid appears even with no data.
		Render.drawBackground(canvas, layoutChart, this.scaleLines);
		
		if(this.data == null) {
			return;
		}
		if(this.size <= 0) {
			return;
		}
		
		this.paint.reset();
		// One line per column, each coloured by its column index.
		Render.drawLine(canvas, Render.getColor(LINE_FOREIGN)	, 
						layoutChart.width	, layoutChart.height, 
						time, valueScale, this.value, LINE_FOREIGN);
		
		Render.drawLine(canvas, Render.getColor(LINE_DEALERS)	, 
						layoutChart.width	, layoutChart.height, 
						time, valueScale, this.value, LINE_DEALERS);

		Render.drawLine(canvas, Render.getColor(LINE_INVESTMENT), 
						layoutChart.width	, layoutChart.height, 
						time, valueScale, this.value, LINE_INVESTMENT	);
		Render.drawLine(canvas, Render.getColor(LINE_TOTAL)		, 
						layoutChart.width	, layoutChart.height, 
						time, valueScale, this.value, LINE_TOTAL);

		
		// 最新一根: 灰線
		select = this.size - 1 - time.indexStart;
		// Offset from the left edge of the visible area to the middle of the newest slot. For
		// example, select 0 and unitWidth 6 give (0 + 6 - 1) / 2, about half a slot in.
		x = (select * 2 * time.unitWidth + time.unitWidth - 1) / 2;
		this.paint.setColor(0xFFB8B8B8);
		canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		
		// 被選擇的棒: 橙線
		if(time.select != -1) {
			// Same centring for the selected row, made relative to indexStart; -1 skips it.
			select = time.select - time.indexStart;
			x = (select * 2 * time.unitWidth + time.unitWidth - 1) / 2;
			this.paint.setColor(0xFFFF4E00);
			canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		}
		
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
							TimeScale time, ValueScale valueScale) {
		if(this.data == null) {
			return;
		}
		
		// Scale labels use df, so they show at most two fraction digits.
		Render.onDrawScale(canvas, layoutScale, time, valueScale, 
						   this.textSize, this.scaleLines 		, 
						   this.df);
	}

	/**
	 * No parameters: getParam and newParam return null, and this method ignores its argument.
	 */
	@Override
	public void setParam(Param param) {
		// Nothing
		
	}

	/**
	 * The grid and the scale labels both read this count.
	 */
	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}

}
