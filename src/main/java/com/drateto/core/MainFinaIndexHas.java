/*
 * Holds one report's financial indexes, a title plus twenty-eight per-share, ratio, turnover and
 * growth values, all as nullable strings, and lets Android parcel them. writeToParcel emits the
 * twenty-nine strings in declaration order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The notes below the fields give each key's meaning, and the
 * key constants give the upper-case names that go with the fields.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MainFinaIndexHas implements Parcelable
{
    /**
     * The key for any field is its name in upper case without a trailing underscore, so ROA_EBIT_
     * pairs with ROA_EBIT and TotalOperIncomePS with TOTALOPERINCOMEPS.
     */
    public String REPORTTITLE_;
    public String BasicEPS;
    public String RESERVEPS_;
    public String BVPS_;
    public String TotalOperIncomePS;
    public String EBITPS_;
    public String RetainedEarningPS;
    public String NetCashFlowOperPS;
    public String NETCASHFLOWPS_;
    public String WEIGHTEDROE_;
    public String ROA_EBIT_;
    public String GROSSPROFITMARGIN_;
    public String PROFITMARGIN_;
    public String TLToTA_;
    public String TAToSHE_;
    /**
     * Ratios and turnovers are held as text, so a value such as 1.5 arrives as the string "1.5"
     * and this class never parses it.
     */
    public String CurrentRatio;
    public String QuickRatio;
    public String EBITToIE_;
    public String InventoryTurnover;
    public String ACCOUNTRECTURNOVER_;
    public String FixedAssetTurnover;
    public String TotalAssetTurnover;
    /**
     * The last seven fields are the growth values listed in the notes below, and they are parceled
     * last, after the turnover figures.
     */
    public String OperRevenueYOY;
    public String OperProfitYOY;
    public String NETPROFITPARENTCOMYOY_;
    public String NetCashFlowOperYOY;
    public String ROEYOY_;
    public String NetAssetYOY;
    public String TotalAssetYOY;

    //     * REPORTTITLE:報表描述 
    //     * BASICEPS：	每股基本盈餘（元） 
