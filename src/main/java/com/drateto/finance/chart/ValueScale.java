/*
 * Both bounds start at zero; Layer.measureValueScale receives this object to fill.
 */
package com.drateto.finance.chart;

/**
 * 值刻度屬性：可見區間的最小值與最大值。
 */
public class ValueScale {
	public double min = 0;
	public double max = 0;
}
