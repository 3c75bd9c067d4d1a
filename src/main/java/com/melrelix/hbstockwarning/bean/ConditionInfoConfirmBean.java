/*
 * Plain holder of the texts shown by the conditional-order confirm dialog, with one getter and
 * setter per field and no checks or conversions, so every value must already be formatted when it
 * is set.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * What the conditional-order confirm dialog shows: type, condition, direction, price, amount,
 * total, end date, stock code and name, all as display text.
 */
public class ConditionInfoConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are display strings; none is parsed here, and any may be null if never set.
	 */
	private String type;
	private String condition;
	private String direction;
	private String price;
	private String num;
	private String total;
	/**
	 * The end date is text as shown, not a date object, so no format or time zone is applied here.
	 */
	private String end_date;
	/**
	 * stockcode and stockname are set separately; nothing here keeps them matched.
	 */
	private String stockcode;
	private String stockname;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getStockname() {
		return stockname;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
}
