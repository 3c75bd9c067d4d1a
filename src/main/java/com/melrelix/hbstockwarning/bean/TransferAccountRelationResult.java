/*
 * Bank-transfer link details for an account: bank identity, account number and currency, plus
 * flags for bank-password checking and trade/fund password sync.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class TransferAccountRelationResult implements Serializable {
	private static final long serialVersionUID = -224816023447369777L;

	public boolean needCheckBankPsd;// 是否校验银行密码
	public String bankCode;// 银行代码
	public String bankBrief;// 银行简称
	public String bankAccount;// 银行账号
	public String currencyType;// 币种
	public boolean isTradeFundPsdSync;// 是否同步交易账户资金密码
}
