/*
 * Packs a shareholder list with its count and end date into a Parcelable. The two strings are
 * written first, then the list of FundShareHolderInfoItem, and the Parcel constructor reads them
 * back in that order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundShareHolderInfo implements Parcelable
{
	public String COUNT_;
	public String ENDDATE_;
	public ArrayList<FundShareHolderInfoItem> list;
	
	/**
	 * SECUCODE has no matching field here, while CHINAMEABBR, PCTTOTALESHARE and HOLDINGVOL match
	 * the item class's fields.
	 */
	public static final String SECUCODE = "SECUCODE";
	public static final String COUNT = "COUNT";
	public static final String ENDDATE = "ENDDATE";
	public static final String LIST = "list";
	public static final String CHINAMEABBR = "CHINAMEABBR";
	public static final String PCTTOTALESHARE = "PCTTOTALESHARE";
	public static final String HOLDINGVOL = "HOLDINGVOL";
	public FundShareHolderInfo()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(COUNT_);
		dest.writeString(ENDDATE_);
		dest.writeList(list);
	}

	public static final Parcelable.Creator<FundShareHolderInfo> CREATOR = new Parcelable.Creator<FundShareHolderInfo>() {
		@Override
		public FundShareHolderInfo createFromParcel(Parcel source) {
			return new FundShareHolderInfo(source);
		}

		@Override
		public FundShareHolderInfo[] newArray(int size) {
			return new FundShareHolderInfo[size];
		}
	};
	
	public FundShareHolderInfo(Parcel source)
	{
		COUNT_ = source.readString();
		ENDDATE_ = source.readString();
		list = new ArrayList<FundShareHolderInfoItem>();
		// Passing the item class's loader lets readList find and build FundShareHolderInfoItem
		// entries; the list stays empty if a null list was written.
		source.readList(list,FundShareHolderInfoItem.class.getClassLoader());
	}
}
