/*
 * Serializable list row for one conditional-order warning. It holds the warning point and
 * direction, the strategy type and state, the order side, amount and price, the trigger time and
 * the validity window. The fields are public and filled directly. The accessors add a float view
 * of the price and a combined code-and-exchange string.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class CondiorderMsgListItem implements Serializable {
	private static final long serialVersionUID = -7674317059026102303L;
	public int warnId;// 预警ID
	public String stockName;// 股票名称
	public String stockCode;// 股票代码
	public String exchange;// 市场
	/**
	 * Starts at 4, the value StocksTypeIngredientsBean names TYPE_STOCK, when nothing else sets
	 * it.
	 */
	public int securityType = 4;// 证券类型，默认股票
	public double warnValue;// 预警点
	public String upOrDown;// 涨跌方向
	public String strategyType;// 策略类型
	public String strategyState;// 策略状态
	public int direction;// 操作方向
	public int entrustAmount;// 委托数量
	public BigDecimal entrustPrice;// 委托价格
	public String formattedTriggerDate;// 触发时间
	public int exchangeMethod;// 交易方式
	public int exchangeState;// 交易状态
	public String availableDateBegin;// 有效日期始
	public String availableDateEnd;// 有效日期止
	public String availableTimeBegin;// 有效日时分秒始
	public String availableTimeEnd;// 有效日时分秒止

	public int getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		String string = "";

		string = " warnId:" + warnId;
		string += " stockName:" + stockName;
		string += " stockCode:" + stockCode;
		string += " exchange:" + exchange;
		string += " securityType:" + securityType;
		string += " warnValue:" + warnValue;
		string += " upOrDown:" + upOrDown;
		string += " strategyType:" + strategyType;
		string += " strategyState:" + strategyState;
		string += " direction:" + direction;
		string += " entrustAmount:" + entrustAmount;
		string += " entrustPrice:" + entrustPrice;
		string += " exchangeState:" + exchangeState;
		string += " formattedTriggerDate:" + formattedTriggerDate;

		return string;
	}

	public int getWarnId() {
		return warnId;
	}

	public void setWarnId(int warnId) {
		this.warnId = warnId;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public int getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(int entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	/**
	 * Narrows the BigDecimal to float, so a price such as 12.34 comes back as the nearest float. A
	 * null entrustPrice throws NullPointerException here.
	 */
	public float getEntrustPrice() {
		return entrustPrice.floatValue();
	}

	public void setEntrustPrice(BigDecimal entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	/**
	 * Joins code and exchange with a dot, so "123456" and "AB" give "123456.AB". When isNotEmpty
	 * rejects the exchange, only the code is returned.
	 */
	public String getCodeAndExchange() {
		if (StringUtils.isNotEmpty(getExchange())) {
			return getStockCode() + "." + getExchange();
		} else {
			return getStockCode();
		}
	}

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
}
