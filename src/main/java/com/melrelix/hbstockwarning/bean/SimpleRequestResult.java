/*
 * Pairs BaseResultBean with a bare BaseResponse as data, for requests that return no payload.
 */
package com.melrelix.hbstockwarning.bean;

public class SimpleRequestResult extends BaseResultBean {
	
	private static final long serialVersionUID = 4444012978766865001L;
	
	private BaseResponse data;

	public BaseResponse getData() {
		return data;
	}

	public void setData(BaseResponse data) {
		this.data = data;
	}
}
