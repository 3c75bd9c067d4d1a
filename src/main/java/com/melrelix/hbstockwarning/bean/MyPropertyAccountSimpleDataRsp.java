/*
 * Three-level answer: the outer text result, then Data with a numeric result and message, then the
 * account summary bean inside Data.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * Gateway answer of securityFinanceService.queryFinanceAccountSimple: {result:"1", data:{result, message, data:MyPropertyAccountSimpleBean}}.
 */
public class MyPropertyAccountSimpleDataRsp extends BaseResultBean {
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
		 * result and message are public fields as well as having getters; an absent result reads
		 * as 0, not 1.
		 */
		public int result;
		public String message;
		/**
		 * Stays null when the inner answer carries no data.
		 */
		private MyPropertyAccountSimpleBean data;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public MyPropertyAccountSimpleBean getData() {
			return data;
		}

		public void setData(MyPropertyAccountSimpleBean data) {
			this.data = data;
		}
	}
}
