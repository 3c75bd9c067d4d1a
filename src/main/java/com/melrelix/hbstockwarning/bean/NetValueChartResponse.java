/*
 * Wraps a response whose data is a list of NetValueChartPoint entries, on top of the fields of
 * BaseResponse.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

/**
 * 模拟打新实时排名、净值折线图接口
 */
public class NetValueChartResponse extends BaseResponse {
	private static final long serialVersionUID = 6360168795608726013L;

	private List<NetValueChartPoint> data;

	public List<NetValueChartPoint> getData() {
		return data;
	}

	public void setData(List<NetValueChartPoint> data) {
		this.data = data;
	}
	
}
