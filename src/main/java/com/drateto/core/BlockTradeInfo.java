/*
 * Parcelable record of one block trade row: date, price, volume, total value, buyer and seller,
 * each kept as text, with a constant naming the key for each field.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockTradeInfo implements Parcelable{

  public final static String TRADE_DATE = "TRADINGDAY";

  public final static String PRICE = "STRIKEPRICE";

  public final static String VOLUME = "TURNOVERVOL";

  public final static String TOTAL_VALUE = "TURNOVERVAL";

  public final static String BUYER = "BUYERNAME";

  public final static String SELLER = "SELLERNAME";

  public String TradeDate;

  public String Price;

  public String Volume;

  public String TotalValue;

  public String Buyer;

  public String Seller;
  
  /**
   * Android uses this to rebuild single instances and arrays of this type from a Parcel. Single
   * instances are built by the Parcel constructor.
   */
  public static final Parcelable.Creator<BlockTradeInfo> CREATOR = new Creator<BlockTradeInfo>() {

    @Override
    public BlockTradeInfo createFromParcel(Parcel source) {
      return new BlockTradeInfo(source);
    }

    @Override
    public BlockTradeInfo[] newArray(int size) {
      return new BlockTradeInfo[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The six strings go out in field order, TradeDate first and Seller last. The Parcel constructor
   * must read the same order, since a Parcel stores no field names.
   */
  @Override
  public void writeToParcel(Parcel dest,int flags) {
    dest.writeString(this.TradeDate);
    dest.writeString(this.Price);
    dest.writeString(this.Volume);
    dest.writeString(this.TotalValue);
    dest.writeString(this.Buyer);
    dest.writeString(this.Seller);

  }

  public BlockTradeInfo(Parcel source) {
    this.TradeDate = source.readString();
    this.Price = source.readString();
    this.Volume = source.readString();
    this.TotalValue = source.readString();
    this.Buyer = source.readString();
    this.Seller = source.readString();

  }

  public BlockTradeInfo() {
  }
  
}
