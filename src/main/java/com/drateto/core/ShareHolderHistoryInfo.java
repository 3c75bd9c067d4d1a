/*
 * Stores one row of shareholder history as six strings and parcels them so Android can move the
 * row between components. Each field with a trailing underscore is paired with the constant of the
 * same name without it, and that constant's text is the name itself.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHolderHistoryInfo implements Parcelable	{
	
	public String AVGSHAREM_;
	public static final String AVGSHAREM = "AVGSHAREM";
	
	public String CLOSINGPRICE_;
	public static final String CLOSINGPRICE = "CLOSINGPRICE";
	
	public String AVGSHARE_;
	public static final String AVGSHARE = "AVGSHARE";
	
	public String PCTOFTOTALSH_;
	public static final String PCTOFTOTALSH = "PCTOFTOTALSH";
	
	public String TOTALSH_;
	public static final String TOTALSH = "TOTALSH";
	
	public String ENDDATE_;
	public static final String ENDDATE = "ENDDATE";

	
	public ShareHolderHistoryInfo()	{
		
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android locates this field by the name CREATOR and builds each instance through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ShareHolderHistoryInfo> CREATOR = new Parcelable.Creator<ShareHolderHistoryInfo>() {
		
		public ShareHolderHistoryInfo createFromParcel(Parcel source) {
			return new ShareHolderHistoryInfo(source);
		}
		
		public ShareHolderHistoryInfo[] newArray(int size) {
			return new ShareHolderHistoryInfo[size];
		}
	};
	
	/**
	 * Field order here and in the Parcel constructor must stay identical, because Parcel values
	 * are read back by position only.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AVGSHAREM_);
		dest.writeString(CLOSINGPRICE_);
		dest.writeString(AVGSHARE_);
		dest.writeString(PCTOFTOTALSH_);
		dest.writeString(TOTALSH_);
		dest.writeString(ENDDATE_);
	}
	
	public ShareHolderHistoryInfo(Parcel in) {
		AVGSHAREM_ = in.readString();
		CLOSINGPRICE_ = in.readString();
		AVGSHARE_ = in.readString();
		PCTOFTOTALSH_ = in.readString();
		TOTALSH_ = in.readString();
		ENDDATE_ = in.readString();
	}
}
