/*
 * Plots one numeric series from AfterData as a single line whose vertical scale fits both the
 * lowest and the highest visible value. The data callbacks parse each row into the value table,
 * storing 0 when parsing fails, and keep the largest column-0 value in max. max is used only to
 * size the scale labels. measureValueScale derives min and max from the visible rows, and
 * onDrawChart draws the line, an end marker and an optional selection marker against the scale it
 * receives. Non-AfterData input is ignored; onDataInit(null) returns to the empty state.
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

public class BullishRate extends TechFormula {
    public static final int LayerId = 316;
    public static String name = chartMessageProp.getProperty("BullishRate");
    public static String label1 = chartMessageProp.getProperty("BullishRateLabel1");

    private AfterData data = null;
    /**
     * Highest column-0 value seen, floored at 0 by its 0.0 start; read only by
     * measureValueScaleWidth.
     */
    private double max = 0.0;
    private Paint paint = new Paint();
    private static final int LINE_DEAL = 0;
    private int lines = 1;
    private int scaleLines = 4;
    private double value[][];
    /**
     * Two fraction digits at most, for both the label width and the drawn labels.
     */
    private DecimalFormat df = new DecimalFormat();
    private int size;

    public BullishRate() {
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

    public Param getParam() {
        return null;
    }

    public int getScaleLines() {
        return this.scaleLines;
    }

    /**
     * Unlike a zero-based scale, both ends follow the data: visible values from 3.2 to 5.8 yield a
     * range of 3.2 to 5.8. The window is indexStart through indexStart + width / unitWidth + 1,
     * clamped to the data.
     */
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (this.data != null && this.size > 0) {
            int i;
            int indexLeft = Math.max(0, timeScale.indexStart);
            int indexRight = Math.min(this.size - 1, timeScale.indexStart + (layoutChart.width / timeScale.unitWidth) + 1);
            // Opposite sentinels, the lowest and highest long values as doubles, so the first
            // visible value replaces both.
            valueScale.max = -9.223372036854776E18d;
            valueScale.min = 9.223372036854776E18d;
            for (i = indexLeft; i <= indexRight; i++) {
                for (int j = 0; j < this.lines; j++) {
                    if (valueScale.max < this.value[i][j]) {
                        valueScale.max = this.value[i][j];
                    }
                    if (valueScale.min > this.value[i][j]) {
                        valueScale.min = this.value[i][j];
                    }
                }
            }
            // The sentinels remain only when no row is visible, as with indexStart 50 and size 40
            // (rows 50 to 39). min then becomes 0 and max 1, so the range is never empty.
            if (valueScale.min == 9.223372036854776E18d) {
                valueScale.min = 0.0d;
            }
            if (valueScale.max == -9.223372036854776E18d) {
                valueScale.max = valueScale.min + 1.0d;
            }
        }
    }

    public int measureValueScaleWidth() {
        this.paint.reset();
        this.paint.setTextSize(textSize);
        // Label width is max formatted with df plus 8 pixels; it does not depend on the visible
        // window.
        String str = this.df.format(this.max);
        return (int) (this.paint.measureText(str) + 8.0f);
    }

    public Param newParam() {
        return null;
    }

    /**
     * Reparses all rows rather than row indexUpdate; null and other ChartData types are ignored.
     */
    public void onDataChange(ChartData cd, int indexUpdate) {
        if (cd instanceof AfterData) {
            this.data = (AfterData) cd;
            this.max = 0.0d;
            this.size = this.data.size();
            this.value = (double[][]) Array.newInstance(Double.TYPE, new int[]{this.size, this.lines});
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.lines; j++) {
                    // A bad value here is stored as zero, as onDataInit does.
                    try {
                        this.value[i][j] = Double.parseDouble(this.data.getValue(i, j));
                    } catch (Exception e) {
                        this.value[i][j] = 0.0d;
                    }
                    // Only column 0 updates max, which with lines = 1 is every cell.
                    if (j == 0 && this.max < this.value[i][j]) {
                        this.max = this.value[i][j];
                    }
                }
            }
        }
    }

    /**
     * Null drops data and value and zeroes size and max, so the guarded methods skip their work;
     * an AfterData is parsed as in onDataChange.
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
                    // j advances on both branches; the else branch first lifts max to a larger
                    // column-0 value.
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
            // Column 0 is drawn as a line in the first Render.getColor colour against the caller's
            // scale.
            Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScaleTrack, this.value, 0);
            // vertical marker at the latest data point
            int sep = (this.size - 1) - timeScale.indexStart;
            // Integer centre x of the last row: (2 * unitWidth * sep + unitWidth - 1) / 2. With
            // unitWidth 4 and sep 5 this gives (40 + 3) / 2 = 21, and because sepX equals x the
            // line is vertical.
            float sepX = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            float x = ((((timeScale.unitWidth * 2) * sep) + timeScale.unitWidth) - 1) / 2;
            this.paint.setColor(-4671304);
            canvas.drawLine(sepX, 0.0f, x, layoutChart.height, this.paint);
            // When select is not -1, a second vertical line marks that row in another colour.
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
