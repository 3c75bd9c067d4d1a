/*
 * Carries a forecast rating flag, its description, a date title and a list of ForecastRatingItem
 * rows as a Parcelable. The three strings go first, then the list, and the Parcel constructor
 * reads them back in that order through CREATOR.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ForecastRating implements Parcelable
{
	public String RatingFlag;
	public String RatingDec;
	public String DATETITLE_;
	public ArrayList<ForecastRatingItem> list;
	
	/**
	 * These four values match ForecastRatingItem's field names without the trailing underscore.
	 */
	public static final String CHINAMEABBR = "CHINAMEABBR";
	public static final String WRITINGDATE = "WRITINGDATE";
	public static final String INVRATINGDESC = "INVRATINGDESC";
	public static final String LAST_INVRATINGDESC = "LAST_INVRATINGDESC";
	public static final String LIST = "list";
	public static final String DATETITLE = "DATETITLE"; 
	public static final String RATINGFLAG = "RATINGFLAG";
	public static final String RATINGDEC = "RATINGDEC";
	public ForecastRating()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(RatingFlag);
		dest.writeString(RatingDec);
		dest.writeString(DATETITLE_);
		// writeList stores each item with its class name, so readList on the other side can
		// rebuild ForecastRatingItem objects.
		dest.writeList(list);
	}
	
	public static final Parcelable.Creator<ForecastRating> CREATOR = new Parcelable.Creator<ForecastRating>() {
		@Override
		public ForecastRating createFromParcel(Parcel source) {
			return new ForecastRating(source);
		}

		@Override
		public ForecastRating[] newArray(int size) {
			return new ForecastRating[size];
		}
	};
	
	public ForecastRating(Parcel source)
	{
		RatingFlag = source.readString();
		RatingDec = source.readString();
		DATETITLE_ = source.readString();
		// A fresh list is created first because readList only appends; a null list written earlier
		// comes back empty, not null.
		list = new ArrayList<ForecastRatingItem>();
		source.readList(list,ForecastRatingItem.class.getClassLoader());
	}
}
