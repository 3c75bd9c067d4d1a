/*
 * Two-level answer: the outer result is text, while the inner BaseResponse holds the numeric
 * result and message of the linking itself.
 */
package com.melrelix.hbstockwarning.bean;

/**
 * 关联证券账户的响应: {result:"1", data:{result:1|-1, message}}
 */
public class ConnectAccountResponse extends BaseResultBean {

	private static final long serialVersionUID = -4302771946514120117L;

	private BaseResponse data;

	public BaseResponse getData() {
		return data;
	}
}
