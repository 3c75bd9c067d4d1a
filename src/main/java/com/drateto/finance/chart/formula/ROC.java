/*
 * Computes a single rate-of-change line from TradeData closes: the percent move between each bar's
 * close and the close a cycle of bars earlier. The cycle comes from the first parameter in
 * setParam. Every data event or parameter change reruns calculate, so valueLine always matches the
 * current data. Drawing, scale width and the quote box label then read that array.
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
 * 变动率
 */
public class ROC extends TechFormula {

    public static final int LayerId = 105;
    public static String name = "ROC";
    private int cycle = 0;
    private double[][] valueLine;

    public ROC() {
        super();
        // Set before setParam because calculate sizes valueLine by lines.
        lines = 1;
        setParam(newParam());
    }


    public String getName() {
        return name;
    }

    /**
     * 得到坐标轴标签最大宽度
     */
    public int measureValueScaleWidth() {
        paint.reset();
        paint.setTextSize(textSize);
        // Both bounds start at zero, so the labels always cover 0, even when every value is
        // positive or every value is negative.
        double maxValue = 0;
        double minValue = 0;
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < size; j++) {
                double cur_value = valueLine[i][j];
                if (maxValue < cur_value) maxValue = cur_value;
                if (minValue > cur_value) minValue = cur_value;
            }
        }
        // Eight pixels of padding are added to each formatted label before the wider one is
        // chosen.
        int maxValueWidth = (int)(paint.measureText(df.format(maxValue)) + 8);
        int minValueWidth = (int)(paint.measureText(df.format(minValue)) + 8);
        return Math.max(maxValueWidth, minValueWidth);
    }

    public void measureValueScale(Layout chartLayout, Layout scaleLayout, TimeScale timeScale, ValueScale valueScale) {
        measureValueScale(chartLayout, scaleLayout, timeScale, valueScale, valueLine);
    }

    public void calculate() {
        size = 0;
        if (data != null) {
            TradeData tradeData = (TradeData)data;
            size = tradeData.size();
            valueLine = new double[lines][tradeData.size()];
            // Bars before index cycle have no earlier close to compare and stay 0. For cycle 12, a
            // close of 110 against 100 twelve bars back gives (110-100)*100/100 = 10.
            for (int i = cycle; i < tradeData.size(); i++) {
                valueLine[0][i] = (tradeData.getClose(i) - tradeData.getClose(i - cycle)) * 100 / tradeData.getClose(i - cycle);
            }
        }
    }

    public void onDataChange(ChartData chartData, int index) {
        if (chartData instanceof TradeData) {
            this.data = (TradeData)chartData;
            calculate();
        }
    }

    public void onDataInit(ChartData chartData) {
        if (chartData instanceof TradeData) {
            this.data = (TradeData)chartData;
            calculate();
        }
    }

    public void onDrawChart(Canvas g, Layout chartLayout, TimeScale timeScale, ValueScale valueScale) {
        Render.drawBackground(g, chartLayout, scaleLines);
        if (data != null) {
            paint.reset();
            for (int i = 0; i < lines; i++) {
                Render.drawLine(g, Render.getColor(i), chartLayout.width, chartLayout.height, timeScale, valueScale, valueLine[i], 0);
            }
            Render.drawTimeSelectLine(g, chartLayout, timeScale);
        }
    }

    public String getAdvValue(int line, TimeScale timeScale) {
        return getAdvValue(line, timeScale, valueLine);
    }

    public Param newParam() {
        return new ParamROC();
    }

    public void setParam(Param param) {
        this.param = param;
        cycle = Integer.parseInt(param.getValue(0));
        // The quote box label is the period followed by a slot for the value, for example "12:%s".
        advLabel = new String[] { param.getValue(0) + ":%s" };
        calculate();
    }
}
