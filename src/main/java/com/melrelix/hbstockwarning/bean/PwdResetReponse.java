/*
 * Same two-level shape as the account-link answer; the inner BaseResponse tells whether the
 * password change worked.
 */
package com.melrelix.hbstockwarning.bean;

/**
 * 登录密码找回/修改的响应: {result:"1", data:{result, message}}
 */
public class PwdResetReponse extends BaseResultBean {

	private static final long serialVersionUID = 3561783829452706318L;

	private BaseResponse data;

	public BaseResponse getData() {
		return data;
	}
}
