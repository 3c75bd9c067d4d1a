/*
 * Holds one forecast record as five nullable strings and lets Android pass it between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR routes unparceling through that constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ForecastInfo implements Parcelable
{
	public String EPS;
	public String coreBusinessRerevenue;
	public String yearOfForecast;
	public String dateTime;
	public String profit;
	/**
	 * Key strings kept beside the fields; their values equal the matching constants in
	 * Forecastyear.
	 */
	public static final String EPS_ = "NETEPS";
	public static final String CORE_BUSINESS_REREVENUE = "AVGCOREREVENUE";
	public static final String YEAR_OF_FOREAST = "FORECASTYEAR";
	public static final String DATE_TIME = "STATISTICDATE";
	public static final String PROFIT = "AVGPROFIT";
	public ForecastInfo()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order here must match the Parcel constructor: swapping two writes would swap those
		// two fields after unparceling.
		dest.writeString(EPS);
		dest.writeString(coreBusinessRerevenue);
		dest.writeString(yearOfForecast);
		dest.writeString(dateTime);
		dest.writeString(profit);
	}

	public static final Parcelable.Creator<ForecastInfo> CREATOR = new Parcelable.Creator<ForecastInfo>() {
		@Override
		public ForecastInfo createFromParcel(Parcel source) {
			return new ForecastInfo(source);
		}

		@Override
		public ForecastInfo[] newArray(int size) {
			return new ForecastInfo[size];
		}
	};
	
	public ForecastInfo(Parcel source)
	{
		EPS = source.readString();
		coreBusinessRerevenue = source.readString();
		yearOfForecast =  source.readString();
		dateTime = source.readString();
		profit = source.readString();
	}
}
