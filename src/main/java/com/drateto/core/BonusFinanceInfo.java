/*
 * Parcelable dividend record with the same three values as BonusFinance, but with camel-case key
 * names and longer field names. A null field passes through the Parcel as null.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BonusFinanceInfo implements Parcelable {

  public final static String EXCLUDE_DIVIDEND_DATE = "ExDiviDate";

  public final static String DIVIDEND_SCHEME = "DiviScheme";

  public final static String NOTICE_DATE = "NoticeDate";

  public String excludeDividendDate;

  public String dividendScheme;

  public String noticeDate;

  public static final Parcelable.Creator<BonusFinanceInfo> CREATOR = new Creator<BonusFinanceInfo>() {

    @Override
    public BonusFinanceInfo createFromParcel(Parcel source) {
      return new BonusFinanceInfo(source);
    }

    @Override
    public BonusFinanceInfo[] newArray(int size) {
      return new BonusFinanceInfo[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes excludeDividendDate, dividendScheme and noticeDate in that order. The Parcel
   * constructor reads the same sequence, so both sides must change together.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.excludeDividendDate);
    dest.writeString(this.dividendScheme);
    dest.writeString(this.noticeDate);

  }

  public BonusFinanceInfo(Parcel source) {
    this.excludeDividendDate = source.readString();
    this.dividendScheme = source.readString();
    this.noticeDate = source.readString();
    
  }

  public BonusFinanceInfo() {
  }

}
