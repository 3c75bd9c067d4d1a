/*
 * Pairs a date string with a profit value as one chart point; both fields are public and mutable.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class DayProfitChartBean implements Serializable {
	private static final long serialVersionUID = -8054022077432117391L;

	public String datestr;
	public double profit;

	public DayProfitChartBean(String datestr, double profit) {
		this.datestr = datestr;
		this.profit = profit;
	}

}
