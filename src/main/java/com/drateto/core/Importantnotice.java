/*
 * Carries a dividend scheme text and a publish date as a Parcelable, written in that order and
 * read back in that order by the Parcel constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Importantnotice implements Parcelable
{
	public String diviScheme;
	public String PUBDATE_;
	/**
	 * DiviScheme holds the key for the diviScheme field, and PUBDATE holds the key for PUBDATE_.
	 */
	public static final String DiviScheme = "DIVISCHEME";
	public static final String PUBDATE = "PUBDATE";
	
	public Importantnotice()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(diviScheme);
		dest.writeString(PUBDATE_);
	}	
	public static final Parcelable.Creator<Importantnotice> CREATOR = new Parcelable.Creator<Importantnotice>() {
		@Override
		public Importantnotice createFromParcel(Parcel source) {
			return new Importantnotice(source);
		}

		@Override
		public Importantnotice[] newArray(int size) {
			return new Importantnotice[size];
		}
	};
	
	public Importantnotice(Parcel source)
	{
		diviScheme = source.readString();
		PUBDATE_ = source.readString();
	}
}
