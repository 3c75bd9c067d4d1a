/*
 * Draws one series from an AfterData set as a line chart, with a value scale fitted to the visible
 * rows. Loading through onDataInit or onDataChange turns each row's first field into a number in
 * the value table and records the largest one. measureValueScale picks the scale range from the
 * rows on screen, measureValueScaleWidth sizes the labels from the stored maximum, and onDrawChart
 * and onDrawScale render from the same table. No line is drawn before data has been loaded.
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

public class YearlyIncrease extends TechFormula {
    /**
     * Fixed layer identifier; name and label1 are read from chartMessageProp when the class is
     * first loaded.
     */
    public static final int LayerId = 324;
    public static String name = chartMessageProp.getProperty("YearlyIncrease");
    public static String label1 = chartMessageProp.getProperty("YearlyIncreaseLabel1");

    /**
     * Index of the single plotted column; it is both the column drawn by onDrawChart and the only
     * column that updates max.
     */
    private static final int LINE_DEAL = 0;

    private AfterData data = null;
    private int size;
    /**
     * Table of parsed values indexed by row then line; stays null until an AfterData set arrives.
     */
    private double[][] value;
    /**
     * Maximum of column LINE_DEAL across the whole data set; because it starts at 0 it is never
     * negative.
     */
    private double max = 0D;
    private Paint paint = new Paint();
    private int lines = 1;
    private int scaleLines = 4;
    private DecimalFormat df = new DecimalFormat();

    public YearlyIncrease() {
        super();
        df.setMaximumFractionDigits(2);
        // A single label, in line with getAdvCount returning lines, which is 1.
        advLabel = new String[]{label1 + ":%s"};
    }

    public int getAdvCount() {
        return lines;
    }

    /**
     * Both detail lookups pass the full value table to the TechFormula helpers, so their result
     * reflects the most recent load.
     */
    public String getAdvValue(int index, TimeScale timeScale) {
        return getChipAdvValue(index, timeScale, value);
    }

    public int getAdvTend(int index, TimeScale timeScale) {
        return getChipAdvTend(index, timeScale, value);
    }

    public String getName() {
        return name;
    }

    /**
     * No settings exist for this formula: getParam and newParam give null and setParam does
     * nothing.
     */
    public Param getParam() {
        return null;
    }

    public int getScaleLines() {
        return scaleLines;
    }

    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (data == null || size <= 0) {
            return;
        }
        int from = Math.max(0, timeScale.indexStart);
        // The last row checked is one past the columns that fit in layoutChart.width, capped at
        // the final row; with indexStart 0, width 50 and unitWidth 5 that is min(size - 1, 11).
        int to = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
        // Start from sentinel extremes so the first value seen sets both bounds.
        valueScale.max = -9.223372036854776E18;
        valueScale.min = 9.223372036854776E18;
        for (int i = from; i <= to; i++) {
            for (int j = 0; j < lines; j++) {
                if (valueScale.max < value[i][j]) {
                    valueScale.max = value[i][j];
                }
                if (valueScale.min > value[i][j]) {
                    valueScale.min = value[i][j];
                }
            }
        }
        // When the window is empty, both sentinels remain, and the scale falls back to 0 to 1 so
        // later drawing does not use the sentinel values.
        if (valueScale.min == 9.223372036854776E18) {
            valueScale.min = 0;
        }
        if (valueScale.max == -9.223372036854776E18) {
            valueScale.max = valueScale.min + 1;
        }
    }

    public int measureValueScaleWidth() {
        paint.reset();
        paint.setTextSize(textSize);
        // Label width comes from max shown with up to two decimals, with 8 pixels added as
        // padding.
        String value = df.format(max);
        return (int) (paint.measureText(value) + 8);
    }

    public Param newParam() {
        return null;
    }

    /**
     * Unparseable or null entries become 0, as in onDataInit.
     */
    public void onDataChange(ChartData cd, int index) {
        // index is not used; any AfterData causes a full rebuild of value and max. Other types and
        // null are ignored, keeping the current state.
        if (cd instanceof AfterData) {
            data = (AfterData) cd;
            max = 0D;
            size = data.size();
            value = new double[size][lines];
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < lines; j++) {
                    try {
                        value[i][j] = Double.parseDouble(data.getValue(i, j));
                    } catch (Exception ex) {
                        value[i][j] = 0;
                    }
                    if (j == LINE_DEAL) {
                        if (max < value[i][j]) {
                            max = value[i][j];
                        }
                    }
                }
            }
        }
    }

    public void onDataInit(ChartData cd) {
        // Null resets all fields, so measureValueScale and onDrawChart stop early; a non-null
        // object that is not an AfterData changes nothing.
        if (cd == null) {
            data = null;
            max = 0D;
            size = 0;
            value = null;
        } else if (cd instanceof AfterData) {
            data = (AfterData) cd;
            max = 0D;
            size = data.size();
            value = new double[size][lines];
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < lines; j++) {
                    try {
                        // Fields that AfterData.addTime left null fail to parse and are stored as
                        // 0, like unreadable text.
                        value[i][j] = Double.parseDouble(data.getValue(i, j));
                    } catch (Exception ex) {
                        value[i][j] = 0;
                    }
                    if (j == LINE_DEAL) {
                        if (max < value[i][j]) {
                            max = value[i][j];
                        }
                    }
                }
            }
        }
    }

    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
        Render.drawBackground(canvas, layoutChart, scaleLines);
        if (data == null || size <= 0) {
            return;
        }
        paint.reset();
        Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScale,
                value, LINE_DEAL);
        // 最後一筆資料位置的直線
        int pos = (size - 1 - timeScale.indexStart) * timeScale.unitWidth * 2 + timeScale.unitWidth - 1;
        pos = pos / 2;
        paint.setColor(-4671304);
        canvas.drawLine(pos, 0, pos, layoutChart.height, paint);
        // A select value of -1 means no selection; any other value is centred in its column by the
        // same formula.
        if (timeScale.select != -1) {
            // 選取位置的直線
            pos = (timeScale.select - timeScale.indexStart) * timeScale.unitWidth * 2 + timeScale.unitWidth - 1;
            pos = pos / 2;
            paint.setColor(-45568);
            canvas.drawLine(pos, 0, pos, layoutChart.height, paint);
        }
    }

    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        // Only a null set stops the scale from drawing; an empty set is still handed to
        // Render.onDrawScale.
        if (data == null) {
            return;
        }
        Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df);
    }

    public void setParam(Param param) {
    }

    /**
     * onDrawChart's background and onDrawScale both take this count, so a new value applies to
     * both on their next call.
     */
    public void setScaleLines(int scaleLines) {
        this.scaleLines = scaleLines;
    }
}
