/*
 * Body for setting warning strategies in bulk: a device id and a list of raw HashMaps, one per
 * warning.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 预警策略批量设置: 设备号与预警列表.
 */
@SuppressWarnings("rawtypes")
public class updateBean implements Serializable {

	private static final long serialVersionUID = 1520186271931410877L;

	private String deviceId;
	/**
	 * Raw HashMap, so keys and values go unchecked; the annotation above silences the rawtypes
	 * warnings.
	 */
	private List<HashMap> list;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public List<HashMap> getList() {
		return list;
	}

	public void setList(List<HashMap> list) {
		this.list = list;
	}
}
