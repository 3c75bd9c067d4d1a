/*
 * Answer of a market query whose data holds a list of maps, each keyed by time text with a
 * StockBean quote as value.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;
import java.util.Map;

/**
 * 行情序列（financeData.queryMarket）：每个元素是 时间 -> 行情。
 */
public class ChartDataBean extends BaseResponse {

	private static final long serialVersionUID = -4171370869530129617L;

	private ChartData data;

	public ChartData getData() {
		return data;
	}

	public void setData(ChartData data) {
		this.data = data;
	}

	public static class ChartData {
		/**
		 * Each list element is its own map; list order and map keys come as received.
		 */
		private List<Map<String, StockBean>> markets;

		public List<Map<String, StockBean>> getMarkets() {
			return markets;
		}

		public void setMarkets(List<Map<String, StockBean>> markets) {
			this.markets = markets;
		}
	}
}
