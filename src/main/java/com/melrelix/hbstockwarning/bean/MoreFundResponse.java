/*
 * Paged list answer shared by the fund, constituent-stock and stock list queries, with data
 * holding a count and the StockBean items.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

/**
 * 基金/成份股分页列表（stockService.queryExchangeInsideFundList、queryConstituentStocks、queryStockList）。
 */
public class MoreFundResponse extends BaseResponse {

	private static final long serialVersionUID = -2416937540120347756L;

	private MoreFundData data;

	public MoreFundData getData() {
		return data;
	}

	public void setData(MoreFundData data) {
		this.data = data;
	}

	public static class MoreFundData {
		/**
		 * count is a number of its own, separate from list.size(); it is 0 when the answer omits
		 * it.
		 */
		private int count;
		private List<StockBean> list;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<StockBean> getList() {
			return list;
		}

		public void setList(List<StockBean> list) {
			this.list = list;
		}
	}
}
