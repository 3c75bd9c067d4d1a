/*
 * Plain mutable record for a single order. It holds the product and its current quote, the
 * entrusted side, amount, price and time, the result code and message, and what was filled or
 * revoked, each behind a getter and setter pair. Unlike the other beans here, it does not
 * implement Serializable, and its prices are float rather than BigDecimal. Times are held as long
 * values.
 */
package com.melrelix.hbstockwarning.bean;

/** 当天委托信息 */
public class TradeInfoVo {
	private String code; // 产品代码
	private String name; // 产品名
	private String exchange; // 产品交易所
	/**
	 * Float prices hold binary approximations, so a value such as 10.1 may print with extra digits
	 * unless it is rounded when formatted.
	 */
	private float currentPrice;// 现价
	private float changesPercent;// 涨跌幅

	/**
	 * A numeric side code; no mapping to buy or sell is made in this class.
	 */
	private int entrustType; // 操作方向
	private int entrustAmount; // 委托数量
	private float entrustPrice; // 委托价格
	/**
	 * Stored as a raw long with no conversion, in whatever unit the setter is given.
	 */
	private long entrustDate; // 委托时间
	private int entrustCode; // 委托号

	/**
	 * Kept as text, unlike the int entrustCode above.
	 */
	private String entrustResultCode; // 委托状态码
	private String entrustResultMsg; // 委托结果消息
	private int transacAmount; // 成交数量
	private float transacPrice; // 成交价格
	private long transacDate; // 成交时间
	private int revokeAmount; // 撤消数量

	/**
	 * Carries no order data; it holds only what setRowIndex stores.
	 */
	private int rowIndex;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public float getChangesPercent() {
		return changesPercent;
	}

	public void setChangesPercent(float changesPercent) {
		this.changesPercent = changesPercent;
	}

	public int getEntrustType() {
		return entrustType;
	}

	public void setEntrustType(int entrustType) {
		this.entrustType = entrustType;
	}

	public int getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(int entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public float getEntrustPrice() {
		return entrustPrice;
	}

	public void setEntrustPrice(float entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	public long getEntrustDate() {
		return entrustDate;
	}

	public void setEntrustDate(long entrustDate) {
		this.entrustDate = entrustDate;
	}

	public int getEntrustCode() {
		return entrustCode;
	}

	public void setEntrustCode(int entrustCode) {
		this.entrustCode = entrustCode;
	}

	public String getEntrustResultCode() {
		return entrustResultCode;
	}

	public void setEntrustResultCode(String entrustResultCode) {
		this.entrustResultCode = entrustResultCode;
	}

	public String getEntrustResultMsg() {
		return entrustResultMsg;
	}

	public void setEntrustResultMsg(String entrustResultMsg) {
		this.entrustResultMsg = entrustResultMsg;
	}

	public int getTransacAmount() {
		return transacAmount;
	}

	public void setTransacAmount(int transacAmount) {
		this.transacAmount = transacAmount;
	}

	public float getTransacPrice() {
		return transacPrice;
	}

	public void setTransacPrice(float transacPrice) {
		this.transacPrice = transacPrice;
	}

	public long getTransacDate() {
		return transacDate;
	}

	public void setTransacDate(long transacDate) {
		this.transacDate = transacDate;
	}

	public int getRevokeAmount() {
		return revokeAmount;
	}

	public void setRevokeAmount(int revokeAmount) {
		this.revokeAmount = revokeAmount;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Stores the index as given, with no range check.
	 */
	public void setRowIndex(int i) {
		this.rowIndex = i;
	}

}
