/*
 * Base of the answers whose result is a number; subclasses add their own data field next to
 * result, message and flag.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 接口应答的外层: {result, message, flag, data}; result 为 1 成功, -1 会话失效.
 * data 由各子类按自己的类型声明.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 6135064436458921305L;

	/**
	 * An answer without result leaves 0 here, which is neither the success value 1 nor the
	 * session-lost value -1.
	 */
	protected int result;
	protected String message;
	protected String flag;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
