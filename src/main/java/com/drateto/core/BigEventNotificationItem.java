/*
 * Parcelable pair of text values, a date-time and a description, with constants giving the key
 * name for each field.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BigEventNotificationItem implements Parcelable{

  public final static String DATE_TIME = "PUBDATE";

  public final static String DESCRIPTION = "DiviScheme";

  public String dateTime;

  public String description;

  public static final Parcelable.Creator<BigEventNotificationItem> CREATOR = new Creator<BigEventNotificationItem>() {

    @Override
    public BigEventNotificationItem createFromParcel(Parcel source) {
      return new BigEventNotificationItem(source);
    }

    @Override
    public BigEventNotificationItem[] newArray(int size) {
      return new BigEventNotificationItem[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes dateTime, then description. The Parcel constructor reads them in the same order, so
   * changing one side without the other swaps the values.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.dateTime);
    dest.writeString(this.description);

  }

  public BigEventNotificationItem(Parcel source) {
    this.dateTime = source.readString();
    this.description = source.readString();

  }

  public BigEventNotificationItem() {
  }
  
}
