package com.drateto.finance.chart.formula;

/**
 * A single cycle item, passed to NewParam as CATEGORY_INTEGER, a label, then 12 and 12.
 */
public class ParamROC extends NewParam {

    public ParamROC() {
        super(new Item[]{new Item(CATEGORY_INTEGER, chartMessageProp.getProperty("ANALYSIS_CYCLE"), 12, 12)});
    }

}
