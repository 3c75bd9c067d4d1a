package com.melrelix.hbstockwarning.bean;

import java.util.ArrayList;

/**
 * 自选股列表 (followStockService.query): data 为关注的股票 (code, exchange, followId).
 */
public class OptionStockListResponse extends BaseResponse {

	private static final long serialVersionUID = -1830164502262616414L;

	/**
	 * Declared as ArrayList, not List, so it can be passed where an ArrayList is required.
	 */
	private ArrayList<StockBean> data;

	public ArrayList<StockBean> getData() {
		return data;
	}
}
