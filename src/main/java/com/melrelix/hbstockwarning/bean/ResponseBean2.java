/*
 * Same shape as ResponseBean, but data also has a getter; an absent data reads as false.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 操作结果响应: {result:"1", data:true|false}
 */
public class ResponseBean2 implements Serializable {

	private static final long serialVersionUID = -6270937213934586025L;

	private String result;
	public boolean data;

	public String getResult() {
		return result;
	}

	public boolean getData() {
		return data;
	}
}
