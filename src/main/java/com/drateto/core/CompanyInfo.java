/*
 * Parcelable company profile of nine text values, from the legal representative to the registered
 * address. Each value has a key constant whose value equals the constant's own name. Most fields
 * take the key name plus a trailing underscore, since a field cannot share a name with the
 * constant; ListingDate is the exception.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyInfo implements Parcelable {

  public final static String LEGALREPR = "LEGALREPR";

  public final static String COREBUSINESS = "COREBUSINESS";

  public final static String PROVINCENAME = "PROVINCENAME";

  public final static String LISTINGDATE = "LISTINGDATE";

  public final static String BUSINESSSCOPE = "BUSINESSSCOPE";

  public final static String INDUNAMESW = "INDUNAMESW";

  public final static String REGCAPITAL = "REGCAPITAL";

  public final static String CHINAME = "CHINAME";

  public final static String REGADDRESS = "REGADDRESS";

  public String LEGALREPR_;

  public String COREBUSINESS_;

  public String PROVINCENAME_;

  public String ListingDate;

  public String BUSINESSSCOPE_;

  public String INDUNAMESW_;

  public String REGCAPITAL_;

  public String CHINAME_;

  public String REGADDRESS_;

  /**
   * Android calls this to rebuild a CompanyInfo, or an array of them, from a Parcel.
   */
  public static final Parcelable.Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {

    @Override
    public CompanyInfo createFromParcel(Parcel source) {
      return new CompanyInfo(source);
    }

    @Override
    public CompanyInfo[] newArray(int size) {
      return new CompanyInfo[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes nine strings in declaration order, LEGALREPR_ first and REGADDRESS_ last. The Parcel
   * constructor reads them back in the same order, and a Parcel keeps no names, so moving one line
   * on only one side shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.LEGALREPR_);
    dest.writeString(this.COREBUSINESS_);
    dest.writeString(this.PROVINCENAME_);
    dest.writeString(this.ListingDate);
    dest.writeString(this.BUSINESSSCOPE_);
    dest.writeString(this.INDUNAMESW_);
    dest.writeString(this.REGCAPITAL_);
    dest.writeString(this.CHINAME_);
    dest.writeString(this.REGADDRESS_);

  }

  public CompanyInfo(Parcel source) {
    this.LEGALREPR_ = source.readString();
    this.COREBUSINESS_ = source.readString();
    this.PROVINCENAME_ = source.readString();
    this.ListingDate = source.readString();
    this.BUSINESSSCOPE_ = source.readString();
    this.INDUNAMESW_ = source.readString();
    this.REGCAPITAL_ = source.readString();
    this.CHINAME_ = source.readString();
    this.REGADDRESS_ = source.readString();

  }

  public CompanyInfo() {
  }

}
