/*
 * Plain mutable record; the constructor sets all four public fields, and callers may overwrite
 * them later.
 */
package com.drateto.finance.chart.data;

/**
 * 即時資料的一筆：索引、時間、價格、成交量。
 */
public class InfoMoment {
	public int index;
	public long time;
	public double price;
	public long volume;

	public InfoMoment(int index, long time, double price, long volume) {
		this.index = index;
		this.time = time;
		this.price = price;
		this.volume = volume;
	}
}
