/*
 * User-info reply: a BaseResultBean whose data field holds a UserInfoBean, which wraps a result
 * string, a meddage string and an AccountVo. Both fields are named data, while their accessors are
 * getUserData and getAccountVo.
 */
package com.melrelix.hbstockwarning.bean;

public class UserInfoResponse extends BaseResultBean{

	private static final long serialVersionUID = -2185516858132345979L;
	/**
	 * Explicitly null; it only gets a value through setUserData.
	 */
	private UserInfoBean data = null;

	public UserInfoBean getUserData() {
		return data;
	}

	public void setUserData(UserInfoBean data) {
		this.data = data;
	}


	
	public class UserInfoBean{
		private String result;
		private String meddage;
		private AccountVo data;
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public String getMeddage() {
			return meddage;
		}
		public void setMeddage(String meddage) {
			this.meddage = meddage;
		}
		public AccountVo getAccountVo() {
			return data;
		}
		public void setAccountVo(AccountVo accountVo) {
			this.data = accountVo;
		}
		
		
		
	}
}
