/*
 * Alert-plan query reply: the BaseResultBean fields plus a list of WarnStrategyBean in data, which
 * is null until set.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

public class WarnStrategyQueryDataRsp extends BaseResultBean{
	private static final long serialVersionUID = -1314557540633660204L;
	private List<WarnStrategyBean> data; 
	
	public List<WarnStrategyBean> getData() {
		return data;
	}
	public void setData(List<WarnStrategyBean> data) {
		this.data = data;
	} 

}
