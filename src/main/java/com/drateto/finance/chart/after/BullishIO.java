/*
 * Plots two numeric series from AfterData, columns 0 and 1, as two lines sharing one vertical
 * scale. Either data callback parses every cell into a size-by-2 table, storing 0 for anything
 * unparsable, and tracks the largest value across both columns in max. measureValueScale fits the
 * caller's ValueScale to the visible rows with the bottom fixed at 0. onDrawChart then draws both
 * columns against that scale, followed by the end marker and the selection marker.
 * onDataInit(null) empties the state; non-AfterData input is ignored by both callbacks.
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

public class BullishIO extends TechFormula {
    public static final int LayerId = 309;
    public static String name = chartMessageProp.getProperty("BullishIO");
    public static String label1 = chartMessageProp.getProperty("BullishIOLabel1");
    public static String label2 = chartMessageProp.getProperty("BullishIOLabel2");

    private AfterData data = null;
    /**
     * Largest value over both columns, starting from 0.0 on each rebuild; it sizes the scale
     * labels only.
     */
    private double max = 0.0;
    private Paint paint = new Paint();
    private static final int LINE_BUY = 0;
    private static final int LINE_SELL = 1;
    private int lines = 2;
    private double value[][];
    private int scaleLines = 4;
    /**
     * Gives the scale labels at most two fraction digits and is also used to measure their width.
     */
    private DecimalFormat df = new DecimalFormat();
    private int size;

    public BullishIO() {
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

    /**
     * The indicator has no parameters, so there is nothing to return here or in newParam.
     */
    public Param getParam() {
        return null;
    }

    public int getScaleLines() {
        return this.scaleLines;
    }

    /**
     * Scans both columns of the visible rows for the top of the range; the bottom stays at 0. The
     * window is indexStart through indexStart + width / unitWidth + 1, clamped to size - 1.
     */
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (this.data != null && this.size > 0) {
            int indexLeft = Math.max(0, timeScale.indexStart);
            int indexRight = Math.min(this.size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
            // The most negative long value, as a double, serves as a sentinel that any real value
            // replaces.
            valueScale.max = -9.223372036854776E18d;
            valueScale.min = 0.0d;
            for (int i = indexLeft; i <= indexRight; i++) {
                // The bound 2 matches lines, so both columns are checked.
                for (int j = 0; j < 2; j++) {
                    if (valueScale.max < this.value[i][j]) {
                        valueScale.max = this.value[i][j];
                    }
                }
            }
            // The sentinel survives only when the window has no rows, e.g. indexStart 50 with size
            // 40 gives indexLeft 50 > indexRight 39; a 0 to 1 range then keeps the scale from
            // having zero height.
            if (valueScale.max == -9.223372036854776E18d) {
                valueScale.max = valueScale.min + 1.0d;
            }
        }
    }

    public int measureValueScaleWidth() {
        this.paint.reset();
        this.paint.setTextSize(textSize);
        // Measures the label for max, which covers both columns, and adds 8 pixels of padding.
        String str = this.df.format(this.max);
        return (int) (this.paint.measureText(str) + 8.0f);
    }

    public Param newParam() {
        return null;
    }

    /**
     * Rebuilds the whole table rather than only row indexUpdate; a null or non-AfterData argument
     * changes nothing.
     */
    public void onDataChange(ChartData cd, int indexUpdate) {
        if (cd instanceof AfterData) {
            this.data = (AfterData) cd;
            this.max = 0.0d;
            this.size = this.data.size();
            this.value = (double[][]) Array.newInstance(Double.TYPE, new int[]{this.size, this.lines});
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.lines; j++) {
                    // An unparsable value falls back to zero, as onDataInit does.
                    try {
                        this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    } catch (Exception e) {
                        this.value[i][j] = 0.0d;
                    }
                    // Every column feeds max here, not only column 0.
                    if (this.max < this.value[i][j]) {
                        this.max = this.value[i][j];
                    }
                }
            }
        }
    }

    /**
     * Null resets data, size, value and max, which turns the draw and measure guards off; an
     * AfterData is parsed cell by cell as in onDataChange.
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
                        try {
                            this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                        } catch (Exception e) {
                            this.value[i][j] = 0.0d;
                        }
                        // Any parse failure has already become 0 by this point, so max is compared
                        // against a defined value.
                        if (this.max < this.value[i][j]) {
                            this.max = this.value[i][j];
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScaleTrack) {
        Render.drawBackground(canvas, layoutChart, this.scaleLines);
        if (this.data != null && this.size > 0) {
            this.paint.reset();
            // Each column is drawn as its own line in the colour Render.getColor gives for its
            // index, both against valueScaleTrack.
            Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScaleTrack, this.value, 0);
            Render.drawLine(canvas, Render.getColor(1), layoutChart.width, layoutChart.height, timeScale, valueScaleTrack, this.value, 1);
            // vertical marker at the latest data point
            int sep = (this.size - 1) - timeScale.indexStart;
            // Centre x of the last row relative to indexStart, in integers: unitWidth 8 and sep 2
            // give (32 + 7) / 2 = 19. Both ends share it, so the line is vertical.
            float sepX = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            float x = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            this.paint.setColor(-4671304);
            canvas.drawLine(sepX, 0.0f, x, layoutChart.height, this.paint);
            // A select other than -1 adds a second vertical line at that row in a separate colour.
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
