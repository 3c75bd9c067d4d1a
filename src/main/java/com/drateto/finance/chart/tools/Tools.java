/*
 * Base for chart tool layers: it stores the text size given through setDiagramTextSize and holds
 * the message properties that subclasses read their display names from.
 */
package com.drateto.finance.chart.tools;

import com.drateto.finance.chart.Layer;

import java.util.Properties;

public abstract class Tools implements Layer {

    protected int textSize;

    protected static Properties chartMessageProp = ChartMessageUtility.getMessageProperties();

    @Override
    public void setDiagramTextSize(int size) {
        this.textSize = size;
    }

}
