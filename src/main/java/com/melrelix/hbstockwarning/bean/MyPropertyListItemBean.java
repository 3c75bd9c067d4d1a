/*
 * Serializable snapshot of an account. It holds an OverView of asset and cash totals, a StockHold
 * with profit figures and a list of stockHoldItem rows, and a TradeSummary count and amount, each
 * as a public field.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyPropertyListItemBean implements Serializable
{
	private static final long serialVersionUID = -1588012401059915738L;
	/**
	 * A single formatter shared by every caller, using the yyyy-MM-dd pattern in the China locale.
	 */
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	public OverView overview;
	public StockHold stockHold;
	public TradeSummary tradeSummary;

	/**
	 * These inner classes are not static, so each instance needs an enclosing
	 * MyPropertyListItemBean, and serializing one also writes that enclosing object.
	 */
	public class OverView implements Serializable
	{
		private static final long serialVersionUID = -6001121944298093179L;
		public BigDecimal assetsEquity; // 资产
		public BigDecimal cashAvailable; // 可用余额
		public BigDecimal totalMarketValue; // 总市值
		public BigDecimal useAvailable; // 可用资金
	}

	public class StockHold implements Serializable
	{
		private static final long serialVersionUID = 1079161297134579183L;
		public BigDecimal todayProfit; // 当天盈亏
		public BigDecimal totalHoldingProfit; // 持仓盈亏
		public List<stockHoldItem> holdList;// 持仓列表
	}

	public class TradeSummary implements Serializable
	{
		private static final long serialVersionUID = 2408335938348982867L;
		public int count = 0;
		public BigDecimal amount;
	}

	public class stockHoldItem implements Serializable
	{
		private static final long serialVersionUID = -6346064577811716231L;
		public BigDecimal changePercent; // 涨跌幅
		public String code; // 代码
		public String name; // 名称
		public String exchange; // 交易所
		public int amount; // 持股数量
		public int securityState; // 证券状态
		public int securityType; // 证券类型
		public BigDecimal marketValue; // 市值
		public BigDecimal profit; // 盈亏
		public BigDecimal latestPrice; // 现价
		public int sellAvailable; // 可卖
	}

}
