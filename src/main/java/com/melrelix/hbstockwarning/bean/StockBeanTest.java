/*
 * Serializable plain stock record. It holds name, code, logogram, price, an index value, the price
 * change and change ratio, and flags for focus and upward change. The three argument constructors
 * fill progressively more of these fields. Any field a constructor skips keeps its Java default
 * until a setter runs.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class StockBeanTest implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so classes in the bean package can read them without the
	 * getters.
	 */
	String name;
	String code;
	String logogram;
	float price;
	float shmetIndex;
	float priceChangeValue;
	float priceChangeRatio;
	boolean isFocus;
	boolean isChangeUp;
	
	public StockBeanTest() {
	}
	
	/**
	 * Sets only name and price; code and logogram stay null and both flags stay false.
	 */
	public StockBeanTest(String name, float price) {
		this.name = name;
		this.price = price;
	}
	
	/**
	 * Same as the nine-argument form but without logogram, which stays null.
	 */
	public StockBeanTest(String name, String code, float price, float shmetIndex,
			float priceChangeValue, float priceChangeRatio, boolean isFocus, boolean isChangeUp) {
		this.name = name;
		this.code = code;
		this.price = price;
		this.shmetIndex = shmetIndex;
		this.priceChangeValue = priceChangeValue;
		this.priceChangeRatio = priceChangeRatio;
		this.isFocus = isFocus;
		this.isChangeUp = isChangeUp;
	}

	/**
	 * Arguments are copied straight into the fields without checks, so null strings and any float
	 * values are accepted.
	 */
	public StockBeanTest(String name, String code,String logogram, float price, float shmetIndex,
					 float priceChangeValue, float priceChangeRatio, boolean isFocus, boolean isChangeUp) {
		this.name = name;
		this.code = code;
		this.logogram = logogram;
		this.price = price;
		this.shmetIndex = shmetIndex;
		this.priceChangeValue = priceChangeValue;
		this.priceChangeRatio = priceChangeRatio;
		this.isFocus = isFocus;
		this.isChangeUp = isChangeUp;
	}

	/**
	 * Returns null unless the bean was built with the nine-argument constructor or setLogogram has
	 * run.
	 */
	public String getLogogram() {
		return logogram;
	}

	public void setLogogram(String logogram) {
		this.logogram = logogram;
	}

	public boolean isChangeUp() {
		return isChangeUp;
	}
	
	public void setChangeUp(boolean isChangeUp) {
		this.isChangeUp = isChangeUp;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public float getShmetIndex() {
		return shmetIndex;
	}
	
	public void setShmetIndex(float shmetIndex) {
		this.shmetIndex = shmetIndex;
	}
	
	public float getPriceChangeValue() {
		return priceChangeValue;
	}
	
	public void setPriceChangeValue(float priceChangeValue) {
		this.priceChangeValue = priceChangeValue;
	}
	
	public float getPriceChangeRatio() {
		return priceChangeRatio;
	}
	
	public void setPriceChangeRatio(float priceChangeRatio) {
		this.priceChangeRatio = priceChangeRatio;
	}
	
	public boolean isFocus() {
		return isFocus;
	}
	
	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}
}
