/*
 * Plots two series, buy and sell, from the first two columns of each AfterData row. Every data
 * load parses those columns into a rows-by-two table and records its maximum. measureValueScale
 * fits the vertical range to both columns of the rows on screen, and measureValueScaleWidth sizes
 * the scale text from the maximum. onDrawChart then draws both lines and the markers for the
 * newest and the selected row, and readouts use the base chip helpers.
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

public class TotalOpen extends TechFormula {

	/**
	 * Column and colour index for each line; both must stay below lines.
	 */
	private static final int LINE_BUY    = 0;
	private static final int LINE_SELL   = 1;
	public static final int LayerId			 = 321;

	public static String name = chartMessageProp.getProperty("TotalOpen");

	public static String label1 = chartMessageProp.getProperty("Label1");   
	public static String label2 = chartMessageProp.getProperty("Label2");

	private AfterData data = null;
	private double[][] value;
	private double max = 0;
	private Paint paint = new Paint();
	/**
	 * Only the first two columns of each AfterData row are read.
	 */
	private int lines =  2; // [買 賣]
	private int scaleLines = 4;
	private DecimalFormat df;
	private int size;
	
	public TotalOpen() {
		df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		// Two labels in column order, each with one %s slot.
		this.advLabel = new String[] { label1 + ":%s"
				, label2 + ":%s"
		};
	}
	
	@Override
	public int getAdvCount() {
		return this.lines;
	}

	/**
	 * Readout and trend come from the base chip helpers, fed this two-column table.
	 */
	@Override
	public String getAdvValue(int line, TimeScale time) {
		return super.getChipAdvValue(line, time, this.value);
	}

	@Override
	public int getAdvTend(int line, TimeScale time) {
		return super.getChipAdvTend(line, time, this.value);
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
	 * The window runs from indexStart to indexStart + width / unitWidth + 1, clipped to the table.
	 * For example, indexStart 5, width 120 and unitWidth 12 give 5 + 10 + 1 = 16, cut to 14 when
	 * size is 15.
	 */
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale time, ValueScale valueScale) {

		if(this.data == null) {
			return;
		}
		if(this.size <= 0) {
			return;
		}
		
		int indexFirst = Math.max(0, time.indexStart);
		int indexLast = Math.min(this.size - 1, time.indexStart + (layoutChart.width / time.unitWidth) + 1);
		// Inverted starting bounds, so the first buy or sell value overwrites both.
		valueScale.max = Long.MIN_VALUE;
		valueScale.min = Long.MAX_VALUE;
		
		// Both columns are checked explicitly instead of looping over lines, so adding a column
		// means adding checks here.
		for(int i=indexFirst; i<=indexLast; i++) {
			if(valueScale.max < this.value[i][LINE_BUY]) {
				valueScale.max = this.value[i][LINE_BUY];
			}
			if(valueScale.min > this.value[i][LINE_BUY]) {
				valueScale.min = this.value[i][LINE_BUY];
			}

			if(valueScale.max < this.value[i][LINE_SELL]) {
				valueScale.max = this.value[i][LINE_SELL];
			}
			if(valueScale.min > this.value[i][LINE_SELL]) {
				valueScale.min = this.value[i][LINE_SELL];
			}
        }
		
		// An empty window leaves both start values untouched; the range becomes 0 to 1.
		if(valueScale.min == Long.MAX_VALUE) {
			valueScale.min = 0;
		}
		if(valueScale.max == Long.MIN_VALUE) {
			valueScale.max = valueScale.min + 1;
		}		
	}

	/**
	 * Overall maximum formatted by df plus 8 pixels; because max starts at 0, all-negative data is
	 * measured as "0".
	 */
	@Override
	public int measureValueScaleWidth() {
		this.paint.reset();
        this.paint.setTextSize(textSize);
        
        String strMax = df.format(this.max);
        float valueScaleWidth = this.paint.measureText(strMax);
        return (int)(8 + valueScaleWidth);
        
	}

	@Override
	public Param newParam() {
		return null;
	}

	/**
	 * The index is ignored; the full table is reparsed. Non-AfterData input, null included, keeps
	 * the previous state.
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
					
					// As in onDataInit, an unparsable entry is stored as 0.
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
	 * Null resets the table, size and maximum, so drawing stops at the checks; other types are
	 * ignored.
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
						// A null or unreadable cell makes parseDouble throw, and the cell becomes
						// 0.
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
	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale time, ValueScale valueScale) {
		int select;
		float x;
		
		// The background is drawn whether or not data is present.
		Render.drawBackground(canvas, layoutChart, this.scaleLines);	
		
		if(this.data == null) {
			return;
		}
		if(this.size <= 0) {
			return;
		}
		
		this.paint.reset();	
		// Buy series, coloured by its column index.
		Render.drawLine(canvas, Render.getColor(LINE_BUY		) ,
										layoutChart.width, 
										layoutChart.height, 
										time, 
										valueScale, 
										this.value, 
										LINE_BUY);

		Render.drawLine(canvas, Render.getColor(LINE_SELL	     ),
										layoutChart.width, 
										layoutChart.height, 
										time, 
										valueScale, 
										this.value, 
										LINE_SELL);
		
		// 最新一根: 灰線
		select = this.size - 1 - time.indexStart;
		// x is the middle of the newest slot relative to indexStart. For example, select 4 and
		// unitWidth 12 give (96 + 12 - 1) / 2 = 107 / 2, inside the slot from 48 to 60.
		x = (select * 2 * time.unitWidth + time.unitWidth - 1) / 2;
		this.paint.setColor(0xFFB8B8B8);
		canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		
		// 被選擇的棒: 橙線
		if(time.select != -1) {	
			// The selected row is shifted by indexStart the same way; -1 means nothing is
			// selected.
			select = time.select - time.indexStart;
			x = (select * 2 * time.unitWidth + time.unitWidth - 1) / 2;
			this.paint.setColor(0xFFFF4E00);
			canvas.drawLine(x, 0, x, layoutChart.height, this.paint);		
		}    
	}

	/**
	 * Labels are drawn with df, so they show at most two decimals; only missing data skips them.
	 */
	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale time, ValueScale valueScale) {
		if(this.data == null) {
			return;
	    }
	
	    Render.onDrawScale(canvas, 
	    				   layoutScale, 
	    				   time, 
	    				   valueScale, 
	    				   this.textSize, 
	    				   this.scaleLines, 
	    				   this.df);
	}

	/**
	 * There are no parameters, so getParam and newParam return null.
	 */
	@Override
	public void setParam(Param param) {
		// Nothing	
	}

	/**
	 * The background grid and the scale labels both use this count.
	 */
	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}
}
