/*
 * Carries the watch-list reply as a result string and a list of OptionalListItemBean rows.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自选列表的响应bean
 */
public class OptionalListResponse implements Serializable{

	private static final long serialVersionUID = 2684981656530809431L;
	
	//result,01为无数据，02为有数据
	public String result;
	
	/**
	 * 列表数据
	 */
	public List<OptionalListItemBean> data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<OptionalListItemBean> getData() {
		return data;
	}

	public void setData(List<OptionalListItemBean> data) {
		this.data = data;
	}
	
	/**
	 * Counts rows, treating a null list as zero so callers need no null check.
	 */
	public int getDataListSize() {
		
		return (data!=null)? data.size():0;
		
	}

}
