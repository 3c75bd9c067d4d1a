/*
 * Holds a message list response: an int result code and a list of MessagesListItemBean.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

public class MessagesListDataResp implements Serializable {
	private static final long serialVersionUID = -1061831710713150549L;

	public int result;
	public List<MessagesListItemBean> data;

	

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<MessagesListItemBean> getData() {
		return data;
	}

	public void setData(List<MessagesListItemBean> data) {
		this.data = data;
	}

	/**
	 * Treats a null list like an empty one and returns 0 instead of throwing.
	 */
	public int getDataSize() {
		int size = 0;
		if (data != null) {
			size = data.size();
		}
		return size;
	}


}
