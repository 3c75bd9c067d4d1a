/*
 * Response type that adds one CondiorderEntrustManualResult payload, read and written through
 * getData and setData, to what BaseResultBean carries.
 */
package com.melrelix.hbstockwarning.bean;

public class CondiorderEntrustManualResponse extends BaseResultBean {

	private static final long serialVersionUID = 4148751880942323680L;

	public CondiorderEntrustManualResult getData() {
		return data;
	}

	public void setData(CondiorderEntrustManualResult data) {
		this.data = data;
	}

	private CondiorderEntrustManualResult data;
}
