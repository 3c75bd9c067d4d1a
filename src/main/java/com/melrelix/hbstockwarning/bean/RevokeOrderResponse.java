package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gateway answer of orderService.queryRevokingRecord: the entrusts that can still be revoked.
 */
public class RevokeOrderResponse extends BaseResultBean {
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
		/**
		 * Holds only the entrusts still revocable when queried.
		 */
		private List<OrderBean> data;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public List<OrderBean> getData() {
			return data;
		}

		public void setData(List<OrderBean> data) {
			this.data = data;
		}
	}
}
