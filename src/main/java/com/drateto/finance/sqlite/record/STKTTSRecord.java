/*
 * Mutable bean for one stock text-to-speech row; every field has a plain getter and setter, and
 * nothing is validated.
 */
package com.drateto.finance.sqlite.record;

/**
 * One spoken-name (TTS) record of a stock in TB_STOCK_TTS, with a flag marking it for delete.
 */
public class STKTTSRecord {
	/**
	 * Only a flag; setting it removes nothing by itself.
	 */
	private boolean delete;

	private int id;

	private String pid;
	private String group;
	private String sid;
	private String sname;
	private String tts;

	/**
	 * String fields start empty rather than null, so callers can use them without null checks; id
	 * stays 0 until setId is called, and delete starts false.
	 */
	public STKTTSRecord() {
		delete = false;
		pid = group = sid = sname = tts = "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getSId() {
		return sid;
	}

	public void setSId(String sid) {
		this.sid = sid;
	}

	public String getSName() {
		return sname;
	}

	public void setSName(String sname) {
		this.sname = sname;
	}

	public String getTTS() {
		return tts;
	}

	public void setTTS(String tts) {
		this.tts = tts;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
