/*
 * Holds the detail of one research report (date, ID, abstract, abstract format and writer name) as
 * strings and parcels it between Android components. Each field sits beside a constant with its
 * key text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockReportDetailItem implements Parcelable {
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
	 * 摘要
	 */
	public String ABSTRACT_;
	public static final String ABSTRACT = "ABSTRACT";
	
	/**
	 * 摘要格式
	 */
	public String ABSTRACTFORMAT_;
	public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";
	
	/**
	 * 研究報告的撰写的名称
	 */
	public String ComName;
	/**
	 * The key is ComName here, whereas StockReportItem uses COMNAME for its field of the same
	 * name.
	 */
	public static final String COMNAME = "ComName";
	
	public StockReportDetailItem() {
		
	}
	
	/**
	 * Android rebuilds items through this field named CREATOR, which calls the Parcel constructor.
	 */
	public static final Parcelable.Creator<StockReportDetailItem> CREATOR = new Parcelable.Creator<StockReportDetailItem>() {
		public StockReportDetailItem createFromParcel(Parcel source) {
			return new StockReportDetailItem(source);
		}
		
		public StockReportDetailItem[] newArray(int size) {
			return new StockReportDetailItem[size];
		}
	};	

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the five strings by position, and the Parcel constructor reads them in the same
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PUBDATE_);
		dest.writeString(ID_);
		dest.writeString(ABSTRACT_);
		dest.writeString(ABSTRACTFORMAT_);
		dest.writeString(ComName);
	}
	
	public StockReportDetailItem(Parcel in) {					
		PUBDATE_ = in.readString();	
		ID_ = in.readString();	
		ABSTRACT_ = in.readString();	
		ABSTRACTFORMAT_ = in.readString();
		ComName = in.readString();
	}
}
