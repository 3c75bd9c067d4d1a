/*
 * Holds one financial report's main figures, a title plus sixteen values, as nullable strings and
 * lets Android parcel them. writeToParcel emits the seventeen strings in declaration order, and
 * CREATOR passes the Parcel to the Parcel constructor, which must read them in that same order.
 * Because every value is a string, no parsing or range check happens here.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MainFinaDataNas  implements Parcelable
{
	/**
	 * Field names mix a trailing underscore with camel case; the key that goes with a field is its
	 * name in upper case without the underscore, for example BASICEPS for BasicEPS.
	 */
	public String REPORTTITLE_;
    public String BasicEPS;
    public String RESERVEPS_;
    public String BVPS_;
    public String NETCASHFLOWOPERPS_;
    public String WEIGHTEDROE_;
    public String ROA_;
    public String TotalOperRevenue;
    public String OperProfit;
    public String NetProfit;
    public String TotalAsset;
    public String TotalLiab;
    public String TotalSHEquity;
    public String NetCashFlowOper;
    public String NetCashFlowInv;
    public String NetCashFlowFina;
    public String CashEquiNetIncr;
	
	
	/**
	 * Each constant's value equals its own name, one for each of the seventeen fields.
	 */
	public static final String REPORTTITLE = "REPORTTITLE";
	public static final String BASICEPS = "BASICEPS";
	public static final String RESERVEPS = "RESERVEPS";
	public static final String BVPS = "BVPS";
	public static final String NETCASHFLOWOPERPS = "NETCASHFLOWOPERPS";
	public static final String WEIGHTEDROE = "WEIGHTEDROE";
	public static final String ROA = "ROA";
	public static final String TOTALOPERREVENUE = "TOTALOPERREVENUE";
	public static final String OPERPROFIT = "OPERPROFIT";
	public static final String NETPROFIT = "NETPROFIT";
	public static final String TOTALASSET = "TOTALASSET";
	public static final String TOTALLIAB = "TOTALLIAB";
	public static final String TOTALSHEQUITY = "TOTALSHEQUITY";
	public static final String NETCASHFLOWOPER = "NETCASHFLOWOPER";
	public static final String NETCASHFLOWINV ="NETCASHFLOWINV";
	public static final String NETCASHFLOWFINA="NETCASHFLOWFINA";
	public static final String CASHEQUINETINCR="CASHEQUINETINCR";
	
	
	public MainFinaDataNas()
	{
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means appending a writeString here and a readString at the same position in
	 * the Parcel constructor; otherwise every later value shifts by one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// REPORTTITLE_ is string 1 and CashEquiNetIncr string 17; if OperProfit and NetProfit
		// swapped places here only, an operating profit of 10 would be read into NetProfit.
		dest.writeString(REPORTTITLE_);
		dest.writeString(BasicEPS);
		dest.writeString(RESERVEPS_);
		dest.writeString(BVPS_);
		dest.writeString(NETCASHFLOWOPERPS_);
		dest.writeString(WEIGHTEDROE_);
		dest.writeString(ROA_);
		dest.writeString(TotalOperRevenue);
		dest.writeString(OperProfit);
		dest.writeString(NetProfit);
		dest.writeString(TotalAsset);
		dest.writeString(TotalLiab);
		dest.writeString(TotalSHEquity);
		dest.writeString(NetCashFlowOper);
		dest.writeString(NetCashFlowInv);
		dest.writeString(NetCashFlowFina);
		dest.writeString(CashEquiNetIncr);
	}	
	public static final Parcelable.Creator<MainFinaDataNas> CREATOR = new Parcelable.Creator<MainFinaDataNas>() {
		@Override
		public MainFinaDataNas createFromParcel(Parcel source) {
			return new MainFinaDataNas(source);
		}

		@Override
		public MainFinaDataNas[] newArray(int size) {
			return new MainFinaDataNas[size];
		}
	};
	
	/**
	 * Reads exactly seventeen strings; a null field comes back as null because writeString marks
	 * it and readString returns null for it.
	 */
	public MainFinaDataNas(Parcel source)
	{
		REPORTTITLE_ = source.readString();
		BasicEPS = source.readString();
		RESERVEPS_ = source.readString();
		BVPS_ = source.readString();
		NETCASHFLOWOPERPS_ = source.readString();
		WEIGHTEDROE_ = source.readString();
		ROA_ = source.readString();
		TotalOperRevenue = source.readString();
		OperProfit = source.readString();
		NetProfit = source.readString();
		TotalAsset = source.readString();
		TotalLiab = source.readString();
		TotalSHEquity = source.readString();
		NetCashFlowOper = source.readString();
		NetCashFlowInv = source.readString();
		NetCashFlowFina = source.readString();
		CashEquiNetIncr = source.readString();
	}
}
