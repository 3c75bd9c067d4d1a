/*
 * Response bean for one condition order's detail: a single Data object with public order fields
 * and the list of its entrusts.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CondiorderDetailDataResponse extends BaseResultBean {

	private static final long serialVersionUID = -8090453061729088579L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable {

		private static final long serialVersionUID = -6716873378471635174L;

		/**
		 * Exposed as getList and setList, not under the field name.
		 */
		private List<CondiorderDetailEntrustListItem> entrusts; //委托情况

		/**
		 * exchange
		 */
		public String exchange;
		public int warnId;
		/**
		 * Defaults to 1 (buy) when the response leaves it unset.
		 */
		public int direction = 1;// 1-买入；2-卖出
		public String strategyType;
		public String strategyState;
		public String stockCode;
		public String stockName;
		/**
		 * "Y" or "N" as a String, not a boolean.
		 */
		public String isDelete;// 表示当天条件单是否返回, Y ： 当天的条件单返回了, N ： 非当天的条件单返回了
		/**
		 * Typed as Object, so its runtime type depends on whatever fills the bean.
		 */
		public Object strategyProperties;
		public String upOrDown;
		/**
		 * Defaults to 4 when absent from the response.
		 */
		public int securityType = 4;//1-股票；2-权证；3-基金；4-A股；5-港股；6-沪港通；7-深港通
		public int entrustStrategy;//1-固定股数；2-固定比例；3-固定金额；4-全部
		public String availableDateBegin;
		public String availableDateEnd;
		public String availableTimeBegin;
		public String availableTimeEnd;
		public BigDecimal currentPrice;
		public BigDecimal changesPercent;
		public BigDecimal warnValue;

		public List<CondiorderDetailEntrustListItem> getList() {
			return entrusts;
		}

		public void setList(List<CondiorderDetailEntrustListItem> list) {
			this.entrusts = list;
		}

	}
}
