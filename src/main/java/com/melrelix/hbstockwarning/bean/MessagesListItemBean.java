/*
 * Holds one alert message for a list row as plain public fields that are also reachable through
 * getters and setters, so either path reads and writes the same state. It keeps both a raw
 * timestamp string and a separately stored formatted date, and nothing here derives one from the
 * other. The one computed member joins stock code and exchange into an upper-case key.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;

import org.bouncycastle.util.Strings;

public class MessagesListItemBean implements Serializable {

	private static final long serialVersionUID = -8556792628157607617L;
	
	//1 沪深 2 港股
	public int securityType;
	/**
	 * 预警id
	 */
	public int remindId;
	
	/**设备id**/
	public String deviceId;

	//股票名称
	public String stockName;
	/**
	 * Appended after a dot by setCodeExchangUpCase; only a getter is provided, so it is filled
	 * through the public field.
	 */
	public String exchange;
	
	//是否是港股
	public boolean stock;
	//股票代码
	public String stockCode;
	//预警值
	public String warnValue;
	// 策略类型
	public String strategyType;
	// 策略状态
	public String strategyState;
	// 预警时间,long型时间戳
	public String createdDate;
	// 预警时间,格式化时间
	public String createdDateFormat;
	
	
	//消息内容
	public String alert;
	public String title;
	
	//是否上涨	0:下跌；1：上涨
	public String upOrDown;
	

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
	
	public int getRemindId() {
		return remindId;
	}

	public void setRemindId(int remindId) {
		this.remindId = remindId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getStockName() {
		return stockName;
	}

	public String getExchange() {
		return exchange;
	}
	
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	/**
	 * The accessor pair is named getIsStock/setIsStock while the field is stock, so code that
	 * looks the value up by field name must use stock, not isStock.
	 */
	public boolean getIsStock() {
		return stock;
	}

	public void setIsStock(boolean stock) {
		this.stock = stock;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getWarnValue() {
		return warnValue;
	}

	public void setWarnValue(String warnValue) {
		this.warnValue = warnValue;
	}

	public String getStrategyType() {
		return strategyType;
	}

	public void setStrategyType(String strategyType) {
		this.strategyType = strategyType;
	}

	public String getStrategyState() {
		return strategyState;
	}

	public void setStrategyState(String strategyState) {
		this.strategyState = strategyState;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpOrDown() {
		return upOrDown;
	}

	public void setUpOrDown(String upOrDown) {
		this.upOrDown = upOrDown;
	}

	public String getCreatedDateFormat() {
		return createdDateFormat;
	}

	public void setCreatedDateFormat(String createdDateFormat) {
		this.createdDateFormat = createdDateFormat;
	}
	
	/**
	 * Despite the set prefix this only reads fields and returns a new string: the code, then a dot
	 * and the exchange if present, upper-cased. Code 600000 with exchange sh gives 600000.SH, and
	 * an empty exchange gives just 600000. An empty code with exchange sh gives .SH, and both
	 * empty give an empty string.
	 */
	public String setCodeExchangUpCase() {
		StringBuilder stringBuilder = new StringBuilder();
		if(StringUtils.isNotEmpty(stockCode)){
			stringBuilder.append(stockCode);
		}
		if(StringUtils.isNotEmpty(exchange)){
			stringBuilder.append("."+exchange);
		}
		return Strings.toUpperCase(stringBuilder.toString());
	}
	
}
