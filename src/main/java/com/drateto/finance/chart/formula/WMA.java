/*
 * Declares a weighted-average formula named WMA on layer 51 whose callbacks all do nothing or
 * return empty results. It reports no legend lines, computes no values, draws nothing and reserves
 * no scale width.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;

/**
 * 加權平均 WMA
 *
 * @see TechFormula
 */
public class WMA extends TechFormula {
    public static String name = "WMA";
    public static final int LayerId = 51;

    public WMA() {
        // The argument is ignored; setParam only runs calculate, which is empty.
        setParam(null);
    }

    private void calculate() {
    }

    @Override
    public int getAdvCount() {
        // Reports no legend lines; getAdvValue returns an empty string and getAdvTend returns 0
        // for any line.
        return 0;
    }

    @Override
    public String getAdvValue(int line, TimeScale timeScale) {
        return "";
    }

    @Override
    public int getAdvTend(int line, TimeScale timeScale) {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Param newParam() {
        return null;
    }

    @Override
    public Param getParam() {
        // Returns null rather than a parameter object, the same as newParam.
        return null;
    }

    @Override
    public void setParam(Param value) {
        this.calculate();
    }

    @Override
    public void onDataInit(ChartData data) {
    }

    @Override
    public void onDataChange(ChartData data, int index) {
    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
    }

    @Override
    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    }

    @Override
    public void measureValueScale(Layout layoutChart,
                                  Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    }

    @Override
    public int measureValueScaleWidth() {
        return 0;
    }
}
