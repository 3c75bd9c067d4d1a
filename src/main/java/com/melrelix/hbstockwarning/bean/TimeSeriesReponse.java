/*
 * Answer carrying one time series as a flat StockBean list, kept in the order received.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

/**
 * 分时、五日、日K、周K序列（structuredFundService.query*）。
 */
public class TimeSeriesReponse extends BaseResponse {

	private static final long serialVersionUID = 2187343930185720415L;

	private List<StockBean> data;

	public List<StockBean> getData() {
		return data;
	}

	public void setData(List<StockBean> data) {
		this.data = data;
	}
}
