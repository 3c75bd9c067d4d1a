/*
 * Models the query for how much can be traded. The outer result wraps Data, Data wraps the bean,
 * and the bean gives available funds, buyable and sellable counts and the StockBean the counts
 * refer to. Data and the bean both extend BaseResponse, so each level also carries that base
 * type's fields. Both nested types are inner classes, created only through an enclosing instance.
 */
package com.melrelix.hbstockwarning.bean;

//可用股票数,期货不用
public class QueryAvailabelNumResponse extends BaseResultBean {

	private static final long serialVersionUID = 5977718303826805469L;
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseResponse {
		private static final long serialVersionUID = 2796399970896644946L;
		private QueryAvailabelNumBean data;

		public QueryAvailabelNumBean getData() {
			return data;
		}

		public void setData(QueryAvailabelNumBean data) {
			this.data = data;
		}
	}
	
	public class QueryAvailabelNumBean extends BaseResponse {
		
		private static final long serialVersionUID = -8078432776182660420L;
		
		//可用资金
		private double availableFund;
		
		//可买数量
		private long buyableNum;
		
		//可卖数量
		private long vendibleNum;
		
		//证券市场
		private StockBean stockMarket;

		public double getAvailableFund() {
			return availableFund;
		}

		public void setAvailableFund(double availableFund) {
			this.availableFund = availableFund;
		}

		/**
		 * Counts are long, so large share quantities fit without int overflow.
		 */
		public long getBuyableNum() {
			return buyableNum;
		}

		public void setBuyableNum(long buyableNum) {
			this.buyableNum = buyableNum;
		}

		public long getVendibleNum() {
			return vendibleNum;
		}

		public void setVendibleNum(long vendibleNum) {
			this.vendibleNum = vendibleNum;
		}

		public StockBean getStockMarket() {
			return stockMarket;
		}

		public void setStockMarket(StockBean stockMarket) {
			this.stockMarket = stockMarket;
		}

	}

}
