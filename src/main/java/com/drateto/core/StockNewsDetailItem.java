/*
 * Holds one news detail (date, ID, media name, abstract and abstract format) as strings and
 * parcels it between Android components. The parcel order differs from declaration order, so
 * writeToParcel and the Parcel constructor must be kept in step with each other, not with the
 * field list.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockNewsDetailItem implements Parcelable {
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
	 * 新闻的媒体名称
	 */
	public String MEDIANAME_;
	public static final String MEDIANAME = "MEDIANAME";
	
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
	
	public StockNewsDetailItem() {
		
	}
	
	/**
	 * Android rebuilds items through this field named CREATOR, which calls the Parcel constructor.
	 */
	public static final Parcelable.Creator<StockNewsDetailItem> CREATOR = new Parcelable.Creator<StockNewsDetailItem>() {
		public StockNewsDetailItem createFromParcel(Parcel source) {
			return new StockNewsDetailItem(source);
		}
		
		public StockNewsDetailItem[] newArray(int size) {
			return new StockNewsDetailItem[size];
		}
	};	

	public int describeContents() {
		return 0;
	}

	/**
	 * MEDIANAME_ is written last, after the abstract fields rather than in its declared place. The
	 * Parcel constructor also reads it last, so the two methods must change together.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(INIPUBDATE_);
		dest.writeString(ID_);
		dest.writeString(ABSTRACT_);
		dest.writeString(ABSTRACTFORMAT_);
		dest.writeString(MEDIANAME_);
	}
	
	public StockNewsDetailItem(Parcel in) {					
		INIPUBDATE_ = in.readString();	
		ID_ = in.readString();	
		ABSTRACT_ = in.readString();	
		ABSTRACTFORMAT_ = in.readString();
		MEDIANAME_ = in.readString();
	}
}
