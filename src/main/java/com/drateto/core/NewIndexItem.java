/*
 * Holds the same seventeen financial figures as NewIndex under readable field names, stored as
 * strings and parcelled. The constants give the mixed-case key string for each field: PROFIT is
 * "NetProfitParentCom" for profit, and TITLE is "REPTITLE" for title.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field names differ from their key constants. profit pairs with NetProfitParentCom, profitCut
 * with NetProfitCutParentCom, and totalShareLiquid with TotalShareL. Here the field is BVPS and
 * the constant is BVPS_, the reverse of NewIndex.
 */
public class NewIndexItem implements Parcelable {
	// 完整年度稅後
	public String profit;

	// 完整年度稅後年成長
	public String profitYOY;

	// 稀釋EPS
	public String cutBasicEPS;

	// 營業收入
	public String operRevenue;

	// 年初至今ROE
	public String annuROE;

	// 淨營運現金流
	public String netCashFlowOperPS;

	// 第四季稅後
	public String profitCut;

	// 毛利率
	public String grossProfitMargin;

	// 保留盈餘
	public String retainedEarningPS;

	// 每股淨值
	public String BVPS;

	// 營收年增率
	public String operRevenueYOY;

	// 流通股數
	public String totalShareLiquid;

	// 第四季年增率
	public String profitCutYOY;

	// 公積
	public String reservePS;

	// Title
	public String title;

	// 基本EPS
	public String basicEPS;

	// 已發行股數
	public String totalShare;

	/**
	 * 完整年度稅後
	 */
	public static final String PROFIT = "NetProfitParentCom";
	/**
	 * 完整年度稅後年成長
	 */
	public static final String PROFIT_YOY = "NetProfitParentComYOY";
	/**
	 * 第四季稅後
	 */
	public static final String PROFIT_CUT = "NetProfitCutParentCom";
	/**
	 * 第四季稅後年成長
	 */
	public static final String PROFIT_CUT_YOY = "NetProfitCutParentComYOY";

	/**
	 * 基本EPS
	 */
	public static final String BASIC_EPS = "BasicEPS";

	/**
	 * 稀釋EPS
	 */
	public static final String CUT_BASIC_EPS = "CutBasicEPS";

	/**
	 * 每股淨值
	 */
	public static final String BVPS_ = "BVPS";

	/**
	 * 年初至今ROE
	 */
	public static final String ANNU_ROE = "AnnuROE";

	/**
	 * 營業收入
	 */
	public static final String OPER_REVENUE = "OperRevenue";

	/**
	 * 營收年增率
	 */
	public static final String OPER_REVENUE_YOY = "OperRevenueYOY";

	/**
	 * 毛利率
	 */
	public static final String GROSS_PROFIT_MARGIN = "GrossProfitMargin";

	/**
	 * 每股保留盈餘
	 */
	public static final String RETAINED_EARNING_PS = "RetainedEarningPS";

	/**
	 * 每股公積
	 */
	public static final String RESERVE_PS = "ReservePS";

	/**
	 * 淨營運現金流
	 */
	public static final String NET_CASH_FLOW_OPER_PS = "NetCashFlowOperPS";

	/**
	 * 已發行股數
	 */
	public static final String TOTAL_SHARE = "TotalShare";

	/**
	 * 流通股數
	 */
	public static final String TOTAL_SHARE_LIQUID = "TotalShareL";

	/**
	 * Title
	 */
	public static final String TITLE = "REPTITLE";

	/**
	 * Fields start null, and callers fill them directly.
	 */
	public NewIndexItem() {

	}

	/**
	 * The Parcel framework calls this to rebuild instances. newArray returns an array of nulls.
	 */
	public static final Creator<NewIndexItem> CREATOR = new Creator<NewIndexItem>() {

		@Override
		public NewIndexItem createFromParcel(Parcel source) {
			return new NewIndexItem(source);
		}

		@Override
		public NewIndexItem[] newArray(int size) {
			return new NewIndexItem[size];
		}
	};

	/**
	 * Zero, because only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seventeen strings in the same slot order NewIndex uses for its matching fields. For
	 * example, slot one holds profitCutYOY where NewIndex writes netProfitCutParentComYOY, and
	 * slot five holds profit where NewIndex writes netProfitParentCom. The Parcel constructor must
	 * read them in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(profitCutYOY);
		dest.writeString(profitCut);
		dest.writeString(cutBasicEPS);
		dest.writeString(annuROE);
		dest.writeString(profit);
		dest.writeString(basicEPS);
		dest.writeString(totalShare);
		dest.writeString(BVPS);
		dest.writeString(totalShareLiquid);
		dest.writeString(reservePS);
		dest.writeString(title);
		dest.writeString(netCashFlowOperPS);
		dest.writeString(grossProfitMargin);
		dest.writeString(profitYOY);
		dest.writeString(retainedEarningPS);
		dest.writeString(operRevenueYOY);
		dest.writeString(operRevenue);
	}

	/**
	 * Mirrors writeToParcel read for read. Swapping two reads would quietly exchange their values,
	 * since every slot is a string and nothing checks them.
	 */
	public NewIndexItem(Parcel source) {
		profitCutYOY = source.readString();
		profitCut = source.readString();
		cutBasicEPS = source.readString();
		annuROE = source.readString();
		profit = source.readString();
		basicEPS = source.readString();
		totalShare = source.readString();
		BVPS = source.readString();
		totalShareLiquid = source.readString();
		reservePS = source.readString();
		title = source.readString();
		netCashFlowOperPS = source.readString();
		grossProfitMargin = source.readString();
		profitYOY = source.readString();
		retainedEarningPS = source.readString();
		operRevenueYOY = source.readString();
		operRevenue = source.readString();
	}
}
