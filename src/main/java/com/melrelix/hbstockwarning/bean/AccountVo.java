/*
 * Holds the securities account linked to the user: a customer number, push tags and three
 * permission flags, with plain getters and setters and Java serialization support.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.Set;

/**
 * 关联的证券账户 (stockAccountService.findAccountInfo 的 data.data).
 */
public class AccountVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields
	 * change compatibly.
	 */
	private static final long serialVersionUID = 4203907650183355432L;

	/** 客户号 */
	private String secCustomerNo;
	/** 推送标签 */
	private Set<String> tags;
	/**
	 * These booleans default to false, so a flag missing from the answer reads as false; tags
	 * stays null if absent.
	 */
	private boolean hasShAStockAccount;
	private boolean hasSzAStockAccount;
	private boolean hasConditionTradePermission;

	public String getSecCustomerNo() {
		return secCustomerNo;
	}

	public void setSecCustomerNo(String secCustomerNo) {
		this.secCustomerNo = secCustomerNo;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	public boolean isHasShAStockAccount() {
		return hasShAStockAccount;
	}

	public void setHasShAStockAccount(boolean hasShAStockAccount) {
		this.hasShAStockAccount = hasShAStockAccount;
	}

	public boolean isHasSzAStockAccount() {
		return hasSzAStockAccount;
	}

	public void setHasSzAStockAccount(boolean hasSzAStockAccount) {
		this.hasSzAStockAccount = hasSzAStockAccount;
	}

	public boolean isHasConditionTradePermission() {
		return hasConditionTradePermission;
	}

	public void setHasConditionTradePermission(boolean hasConditionTradePermission) {
		this.hasConditionTradePermission = hasConditionTradePermission;
	}
}
