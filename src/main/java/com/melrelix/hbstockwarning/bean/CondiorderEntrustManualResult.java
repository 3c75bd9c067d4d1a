/*
 * Serializable holder for a single entrust number, exposed as a public int field.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class CondiorderEntrustManualResult implements Serializable {

	private static final long serialVersionUID = -5433876431455736793L;
	public int entrustCode; // 委托号
}
