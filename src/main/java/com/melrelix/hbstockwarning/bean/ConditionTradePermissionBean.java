/*
 * Adds a string payload to BaseResultBean; the overridden getters return result and message
 * straight from inherited fields.
 */
package com.melrelix.hbstockwarning.bean;

public class ConditionTradePermissionBean extends BaseResultBean {

	private static final long serialVersionUID = -950870972703755000L;
	private String data;
	
	public String getdData() {
		return data;
	}
	
	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
