/*
 * Keys that ChartRequest compares to choose one-day or five-day charts and caches.
 */
package com.drateto.core.request;

/**
 * 历史资料
 */
public class ChartType {

    public static final String ONE_DAY = "ChartTypeOneDay";
    public static final String FIVE_DAY = "ChartTypeFiveDay";
}
