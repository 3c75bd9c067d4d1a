/*
 * Models the account-info reply as three nested layers: the outer object holds Data, Data holds a
 * numeric result plus the payload, and the payload splits into a balance overview and a
 * holding-profit summary. All amounts are BigDecimal, so they keep the exact decimal digits they
 * were given. The nested types are inner, not static, classes, so each instance is tied to an
 * enclosing response object.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @文件说明: 我的资产/模拟账户信息数据
 */
public class MyPropertyAccountInfoDataResponse extends BaseResultBean {

	private static final long serialVersionUID = -5564096983246790823L;
	
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
	private Data data;//客户端返回的

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable{
		
		private static final long serialVersionUID = 6225691209791395138L;

		/**
		 * Result code carried beside the payload; this class does not interpret it.
		 */
		public int result;
		
		public MyPropertyAccountInfoData data;
		
	}
	
	
	public class MyPropertyAccountInfoData implements Serializable{
		
		private static final long serialVersionUID = -6798670732946987059L;

		public OverView overview;
		
		public StockHold stockHold;
	}
	
	/**
	 * 总览
	 */
	public class OverView implements Serializable{
		
		private static final long serialVersionUID = 529377961317936207L;

		//总市值
		public BigDecimal totalMarketValue;
		
		//资产权益
		public BigDecimal assetsEquity;
		
		//可用现金
		public BigDecimal cashAvailable;
		
		//可用资金
		public BigDecimal useAvailable;
	}
	
	/**
	 * 股票hold
	 */
	public class StockHold implements Serializable{

		private static final long serialVersionUID = -7671471879488509310L;

		//当日盈亏
		public BigDecimal todayProfit;
		//持仓盈亏
		public BigDecimal totalHoldingProfit;
		
	}
	
	
}
