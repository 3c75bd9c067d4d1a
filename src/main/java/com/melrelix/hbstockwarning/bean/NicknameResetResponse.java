/*
 * Wraps a nickname-change reply whose data is only a CodeResponse and carries no nickname back.
 */
package com.melrelix.hbstockwarning.bean;

/**
 * 提交新昵称, 仅完以动作, 接口不返回修改后的昵称信息
 */
public class NicknameResetResponse extends BaseResponse {
	private static final long serialVersionUID = -6855022506819895690L;

	private CodeResponse data;
	
	public CodeResponse getData() {
		return data;
	}

	public void setData(CodeResponse data) {
		this.data = data;
	}
}
