/*
 * Describes one simulated account by its customer number, a balance overview that also carries
 * frozen funds, and a same-day trade summary of count and amount. Both nested types are inner
 * classes, so their instances belong to an enclosing bean.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @文件说明: 我的资产--简单的模拟账户
 */
public class MyPropertyAccountSimpleBean implements Serializable{

	private static final long serialVersionUID = 2465674804504178496L;
	
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
	public String customerNo; //账户ID,期货返回的
	
	//概览
	public OverView overview;
	
	//当日交易汇总
	public TradeSummary tradeSummary;
	
	/**
	 * 总览
	 */
	public class OverView implements Serializable{

		private static final long serialVersionUID = -6001121944298093179L;

		//总市值
		public BigDecimal totalMarketValue;
		
		//资产权益
		public BigDecimal assetsEquity;
		
		//可用现金
		public BigDecimal cashAvailable;
		
		//可用资金
		public BigDecimal useAvailable;
		
		//冻结资金
		public BigDecimal frozen;
	}
	
	/**
	 * 交易汇总
	 */
	public class TradeSummary implements Serializable{

		private static final long serialVersionUID = 2408335938348982867L;

		//交易数量
		public int count;
		
		//交易金额
		public BigDecimal amount;
		
	}
	
	
}
