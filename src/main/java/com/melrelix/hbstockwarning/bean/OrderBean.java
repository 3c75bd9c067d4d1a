/*
 * Describes one order in the simulated trading records, holding entrust-side and fill-side values
 * side by side with fees and a result message. Display methods turn these into strings: prices go
 * through a format picked by security type. Dates are epoch-millisecond longs shown in GMT+8
 * through three static SimpleDateFormat objects shared by every instance. The boolean-taking
 * getters let one list row show either the entrust or the fill view by passing true or false.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.AppUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bouncycastle.util.Strings;

public class OrderBean implements Serializable {
	
	private static final long serialVersionUID = -204036352177733128L;
	
	/**
	 * Shared by all instances; each date method sets the time zone to GMT+8 immediately before
	 * formatting, so the output does not depend on the device's default zone.
	 */
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat yyyy_MM_dd_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat HH_mm_ss = new SimpleDateFormat("HH:mm:ss");
	
	//股票代码
	private String code;

	//股票名称
	private String name;
	
	//股票交易所
	private String exchange;
	
	//委托结果: 已撤	废单	已报执行
	private String entrustResultMsg = ""; 
	
	//冻结资金
	private double frozen;
	
	/**
	 * 股票当前价
	 */
	private float currentPrice;
	
	//涨跌幅
	private float changesPercent;
	
	//证劵类型
	private int securityType;
	
/*****委托信息********/
	
	//委托数量
	private int entrustAmount;
	
	//委托价格
	private float entrustPrice;
	
	/**
	 * 委托类型: 21——卖出   20——买入
	 */
	private int entrustType;
	
	//委托状态：99废单 02 已成 04部撤 05 撤单 07撤废 08强撤 A申报 09待撤b待成
	private int entrustCode;
	/**
	 * Kept apart from entrustCode; the class stores it without interpreting it.
	 */
	private int entrustResultCode;
	
	//委托时间
	private long entrustDate;
	
/**********************/
	
	
/********成交信息*******/
	
	//成交数量
	private int transacAmount;
	
	//成交价格
	private float transacPrice;
	
	//成交时间
	private long transacDate;
	
	//已撤
	private int revokeAmount;
	
	//实际佣金
	private double realCommission;
	
	//印花税
	private double stampTax;
	
	//过户费
	private double transferFee;
	
	//清算费
	private double clearingFee;
	
	//备注
	private String entrustNote = "";

