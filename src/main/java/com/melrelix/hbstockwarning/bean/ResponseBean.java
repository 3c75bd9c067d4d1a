/*
 * Answer whose data is a boolean; result is text, and data is a public field with no getter.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 设置结果: {result:"1", data:true|false}
 */
public class ResponseBean implements Serializable {

	private static final long serialVersionUID = 2990467612279431871L;

	private String result;
	/**
	 * Reads false when the answer omits data.
	 */
	public boolean data;

	public String getResult() {
		return result;
	}
}
