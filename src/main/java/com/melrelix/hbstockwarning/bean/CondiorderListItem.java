/*
 * Holds one conditional order as a mutable, serializable record whose fields are public and also
 * reachable through getters and setters. Money and percentage values are BigDecimal, while
 * strategy type, state and up-or-down are kept as strings. Besides plain accessors it derives a
 * few views: a code-plus-exchange key, a Chinese label chosen from strategy type and direction, a
 * float entrust price and a debug string. clean() resets most fields so one instance can be reused
 * for a fresh order.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class CondiorderListItem implements Serializable {
	private static final long serialVersionUID = 118632693105301235L;
	public int warnId = 0;
	public String stockName;
	public String stockCode;
	public BigDecimal warnValue;
	public String upOrDown;
	public String strategyType;
	public String strategyState;
	public int direction;
	public String exchange;
	public int entrustAmount;
	public BigDecimal currentPrice;
	public int entrustAmountLimit;
	public BigDecimal entrustPrice;
	public int orderType;
	public int exchangeState;
	public int entrustStrategy;
	public String availableDateBegin;
	public String availableDateEnd;
	public String availableTimeBegin;
	public String availableTimeEnd;
	public BigDecimal changesPercent;
	public Object strategyProperties;
	/**
	 * Defaults to 4 only for the no-argument constructor; the other two constructors overwrite it,
	 * and clean() leaves it untouched.
	 */
	public int securityType=4;
	public String formattedTriggerDate;
	public int exchangeMethod;
	public BigDecimal profitPercent;
	public BigDecimal turnBackPercent;
	public CondiorderListItem() {
		super();
	}

	public CondiorderListItem(int securityType) {
		super();
		this.securityType=securityType;
	}


	/**
	 * Fills only the identity fields, so securityType is the given value rather than 4, numeric
	 * primitives start at zero, and every other BigDecimal or String field starts null.
	 */
	public CondiorderListItem(int securityType,String stockCode,String exchange,String stockName) {
		this.securityType=securityType;
		this.stockCode=stockCode;
		this.exchange=exchange;
		this.stockName=stockName;
	}
	
	public int getEntrustAmountLimit() {
		return entrustAmountLimit;
	}

	
	
	public void setEntrustAmountLimit(int entrustAmountLimit) {
		this.entrustAmountLimit = entrustAmountLimit;
	}

	public int getOrderType() {
		return orderType;
	}

	public BigDecimal getWarnValue() {
		return warnValue;
	}

	public void setWarnValue(BigDecimal warnValue) {
		this.warnValue = warnValue;
	}
	
	public void setChangesPercent(BigDecimal changesPercent){
		this.changesPercent = changesPercent;
	}
	
	public BigDecimal getChangesPercent(){
		return this.changesPercent;
	}

	public String getUpOrDown() {
		return upOrDown;
	}

	public void setUpOrDown(String upOrDown) {
		this.upOrDown = upOrDown;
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

	public String getAvailableDateBegin() {
		return availableDateBegin;
	}

	public void setAvailableDateBegin(String availableDateBegin) {
		this.availableDateBegin = availableDateBegin;
	}

	public String getAvailableDateEnd() {
		return availableDateEnd;
	}

	public void setAvailableDateEnd(String availableDateEnd) {
		this.availableDateEnd = availableDateEnd;
	}

	public String getAvailableTimeBegin() {
		return availableTimeBegin;
	}

	public void setAvailableTimeBegin(String availableTimeBegin) {
		this.availableTimeBegin = availableTimeBegin;
	}

	public String getAvailableTimeEnd() {
		return availableTimeEnd;
	}

	public void setAvailableTimeEnd(String availableTimeEnd) {
		this.availableTimeEnd = availableTimeEnd;
	}
	
	public int getExchangeMethod() {
		return exchangeMethod;
	}

	public void setExchangeMethod(int exchangeMethod) {
		this.exchangeMethod = exchangeMethod;
	}

	public int getExchangeState() {
		return exchangeState;
	}

	public void setExchangeState(int exchangeState) {
		this.exchangeState = exchangeState;
	}

	
	public String getFormattedTriggerDate() {
		return formattedTriggerDate;
	}

	
	public void setFormattedTriggerDate(String formattedTriggerDate) {
		this.formattedTriggerDate = formattedTriggerDate;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public int getEntrustStrategy() {
		return entrustStrategy;
	}

	public void setEntrustStrategy(int entrustStrategy) {
		this.entrustStrategy = entrustStrategy;
	}
	public int getDirection() {
		return direction;
	}
	

	public void setTurnBackPercent(BigDecimal turnBackPercent)
	{
		this.turnBackPercent = turnBackPercent;
	}
	
	/**
	 * Converts to float, so turnBackPercent must have been set first: with a null field,
	 * floatValue() throws NullPointerException. Digits beyond float precision are dropped.
	 */
	public float getTurnBackPercent()
	{
		return turnBackPercent.floatValue();
	}

	@Override
	public String toString() {
		// Builds one line of space-prefixed key:value pairs for a fixed subset of fields. Null
		// references print as the text null. The date and time window, orderType and the
		// percentage fields are left out.
		String result="";
		String warnId=" warnId:"+this.warnId;
		String stockName=" stockName:"+this.stockName;
		String stockCode=" stockCode:"+this.stockCode;
		String exchange=" exchange:"+this.exchange;
		String securityType=" securityType:"+this.securityType;
		String warnValue=" warnValue:"+this.warnValue;
		String upOrDown=" upOrDown:"+this.upOrDown;
		String strategyType=" strategyType:"+this.strategyType;
		String strategyState=" strategyState:"+this.strategyState;
		String direction=" direction:"+this.direction;
		String entrustAmount=" entrustAmount:"+this.entrustAmount;
		String entrustPrice =" entrustPrice:"+this.entrustPrice;
		String exchangeState=" exchangeState:"+this.exchangeState;
		String formattedTriggerDate=" formattedTriggerDate:"+this.formattedTriggerDate;
		
		result=warnId+stockName+stockCode+exchange+securityType
				+warnValue+upOrDown+strategyType+strategyState
				+direction+entrustAmount+entrustPrice
				+exchangeState+formattedTriggerDate;
		return result;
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
	 * Returns 0.0f when no price is set, so an unset price reads the same as a zero price.
	 * Otherwise the BigDecimal is narrowed to the nearest float.
	 */
	public float getEntrustPrice() {
		return entrustPrice!=null? entrustPrice.floatValue():0.0f;
	}

	public void setEntrustPrice(BigDecimal entrustPrice) {
		this.entrustPrice = entrustPrice;
	}
	public String getCodeAndExchange() {
		// Adds a dot and the exchange only when StringUtils.isNotEmpty accepts the exchange: code
		// 123456 with exchange XY gives 123456.XY. Otherwise the bare code is returned.
		return StringUtils.isNotEmpty(getExchange()) ? (getStockCode() + "." + getExchange()):getStockCode();
	}
	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
	
	
	
	
	/**
	 * Maps the string strategy code to a label: 1 price condition, 3 rise/fall percentage, 5 time,
	 * 6 take-profit/stop-loss, 9 range trading. For codes 7 and 8, direction 2 selects the selling
	 * label (sell on pullback, sell in batches) and any other direction selects the buying one
	 * (buy at turning point, build position in batches). Unknown codes give an empty string.
	 * strategyType must be non-null, because equals is called on it directly.
	 */
	public String getCondtionType() {
		String result="";
		if (getStrategyType().equals("1")) {
			result = "价格条件";
		}else if (getStrategyType().equals("3")) {
			result = "涨跌幅条件";
		}else if (getStrategyType().equals("5")) {
			result = "时间条件";
		}else if (getStrategyType().equals("6")) {
			result = "止盈止损";
		}else if (getStrategyType().equals("7")) {
			if(this.getDirection() == 2){
				result = "回落卖出";
			}else{
				result = "拐点买入";
			}
		}else if (getStrategyType().equals("8")) {
			if(this.getDirection() == 2){
				result = "分批出货";
			}else{
				result = "分批建仓";
			}
		}else if (getStrategyType().equals("9")) {
			result = "区间交易";
		}
		return result;
	}

	/**
	 * Resets fields to empty strings, 0 and BigDecimal zero rather than null, so getEntrustPrice
	 * then returns 0. exchangeMethod and exchangeState become -1, which is outside the codes
	 * ConditionOrderBean.getExchangeStateValue labels. securityType, entrustAmountLimit,
	 * currentPrice, changesPercent, strategyProperties, formattedTriggerDate and the two percent
	 * fields keep their values.
	 */
	public void clean() {
		this.warnId = 0;
		this.stockName = "";
		this.stockCode = "";
		this.warnValue = BigDecimal.valueOf(0);
		this.upOrDown = "";
		this.strategyType = "";
		this.strategyState = "";
		this.availableDateBegin = "";
		this.availableDateEnd = "";
		this.availableTimeBegin = "";
		this.availableTimeEnd = "";
		this.exchange = "";
		this.direction = 0;
		this.entrustAmount = 0;
		this.entrustPrice = BigDecimal.valueOf(0);
		this.exchangeMethod = -1;
		this.exchangeState = -1;
		this.orderType = 0;
		this.entrustStrategy = 0;
	}
}
