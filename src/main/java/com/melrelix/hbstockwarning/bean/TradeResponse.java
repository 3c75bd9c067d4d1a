/*
 * Trade reply: a BaseResponse whose data field is itself a BaseResponse-derived Data holding a
 * TradeResultBean. Reading the entrust codes takes getData().getData(), and both levels are null
 * until set.
 */
package com.melrelix.hbstockwarning.bean;

public class TradeResponse extends BaseResponse {
	private static final long serialVersionUID = -1804682924692718929L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Inner, non-static, and extends BaseResponse, so the nested level also carries the
	 * BaseResponse fields.
	 */
	public class Data extends BaseResponse {

		private static final long serialVersionUID = -6292276972578193311L;
		private TradeResultBean data;

		public TradeResultBean getData() {
			return data;
		}

		public void setData(TradeResultBean data) {
			this.data = data;
		}

	}

	/**
	 * Non-static inner class; an instance needs an enclosing TradeResponse.
	 */
	public class TradeResultBean {
		private String entrustCode;// 委托序号
		private String entrustBatchCode;// 委托编码

		public String getEntrustCode() {
			return entrustCode;
		}

		public void setEntrustCode(String entrustCode) {
			this.entrustCode = entrustCode;
		}

		public String getEntrustBatchCode() {
			return entrustBatchCode;
		}

		public void setEntrustBatchCode(String entrustBatchCode) {
			this.entrustBatchCode = entrustBatchCode;
		}
	}

}
