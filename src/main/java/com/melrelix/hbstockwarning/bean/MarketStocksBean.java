/*
 * Holds a market stock listing response: an int result, a flag string, and a Data object that
 * groups five StockBean lists, including the rise, fall and amplitude rankings.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

public class MarketStocksBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;
	private Data data;
	private String flag;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Despite their names, getDate and setDate read and write the data field that holds the Data
	 * object.
	 */
	public Data getDate() {
		return data;
	}

	public void setDate(Data data) {
		this.data = data;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * A non-static inner class, so instances need an enclosing MarketStocksBean. Each list stays
	 * null until it is set.
	 */
	public class Data {
		private List<StockBean> topRiseStocks;// 热门涨幅
		private List<StockBean> topFallStocks;// 热门跌幅
		private List<StockBean> topVibrateStocks;// 热门振幅
		/**
		 * lzzsjj and lzfjjj are two further StockBean lists, each with its own plain getter and
		 * setter.
		 */
		private List<StockBean> lzzsjj;
		private List<StockBean> lzfjjj;

		public List<StockBean> getTopRiseStocks() {
			return topRiseStocks;
		}

		public void setTopRiseStocks(List<StockBean> topRiseStocks) {
			this.topRiseStocks = topRiseStocks;
		}

		public List<StockBean> getTopFallStocks() {
			return topFallStocks;
		}

		public void setTopFallStocks(List<StockBean> topFallStocks) {
			this.topFallStocks = topFallStocks;
		}

		public List<StockBean> getTopVibrateStocks() {
			return topVibrateStocks;
		}

		public void setTopVibrateStocks(List<StockBean> topVibrateStocks) {
			this.topVibrateStocks = topVibrateStocks;
		}

		public List<StockBean> getLzzsjj() {
			return lzzsjj;
		}

		public void setLzzsjj(List<StockBean> lzzsjj) {
			this.lzzsjj = lzzsjj;
		}

		public List<StockBean> getLzfjjj() {
			return lzfjjj;
		}

		public void setLzfjjj(List<StockBean> lzfjjj) {
			this.lzfjjj = lzfjjj;
		}

	}

}
