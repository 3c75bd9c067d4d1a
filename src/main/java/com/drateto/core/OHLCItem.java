/*
 * Holds one price record as strings: datetime, open, high, low, close, volume, change, change
 * rate, reference price, transaction price and an average price. Its string constants mostly match
 * the field names. It carries values across a Parcel in a fixed order, and the writer and the
 * Parcel constructor have to stay in step.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class OHLCItem implements Parcelable {
	public String averagePrice;

	public String datetime;

	// 開盤
	public String openPrice;

	// 最高
	public String highPrice;

	// 最低
	public String lowPrice;

	// 收盤
	public String closePrice;

	// volume
	public String tradeVolume;

	// change
	public String change;

	// changerate
	public String changeRate;

	// 昨收價格
	public String reference_price;

	// 即時報價
	public String transaction_price;

	/**
	 * NONE, with the value "none", is the only constant with no matching field.
	 */
	public static final String NONE = "none";

	public static final String DATETIME = "datetime";

	public static final String TRANSACTION_PRICE = "transaction_price";

	public static final String REFERENCE_PRICE = "reference_price";

	public static final String CHANGE = "change";

	/**
	 * The value is all lower-case, "changerate", while the field is named changeRate.
	 */
	public static final String CHANGE_RATE = "changerate";

	public static final String TRADE_VOLUME = "tradeVolume";

	public static final String AVERAGE_PRICE = "averagePrice";

	public static final String OPEN_PRICE = "openPrice";

	public static final String HIGH_PRICE = "highPrice";

	public static final String LOW_PRICE = "lowPrice";

	public static final String CLOSE_PRICE = "closePrice";

	/**
	 * Fields start null, and callers assign them directly.
	 */
	public OHLCItem() {

	}

	/**
	 * The Parcel framework calls this to rebuild instances. newArray returns null slots.
	 */
	public static final Creator<OHLCItem> CREATOR = new Creator<OHLCItem>() {

		@Override
		public OHLCItem createFromParcel(Parcel source) {
			return new OHLCItem(source);
		}

		@Override
		public OHLCItem[] newArray(int size) {
			return new OHLCItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ten strings, datetime first and transaction_price last. The Parcel constructor reads
	 * the same ten in the same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(datetime);
		dest.writeString(openPrice);
		dest.writeString(highPrice);
		dest.writeString(lowPrice);
		dest.writeString(closePrice);
		dest.writeString(tradeVolume);
		dest.writeString(change);
		dest.writeString(changeRate);
		dest.writeString(reference_price);
		dest.writeString(transaction_price);
	}

	/**
	 * Must stay in step with writeToParcel: a field written there has to be read here at the same
	 * position. Otherwise every later value shifts into the wrong field, and nothing catches it
	 * because all slots are strings.
	 */
	public OHLCItem(Parcel source) {
		datetime = source.readString();
		openPrice = source.readString();
		highPrice = source.readString();
		lowPrice = source.readString();
		closePrice = source.readString();
		tradeVolume = source.readString();
		change = source.readString();
		changeRate = source.readString();
		reference_price = source.readString();
		transaction_price = source.readString();
	}
}
