/*
 * Plots four option series from after-market data, one per column of each AfterData row, as lines
 * over a shared time axis. onDataInit and onDataChange parse every row into the value table and
 * track the table's overall maximum. measureValueScale fits the vertical range to the rows in
 * view, and measureValueScaleWidth sizes the scale column from that maximum. The draw methods then
 * render the lines, the scale and the marker lines from the same table. The measure and chart-draw
 * methods check data and size first, so before any load, or after a null load, the chart shows
 * only its background.
 */
package com.drateto.finance.chart.after;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.AfterData;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.TechFormula;

import java.text.DecimalFormat;

public class OptionAmount extends TechFormula {

	/**
	 * Column indexes into each value row; onDrawChart also uses them to pick each line's colour,
	 * so they must stay below lines.
	 */
	private static final int LINE_FOREIGN	 = 0;
	private static final int LINE_DEALERS	 = 1;
	private static final int LINE_INVESTMENT = 2;
	private static final int LINE_TOTAL		 = 3;
	public static final int LayerId			 = 328;

	public static String name = chartMessageProp.getProperty("OptionAmount");

	public static String label1 = chartMessageProp.getProperty("OptionAmountLabel1");
	public static String label2 = chartMessageProp.getProperty("OptionAmountLabel2");
	public static String label3 = chartMessageProp.getProperty("OptionAmountLabel3");
	public static String label4 = chartMessageProp.getProperty("OptionAmountLabel4");	
	public static String page = chartMessageProp.getProperty("PAGE");
	
	private AfterData data = null;
	/**
	 * Row i holds the parsed numbers for data row i, one slot per column 0..lines-1; each data
	 * callback rebuilds it wholesale.
	 */
	private double[][] value;
	/**
	 * Largest parsed value in the whole table, not just the visible part; it starts at 0, so it is
	 * never negative.
	 */
	private double max = 0;
	private int lines = 4; // [外資 + 自營商 + 投信 + 合計]
	private int scaleLines = 4;
	private DecimalFormat df;
	
	public OptionAmount() {
		// One label per column, in column order, each with a single %s slot followed by the page
		// suffix.
		advLabel = new String[] { label1 + ":%s" + page
				, label2 + ":%s" + page
				, label3 + ":%s" + page
				, label4 + ":%s" + page}; 
	
		df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
	}

	@Override
	public int getAdvCount() {
		return this.lines;
	}

	/**
	 * Readout and trend both go through the base class's chip helpers, fed this class's value
	 * table.
	 */
	@Override
	public String getAdvValue(int line, TimeScale time) {
		return super.getChipAdvValue(line, time, value);
	}

