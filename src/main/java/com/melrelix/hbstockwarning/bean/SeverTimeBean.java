/*
 * Answer carrying the server's current time in milliseconds as a long; data is 0 when the answer
 * omits it.
 */
package com.melrelix.hbstockwarning.bean;

/**
 * 服务器时间，毫秒（commonUtilsService.getCurrentDate）。
 */
public class SeverTimeBean extends BaseResponse {

	private static final long serialVersionUID = 7342410365460118937L;

	private long data;

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}
}
