/*
 * Wraps a saved order's warnId and strategy state in a Data object carried by a BaseResponse.
 */
package com.melrelix.hbstockwarning.bean;

public class ConditionalOrderSaveResponse extends BaseResponse {

	private static final long serialVersionUID = -485196009720087643L;
	
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each Data instance is tied to an enclosing
	 * ConditionalOrderSaveResponse.
	 */
	public class Data
	{
		int warnId;
		int strategyState;
		public int getWarnId() {
			return warnId;
		}
		public void setWarnId(int warnId) {
			this.warnId = warnId;
		}
		public int getStrategyState() {
			return strategyState;
		}
		public void setStrategyState(int strategyState) {
			this.strategyState = strategyState;
		}
	}
}