	@Override
	public int getAdvTend(int line, TimeScale time) {
		return super.getChipAdvTend(line, time, value);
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
	 * Fits valueScale to the rows on screen: from indexStart through as many unit widths as the
	 * chart width holds, plus one for a partly shown slot, clipped to the table. For example,
	 * indexStart 20, width 300 and unitWidth 10 give 20 + 30 + 1 = 51, which is cut to 39 when
	 * size is 40.
	 */
	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
								  TimeScale timeScale, ValueScale valueScale) {
		if(data == null) return;
		if(this.size <= 0) return;
		
		int indexFirst = Math.max(0, timeScale.indexStart);
		int indexLast = Math.min(this.size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
		// Start from the opposite extremes so that the first value scanned replaces both bounds.
		valueScale.max = Long.MIN_VALUE;
		valueScale.min = Long.MAX_VALUE;

		for(int i=indexFirst; i<=indexLast; i++) {
			for(int j=0; j<this.lines; j++) {
				if(valueScale.max < this.value[i][j]) {
					valueScale.max = this.value[i][j];
				}
				if(valueScale.min > this.value[i][j]) {
					valueScale.min = this.value[i][j];
				}
			}
		}
		
		// When the window holds no rows, for instance when indexStart is past the last row, both
		// bounds keep their start values. The range then falls back to 0..1, because min is reset
		// first and max becomes 0 + 1.
		if(valueScale.min == Long.MAX_VALUE) {
			valueScale.min = 0;
		}
		if(valueScale.max == Long.MIN_VALUE) {
			valueScale.max = valueScale.min + 1;
		}
	}

	/**
	 * The scale width is the text width of the formatted overall max plus 8 pixels; with a max of
	 * 12345.678 and comma grouping, df gives "12,345.68".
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
	 * Rebuilds the whole table whatever index is passed; input that is not AfterData, including
	 * null, leaves the previous state in place.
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
					// As in onDataInit, an unparsable value is drawn as 0 rather than stopping the update.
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
	 * A null load clears everything so the measure and draw methods return early; a non-null value
	 * that is not AfterData is ignored.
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
					// Double.parseDouble throws on a null cell as well as on unreadable text; both
					// cases store 0.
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
	 * The background goes down before the data and size checks, so an empty chart still shows its
	 * grid of scaleLines.
	 */
	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
							TimeScale timeScale, ValueScale valueScale) {
		Render.drawBackground(canvas, layoutChart, this.scaleLines);
		
		if(this.data == null) {
			return;
		}
		if(this.size <= 0) {
			return;
		}
		
		this.paint.reset();
		
		// Each column is drawn as its own series, and the colour is chosen by the same index as
		// the column.
		Render.drawLine(canvas, Render.getColor(LINE_FOREIGN	), layoutChart.width, layoutChart.height, 
						timeScale, valueScale, value, LINE_FOREIGN	);
		
		Render.drawLine(canvas, Render.getColor(LINE_DEALERS	), layoutChart.width, layoutChart.height, 
						timeScale, valueScale, value, LINE_DEALERS	);

		Render.drawLine(canvas, Render.getColor(LINE_INVESTMENT	), layoutChart.width, layoutChart.height, 
						timeScale, valueScale, value, LINE_INVESTMENT	);
		
		Render.drawLine(canvas, Render.getColor(LINE_TOTAL		), layoutChart.width, layoutChart.height, 
						timeScale, valueScale, value, LINE_TOTAL		);

		
		// 最新一根: 灰線
		int select = this.size - 1 - timeScale.indexStart;
		// The x position is the middle of a slot: select slots of unitWidth each, plus about half
		// a unit. For select 3 and unitWidth 10, the numerator is 60 + 10 - 1 = 69; halving it
		// lands inside the slot spanning 30 to 40.
		float x = (select * 2 * timeScale.unitWidth + timeScale.unitWidth - 1) / 2;
		this.paint.setColor(0xFFB8B8B8);
		canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		
		// 被選擇的棒: 橙線
		if(timeScale.select != -1) {
			// timeScale.select is an absolute row index, so it is shifted by indexStart just like
			// the latest row; -1 means no selection.
			select = timeScale.select - timeScale.indexStart;
			x = (select * 2 * timeScale.unitWidth + timeScale.unitWidth - 1) / 2;
			this.paint.setColor(0xFFFF4E00);
			canvas.drawLine(x, 0, x, layoutChart.height, this.paint);
		}
	}

	/**
	 * Only the data check guards the scale; labels are formatted with df, so they show at most two
	 * decimals.
	 */
	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
							TimeScale timeScale, ValueScale valueScale) {
		if(this.data == null) {
			return;
		}
		
		Render.onDrawScale(canvas, layoutScale, timeScale, 
						   valueScale, this.textSize, this.scaleLines, 
						   this.df);
	}

	/**
	 * The indicator has no parameters: getParam and newParam return null, and this ignores its
	 * argument.
	 */
	@Override
	public void setParam(Param param) {
		// Nothing
		
	}

	/**
	 * Sets the count used both for the background grid and for the scale labels.
	 */
	@Override
	public void setScaleLines(int scaleLines) {
		this.scaleLines = scaleLines;
	}

}
