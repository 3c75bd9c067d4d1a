/*
 * One point of a fund net-value line: a float value and its trade date kept as text.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 基金净值走势上的一个点；tradeDate 形如 "2015-06-01 00:00:00"。
 */
public class NetValueChartPoint implements Serializable {

	private static final long serialVersionUID = -5181394377360575018L;

	private float netVaule;
	/**
	 * Held as text, so it must be parsed before any date arithmetic.
	 */
	private String tradeDate;

	public float getNetVaule() {
		return netVaule;
	}

	public void setNetVaule(float netVaule) {
		this.netVaule = netVaule;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
}
