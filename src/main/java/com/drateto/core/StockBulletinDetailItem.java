/*
 * Holds the detail of one bulletin (date, ID, content text and content format) as strings and
 * parcels them between Android components. Each field's key text sits in the constant beside it.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockBulletinDetailItem implements Parcelable {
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
	 * 内文
	 */
	public String Content;
	public static final String CONTENT = "CONTENT";
	
	/**
	 * 内文格式
	 */
	public String CONTENTFORMAT_;
	public static final String CONTENTFORMAT = "CONTENTFORMAT";
	
	public StockBulletinDetailItem() {
		
	}
	
	/**
	 * Android requires this exact field name to rebuild items, and it hands each one to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<StockBulletinDetailItem> CREATOR = new Parcelable.Creator<StockBulletinDetailItem>() {
		public StockBulletinDetailItem createFromParcel(Parcel source) {
			return new StockBulletinDetailItem(source);
		}
		
		public StockBulletinDetailItem[] newArray(int size) {
			return new StockBulletinDetailItem[size];
		}
	};	

	public int describeContents() {
		return 0;
	}

	/**
	 * Content and its format travel in the same slots the Parcel constructor reads, so reordering
	 * either side shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PUBDATE_);
		dest.writeString(ID_);
		dest.writeString(Content);
		dest.writeString(CONTENTFORMAT_);			
	}
	
	public StockBulletinDetailItem(Parcel in) {					
		PUBDATE_ = in.readString();	
		ID_ = in.readString();	
		Content = in.readString();	
		CONTENTFORMAT_ = in.readString();	
	}
}