/******************/
	
	//拼装股票代码加交易所
	public String getCodeAndExchange(){
		// String.valueOf turns a null code into the text null, and a null exchange is appended as
		// null too. Code 600000 with exchange sh gives 600000.SH; there is no emptiness check, so
		// an empty exchange leaves a trailing dot.
		return Strings.toUpperCase(
				new StringBuilder(String.valueOf(getCode())).append(".").append(getExchange()).toString());
	}
	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	/**
	 * entrustResultMsg and entrustNote start as empty strings, so their getters return empty
	 * rather than null unless a null is set.
	 */
	public String getEntrustResultMsg() {
		return entrustResultMsg;
	}

	public void setEntrustResultMsg(String entrustResultMsg) {
		this.entrustResultMsg = entrustResultMsg;
	}


	public float getCurrentPrice() {
		return currentPrice;
	}
	
	/**
	 * Uses the precision picked by getPriceDecimalFormat, so a fund and a stock render the same
	 * float differently.
	 */
	public String getCurrentPriceStr() {
		return getPriceDecimalFormat().format(getCurrentPrice());
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public float getChangesPercent() {
		return changesPercent;
	}

	public String getChangesPercentStr(){
		// Percent change always uses the two-decimal format, whatever the security type.
		return AppUtil.TwoDecimalFormat.format(getChangesPercent());
	}
	
	public void setChangesPercent(float changesPercent) {
		this.changesPercent = changesPercent;
	}
	
	public int getEntrustType() {
		return entrustType;
	}

	public void setEntrustType(int entrustType) {
		this.entrustType = entrustType;
	}

	public float getEntrustPrice() {
		return entrustPrice;
	}
	
	public String getEntrustPriceStr() {
		return getPriceDecimalFormat().format(getEntrustPrice());
	}

	public void setEntrustPrice(float entrustPrice) {
		this.entrustPrice = entrustPrice;
	}

	public int getEntrustCode() {
		return entrustCode;
	}

	public void setEntrustCode(int entrustCode) {
		this.entrustCode = entrustCode;
	}
	
	public int getEntrustResultCode() {
		return entrustResultCode;
	}

	public void setEntrustResultCode(int entrustResultCode) {
		this.entrustResultCode = entrustResultCode;
	}

	public int getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustAmount(int entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public long getEntrustDate() {
		return entrustDate;
	}
	
	public long getTransacDate() {
		return transacDate;
	}
	
	/**
	 * Zero or negative means no entrust time and yields an empty string. Otherwise the value is
	 * read as milliseconds since the epoch, as Date(long) expects, and shown in GMT+8. So 16:00
	 * UTC on one day shows as the next calendar date.
	 */
	public String getEntrustDateYMD() {
		if(entrustDate <= 0)  return "";
		yyyy_MM_dd.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return yyyy_MM_dd.format(new Date(entrustDate));
	}
	
	/**
	 * Same rule as the date-only version; the pattern also includes seconds despite the HM in the
	 * method name.
	 */
	public String getEntrustDateYMDHM() {
		if(entrustDate <= 0)  return "";
		yyyy_MM_dd_HH_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return yyyy_MM_dd_HH_MM_SS.format(new Date(entrustDate));
	}

	public void setEntrustDate(long entrustDate) {
		this.entrustDate = entrustDate;
	}

	public int getTransacAmount() {
		return transacAmount;
	}

	public void setTransacAmount(int transacAmount) {
		this.transacAmount = transacAmount;
	}

	public float getTransacPrice() {
		return transacPrice;
	}
	
	public String getTransacPriceStr() {
		return getPriceDecimalFormat().format(getTransacPrice());
	}

	public void setTransacPrice(float transacPrice) {
		this.transacPrice = transacPrice;
	}

	/**
	 * Mirrors getEntrustDateYMD for the fill time; an order with transacDate 0 shows an empty
	 * date.
	 */
	public String getTransacDateYMD() {
		if(transacDate <= 0) return "";
		yyyy_MM_dd.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return yyyy_MM_dd.format(new Date(transacDate));
	}
	
	public String getTransacDateYMDHM() {
		if(transacDate <= 0)  return "";
		yyyy_MM_dd_HH_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return yyyy_MM_dd_HH_MM_SS.format(new Date(transacDate));
	}
	
	public void setTransacDate(long transacDate) {
		this.transacDate = transacDate;
	}

	public int getRevokeAmount() {
		return revokeAmount;
	}

	public void setRevokeAmount(int revokeAmount) {
		this.revokeAmount = revokeAmount;
	}
	
	/**
	 * true selects the entrust value and false the fill value; getAmount, getDateYMD and
	 * getDateHMS follow the same switch, so a row shows one consistent view.
	 */
	public String getPrice(boolean isEntrust) {
		return isEntrust?getEntrustPriceStr():getTransacPriceStr();
	}
	
	public int getAmount(boolean isEntrust) {
		return isEntrust?getEntrustAmount():getTransacAmount();
	}
	
	public String getDateYMD(boolean isEntrust) {
		return isEntrust?getEntrustDateYMD():getTransacDateYMD();
	}
	
	public String getDateHMS(boolean isEntrust) {
		return isEntrust?getEntrustDateHMS():getTransacDateHMS();
	}

	/**
	 * Time of day only, in GMT+8; zero or negative gives an empty string.
	 */
	private String getTransacDateHMS() {
		if(transacDate <= 0) return "";
		HH_mm_ss.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return HH_mm_ss.format(new Date(transacDate));
	}


	private String getEntrustDateHMS() {
		if(entrustDate <= 0) return "";
		HH_mm_ss.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设为东8区
		return HH_mm_ss.format(new Date(entrustDate));
	}


	public double getRealCommission() {
		return realCommission;
	}


	public void setRealCommission(double realCommission) {
		this.realCommission = realCommission;
	}


	public double getStampTax() {
		return stampTax;
	}


	public void setStampTax(double stampTax) {
		this.stampTax = stampTax;
	}


	public double getTransferFee() {
		return transferFee;
	}


	public void setTransferFee(double transferFee) {
		this.transferFee = transferFee;
	}


	public double getClearingFee() {
		return clearingFee;
	}


	public void setClearingFee(double clearingFee) {
		this.clearingFee = clearingFee;
	}


	public String getEntrustNote() {
		return entrustNote;
	}


	public void setEntrustNote(String entrustNote) {
		this.entrustNote = entrustNote;
	}
	
	public double getFrozen() {
		return frozen;
	}

	public void setFrozen(double frozen) {
		this.frozen = frozen;
	}
	
	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}
	
	/**
	 * Funds (StockBean.TYPE_FUND) get AppUtil.ThreeDecimalFormat, and every other type gets
	 * AppUtil.TwoDecimalFormat. The choice reads securityType at call time, so set it before
	 * formatting any price.
	 */
	public DecimalFormat getPriceDecimalFormat() {
		return this.securityType == StockBean.TYPE_FUND ? AppUtil.ThreeDecimalFormat : AppUtil.TwoDecimalFormat;
	}
}
