/*
 * Parcelable dividend record holding the ex-dividend date, the scheme and the notice date as text.
 * Each key constant's value is spelled exactly like its own name.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BonusFinance implements Parcelable{

  public final static String EXDIVIDATE = "EXDIVIDATE";

  public final static String DIVISCHEME = "DIVISCHEME";

  public final static String NOTICEDATE = "NOTICEDATE";

  public String ExDiviDate;

  public String DiviScheme;

  public String NoticeDate;
  
  public static final Parcelable.Creator<BonusFinance> CREATOR = new Creator<BonusFinance>() {

    @Override
    public BonusFinance createFromParcel(Parcel source) {
      return new BonusFinance(source);
    }

    @Override
    public BonusFinance[] newArray(int size) {
      return new BonusFinance[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes ExDiviDate, DiviScheme and NoticeDate in that order, matching the Parcel constructor. A
   * Parcel carries no field names, so any reordering must change both sides.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.ExDiviDate);
    dest.writeString(this.DiviScheme);
    dest.writeString(this.NoticeDate);

  }

  public BonusFinance(Parcel source) {
    this.ExDiviDate = source.readString();
    this.DiviScheme = source.readString();
    this.NoticeDate = source.readString();

  }

  public BonusFinance() {
  }
  
}
