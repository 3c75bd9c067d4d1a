/*
 * Transfer-history reply: a BaseResultBean with a Data wrapper whose list groups TransActionResult
 * records by year and month. The records are reached through getData().getData(), then
 * getListData() on each group.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

public class TransHistoryListRsp extends BaseResultBean {
	private static final long serialVersionUID = 4714990306493838215L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable {
		private static final long serialVersionUID = -7208377385805107211L;
		private List<TransferAccountOPResultPair> data;

		public List<TransferAccountOPResultPair> getData() {
			return data;
		}

		public void setData(List<TransferAccountOPResultPair> data) {
			this.data = data;
		}

	}

	/**
	 * getListData and setListData read and write transactionList. year and month are public fields
	 * with no accessors.
	 */
	public class TransferAccountOPResultPair implements Serializable {

		private static final long serialVersionUID = -5955408047680688073L;

		public int year;
		public int month;

		private List<TransActionResult> transactionList;

		public List<TransActionResult> getListData() {
			return transactionList;
		}

		public void setListData(List<TransActionResult> listData) {
			transactionList = listData;
		}
	}
}
