package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * Gateway answer of bankSecurityService.queryBankSecurityRelation: the bank bound to the securities account.
 */
public class TransferAccount_QueryRelationRsp extends BaseResultBean {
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
		 * Only meaningful when the inner result is 1, which means a bank is bound.
		 */
		private TransferAccountRelationResult data;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public TransferAccountRelationResult getData() {
			return data;
		}

		public void setData(TransferAccountRelationResult data) {
			this.data = data;
		}
	}
}
