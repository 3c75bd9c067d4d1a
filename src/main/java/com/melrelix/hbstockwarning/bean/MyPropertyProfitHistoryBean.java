/*
 * Holds one day of simulated-account profit history as a trade-date number and a profit value,
 * with two shared date formats, full date and month-day, for display.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @文件说明: 我的资产--(mock账户)历史收益实体类
 */
public class MyPropertyProfitHistoryBean implements Serializable{

	private static final long serialVersionUID = 923266052179580300L;
	
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd", Locale.CHINA);


	public long tradeDate; //=1404144000,
	public double profit; //=503640.900000000,
	
	
}
