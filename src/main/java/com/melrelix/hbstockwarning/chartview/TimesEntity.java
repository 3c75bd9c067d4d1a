/*
 * Holds one point of an intraday chart as plain fields with getters and setters and no checks;
 * price and average price are floats, volume is a double, and the time is kept as text.
 */
package com.melrelix.hbstockwarning.chartview;

/**
 * 分时图上的一个点：时间、价格、均价和成交量。
 */
public class TimesEntity {
	private String time;
	private float price;
	private float averagePrice;
	private double volume;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(float averagePrice) {
		this.averagePrice = averagePrice;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}
}
