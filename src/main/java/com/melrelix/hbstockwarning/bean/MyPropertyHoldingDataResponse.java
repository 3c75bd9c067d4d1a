/*
 * Models the holdings reply: the outer object wraps Data, Data carries a result code and a
 * payload, and the payload gives a total holding profit plus a list of per-stock items. Each item
 * pairs code and exchange with held and sellable counts as int, and prices, cost, market value,
 * profit and return as BigDecimal. All nested types are inner classes bound to an enclosing
 * response.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @文件说明: 我的资产/模拟账户持仓数据
 */
public class MyPropertyHoldingDataResponse extends BaseResultBean {

	private static final long serialVersionUID = -5478223058484734677L;
	
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable{
		private static final long serialVersionUID = 6119353881401999475L;

		public int result;
		
		public MyPropertyHoldingInfoData data;
		
	}
	
	
	public class MyPropertyHoldingInfoData implements Serializable{

		private static final long serialVersionUID = 338849338504965090L;

		//总持仓盈亏
		public BigDecimal totalHoldingProfit;
		
		//持仓列表
		public List<stockHoldingItem> holdList;
		
	}
	
	/**
	 * 股票持仓项
	 */
	public class stockHoldingItem implements Serializable{


		private static final long serialVersionUID = 6711124073961987573L;

		//股票代码
		public String code;
		
		//股票交易所
		public String exchange;
		
	
		//股票名称
		public String name;
		
		//持仓数量
		public int amount;
		
		//可用股份
		public int sellAvailable;
		
		//证劵类型
		public int securityType;
		
		//证劵状态
		public int securityState;
		
		//成本价
		public BigDecimal costPrice;
		
		//股票成本
		public BigDecimal cost;
		
		//最新市值
		public BigDecimal marketValue;
		
		//盈亏
		public BigDecimal profit;
		
		//收益率
		public BigDecimal profitPercent;
		
	}
	
	
}
