/*
 * Answer whose data is a single string; data has no setter and is null if absent.
 */
package com.melrelix.hbstockwarning.bean;

/**
 * data 为字符串的响应(如头像上传返回的图片名)
 */
public class StringResponse extends BaseResponse {

	private static final long serialVersionUID = 8839407185260946335L;

	private String data;

	public String getData() {
		return data;
	}
}
