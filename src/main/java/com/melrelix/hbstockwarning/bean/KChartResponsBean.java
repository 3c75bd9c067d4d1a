/*
 * Answer of a K-line query; data holds a map from stock code to a map from date text to that day's
 * StockBean quote.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.Map;

/**
 * K线序列（financeDataTimeSeries.queryTimeSeriesEntites）：代码 -> (日期 -> 行情)。
 */
public class KChartResponsBean extends BaseResponse {

	private static final long serialVersionUID = 5400949870212373105L;

	private KChartData data;

	public KChartData getData() {
		return data;
	}

	public void setData(KChartData data) {
		this.data = data;
	}

	public static class KChartData {
		/**
		 * Outer and inner keys are strings as sent; entry order depends on the Map implementation
		 * the parser creates.
		 */
		private Map<String, Map<String, StockBean>> timeSeries;

		public Map<String, Map<String, StockBean>> getTimeSeries() {
			return timeSeries;
		}

		public void setTimeSeries(Map<String, Map<String, StockBean>> timeSeries) {
			this.timeSeries = timeSeries;
		}
	}
}
