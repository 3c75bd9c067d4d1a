/*
 * Holds one year's forecast figures as seven nullable strings and parcels them for Android.
 * CREATOR hands each incoming Parcel to the Parcel constructor, which reads the strings back in
 * the exact order writeToParcel wrote them.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Forecastyear implements Parcelable
{
	public String NETEPS_;
	public String AVGCOREREVENUE_;
	public String FORECASTYEAR_;
	public String STATISTICDATE_;
	public String AVGPROFIT_;
	public String FORECASTCOUNT_;
	public String ForecastYYYY;
	
	/**
	 * Each key value is a field name in upper case without its trailing underscore; FORECASTYYYY
	 * pairs with ForecastYYYY.
	 */
	public static final String NETEPS = "NETEPS";
	public static final String AVGCOREREVENUE = "AVGCOREREVENUE";
	public static final String FORECASTYEAR = "FORECASTYEAR";
	public static final String STATISTICDATE = "STATISTICDATE";
	public static final String AVGPROFIT = "AVGPROFIT";
	public static final String FORECASTCOUNT = "FORECASTCOUNT";
	public static final String FORECASTYYYY = "FORECASTYYYY";
	public Forecastyear()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(NETEPS_);
		dest.writeString(AVGCOREREVENUE_);
		dest.writeString(FORECASTYEAR_);
		dest.writeString(STATISTICDATE_);
		dest.writeString(AVGPROFIT_);
		// ForecastYYYY is written before FORECASTCOUNT_, the reverse of their declaration order;
		// the constructor mirrors this, so both must change together.
		dest.writeString(ForecastYYYY);
		dest.writeString(FORECASTCOUNT_);
	}
	
	public static final Parcelable.Creator<Forecastyear> CREATOR = new Parcelable.Creator<Forecastyear>() {
		@Override
		public Forecastyear createFromParcel(Parcel source) {
			return new Forecastyear(source);
		}

		@Override
		public Forecastyear[] newArray(int size) {
			return new Forecastyear[size];
		}
	};
	
	/**
	 * A field that was null when written reads back as null here.
	 */
	public Forecastyear(Parcel source)
	{
		NETEPS_ = source.readString();
		AVGCOREREVENUE_ = source.readString();
		FORECASTYEAR_ = source.readString();
		STATISTICDATE_ = source.readString();
		AVGPROFIT_ = source.readString();
		ForecastYYYY = source.readString();
		FORECASTCOUNT_ = source.readString();
	}
}
