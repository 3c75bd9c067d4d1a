/*
 * Computes the Williams Collection line, a close-weighted average price (2 × close + high + low) /
 * 4, for every bar whenever TradeData arrives or changes. It draws the result as a single line
 * over the shared background and selection marker. It takes no parameters, and scale measuring and
 * legend values are delegated to TechFormula helpers using valueLine.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

/**
 * 威廉收集線(Williams Collection) WC = (Hi + Lo + 2 * Close) / 4
 *
 * @see TechFormula
 */
public class WC extends TechFormula {
    public static String name = "WC";
    public static final int LayerId = 106;

    private double valueLine[][];

    public WC() {
        // One line, formatted with the price format and labelled through the WC:%s template.
        lines = 1;
        df = priceFormat;
        advLabel = new String[] { "WC:%s" };
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        measureValueScale(layoutChart, layoutScale, timeScale, valueScale, valueLine);
    }

    @Override
    public int measureValueScaleWidth() {
        paint.reset();
        paint.setTextSize(this.textSize);

        // Both bounds start at 0, so zero is always included; the wider of the two formatted
        // labels plus 8 pixels is returned.
        double max = 0, min = 0;

        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < size; j++) {
                double value = valueLine[i][j];

                if (max < value) {
                    max = value;
                }

                if (min > value) {
                    min = value;
                }
            }
        }

        return Math.max((int) (paint.measureText(df.format(max)) + 8), (int) (paint.measureText(df.format(min)) + 8));
    }

    public void calculate() {
        // Without TradeData, size stays 0 and valueLine keeps its previous contents.
        size = 0;

        if (data != null) {
            TradeData data = (TradeData) this.data;
            size = data.size();

            valueLine = new double[lines][data.size()];

            //目前只用一條線
            for (int i = 0; i < data.size(); i++) {
                // For example, high 12, low 8 and close 10 give (20 + 12 + 8) / 4 = 10.
                valueLine[0][i] = (data.getClose(i) * 2 + data.getHi(i) + data.getLow(i)) / 4;
            }
        }
    }

    @Override
    public void onDataChange(ChartData data, int index) {
        if (data instanceof TradeData) {
            this.data = (TradeData) data;
            this.calculate();
        }
    }

    @Override
    public void onDataInit(ChartData data) {
        if (data instanceof TradeData) {
            this.data = (TradeData) data;
            this.calculate();
        }
    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
        //draw_line background first
        Render.drawBackground(canvas, layoutChart, scaleLines);

        // The background is drawn before this check, so it appears even without data.
        if (data == null) {
            return;
        }

        paint.reset();
        int color;

        //以畫線
        for (int i = 0; i < lines; i++) {
            color = Render.getColor(i);
            Render.drawLine(canvas, color, layoutChart.width, layoutChart.height, timeScale, valueScale, valueLine[i], 0);
        }

        Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
    }

    @Override
    public String getAdvValue(int line, TimeScale timeScale) {
        return getAdvValue(line, timeScale, valueLine);
    }

    /**
     * There are no parameters: setParam ignores its argument and newParam returns null.
     */
    @Override
    public void setParam(Param param) {
    }

    @Override
    public Param newParam() {
        return null;
    }
}
