/*
 * Holds one stock search hit (code, name, subtype and pinyin) as strings, with a static key
 * constant beside each field, and carries it across Android components as a Parcelable.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultItem implements Parcelable {	

	/**
	 * 股票代码
	 */
	public String stockID;
	public static final String STOCK_ID = "stockID";
	
	/**
	 * 股票中文名
	 */
	public String name;
	public static final String NAME = "name";
	
	/**
	 * 股票的subtype
	 */
	public String subtype;
	public static final String SUBTYPE = "subtype";

    /**
     * 股票的拼音
     */
    public String pinyin;
    public static final String PINYIN = "pinyin";
	
	public SearchResultItem() {
		
	}
	
	/**
	 * Android finds this field by the name CREATOR when unparcelling and routes each item to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SearchResultItem> CREATOR = new Parcelable.Creator<SearchResultItem>() {
		public SearchResultItem createFromParcel(Parcel source) {
			return new SearchResultItem(source);
		}
		
		public SearchResultItem[] newArray(int size) {
			return new SearchResultItem[size];
		}
	};	
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the four strings in the order the Parcel constructor reads them, and null fields pass
	 * through as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stockID);
		dest.writeString(name);
		dest.writeString(subtype);
		dest.writeString(pinyin);
	}
	
	public SearchResultItem(Parcel in) {					
		stockID = in.readString();	
		name = in.readString();	
		subtype = in.readString();
		pinyin = in.readString();
	}
}
