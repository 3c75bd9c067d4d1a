/*
 * Query for deleting followed funds; it has only setters, so its four fields are read by
 * serialization rather than by code.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 自选基金删除的查询条件 (stockService.deleteFunds 的 portalfreefund).
 */
public class OptionalQueryBean implements Serializable {

	private static final long serialVersionUID = -4617226373683920312L;

	private String deviceId;
	private String userId;
	private String securityType;
	/**
	 * Every field is a String, so even a status goes out as text.
	 */
	private String followStatus;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
}
