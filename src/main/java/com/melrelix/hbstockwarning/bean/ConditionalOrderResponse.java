/*
 * Numeric-result answer carrying one page of conditional orders: the list, count, activeLimit,
 * page number and whether more pages follow.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of conditionTradeService.findPage: one page of conditional orders of one state.
 */
public class ConditionalOrderResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * A non-static inner class that offers only getters, so its values come solely from parsing
	 * the answer.
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<ConditionOrderBean> list;
		private int count;
		private int activeLimit;
		/**
		 * hasNextPage reads false when the answer leaves it out.
		 */
		private boolean hasNextPage;
		private int pageNo;

		public List<ConditionOrderBean> getList() {
			return list;
		}

		public int getCount() {
			return count;
		}

		public int getActiveLimit() {
			return activeLimit;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public int getPageNo() {
			return pageNo;
		}
	}
}
