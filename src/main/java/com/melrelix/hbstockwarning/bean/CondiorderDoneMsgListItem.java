/*
 * Serializable bean for one triggered condition-order message, with public fields for the stock,
 * alert text, strategy and codes. Defaults apply when values are absent: direction 1, upOrDown 1,
 * securityType 4, warnId 0. toString joins the display fields for logging. Every field is public,
 * so the getters and setters are optional access paths.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class CondiorderDoneMsgListItem implements Serializable {

    private static final long serialVersionUID = -6667980567708473320L;
	/**
		 "createdDateFormat": 1514191719000 （创建时间）
	 		 "stockCode": "601718",
              "stockName": "际华集团",
              "alert": "跌去了2.4%，消息推送测试内容，消息推送测试内容，消息推送测试内容，消息推送测试内容，消息推送测试内容，消息推送测试内容，",
              "strategyType": "indices_trading_change"
              "exchange": "CN"
              "warnId": 1546
              "direction": 1
              "upOrDown": 2
              "securityType": 4
	 */
	public String stockCode;
	public String stockName;
	/**
	 * Held as a String, so its text is used exactly as it was stored.
	 */
	public String createdDateFormat;
	public String alert;
	public String strategyType;
	public String exchange;
	/**
	 * 0 means no id was set.
	 */
	public int warnId=0;
	public int direction = 1;// 1-买入；2-卖出
	/**
	 * 1 up, 2 down, as the field comment notes.
	 */
	public int upOrDown = 1;// 1-向上；2-向下
	public int securityType = 4;//1-股票；2-权证；3-基金；4-A股；5-港股；6-沪港通；7-深港通
	/**
	 * Leaves out warnId and direction; a null field prints as "null".
	 */
	@Override
	public String toString() {
		String content=" stockName:" + stockName;
		 content += " stockCode:" + stockCode ;
		 content += " exchange:" + exchange ;
		 content += " strategyType:" + strategyType ;
		 content += " createdDateFormat:" + createdDateFormat ;
		 content += " alert:" + alert ;
		 content += " upOrDown:" + upOrDown ;
		 content += " securityType:" + securityType ;
		
		 return content;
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
	/**
	 * Several fields, such as createdDateFormat and alert, have getters but no setters; they are
	 * written through the public fields.
	 */
	public String getCreatedDateFormat() {
		return createdDateFormat;
	}
	
	public String getExchange() {
		return exchange;
	}
	public String getAlert() {
		return alert;
	}
	
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	public int getSecurityType() {
		return securityType;
	}
	
	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
	
}
