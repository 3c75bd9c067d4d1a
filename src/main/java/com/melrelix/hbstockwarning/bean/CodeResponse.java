/*
 * Read-only answer with no setters, so success and msg can only be filled by reflection-based
 * parsing; success is 0 if absent.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 修改昵称的结果: success 1 成功, msg 提示
 */
public class CodeResponse implements Serializable {

	private static final long serialVersionUID = -1920331657707652280L;

	private int success;
	private String msg;

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
