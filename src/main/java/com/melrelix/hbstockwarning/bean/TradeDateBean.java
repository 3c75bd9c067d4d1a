/*
 * Trade-day answer: data.entities maps string keys to TDate entries, each holding one date as
 * text.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.Map;

/**
 * 交易日（financeData.queryEntites，entityName Jyr）。
 */
public class TradeDateBean extends BaseResponse {

	private static final long serialVersionUID = -2553407390426525167L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		/**
		 * Only the values carry a date, in theStringDate; the map keys are kept as received.
		 */
		private Map<String, TDate> entities;

		public Map<String, TDate> getEntities() {
			return entities;
		}

		public void setEntities(Map<String, TDate> entities) {
			this.entities = entities;
		}
	}

	public static class TDate {
		private String theStringDate;

		public String getTheStringDate() {
			return theStringDate;
		}

		public void setTheStringDate(String theStringDate) {
			this.theStringDate = theStringDate;
		}
	}
}