//     * RESERVEPS：	每股公積 
//     * BVPS：每股淨值 
//     * TOTALOPERINCOMEPS：每股營業收入 
//     * EBITPS: 每股息前稅前淨利 
//     * RETAINEDEARNINGPS：每股保留盈餘 
//     * NETCASHFLOWOPERPS： 每股營運現金流量 
//     * NETCASHFLOWPS：每股現金流量 
//     * WEIGHTEDROE：普通股權益報酬率(完全稀釋) 
//     * ROA_EBIT：資產報酬率(稅前息前) 
//     * GROSSPROFITMARGIN：銷貨毛利 
//     * PROFITMARGIN：研支前營業利益率 
//     * TLTOTA： 負債除以資產 
//     * TATOSHE: 資產除以股本 
//     * CURRENTRATIO：流動比 
//     * QUICKRATIO：速動比 
//     * EBITTOIE： 利息保障倍數 
//     * INVENTORYTURNOVER：存貨週轉率 
//     * ACCOUNTRECTURNOVER： 帳款週轉率 
//     * FIXEDASSETTURNOVER：固定資產週轉率 
//     * TOTALASSETTURNOVER：總資產週轉率     
//     * OPERREVENUEYOY: 營業收入成長率
//     * OPERPROFITYOY： 研支前營業利益成長率
//     * NETPROFITPARENTCOMYOY：淨利成長率 
//     * NETCASHFLOWOPERYOY： 營業現金流量成長率或稱經營性產生之現金流量成長率 
//     * ROEYOY：股東權益報酬率成長率 
//     * NETASSETYOY：淨值成長率 
//     * TOTALASSETYOY：總資產成長率  

    public static final String REPORTTITLE = "REPORTTITLE";
    public static final String BASICEPS = "BASICEPS";
    public static final String RESERVEPS = "RESERVEPS";
    public static final String BVPS = "BVPS";
    public static final String TOTALOPERINCOMEPS = "TOTALOPERINCOMEPS";
    public static final String EBITPS = "EBITPS";
    public static final String RETAINEDEARNINGPS = "RETAINEDEARNINGPS";
    public static final String NETCASHFLOWOPERPS = "NETCASHFLOWOPERPS";
    public static final String NETCASHFLOWPS = "NETCASHFLOWPS";
    public static final String WEIGHTEDROE = "WEIGHTEDROE";
    public static final String ROA_EBIT = "ROA_EBIT";
    public static final String GROSSPROFITMARGIN = "GROSSPROFITMARGIN";
    public static final String PROFITMARGIN = "PROFITMARGIN";
    /**
     * These constant names keep mixed case, as in TLToTA, TAToSHE and EBITToIE, but their values
     * are fully upper case: TLTOTA, TATOSHE and EBITTOIE.
     */
    public static final String TLToTA = "TLTOTA";
    public static final String TAToSHE = "TATOSHE";
    public static final String CURRENTRATIO = "CURRENTRATIO";
    public static final String QUICKRATIO = "QUICKRATIO";
    public static final String EBITToIE = "EBITTOIE";
    public static final String INVENTORYTURNOVER = "INVENTORYTURNOVER";
    public static final String ACCOUNTRECTURNOVER = "ACCOUNTRECTURNOVER";
    public static final String FIXEDASSETTURNOVER = "FIXEDASSETTURNOVER";
    public static final String TOTALASSETTURNOVER = "TOTALASSETTURNOVER";
    public static final String OPERREVENUEYOY = "OPERREVENUEYOY";
    public static final String OPERPROFITYOY = "OPERPROFITYOY";
    public static final String NETPROFITPARENTCOMYOY = "NETPROFITPARENTCOMYOY";
    public static final String NETCASHFLOWOPERYOY = "NETCASHFLOWOPERYOY";
    public static final String ROEYOY = "ROEYOY";
    public static final String NETASSETYOY = "NETASSETYOY";
    public static final String TOTALASSETYOY = "TOTALASSETYOY";
	
	
	/**
	 * Leaves all twenty-nine fields null; any field not set before parceling reads back as null.
	 */
	public MainFinaIndexHas()
	{
	}
	/**
	 * Returns 0 because only strings are written, with no file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is the contract with the Parcel constructor: REPORTTITLE_ is string 1, TLToTA_
		// string 14 and TotalAssetYOY string 29. If a new write went in before TLToTA_ without the
		// matching read, TLToTA_ would receive the new value, TAToSHE_ would get TLToTA_'s value
		// and so on down the list.
		dest.writeString(REPORTTITLE_);
        dest.writeString(BasicEPS);
        dest.writeString(RESERVEPS_);
        dest.writeString(BVPS_);
        dest.writeString(TotalOperIncomePS);
        dest.writeString(EBITPS_);
        dest.writeString(RetainedEarningPS);
        dest.writeString(NetCashFlowOperPS);
        dest.writeString(NETCASHFLOWPS_);
        dest.writeString(WEIGHTEDROE_);
        dest.writeString(ROA_EBIT_);
        dest.writeString(GROSSPROFITMARGIN_);
        dest.writeString(PROFITMARGIN_);
        dest.writeString(TLToTA_);
        dest.writeString(TAToSHE_);
        dest.writeString(CurrentRatio);
        dest.writeString(QuickRatio);
        dest.writeString(EBITToIE_);
        dest.writeString(InventoryTurnover);
        dest.writeString(ACCOUNTRECTURNOVER_);
        dest.writeString(FixedAssetTurnover);
        dest.writeString(TotalAssetTurnover);
        // Growth values fill positions 23 to 29, so an added field placed after TotalAssetYOY in
        // both methods leaves every existing position unchanged.
        dest.writeString(OperRevenueYOY);
        dest.writeString(OperProfitYOY);
        dest.writeString(NETPROFITPARENTCOMYOY_);
        dest.writeString(NetCashFlowOperYOY);
        dest.writeString(ROEYOY_);
        dest.writeString(NetAssetYOY);
        dest.writeString(TotalAssetYOY);
		
	}	
	/**
	 * CREATOR is the public static field Android looks up to rebuild this class, and it delegates
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MainFinaIndexHas> CREATOR = new Parcelable.Creator<MainFinaIndexHas>() {
		@Override
		public MainFinaIndexHas createFromParcel(Parcel source) {
			return new MainFinaIndexHas(source);
		}

		// Only allocates an array of the requested size with every slot null.
		@Override
		public MainFinaIndexHas[] newArray(int size) {
			return new MainFinaIndexHas[size];
		}
	};
	
	/**
	 * Reads the twenty-nine strings in writeToParcel's order; readString returns null for any
	 * field that was null when written.
	 */
	public MainFinaIndexHas(Parcel source)
	{
		REPORTTITLE_ = source.readString();
        BasicEPS = source.readString();
        RESERVEPS_ = source.readString();
        BVPS_ = source.readString();
        TotalOperIncomePS = source.readString();
        EBITPS_ = source.readString();
        RetainedEarningPS = source.readString();
        NetCashFlowOperPS = source.readString();
        NETCASHFLOWPS_ = source.readString();
        WEIGHTEDROE_ = source.readString();
        ROA_EBIT_ = source.readString();
        GROSSPROFITMARGIN_ = source.readString();
        PROFITMARGIN_ = source.readString();
        TLToTA_ = source.readString();
        TAToSHE_ = source.readString();
        CurrentRatio = source.readString();
        QuickRatio = source.readString();
        EBITToIE_ = source.readString();
        InventoryTurnover = source.readString();
        ACCOUNTRECTURNOVER_ = source.readString();
        FixedAssetTurnover = source.readString();
        TotalAssetTurnover = source.readString();
        OperRevenueYOY = source.readString();
        OperProfitYOY = source.readString();
        NETPROFITPARENTCOMYOY_ = source.readString();
        NetCashFlowOperYOY = source.readString();
        ROEYOY_ = source.readString();
        NetAssetYOY = source.readString();
        TotalAssetYOY = source.readString();
      
	}
}
