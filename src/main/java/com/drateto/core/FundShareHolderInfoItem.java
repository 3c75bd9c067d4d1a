/*
 * Holds one holder row with a name, a share percentage and a holding volume as strings, parcelable
 * so it can travel inside FundShareHolderInfo's list.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FundShareHolderInfoItem  implements Parcelable
{
	public String CHINAMEABBR_;
	public String PCTTOTALESHARE_;
	public String HOLDINGVOL_;
	
	public FundShareHolderInfoItem()
	{
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these three in the same order; the values stay strings, so
		// no number is parsed here.
		dest.writeString(CHINAMEABBR_);
		dest.writeString(PCTTOTALESHARE_);
		dest.writeString(HOLDINGVOL_);
	}

	public static final Parcelable.Creator<FundShareHolderInfoItem> CREATOR = new Parcelable.Creator<FundShareHolderInfoItem>() {
		@Override
		public FundShareHolderInfoItem createFromParcel(Parcel source) {
			return new FundShareHolderInfoItem(source);
		}

		@Override
		public FundShareHolderInfoItem[] newArray(int size) {
			return new FundShareHolderInfoItem[size];
		}
	};
	
	public FundShareHolderInfoItem(Parcel source)
	{
		CHINAMEABBR_ = source.readString();
		PCTTOTALESHARE_ = source.readString();
		HOLDINGVOL_ = source.readString();
	}
}
