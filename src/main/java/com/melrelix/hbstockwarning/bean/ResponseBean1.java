package com.melrelix.hbstockwarning.bean;

/**
 * 只读取回传 flag 的响应, 用于区分同一监听收到的不同请求
 */
public class ResponseBean1 extends BaseResponse {

	/**
	 * Declares no data, so only the BaseResponse fields are kept.
	 */
	private static final long serialVersionUID = 2204750983317455716L;
}
