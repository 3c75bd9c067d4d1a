/*
 * A price alert for one security. It records the owner, device, security code and name, alert
 * value and unit, strong/weak direction, plan type, security type and an operation code. The full
 * constructor fills everything except exchange and enable. The no-arg constructor sets only warnId
 * to 0 and enable to false. The constants name an invalid id, equal/not-equal results and
 * add/modify/delete operations. The type field's 1 and 2 match WarnStrategyOP_ADD and
 * WarnStrategyOP_MODIFY.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class WarnStrategyBean implements Serializable{

	/**
	 * Sentinel id -1; warnId itself defaults to 0, not to this value.
	 */
	public static final int WarnStrategyBean_INVALID=-1;
	private static final long serialVersionUID = 605789362814116510L;
	/**
	 * Stored as int but passed as Integer. The getter autoboxes, while the constructor and
	 * setWarnId unbox, so a null Integer there throws NullPointerException.
	 */
	private int warnId;//方案ID
	private String userId;//用户ID
	private boolean enable;//根据此字段判断是否开启或关闭预警
	private String stockName;
	private String stockCode;//证券代码
	private String exchange;
	/**
	 * Boxed Double, so it can be null; the no-arg constructor leaves it null.
	 */
	private Double warnValue;	//预警价格
	private String unit;		//单位
	// 强势 弱势
	private String upOrDown;	//strong 强势开始 weak弱势开始
	private String deviceId;	//终端标识
	private String deviceType;	//终端类型
	private String strategyType;//方案类型
	private int securityType;//证券类型 3 - 基金 4 -股票 5 -指数
	/**
	 * Boxed Integer that can be null; the no-arg constructor leaves it null.
	 */
	private Integer type;		//1：新增   2：修改
	
	public static final int WarnStrategyBean_EQUAL=0;
	public static final int WarnStrategyBean_NOEQUAL=1;
	public static final int WarnStrategyOP_ADD=1;
	public static final int WarnStrategyOP_MODIFY=2;
	public static final int WarnStrategyOP_DEL=3;
	
	public String getUpOrDown() {
		return upOrDown;
	}

	public void setUpOrDown(String upOrDown) {
		this.upOrDown = upOrDown;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * exchange and enable are not parameters, so after this constructor exchange is null and
	 * enable is false.
	 */
	public WarnStrategyBean(Integer warnId, String userId, String deviceID, String stockName,
							String stockCode, Double warnPrice, String unit, String upOrDown, 
							String deviceType, String strategyType, int secType, Integer type) {
		super();
		this.warnId = warnId;
		this.userId = userId;
		this.deviceId = deviceID;
		this.stockName = stockName;
		this.stockCode = stockCode;
		this.warnValue = warnPrice;
		this.unit = unit;
		this.upOrDown = upOrDown;
		this.deviceType = deviceType;
		this.strategyType = strategyType;
		this.securityType=secType;
		this.type = type;
	}
	/**
	 * Sets the same values as Java's field defaults; every other field stays null or 0.
	 */
	public WarnStrategyBean() {
		warnId=0;
		enable=false;
	}

	public Integer getWarnId() {
		return warnId;
	}

	public String getUserId() {
		return userId;
	}

	public String getStockName() {
		return stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getExchange() {
		return exchange;
	}

	public Double getWarnValue() {
		return warnValue;
	}

	public String getUnit() {
		return unit;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getStrategyType() {
		return strategyType;
	}

	public void setWarnId(Integer warnId) {
		this.warnId = warnId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public void setWarnValue(Double warnValue) {
		this.warnValue = warnValue;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setStrategyType(String strategyType) {
		this.strategyType = strategyType;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Leaves out exchange and enable, so two beans that differ only in those print the same.
		return " warnId:"+this.warnId+" userId:"+this.userId+
				" deviceId:"+this.deviceId+" stockCode:"+this.stockCode+
				" stockName:"+this.stockName+" warnValue:"+this.warnValue+
				" unit:"+this.unit+" upOrDown:"+this.upOrDown+
				" deviceType:"+this.deviceType+" strategyType:"+this.strategyType+
				" securityType:"+this.securityType+" type:"+this.type;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
}
