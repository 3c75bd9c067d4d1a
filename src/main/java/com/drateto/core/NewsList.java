/*
 * Holds one news list row as seven strings: id, first publish date, report title, media name,
 * formatted abstract, OVERPAGE_ and COUNT_. It carries them across a Parcel in that fixed order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsList implements Parcelable {
	public String ID_;
	public String INIPUBDATE_;
	public String REPORTTITLE_;
	public String MEDIANAME_;
	public String ABSTRACTFORMAT_;
	public String OVERPAGE_;
	public String COUNT_;

	/**
	 * The first five constants equal their own names. OVERPAGE and COUNT do not: their values are
	 * "OverPage" and "Cnt".
	 */
	public static final String ID = "ID";
	public static final String INIPUBDATE = "INIPUBDATE";
	public static final String REPORTTITLE = "REPORTTITLE";
	public static final String MEDIANAME = "MEDIANAME";
	public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";
	public static final String OVERPAGE = "OverPage";
	public static final String COUNT = "Cnt";

	public NewsList() {

	}

	/**
	 * Rebuilds an instance through the Parcel constructor. newArray only allocates null slots.
	 */
	public static final Creator<NewsList> CREATOR = new Creator<NewsList>() {

		@Override
		public NewsList createFromParcel(Parcel source) {
			return new NewsList(source);
		}

		@Override
		public NewsList[] newArray(int size) {
			return new NewsList[size];
		}
	};

	/**
	 * Reads the seven strings in writeToParcel's order, ID_ first and COUNT_ last. Any mismatch
	 * between the two methods shifts values into the wrong fields.
	 */
	public NewsList(Parcel source) {
		ID_ = source.readString();
		INIPUBDATE_ = source.readString();
		REPORTTITLE_ = source.readString();
		MEDIANAME_ = source.readString();
		ABSTRACTFORMAT_ = source.readString();
		OVERPAGE_ = source.readString();
		COUNT_ = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the layout the Parcel constructor depends on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID_);
		dest.writeString(INIPUBDATE_);
		dest.writeString(REPORTTITLE_);
		dest.writeString(MEDIANAME_);
		dest.writeString(ABSTRACTFORMAT_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
	}

}
