/*
 * Carries a single StockBean payload on top of whatever BaseResponse provides.
 */
package com.melrelix.hbstockwarning.bean;

public class FundDetailResponse extends BaseResponse {

	
	private static final long serialVersionUID = 1023741143953960832L;
	StockBean data;

	public StockBean getData() {
		return data;
	}

	public void setData(StockBean data) {
		this.data = data;
	}
}
