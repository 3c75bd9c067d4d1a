/*
 * Holds one leader's position, name, age, gender and education as strings and parcels them for
 * Android. writeToParcel and the Parcel constructor walk the five fields in declaration order, and
 * CREATOR links the two.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderPersonInfo implements Parcelable
{
	public String positionName;
	public String leaderNmae;
	/**
	 * Age is kept as a string, so it is neither checked nor parsed when parceled.
	 */
	public String age;
	public String gender;
	public String education;
	
	public static final String POSITIONNAME = "POSITIONNAME";
	/**
	 * The field is spelled leaderNmae while this key is LEADERNAME, so a text search for one
	 * spelling won't find the other.
	 */
	public static final String LEADERNAME = "LEADERNAME";
	public static final String AGE = "AGE";
	public static final String GENDER = "GENDER";
	public static final String EDUCATION = "EDUCATION";
	
	public LeaderPersonInfo()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(positionName);
		dest.writeString(leaderNmae);
		dest.writeString(age);
		dest.writeString(gender);
		dest.writeString(education);
	}

	public static final Parcelable.Creator<LeaderPersonInfo> CREATOR = new Parcelable.Creator<LeaderPersonInfo>() {
		@Override
		public LeaderPersonInfo createFromParcel(Parcel source) {
			return new LeaderPersonInfo(source);
		}

		@Override
		public LeaderPersonInfo[] newArray(int size) {
			return new LeaderPersonInfo[size];
		}
	};
	
	public LeaderPersonInfo(Parcel source)
	{
		positionName = source.readString();
		leaderNmae = source.readString();
		age = source.readString();
		gender = source.readString();
		education = source.readString();
	}
}
