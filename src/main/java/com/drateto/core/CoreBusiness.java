/*
 * Parcelable record of one business row: BUSSINESSNATURE_, operating cost, OPERREVENUETOTOR_,
 * profit, revenue and end date. Each has a key constant equal to its own name.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CoreBusiness implements Parcelable{

  public final static String BUSSINESSNATURE = "BUSSINESSNATURE";

  public final static String OPERCOST = "OPERCOST";

  public final static String OPERREVENUETOTOR = "OPERREVENUETOTOR";

  public final static String OPERPROFIT = "OPERPROFIT";

  public final static String OPERREVENUE = "OPERREVENUE";

  public final static String ENDDATE = "ENDDATE";

  /**
   * All values are kept as text, so cost, profit and revenue need parsing before any arithmetic.
   */
  public String BUSSINESSNATURE_;

  public String OperCost;

  public String OPERREVENUETOTOR_;

  public String OperProfit;

  public String OperRevenue;

  public String ENDDATE_;
  
  public static final Parcelable.Creator<CoreBusiness> CREATOR = new Creator<CoreBusiness>() {

    @Override
    public CoreBusiness createFromParcel(Parcel source) {
      return new CoreBusiness(source);
    }

    @Override
    public CoreBusiness[] newArray(int size) {
      return new CoreBusiness[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes six strings in declaration order, and the Parcel constructor reads the same six in the
   * same order. Adding a field means appending it to both.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.BUSSINESSNATURE_);
    dest.writeString(this.OperCost);
    dest.writeString(this.OPERREVENUETOTOR_);
    dest.writeString(this.OperProfit);
    dest.writeString(this.OperRevenue);
    dest.writeString(this.ENDDATE_);

  }

  public CoreBusiness(Parcel source) {
    this.BUSSINESSNATURE_ = source.readString();
    this.OperCost = source.readString();
    this.OPERREVENUETOTOR_ = source.readString();
    this.OperProfit = source.readString();
    this.OperRevenue = source.readString();
    this.ENDDATE_ = source.readString();

  }

  public CoreBusiness() {
  }
  
}
