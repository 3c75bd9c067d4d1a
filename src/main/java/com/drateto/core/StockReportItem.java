/*
 * Holds one row of a research report list as strings (date, ID, title, level, writer name, stock
 * name and two paging values) and parcels it for transfer between Android components. Each field
 * sits beside a constant with its key text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockReportItem implements Parcelable {
	/**
	 * 研究報告的日期
	 */
	public String PUBDATE_;
	public static final String PUBDATE = "PUBDATE";
	
	/**
	 * 研究報告的ID
	 */
	public String ID_;
	public static final String ID = "ID";
	
	/**
	 * 研究報告的標題
	 */
	public String ReportTitle;
	/**
	 * The key text is REPORTTITLE while the field is ReportTitle.
	 */
	public static final String REPORTTITLE = "REPORTTITLE";
	
	/**
	 * 研究報告的等級
	 */
	public String REPORTLEVEL_;
	public static final String REPORTLEVEL = "REPORTLEVEL";
	
	/**
	 * 研究報告的撰写的名称
	 */
	public String ComName;
	/**
	 * The key is upper-case COMNAME here, unlike ComName in StockReportDetailItem.
	 */
	public static final String COMNAME = "COMNAME";
	
	/**
	 * 股票名字
	 */
	public String STOCKNAME_;
	public static final String STOCKNAME = "STOCKNAME";
	
	/**
	 * 研究報告是否跨页
	 */
	public String OVERPAGE_;
	/**
	 * OverPage here and Cnt below are the key texts for OVERPAGE_ and COUNT_.
	 */
	public static final String OVERPAGE = "OverPage";
	
	/**
	 * 研究报告总笔数
	 */
	public String COUNT_;
	public static final String COUNT = "Cnt";
	
	public StockReportItem() {
		
	}
	
	public static final Parcelable.Creator<StockReportItem> CREATOR = new Parcelable.Creator<StockReportItem>() {
		public StockReportItem createFromParcel(Parcel source) {
			return new StockReportItem(source);
		}
		
		public StockReportItem[] newArray(int size) {
			return new StockReportItem[size];
		}
	};	

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all eight strings by position, and the Parcel constructor must read them back in this
	 * same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PUBDATE_);
		dest.writeString(ID_);
		dest.writeString(ReportTitle);
		dest.writeString(REPORTLEVEL_);
		dest.writeString(ComName);
		dest.writeString(STOCKNAME_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
	}
	
	public StockReportItem(Parcel in) {					
		PUBDATE_ = in.readString();	
		ID_ = in.readString();	
		ReportTitle = in.readString();	
		REPORTLEVEL_ = in.readString();
		ComName = in.readString();
		STOCKNAME_ = in.readString();
		OVERPAGE_ = in.readString();
		COUNT_ = in.readString();
	}
}
