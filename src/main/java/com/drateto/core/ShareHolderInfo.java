/*
 * Keeps one shareholder entry (order, name, code, holding ratio, holding amount and date) as
 * strings and parcels it for transfer between Android components. Each field sits beside the
 * constant that holds its key text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHolderInfo implements Parcelable {
	/**
	 * 排序
	 */
	public String order;
	public static final String ORDER = "SHNO";
	
	/**
	 * 名稱
	 */
	public String name;
	public static final String NAME = "SHNAME";
	
	/**
	 * 代碼
	 */
	public String ID;
	public static final String ID_ = "SHCODE";
	
	/**
	 * 持有率
	 */
	public String shareRatio;
	/**
	 * Two key constants, PCTTOTALSHARE and PCTTOTALSHAREUR, name values for this single field, so
	 * it holds only whichever one the caller assigns.
	 */
	public static final String SHARE_RATIO2 = "PCTTOTALSHARE";
	public static final String SHARE_RATIO = "PCTTOTALSHAREUR";
	
	/**
	 * 持有量
	 */
	public String holdVolume;
	/**
	 * As with shareRatio, two keys map to holdVolume and only one value is kept.
	 */
	public static final String HOLD_VOLUME = "HOLDASHAREUR";
	public static final String HOLD_VOLUME2 = "HOLDSHARE";
	
	/**
	 * 日期
	 */
	public String date;
	public static final String DATE = "ENDDATE";
	
	public ShareHolderInfo() {
		
	}	
	
	/**
	 * Android unparcels through the field named CREATOR, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ShareHolderInfo> CREATOR = new Parcelable.Creator<ShareHolderInfo>() {
		public ShareHolderInfo createFromParcel(Parcel source) {
			return new ShareHolderInfo(source);
		}
		
		public ShareHolderInfo[] newArray(int size) {
			return new ShareHolderInfo[size];
		}
	};		
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes six strings by position, and the Parcel constructor reads them back in the same
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order);
		dest.writeString(name);
		dest.writeString(ID);
		dest.writeString(shareRatio);
		dest.writeString(holdVolume);
		dest.writeString(date);
	}
	
	public ShareHolderInfo(Parcel in) {					
		order = in.readString();	
		name = in.readString();	
		ID = in.readString();	
		shareRatio = in.readString();	
		holdVolume = in.readString();	
		date = in.readString();
	}
}
