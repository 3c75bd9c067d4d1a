package com.drateto.core;

/**
 * Plain result holder. All fields start as "" rather than null.
 */
public class CheckVersion {
	/**
	 * 應用Descrition
	 */
	public String desc = "";
	/**
	 * 應用Download URI
	 */
	public String download = "";
	/**
	 * 應用Verion號
	 */
	public String ver = "";
	/**
	 * 版本狀態
	 */
	public String status = "";
}
