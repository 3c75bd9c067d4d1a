/*
 * Holds one watch-list row as public fields: code, name, exchange, prices, percent change and
 * flags. Several accessors use shorter names than their fields, so getCode and getName read
 * stockCode and stockName. getCodeExchangeLowCase builds a lower-case code.exchange key through a
 * private helper that drops the dot when no exchange is set.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;

import org.bouncycastle.util.Strings;

public class OptionalListItemBean implements Serializable {

	private static final long serialVersionUID = -1038248515436434358L;

	/**
	 * 股票代码
	 */
	public String stockCode;
	
	/**
	 * 股票名称
	 */
	public  String stockName;
	
	/**
	 * 债券类型
	 */
	public String bondTypeunit;
	
	/**
	 * 交易所
	 */
	public String exchange;
	
	/**
	 * 当前价
	 */
	public float currentPrice;
	
	/**
	 * 涨跌幅
	 */
	public float changesPercent;
	
	/**
	 * 自选股Id
	 */
	public int followId;
	
	/**
	 * 证券类型	3  债券、基金
	 */
	public int securityType;
	
	/**
	 * 证券状态
	 */
	public int securityState;
	
	/**
	 * 是否有预警监听
	 */
	public int isHasWarn;
	
	/**
	 * 昨日收盘价
	 */
	public float previousPrice;
	
	/**
	 * 排序
	 */
	public int sort;


	public String getCode() {
		return stockCode;
	}

	public void setCode(String code) {
		this.stockCode = code;
	}

	public String getName() {
		return stockName;
	}

	public void setName(String name) {
		this.stockName = name;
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

	public int getFollowId() {
		return followId;
	}

	public void setFollowId(int followId) {
		this.followId = followId;
	}

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	public int getSecurityState() {
		return securityState;
	}

	public void setSecurityState(int securityState) {
		this.securityState = securityState;
	}
	
	/**
	 * The lower-case is sits inside the accessor names getisHasWarn/setisHasWarn, and the value is
	 * an int, not a boolean.
	 */
	public int getisHasWarn() {
		return isHasWarn;
	}
	
	public void setisHasWarn(int isHasWarn) {
		this.isHasWarn = isHasWarn;
	}

	public float getPreviousPrice() {
		return previousPrice;
	}

	public void setPreviousPrice(float previousPrice) {
		this.previousPrice = previousPrice;
	}
	
	/**
	 * 获得全小写的 代码.交易所 (如 000001.sh)
	 */
	public String getCodeExchangeLowCase() {
		
		// The helper is called twice, once to test for emptiness and once to lower-case, and an
		// empty key gives an empty string. For code 600000 and exchange SH the result is
		// 600000.sh.
		if(StringUtils.isEmpty(this.getExchangAndCode()))
			return "";
		else{
			return Strings.toLowerCase(this.getExchangAndCode());
		}
		
	}
	
	/**
	 * Returns the bare code when exchange is empty, otherwise code, dot and exchange; a null code
	 * with an exchange set is concatenated as the text null.
	 */
	private String getExchangAndCode() {
		return StringUtils.isEmpty(this.getExchange())?
				this.getCode():(this.getCode()+"."+this.getExchange());
	}
}
