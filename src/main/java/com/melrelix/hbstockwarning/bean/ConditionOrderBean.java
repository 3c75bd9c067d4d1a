/*
 * Represents a conditional order in display form, with prices as float, codes as int and the
 * availability window as strings. The get...Value and get...Descrition methods turn strategy type,
 * state, exchange state, direction and up-or-down into Chinese labels and condition sentences.
 * Prices are formatted with a DecimalFormat picked by securityType, and percentages with
 * AppUtil.TwoDecimalFormat. getDescrition dispatches on strategy type to the matching sentence
 * builder. toCondiorderListItem copies the shared fields into a CondiorderListItem, turning
 * numbers into BigDecimal and codes into strings.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ConditionOrderBean implements Serializable {
	private static final long serialVersionUID = 7781206779977128864L;
	/**
	 * These numeric codes match the string codes read by CondiorderListItem.getCondtionType, so
	 * code 6 here is the take-profit/stop-loss type there.
	 */
	public static final int STRADETYPE_PRICE = 1;
	public static final int STRADETYPE_TIME = 5;
	public static final int STRADETYPE_WAVE = 3;
	public static final int STRADETYPE_BREAK = 6;
	/**
	 * Compared against upOrDown. Only UP is ever tested directly, so every other value is handled
	 * as the down case.
	 */
	public static final int UP = 1;
	public static final int DOWM = 0;

	/**策略状态类型*/
	public static final int STRADETYPE_STATE_BOOK = 0;         //  草稿本
	public static final int STRADETYPE_STATE_WAITING_TRIGGER = 1; // 待触发
	public static final int STRADETYPE_STATE_TRIGGERED = 3;    //已经触发状态
	protected String stockName;
	protected String stockCode;
	protected String exchange;
	/*
	 * 价格条件，接口中对应的是 warnValue
	 */
	protected float warnValue;

	/*
	 * 接口中对应的是 upOrDown
	 */
	protected int upOrDown;

	/*
	 * 接口中对应的是 strategyType
	 */
	protected int strategyType;

	/*
	 * 接口中对应的是 strategyState
	 */
	protected int strategyState;

	/*
	 * direction (Buy, Sell); 接口中对应的是 direction
	 */
	protected int direction;

	/*
	 *  购买数量 
	 */
	protected long entrustAmount;

	/*
	 * 购买价格
	 */
	protected float entrustPrice;

	protected int orderType;

	protected int exchangeMethod;

	protected int exchangeState;

	protected String availableDateBegin;
	protected String availableDateEnd;
	protected String availableTimeBegin;
	protected String availableTimeEnd;
	protected int securityType;
	protected long warnId;

	public long getWarnId() {
		return warnId;
	}

	public void setWarnId(long warnId) {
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

	/**
	 * Returns an empty string, not null, when the code is empty. Otherwise it appends a dot and
	 * the exchange only if one is present: 123456 with XY gives 123456.XY.
	 */
	public String getStockCodeAndExchange() {
		if (StringUtils.isEmpty(stockCode)) {
			return "";
		} else {
			if (StringUtils.isNotEmpty(exchange)) {
				return stockCode + "." + exchange;
			}
		}
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public float getWarnValue() {
		return warnValue;
	}

	/**
	 * For the wave and stop types, the value goes through AppUtil.TwoDecimalFormat and gets a
	 * percent sign. A + prefix is added only for strictly positive values, so 5.5 gets + while 0
	 * gets no sign. All other types format the value as a price, using the security-type format.
	 */
	public String getWarnValueStr() {
		String str;
		if (strategyType == STRADETYPE_WAVE || strategyType==STRADETYPE_BREAK) {
			str = AppUtil.TwoDecimalFormat.format(getWarnValue()) + "%";
			if (getWarnValue() > 0) {
				str = "+" + str;
			}
		} else {
			str = getDecimalFormat().format(warnValue);
		}
		return str;
	}

	public void setWarnValue(float warnValue) {
		this.warnValue = warnValue;
	}

	public int getUpOrDown() {
		return upOrDown;
	}

	public void setUpOrDown(int upOrDown) {
		this.upOrDown = upOrDown;
	}

	public int getStrategyType() {
		return strategyType;
	}

	public void setStrategyType(int strategyType) {
		this.strategyType = strategyType;
	}

	public int getStrategyState() {
		return strategyState;
	}

	public void setStrategyState(int strategyState) {
		this.strategyState = strategyState;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Stop-type orders are labelled by upOrDown: UP gives take-profit and anything else gives
	 * stop-loss. All other types are labelled by direction: 1 is buy, 2 is sell, and any other
	 * value gives an empty string.
	 */
	public String getDirectionValue() {
		if (isStopLossProfitCondition()) {
			return getValueWhenStopCondition();
		} else {
			return getValueBuyDirection();
		}
	}

	private String getValueWhenStopCondition() {
		return getUpOrDown() == UP ? "止盈" : "止损";
	}

	private String getValueBuyDirection() {
		String direct = "";
		switch (getDirection()) {
		case 1:
			direct = "买入";
			break;
		case 2:
			direct = "卖出";
			break;
		}
		return direct;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(long entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public float getEntrustPrice() {
		return entrustPrice;
	}

	public String getEntrustPriceStr() {
		return getDecimalFormat().format(entrustPrice);
	}

	/**
	 * Looked up on every call from securityType, so changing the security type changes how every
	 * price string in this bean is formatted.
	 */
	public DecimalFormat getDecimalFormat() {
		return AppUtil.getDecimalFormatBySecurityType(securityType);
	}

	public void setEntrustPrice(float entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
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

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	public String getPriceConditionDescrition() {
		StringBuilder s = new StringBuilder();
		s.append("条件：" + "价格达到" + getDecimalFormat().format(warnValue));
		return s.toString();
	}

	public String getWaveConditionDescrition() {
		StringBuilder s = new StringBuilder();
		s.append("条件：" + "涨跌幅达到");
		if (getWarnValue() > 0) {
			s.append("+");
		}
		s.append(AppUtil.TwoDecimalFormat.format(getWarnValue()) + "%");
		return s.toString();
	}

	/**
	 * Stops after the prefix when either the begin date or the begin time is empty, so a
	 * half-filled window is never printed. The end date and time are not used.
	 */
	public String getTimeConditionDescrition() {
		StringBuilder s = new StringBuilder();
		s.append("条件：" + "时间达到");
		if ((StringUtils.isEmpty(availableDateBegin) || StringUtils
				.isEmpty(availableTimeBegin))) {
			return s.toString();
		}
		s.append(availableDateBegin + " " + availableTimeBegin);
		return s.toString();
	}

	/**
	 * The value text comes from getWarnValueStr, so it carries a sign and a percent sign only
	 * while strategyType is the stop type.
	 */
	public String getStopConditionDescrition() {
		return getUpOrDown() == UP ? getStopProfitDescrition()
				: getStopLossDescrition();
	}

	public String getStopProfitDescrition() {
		return "条件: " + "收益率达到" + getWarnValueStr() + "止盈";
	}

	public String getStopLossDescrition() {
		return "条件: " + "收益率达到" + getWarnValueStr() + "止损";
	}

	/**
	 * Unknown strategy types replace the builder with one that holds only the condition prefix.
	 */
	public String getDescrition() {
		StringBuilder lable = new StringBuilder();
		switch (getStrategyType()) {
		case STRADETYPE_TIME:
			lable.append(getTimeConditionDescrition());
			break;
		case STRADETYPE_WAVE:
			lable.append(getWaveConditionDescrition());
			break;
		case STRADETYPE_PRICE:
			lable.append(getPriceConditionDescrition());
			break;
		case STRADETYPE_BREAK:
			lable.append(getStopConditionDescrition());
			break;
		default:
			lable = new StringBuilder("条件：");
		}
		return lable.toString();
	}

	/**
	 * Maps exchange-state codes to labels: 0 not yet declared, 1 user gave up, 2 declared, 3
	 * declaration failed. Any other value, including -1, gives an empty string.
	 */
	public String getExchangeStateValue() {
		String value = "";
		switch (exchangeState) {
		case 0:
			value = "未申报";
			break;
		case 2:
			value = "已经申报";
			break;
		case 1:
			value = "用户放弃";
			break;
		case 3:
			value = "申报失败";
			break;
		}
		return value;
	}

	/**
	 * Follows the STRADETYPE_STATE constants: 0 draft, 1 awaiting trigger, 3 triggered. Code 2 and
	 * every other code give an empty string.
	 */
	public String getStrategyStateValue() {
		String value = "";
		switch (strategyState) {
		case 0:
			value = "草稿本";
			break;
		case 1:
			value = "待触发";
			break;
		case 3:
			value = "已触发";
			break;
		}
		return value;
	}

	public boolean isStopLossProfitCondition() {
		return STRADETYPE_BREAK == getStrategyType();
	}

	/**
	 * The same order as the condition-order editor reads it (its "CondiorderListItem" extra).
	 */
	public CondiorderListItem toCondiorderListItem() {
		// warnId and entrustAmount are narrowed to int, so values outside the int range wrap
		// around. Floats go through String.valueOf before becoming BigDecimal, so 10.1f becomes
		// 10.1 and not the float's full binary expansion. A NaN or infinite float makes the
		// BigDecimal constructor throw NumberFormatException. Fields this bean lacks, such as
		// changesPercent or currentPrice, keep their defaults in the item.
		CondiorderListItem item = new CondiorderListItem(securityType, stockCode, exchange, stockName);
		item.setWarnId((int) warnId);
		item.setWarnValue(new BigDecimal(String.valueOf(warnValue)));
		item.setUpOrDown(String.valueOf(upOrDown));
		item.setStrategyType(String.valueOf(strategyType));
		item.setStrategyState(String.valueOf(strategyState));
		item.setDirection(direction);
		item.setEntrustAmount((int) entrustAmount);
		item.setEntrustPrice(new BigDecimal(String.valueOf(entrustPrice)));
		item.setOrderType(orderType);
		item.setExchangeMethod(exchangeMethod);
		item.setExchangeState(exchangeState);
		item.setAvailableDateBegin(availableDateBegin);
		item.setAvailableDateEnd(availableDateEnd);
		item.setAvailableTimeBegin(availableTimeBegin);
		item.setAvailableTimeEnd(availableTimeEnd);
		return item;
	}
}
