package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gateway answer of orderService.queryEntrustRecords: entrusts or deals grouped by month.
 */
public class OrderListResponse extends BaseResultBean {
	private static final long serialVersionUID = 1L;

	/**
	 * There are two result layers, the outer String "1" and the inner int. Check data.result == 1
	 * before reading data.data.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/** Inner answer: result 1 is success; message explains a failure. */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public int result;
		public String message;
		private List<OrderListBean> data;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public List<OrderListBean> getData() {
			return data;
		}

		public void setData(List<OrderListBean> data) {
			this.data = data;
		}
	}

	/** One month's group of records. */
	public class OrderListBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * month is the group's label as sent. entrustVOList keeps the order of the answer.
		 */
		private String month;
		private List<OrderBean> entrustVOList;

		public String getMonth() {
			return month;
		}

		public List<OrderBean> getEntrustVOList() {
			return entrustVOList;
		}
	}
}
