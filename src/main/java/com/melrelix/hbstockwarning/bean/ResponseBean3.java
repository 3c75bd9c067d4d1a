package com.melrelix.hbstockwarning.bean;

/**
 * Answer whose data is a number: {result, message, data:int}; data 1 means the operation was done.
 */
public class ResponseBean3 extends BaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a missing data reads as 0, which means not done.
	 */
	private int data;

	public int getData() {
		return data;
	}
}
