package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of warnRemindService.listConditionMsg: the conditional-order messages, paged.
 */
public class CondiorderDoneMsgListDataResponse extends BaseResultBean {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	/** One page of the list and where it sits in the whole. */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<CondiorderDoneMsgListItem> list;
		public int pageNo;
		public int pageSize;
		/**
		 * count is the total of the whole list, not the size of this page's list.
		 */
		public int count;

		public List<CondiorderDoneMsgListItem> getList() {
			return list;
		}
	}
}
