package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One fund transfer record; amounts are in yuan as BigDecimal to keep exact values.
 */
public class TransActionResult implements Serializable {

	private static final long serialVersionUID = 504666786044943478L;
	public String applyNumber;	//交易申请编号
	/**
	 * 0 means success and 1 failure.
	 */
	public int transactionResult;	//交易结果	0 成功 1 失败
	public String originalApplyNumber;	//原交易申请编号
	/**
	 * 0 is a deposit and 1 a withdrawal.
	 */
	public int transactionType;	//交易类型	0-入金 1-出金
	public BigDecimal transferAmount;	//划转金额	单位元
	public String transactionNote;	//交易备注
	public BigDecimal transferredBalance;	//划转后余额	单位元
	public long applyTime;	//申请时间
	
}
