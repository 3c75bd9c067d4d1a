/*
 * Wraps an SMS-send reply whose data is a bare BaseResponse with no payload of its own.
 */
package com.melrelix.hbstockwarning.bean;

//短信发送的响应
public class SMSSendResponse extends BaseResponse {
	private static final long serialVersionUID = -5867472613203144415L;

	private BaseResponse data;

	public BaseResponse getData() {
		return data;
	}

	public void setData(BaseResponse data) {
		this.data = data;
	}

}
