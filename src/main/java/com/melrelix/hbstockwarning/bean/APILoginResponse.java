/*
 * Login response bean that carries two plain strings and a user record under the data field. The
 * nested ApiUserInfo in turn holds a ServerUserInfo with profile fields. Both nested classes are
 * non-static inner classes, so each instance is tied to an APILoginResponse. getUserId normalises
 * the stored id when it is read.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.StringUtils;

public class APILoginResponse extends BaseResultBean {

	private static final long serialVersionUID = -3008907842438258500L;
	private String _b_=null;
	private String _e_=null;
	/**
	 * Named data but read and written through getApiUserInfo and setApiUserInfo.
	 */
	private ApiUserInfo data=null;
	
	public String get_b_() {
		return _b_;
	}
	
	public void set_b_(String _b_) {
		this._b_ = _b_;
	}
	
	public String get_e_() {
		return _e_;
	}
	
	public void set_e_(String _e_) {
		this._e_ = _e_;
	}			
	
	/** 获取用户信息
	 * @return
	 * @throws NullPointerException
	 */
	public ApiUserInfo getApiUserInfo() throws NullPointerException{
		return data;
	}
	

	public void setApiUserInfo(ApiUserInfo userinfo) {
		this.data = userinfo;
	}

	
	/**
	 * 存放用户信息 的Bean
	 */
	public class ApiUserInfo {
		
		/*{
                "clientSideData": 客户端指定的透传数据
                "success": true,(登录是否成功)
                "userId": 用户ID,
                "serverSideData": 服务器端数据
        }*/
		
		String userId;
		String clientSideData;
		/**
		 * Stored as a String, not a boolean.
		 */
		String success;
		ServerUserInfo serverSideData;
		String ul;
		
		public String getUl() {
			return ul;
		}
		public void setUl(String ul) {
			this.ul = ul;
		}
		/**
		 * Example: "10086.0" becomes "10086". An id without a dot is returned unchanged, and null
		 * or anything StringUtils.isEmpty reports empty gives "".
		 */
		public String getUserId() {
			if(StringUtils.isEmpty(userId)){
				return "";
			}else{
				int i=userId.indexOf(".");
				if(i>-1){
					// The field itself is overwritten, so later reads already see the cut value.
					userId=userId.substring(0, i);
				}
				return userId;
			}
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		
		public String getClientSideData() {
			return clientSideData;
		}
		public void setClientSideData(String clientSideData) {
			this.clientSideData = clientSideData;
		}
		public String getSuccess() {
			return success;
		}
		public void setSuccess(String success) {
			this.success = success;
		}

		public ServerUserInfo getServerSideData() {
			return serverSideData;
		}
		public void setServerSideData(ServerUserInfo serverSideData) {
			this.serverSideData = serverSideData;
		}
							
		
	}
	
	/**
	 * Profile data that ApiUserInfo keeps in serverSideData.
	 */
	public class ServerUserInfo {
		
		/*{
                "ub_nickname": 用户昵称
                "ub_phone": 用户注册手机号码
                "ub_headPicKey": 用户头像秘钥
        }*/
		
		String ub_nickname;
		String ub_phone;
		String ub_headPicKey;
		String signature;
		
		public String getUb_nickname() {
			return ub_nickname;
		}
		public void setUb_nickname(String ub_nickname) {
			this.ub_nickname = ub_nickname;
		}
		
		public String getUb_phone() {
			return ub_phone;
		}
		public void setUb_phone(String ub_phone) {
			this.ub_phone = ub_phone;
		}
				
		public String getUb_headPicKey() {
			return ub_headPicKey;
		}
		public void setUb_headPicKey(String ub_headPicKey) {
			this.ub_headPicKey = ub_headPicKey;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}	
	}
}
