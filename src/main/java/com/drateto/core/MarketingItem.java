/*
 * Carries one promotional entry's image, image name, title, type and click strings, and lets
 * Android pass it between components through a Parcel.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingItem implements Parcelable {
	public String image;
	public String imageName;
	public String title;
	public String type;
	public String click;

	public MarketingItem() {

	}

	/**
	 * The Parcel framework uses this to rebuild instances. newArray only allocates, so its slots
	 * start null.
	 */
	public static final Creator<MarketingItem> CREATOR = new Creator<MarketingItem>() {

		@Override
		public MarketingItem createFromParcel(Parcel source) {
			return new MarketingItem(source);
		}

		@Override
		public MarketingItem[] newArray(int size) {
			return new MarketingItem[size];
		}

	};

	/**
	 * Reads the fields in the order writeToParcel writes them, type first. A field added or moved
	 * must change in both methods.
	 */
	public MarketingItem(Parcel source) {
		type = source.readString();
		image = source.readString();
		imageName = source.readString();
		title = source.readString();
		click = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(image);
		dest.writeString(imageName);
		dest.writeString(title);
		dest.writeString(click);
	}
}
