/*
 * One row of a forecast rating list, parcelable so ForecastRating can carry it inside its list.
 * Its four strings are written and read in one fixed order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ForecastRatingItem implements Parcelable 
{
	public String CHINAMEABBR_;
	public String WRITINGDATE_;
	public String LAST_INVRATINGDESC_;
	public String INVRATINGDESC_;
	
	public ForecastRatingItem()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (date, name, rating, last rating) differs from the field declaration
		// order, and the Parcel constructor must follow this order, not the declarations.
		dest.writeString(WRITINGDATE_);
		dest.writeString(CHINAMEABBR_);
		dest.writeString(INVRATINGDESC_);
		dest.writeString(LAST_INVRATINGDESC_);
	}
	
	public static final Parcelable.Creator<ForecastRatingItem> CREATOR = new Parcelable.Creator<ForecastRatingItem>() {
		@Override
		public ForecastRatingItem createFromParcel(Parcel source) {
			return new ForecastRatingItem(source);
		}

		@Override
		public ForecastRatingItem[] newArray(int size) {
			return new ForecastRatingItem[size];
		}
	};
	
	public ForecastRatingItem(Parcel source)
	{
		WRITINGDATE_ = source.readString();
		CHINAMEABBR_ = source.readString();
		INVRATINGDESC_ = source.readString();
		LAST_INVRATINGDESC_ = source.readString();
	}
}
