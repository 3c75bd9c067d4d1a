/*
 * A chart tool layer named from the shared message properties under its own key. Every data,
 * measuring and drawing callback is empty, so it draws nothing and takes no scale width.
 */
package com.drateto.finance.chart.tools;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;

public class PriceVolumeAnalysis extends Tools {
    /**
     * Static, so every instance shares the one name read when the class loads; it is null if the
     * key is missing.
     */
    public static String name = chartMessageProp.getProperty("PriceVolumeAnalysis");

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
        // No space is reserved beside the chart for this layer's scale.
        return 0;
    }

    @Override
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {

    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layout, TimeScale timeScale, ValueScale valueScale) {

    }

    @Override
    public void onDrawScale(Canvas canvas, Layout layout, TimeScale timeScale, ValueScale valueScale) {

    }

    @Override
    public void setDiagramTextSize(int textSize) {

    }
}
