/*
 * Answer whose data is a plain list of recommended StockBean entries, with no paging fields; data
 * stays null if absent.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

/**
 * 系统推荐的股票（stockService.queryRecommendedStocks）。
 */
public class QueryRecommendedResponse extends BaseResponse {

	private static final long serialVersionUID = -6950167421532245385L;

	private List<StockBean> data;

	public List<StockBean> getData() {
		return data;
	}

	public void setData(List<StockBean> data) {
		this.data = data;
	}
}
