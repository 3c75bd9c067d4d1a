/*
 * Pairs a data index with its timestamp; both fields stay publicly mutable.
 */
package com.drateto.finance.chart.data;

/**
 * 參考線：在資料索引 index 處開始新的時間單位（日、週、月、年）。
 */
public class TimeLine {
	public int index;
	public long time;

	public TimeLine(int index, long time) {
		this.index = index;
		this.time = time;
	}
}
