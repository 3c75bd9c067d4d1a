/*
 * Holds the update-check reply with getters only and no setters or constructor arguments, so its
 * values are filled from outside this class.
 */
package com.melrelix.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * appUpdateService 的应答: result 为 1 时 data[0] 是最新的版本档案
 */
public class VersionUpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;
	private String message;
	private List<VersionUpdateBean> data;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<VersionUpdateBean> getData() {
		return data;
	}
}
