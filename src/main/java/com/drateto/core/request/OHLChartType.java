/*
 * String keys that OHLCRequest compares with equals to pick the cache and endpoint.
 */
package com.drateto.core.request;

/**
 * Class Description:
 * 線圖種類
 */
public class OHLChartType {
    public static final String CHART_DAY = "dayk " ;
    public static final String CHART_WEEK = "weekk" ;
    public static final String CHART_MONTH = "monthk" ;
}
