/*
 * Holds one report's seventeen financial figures as strings and carries them across a Parcel in
 * one fixed order. Each upper-case constant is a string equal to its own name. The two fields
 * whose names would clash with a constant, BVPS_ and REPTITLE_, take a trailing underscore.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewIndex implements Parcelable {
	public String cutBasicEPS;
	public String netProfitCutParentCom;
	public String operRevenue;
	public String annuROE;
	public String netCashFlowOperPS;
	public String netProfitParentCom;
	public String netProfitParentComYOY;
	public String totalShareL;
	public String totalShare;
	public String reservePS;
	public String retainedEarningPS;
	public String basicEPS;
	public String operRevenueYOY;
	public String grossProfitMargin;
	public String REPTITLE_;
	public String netProfitCutParentComYOY;
	public String BVPS_;

	public static final String BVPS = "BVPS";
	public static final String NETPROFITCUTPARENTCOMYOY = "NETPROFITCUTPARENTCOMYOY";
	public static final String OPERREVENUEYOY = "OPERREVENUEYOY";
	public static final String NETPROFITPARENTCOMYOY = "NETPROFITPARENTCOMYOY";
	public static final String OPERREVENUE = "OPERREVENUE";
	public static final String ANNUROE = "ANNUROE";
	public static final String RESERVEPS = "RESERVEPS";
	public static final String BASICEPS = "BASICEPS";
	public static final String TOTALSHAREL = "TOTALSHAREL";
	public static final String TOTALSHARE = "TOTALSHARE";
	public static final String CUTBASICEPS = "CUTBASICEPS";
	public static final String NETPROFITCUTPARENTCOM = "NETPROFITCUTPARENTCOM";
	public static final String REPTITLE = "REPTITLE";
	public static final String RETAINEDEARNINGPS = "RETAINEDEARNINGPS";
	public static final String NETCASHFLOWOPERPS = "NETCASHFLOWOPERPS";
	public static final String NETPROFITPARENTCOM = "NETPROFITPARENTCOM";
	public static final String GROSSPROFITMARGIN = "GROSSPROFITMARGIN";

	/**
	 * Fields start null, and callers assign them directly.
	 */
	public NewIndex() {

	}

	/**
	 * Rebuilds an instance from a Parcel through the Parcel constructor. newArray only allocates.
	 */
	public static final Creator<NewIndex> CREATOR = new Creator<NewIndex>() {

		@Override
		public NewIndex createFromParcel(Parcel source) {
			return new NewIndex(source);
		}

		@Override
		public NewIndex[] newArray(int size) {
			return new NewIndex[size];
		}
	};

	/**
	 * Zero, because the object holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format. The Parcel constructor reads the same seventeen
	 * strings in the same sequence, starting with netProfitCutParentComYOY and ending with
	 * operRevenue. Any mismatch shifts every later value into the wrong field, and nothing detects
	 * it because every slot is a string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(netProfitCutParentComYOY);
		dest.writeString(netProfitCutParentCom);
		dest.writeString(cutBasicEPS);
		dest.writeString(annuROE);
		dest.writeString(netProfitParentCom);
		dest.writeString(basicEPS);
		dest.writeString(totalShare);
		dest.writeString(BVPS_);
		dest.writeString(totalShareL);
		dest.writeString(reservePS);
		dest.writeString(REPTITLE_);
		dest.writeString(netCashFlowOperPS);
		dest.writeString(grossProfitMargin);
		dest.writeString(netProfitParentComYOY);
		dest.writeString(retainedEarningPS);
		dest.writeString(operRevenueYOY);
		dest.writeString(operRevenue);
	}

	/**
	 * Valid only on a Parcel positioned at data written by writeToParcel. A null field comes back
	 * as null, because writeString and readString keep nulls.
	 */
	public NewIndex(Parcel source) {
		netProfitCutParentComYOY = source.readString();
		netProfitCutParentCom = source.readString();
		cutBasicEPS = source.readString();
		annuROE = source.readString();
		netProfitParentCom = source.readString();
		basicEPS = source.readString();
		totalShare = source.readString();
		BVPS_ = source.readString();
		totalShareL = source.readString();
		reservePS = source.readString();
		REPTITLE_ = source.readString();
		netCashFlowOperPS = source.readString();
		grossProfitMargin = source.readString();
		netProfitParentComYOY = source.readString();
		retainedEarningPS = source.readString();
		operRevenueYOY = source.readString();
		operRevenue = source.readString();
	}
}
