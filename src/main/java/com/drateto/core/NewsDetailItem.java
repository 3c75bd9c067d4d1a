/*
 * Holds one news item's abstract, first publish date, media name and formatted abstract as
 * strings. It carries them across a Parcel in that fixed order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsDetailItem implements Parcelable {
	public String ABSTRACT_;
	public String INIPUBDATE_;
	public String MEDIANAME_;
	public String ABSTRACTFORMAT_;

	/**
	 * Each constant's value equals its name, so the matching fields take a trailing underscore to
	 * avoid the clash.
	 */
	public static final String MEDIANAME = "MEDIANAME";
	public static final String INIPUBDATE = "INIPUBDATE";
	public static final String ABSTRACT = "ABSTRACT";
	public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";

	public NewsDetailItem() {

	}

	public static final Creator<NewsDetailItem> CREATOR = new Creator<NewsDetailItem>() {

		@Override
		public NewsDetailItem createFromParcel(Parcel source) {
			return new NewsDetailItem(source);
		}

		@Override
		public NewsDetailItem[] newArray(int size) {
			return new NewsDetailItem[size];
		}
	};

	/**
	 * Reads ABSTRACT_, INIPUBDATE_, MEDIANAME_ and ABSTRACTFORMAT_ in the order writeToParcel
	 * writes them. Both methods must change together, or values land in the wrong fields.
	 */
	public NewsDetailItem(Parcel source) {
		ABSTRACT_ = source.readString();
		INIPUBDATE_ = source.readString();
		MEDIANAME_ = source.readString();
		ABSTRACTFORMAT_ = source.readString();
	}

	/**
	 * Zero, because only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ABSTRACT_);
		dest.writeString(INIPUBDATE_);
		dest.writeString(MEDIANAME_);
		dest.writeString(ABSTRACTFORMAT_);
	}
}
