/*
 * Version-check result: a result code plus a nested VersionUpdateBean in data. That nested bean
 * carries the minimum and latest client versions, the download address, release text and two
 * update flags. The same class serves as both outer wrapper and inner payload, so the version
 * fields are read from getData(), not from the wrapper.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**  
* 版本更新信息
*/
public class VersionUpdateBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int result;
	/**
	 * Self-typed field, null until setData; nothing stops further nesting.
	 */
	private VersionUpdateBean data;
	private String terminalMinVersion;//终端最低版本号
	private String terminalLastVersion;//终端最新版本号
	private String terminalUpdateUrl;//更新包下载地址
	private String terminalMsg;//新版本的文字描述
	/**
	 * The accessors are isUpdate/setUpdate and isForceUpdate/setForceUpdate. By JavaBeans naming
	 * the properties are therefore update and forceUpdate, while the fields keep the is prefix.
	 */
	private boolean isUpdate;
	private boolean isForceUpdate;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public VersionUpdateBean getData() {
		return data;
	}
	public void setData(VersionUpdateBean data) {
		this.data = data;
	}
	public String getTerminalMinVersion() {
		return terminalMinVersion;
	}
	public void setTerminalMinVersion(String terminalMinVersion) {
		this.terminalMinVersion = terminalMinVersion;
	}
	public String getTerminalLastVersion() {
		return terminalLastVersion;
	}
	public void setTerminalLastVersion(String terminalLastVersion) {
		this.terminalLastVersion = terminalLastVersion;
	}
	public String getTerminalUpdateUrl() {
		return terminalUpdateUrl;
	}
	public void setTerminalUpdateUrl(String terminalUpdateUrl) {
		this.terminalUpdateUrl = terminalUpdateUrl;
	}
	public String getTerminalMsg() {
		return terminalMsg;
	}
	public void setTerminalMsg(String terminalMsg) {
		this.terminalMsg = terminalMsg;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public boolean isForceUpdate() {
		return isForceUpdate;
	}
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}



}
