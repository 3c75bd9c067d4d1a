/*
 * Holds one row of a news list as strings (date, ID, title, level, source, stock name and two
 * paging values) and parcels it for transfer between Android components. Each field sits beside a
 * constant with its key text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockNewsItem implements Parcelable {
	/**
	 * 新闻的日期
	 */
	public String INIPUBDATE_;
	public static final String INIPUBDATE = "INIPUBDATE";
	
	/**
	 * 新闻的ID
	 */
	public String ID_;
	public static final String ID = "ID";
	
	/**
	 * 新闻的Title
	 */
	public String REPORTTITLE_;
	public static final String REPORTTITLE = "REPORTTITLE";
	
	/**
	 * 新闻的消息等级
	 */
	public String REPORTLEVEL_;
	public static final String REPORTLEVEL = "REPORTLEVEL";
	
	/**
	 * 新闻的来源
	 */
	public String MEDIANAME_;
	public static final String MEDIANAME = "MEDIANAME";
	
	/**
	 * 股票的名字
	 */
	public String STOCKNAME_;
	public static final String STOCKNAME = "STOCKNAME";
	
	/**
	 * 是否跨页
	 */
	public String OVERPAGE_;
	/**
	 * The key text OverPage here and Cnt below differ from the field names, so lookups must use
	 * these constants.
	 */
	public static final String OVERPAGE = "OverPage";
	
	/**
	 * 总笔数
	 */
	public String COUNT_;
	public static final String COUNT = "Cnt";
	
	public StockNewsItem() {
		
	}
	
	/**
	 * Android finds items through this field named CREATOR, and each one is rebuilt by the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<StockNewsItem> CREATOR = new Parcelable.Creator<StockNewsItem>() {
		public StockNewsItem createFromParcel(Parcel source) {
			return new StockNewsItem(source);
		}
		
		public StockNewsItem[] newArray(int size) {
			return new StockNewsItem[size];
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
		dest.writeString(INIPUBDATE_);
		dest.writeString(ID_);
		dest.writeString(REPORTTITLE_);
		dest.writeString(REPORTLEVEL_);
		dest.writeString(MEDIANAME_);
		dest.writeString(STOCKNAME_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
	}
	
	public StockNewsItem(Parcel in) {					
		INIPUBDATE_ = in.readString();	
		ID_ = in.readString();	
		REPORTTITLE_ = in.readString();	
		REPORTLEVEL_ = in.readString();
		MEDIANAME_ = in.readString();
		STOCKNAME_ = in.readString();
		OVERPAGE_ = in.readString();
		COUNT_ = in.readString();
	}
}
