/*
 * Shows two series from AfterData in one panel: column 0 as a line on the caller's scale, and
 * column 1 as bars on the private scale valueScaleChange. Either data callback fills the size-by-2
 * value table, storing 0 for unparsable cells, and tracks the largest column-0 value in max for
 * the label width. measureValueScale is the only code that sets valueScaleChange, so it must run
 * before onDrawChart. The shared scale gets column 0's visible maximum with a floor of 0, while
 * the private one spans column 1's own minimum and maximum.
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

import java.lang.reflect.Array;
import java.text.DecimalFormat;

public class BullishRemain extends TechFormula {
    public static final int LayerId = 311;
    public static String name = chartMessageProp.getProperty("BullishRemain");
    public static String label1 = chartMessageProp.getProperty("BullishRemainLabel1");
    public static String label2 = chartMessageProp.getProperty("BullishRemainLabel2");

    private AfterData data = null;
    /**
     * Largest column-0 value, starting at 0.0 on each rebuild; column 1 never affects it.
     */
    private double max = 0.0;
    private Paint paint = new Paint();
    private static final int LINE_HOLD = 0;
    private static final int LINE_CHANGE = 1;
    private int lines = 2;
    private double value[][];
    private int scaleLines = 4;
    /**
     * Vertical range for column 1 only. It is never handed back to the caller, so onDrawScale
     * labels only the caller's scale.
     */
    private ValueScale valueScaleChange = new ValueScale();
    private DecimalFormat df = new DecimalFormat();
    private int size;

    public BullishRemain() {
        this.df.setMaximumFractionDigits(2);
        this.advLabel = new String[]{label1 + ":%s", label2 + ":%s"};
    }

    public int getAdvCount() {
        return this.lines;
    }

    public String getAdvValue(int line, TimeScale timeScale) {
        return getChipAdvValue(line, timeScale, value);
    }

    public int getAdvTend(int line, TimeScale timeScale) {
        return getChipAdvTend(line, timeScale, value);
    }

    public String getName() {
        return name;
    }

    public Param getParam() {
        return null;
    }

    public int getScaleLines() {
        return this.scaleLines;
    }

    /**
     * One pass over the visible rows fills both scales: the caller's from column 0, the private
     * one from column 1. The window runs from indexStart to indexStart + width / unitWidth + 1,
     * clamped to size - 1.
     */
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (this.data != null && this.size > 0) {
            int indexLeft = Math.max(0, timeScale.indexStart);
            int indexRight = Math.min(this.size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
            // All three bounds are seeded from the first visible row, which is why the loop starts
            // at indexLeft + 1.
            valueScale.max = this.value[indexLeft][0];
            this.valueScaleChange.max = this.value[indexLeft][1];
            this.valueScaleChange.min = this.value[indexLeft][1];
            for (int i = indexLeft + 1; i <= indexRight; i++) {
                if (valueScale.max < this.value[i][0]) {
                    valueScale.max = this.value[i][0];
                }
                if (this.valueScaleChange.max < this.value[i][1]) {
                    this.valueScaleChange.max = this.value[i][1];
                }
                if (this.valueScaleChange.min > this.value[i][1]) {
                    this.valueScaleChange.min = this.value[i][1];
                }
            }
            // Only the column-0 scale is pinned at 0; the column-1 range keeps its measured
            // minimum, which may be negative.
            valueScale.min = 0.0d;
        }
    }

    public int measureValueScaleWidth() {
        this.paint.reset();
        this.paint.setTextSize(textSize);
        // Sized from max, so the labels fit column 0 values; 8 pixels of padding are added.
        String str = this.df.format(this.max);
        return (int) (this.paint.measureText(str) + 8.0f);
    }

    public Param newParam() {
        return null;
    }

    /**
     * Reparses every row instead of only indexUpdate; null or a non-AfterData argument leaves
     * state unchanged.
     */
    public void onDataChange(ChartData cd, int indexUpdate) {
        if (cd instanceof AfterData) {
            this.data = (AfterData) cd;
            this.max = 0.0d;
            this.size = this.data.size();
            this.value = (double[][]) Array.newInstance(Double.TYPE, new int[]{this.size, this.lines});
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.lines; j++) {
                    // An unparsable value counts as zero, as in onDataInit.
                    try {
                        this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    } catch (Exception e) {
                        this.value[i][j] = 0.0d;
                    }
                    // The j == 0 test keeps column 1 out of max.
                    if (j == 0 && this.max < this.value[i][j]) {
                        this.max = this.value[i][j];
                    }
                }
            }
        }
    }

    /**
     * Null clears all state so the guarded methods skip their work; an AfterData is parsed exactly
     * as onDataChange does.
     */
    public void onDataInit(ChartData cd) {
        if (cd == null) {
            this.data = null;
            this.max = 0.0d;
            this.size = 0;
            this.value = null;
        } else if (cd instanceof AfterData) {
            this.data = (AfterData) cd;
            this.max = 0.0d;
            this.size = this.data.size();
            this.value = (double[][]) Array.newInstance(Double.TYPE, new int[]{this.size, this.lines});
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.lines; j++) {
                    try {
                        this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    } catch (Exception e) {
                        this.value[i][j] = 0.0d;
                    }
                    if (j == 0 && this.max < this.value[i][j]) {
                        this.max = this.value[i][j];
                    }
                }
            }
        }
    }

    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScaleTrack) {
        Render.drawBackground(canvas, layoutChart, this.scaleLines);
        if (this.data != null && this.size > 0) {
            this.paint.reset();
            // Column 1 bars are drawn first, against valueScaleChange, so the column 0 line drawn
            // next is painted over them.
            Render.drawMidBar(canvas, layoutChart.width, layoutChart.height, timeScale, this.valueScaleChange, this.value, 1);
            Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScaleTrack, this.value, 0);
            // vertical marker at the latest data point
            int sep = (this.size - 1) - timeScale.indexStart;
            // Integer centre x of the newest row relative to indexStart: unitWidth 10 and sep 1
            // give (20 + 9) / 2 = 14. Both endpoints use it, so the line is vertical.
            float sepX = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            float x = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            this.paint.setColor(-4671304);
            canvas.drawLine(sepX, 0.0f, x, layoutChart.height, this.paint);
            // A select other than -1 draws one more vertical line at that row, in a different
            // colour.
            if (timeScale.select != -1) {
                sep = timeScale.select - timeScale.indexStart;
                sepX = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
                x = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
                this.paint.setColor(-45568);
                canvas.drawLine(sepX, 0.0f, x, layoutChart.height, this.paint);
            }
        }
    }

    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (this.data != null) {
            Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, this.scaleLines, this.df);
        }
    }

    public void setParam(Param param) {
    }

    public void setScaleLines(int scaleLines) {
        this.scaleLines = scaleLines;
    }
}
