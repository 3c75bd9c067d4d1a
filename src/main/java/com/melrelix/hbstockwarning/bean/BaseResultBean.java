/*
 * Outer shell of gateway answers. result is kept as text, so it must be compared with the string
 * "1", unlike the int result of BaseResponse.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 网关式应答的外层: {result:"1", message, data}; data 由各子类声明 (常为又一层 BaseResponse).
 */
public class BaseResultBean implements Serializable {

	private static final long serialVersionUID = -2373154366893117540L;

	protected String result;
	protected String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
