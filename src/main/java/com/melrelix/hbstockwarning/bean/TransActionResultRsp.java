/*
 * Three-level transfer answer: the outer text result, then Data with a numeric result and message,
 * then the TransActionResult bean.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * Gateway answer of bankSecurityService.transferBank2Security / transferSecurity2Bank.
 */
public class TransActionResultRsp extends BaseResultBean {
	private static final long serialVersionUID = 1L;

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
		/**
		 * Public fields that also have getters; an absent result reads as 0.
		 */
		public int result;
		public String message;
		private TransActionResult data;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public TransActionResult getData() {
			return data;
		}

		public void setData(TransActionResult data) {
			this.data = data;
		}
	}
}
