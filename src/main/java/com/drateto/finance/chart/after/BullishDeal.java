/*
 * Charts one numeric series from AfterData as bars. onDataInit or onDataChange parses each row's
 * single value into the value table and records the largest in max. measureValueScale then fits
 * the caller's ValueScale to the visible rows, and onDrawChart and onDrawScale draw against it.
 * Cells that fail to parse are stored as 0. A ChartData that is not AfterData leaves state
 * untouched; only onDataInit(null) clears it.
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

public class BullishDeal extends TechFormula {
    public static final int LayerId = 313;
    public static String name = chartMessageProp.getProperty("BullishDeal");
    public static String label1 = chartMessageProp.getProperty("BullishDealLabel1");

    private AfterData data = null;
    /**
     * Largest parsed column-0 value, never below 0 because each rebuild starts it at 0.0; only
     * measureValueScaleWidth reads it.
     */
    private double max = 0.0;
    private Paint paint = new Paint();
    private static final int LINE_DEAL = 0;
    private int lines = 1;
    /**
     * Indexed value[row][column], with data.size() rows and lines columns; replaced, not updated,
     * on every data callback.
     */
    private double value[][];
    private int scaleLines = 4;
    /**
     * Shared by measureValueScaleWidth and onDrawScale, so the measured width uses the same
     * formatting as the drawn labels; at most two fraction digits.
     */
    private DecimalFormat df = new DecimalFormat();
    private int size;

    public BullishDeal() {
        this.df.setMaximumFractionDigits(2);
        this.advLabel = new String[]{label1 + ":%s"};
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

    /**
     * No parameters: getParam and newParam return null and setParam ignores its argument.
     */
    public Param getParam() {
        return null;
    }

    public int getScaleLines() {
        return this.scaleLines;
    }

    /**
     * Takes the tallest column-0 value among the visible rows and pins the bottom at 0. The window
     * runs from indexStart through as many rows as fit plus one, clamped to the data: width 300,
     * unitWidth 6, indexStart 10 and size 40 give rows 10 to min(39, 61) = 39.
     */
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (this.data != null && this.size > 0) {
            int indexLeft = Math.max(0, timeScale.indexStart);
            int indexRight = Math.min(this.size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
            valueScale.max = this.value[indexLeft][0];
            for (int i = indexLeft + 1; i <= indexRight; i++) {
                if (valueScale.max < this.value[i][0]) {
                    valueScale.max = this.value[i][0];
                }
            }
            valueScale.min = 0.0d;
        }
    }

    public int measureValueScaleWidth() {
        this.paint.reset();
        this.paint.setTextSize(textSize);
        // Width is max formatted by df plus 8 pixels of padding; in an English locale 1234.567
        // becomes "1,234.57".
        String str = this.df.format(this.max);
        return (int) (this.paint.measureText(str) + 8.0f);
    }

    public Param newParam() {
        return null;
    }

    /**
     * Reparses every row, not only indexUpdate, so it costs as much as onDataInit; null or any
     * other ChartData type is ignored.
     */
    public void onDataChange(ChartData cd, int indexUpdate) {
        if (cd instanceof AfterData) {
            this.data = (AfterData) cd;
            this.max = 0.0d;
            this.size = this.data.size();
            this.value = (double[][]) Array.newInstance(Double.TYPE, new int[]{this.size, this.lines});
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.lines; j++) {
                    // As in onDataInit, an unparsable value here counts as zero.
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

    /**
     * Null clears all state, so measuring and drawing do nothing; an AfterData is parsed into
     * value and max just as onDataChange does.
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
                int j = 0;
                while (j < this.lines) {
                    try {
                        this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    } catch (Exception e) {
                        this.value[i][j] = 0.0d;
                    }
                    // Both branches advance j; the else branch, reached only when column 0 exceeds
                    // max, first raises max.
                    if (j != 0 || this.max >= this.value[i][j]) {
                        j++;
                    } else {
                        this.max = this.value[i][j];
                        j++;
                    }
                }
            }
        }
    }

    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScaleTrack) {
        Render.drawBackground(canvas, layoutChart, this.scaleLines);
        if (this.data != null && this.size > 0) {
            this.paint.reset();
            // Column 0 goes to Render.drawAbsBar against the caller's scale.
            Render.drawAbsBar(canvas, layoutChart.width, layoutChart.height, timeScale, valueScaleTrack, this.value, 0);
            // vertical marker at the latest data point
            int sep = (this.size - 1) - timeScale.indexStart;
            // Pixel x of a row's centre, counted from indexStart, in integer arithmetic: (2 *
            // unitWidth * sep + unitWidth - 1) / 2. With unitWidth 6 and sep 3 this is (36 + 5) /
            // 2 = 20. sepX equals x, so the stroke is vertical.
            float sepX = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            float x = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            this.paint.setColor(-4671304);
            canvas.drawLine(sepX, 0.0f, x, layoutChart.height, this.paint);
            // Any select other than -1 gets a second full-height line at that row, in its own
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
