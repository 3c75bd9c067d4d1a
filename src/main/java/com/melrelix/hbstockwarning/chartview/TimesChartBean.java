/*
 * Holds the data for a time-share chart: previous close, highest total, a list of stock entries
 * and trade dates, plus an index and an up flag. The lists are stored as given, and the getters
 * return the stored references.
 */
package com.melrelix.hbstockwarning.chartview;

import com.melrelix.hbstockwarning.bean.StockBean;

import java.util.List;

public class TimesChartBean {
	private  int index;
	private boolean isUp;
	// 最高成交额
	private double highestTotalNum;
	// 前收盘价
	private float prePrice;
	// 朦层的数据
	private List<StockBean> stockTimesList;
	//日期列表
	private List<String> mTradeDateList;
	
	public TimesChartBean() {
		super();
	}

	/**
	 * The only constructor that sets index and isUp; the others leave them at 0 and false.
	 */
	public TimesChartBean(int index, boolean isUp, float prePrice,
			double highestTotalNum, List<StockBean> stockTimesList, List<String> tradeDateList) {
		super();
		this.index = index;
		this.isUp = isUp;
		this.prePrice = prePrice;
		this.highestTotalNum = highestTotalNum;
		this.stockTimesList = stockTimesList;
		this.mTradeDateList = tradeDateList;
	}
	
	/**
	 * Leaves the trade date list null, so getmTradeDateList returns null for objects built this
	 * way.
	 */
	public TimesChartBean(float prePrice,
			double highestTotalNum, List<StockBean> stockTimesList) {
		super();
		this.prePrice = prePrice;
		this.highestTotalNum = highestTotalNum;
		this.stockTimesList = stockTimesList;
	}
	
	public TimesChartBean(float prePrice, double highestTotalNum,
			List<StockBean> stockTimesList, List<String> tradeDateList) {
		super();
		this.prePrice = prePrice;
		this.highestTotalNum = highestTotalNum;
		this.stockTimesList = stockTimesList;
		mTradeDateList = tradeDateList;
	}

	public double getHighestTotalNum() {
		return highestTotalNum;
	}

	/**
	 * Takes a float that widens into the double field, so a value set here keeps only float
	 * precision.
	 */
	public void setHighestTotalNum(float highestTotalNum) {
		this.highestTotalNum = highestTotalNum;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public List<StockBean> getStockTimesList() {
		return stockTimesList;
	}

	public void setStockTimesList(List<StockBean> stockTimesList) {
		this.stockTimesList = stockTimesList;
	}

	public float getPrePrice() {
		return prePrice;
	}

	public void setPrePrice(float prePrice) {
		this.prePrice = prePrice;
	}

	public List<String> getmTradeDateList() {
		return mTradeDateList;
	}

	public void setmTradeDateList(List<String> mTradeDateList) {
		this.mTradeDateList = mTradeDateList;
	}
}
