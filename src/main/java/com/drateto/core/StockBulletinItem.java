/*
 * Holds one row of a bulletin list as strings (date, ID, title, level, report name, stock name and
 * two paging values) and parcels it for transfer between Android components. Each field sits
 * beside a constant with its key text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockBulletinItem implements Parcelable {
	/**
	 * 公告的日期
	 */
	public String PUBDATE_;
	public static final String PUBDATE = "PUBDATE";
	
	/**
	 * 公告的ID
	 */
	public String ID_;
	public static final String ID = "ID";
	
	/**
	 * 公告的Title
	 */
	public String TITLE_;
	public static final String TITLE = "TITLE";
	
	/**
	 * 公告的ReportLevel
	 */
	public String REPORTLEVEL_;
	public static final String REPORTLEVEL = "REPORTLEVEL";
	
	/**
	 * 公告的ReportName
	 */
	public String ReportName;
	public static final String REPORTNAME = "ReportName";
	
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
	
	public StockBulletinItem() {
		
	}
	
	/**
	 * Android finds items through this field named CREATOR, and each one is rebuilt by the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<StockBulletinItem> CREATOR = new Parcelable.Creator<StockBulletinItem>() {
		public StockBulletinItem createFromParcel(Parcel source) {
			return new StockBulletinItem(source);
		}
		
		public StockBulletinItem[] newArray(int size) {
			return new StockBulletinItem[size];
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
		dest.writeString(TITLE_);
		dest.writeString(REPORTLEVEL_);
		dest.writeString(ReportName);
		dest.writeString(STOCKNAME_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
	}
	
	public StockBulletinItem(Parcel in) {					
		PUBDATE_ = in.readString();	
		ID_ = in.readString();	
		TITLE_ = in.readString();	
		REPORTLEVEL_ = in.readString();
		ReportName = in.readString();
		STOCKNAME_ = in.readString();
		OVERPAGE_ = in.readString();
		COUNT_ = in.readString();
	}
}
