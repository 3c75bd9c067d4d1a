/*
 * Registers a chart tool layer whose display name is read from the shared message properties.
 * Every data, measuring and drawing callback here is empty, so the layer draws nothing and
 * reserves no scale width.
 */
package com.drateto.finance.chart.tools;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;

/**
 * 黄金分割线的实现类
 */
public class GoldLines extends Tools {
    /**
     * Looked up once, when the class is initialised, from the properties that Tools loads; it is
     * null if the key is absent.
     */
    public static String name = chartMessageProp.getProperty("GoldLines");

    @Override
    public void onDataInit(ChartData chartData) {

    }

    @Override
    public void onDataChange(ChartData chartData, int index) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int measureValueScaleWidth() {
        // Zero means no extra width is reserved for this layer's value scale.
        return 0;
    }

    @Override
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {

    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timetScale, ValueScale valueScale) {

    }

    @Override
    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {

    }

    /**
     * Overrides the Tools version with an empty body, so textSize keeps its default for this
     * layer.
     */
    @Override
    public void setDiagramTextSize(int textSize) {

    }

}
