/*
 * Parcelable broker entry with three text fields and an integer state, plus a constant naming the
 * key for each.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BrokerInfoItem implements Parcelable {

  public final static String ID = "id";

  public final static String CORP = "corp";

  public final static String CORPORATION = "corporation";

  public final static String STATE = "state";

  public String id;

  public String corp;

  public String corporation;

  /**
   * Unlike the other fields, state is a primitive int, so it defaults to 0 and cannot be null.
   */
  public int state;

  public static final Parcelable.Creator<BrokerInfoItem> CREATOR = new Creator<BrokerInfoItem>() {

    @Override
    public BrokerInfoItem createFromParcel(Parcel source) {
      return new BrokerInfoItem(source);
    }

    @Override
    public BrokerInfoItem[] newArray(int size) {
      return new BrokerInfoItem[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes three strings, then one int. The Parcel constructor calls readString three times and
   * then readInt, so a change in order or type on one side corrupts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.id);
    dest.writeString(this.corp);
    dest.writeString(this.corporation);
    dest.writeInt(state);
  }

  public BrokerInfoItem(Parcel source) {    
    this.id = source.readString();
    this.corp = source.readString();
    this.corporation = source.readString();
    this.state = source.readInt();
  }

  public BrokerInfoItem() {
  }
}
