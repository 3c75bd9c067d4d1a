/*
 * Holds one security's quote and display data: code, name, exchange and type, prices, five buy and
 * five sell levels, moving averages, follow status and an optional nested list of beans. Most
 * members are plain accessors. The rest derive display values by falling back between overlapping
 * fields, such as currentPrice and previousPrice, closePrice and value, or value5 and closePrice5.
 * Price text goes through getPriceDecimalFormat, which picks three decimals for funds and two for
 * everything else. getExchangAndCode builds the code.exchange key that getCodeExchangeLowCase
 * lowercases, and instances sort by trade date and clone shallowly.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.bouncycastle.util.Strings;

public class StockBean implements Serializable, Comparable, Cloneable {

    public static final String FIELD_NAME = "stockdata";

    /**
     * Values compared against securityType: getPriceDecimalFormat checks TYPE_FUND, and getSubType
     * and getSecurityTypeBuSubType map between these constants and the sub-type codes below.
     */
    public static final int TYPE_FUND = 3;
    public static final int TYPE_STOCK = 4;
    public static final int TYPE_INDEX = 5;
    public static final int SECURITY_STATE_LISTED = 0; // 上市
    public static final int SECURITY_STATE_SUSPENDED = 1; // 停牌
    public static final int SECURITY_STATE_DELIST = 2; // 退市

    //AssortType
    public static final String FUND = "1100";
    /**
     * HUA and SHENA1 share "1001", and HUB and SHENB share "1002", so comparing a sub-type string
     * cannot tell either pair apart.
     */
    public static final String HK = "1010";
    public static final String HUA = "1001";//沪A
    public static final String HUB = "1002";//沪B
    public static final String SHENA1 = "1001";//深A
    public static final String SHENB = "1002";//深B
    public static final String SHENA2 = "1003";//中小企业板
    public static final String SHENA3 = "1004";//创业板
    public static final String ALL_INDEX = "1400";//全部搜索
    public static final String BOND = "1300";//沪深
    public static final String DERIVATE = "1503";//衍生品
    public static final String OPTION = "3002";//权证
    protected static final long serialVersionUID = 1L;
    /**
     * Explicit sub-type; while it is null, getSubType derives one from securityType instead.
     */
    private String subType;
    /**
     * getName prefers this over stockName whenever it is non-null and non-empty.
     */
    protected String abbr_name;//名称缩写
    /**
     * First choice of getLogogram, ahead of pinyin_abbr_name and pinYinAbbrName.
     */
    protected String pinYinAbbr;
    /**
     * Text form of the change percent, kept apart from the float changesPercent;
     * getChangePercentfloat parses it and yields 0 on failure.
     */
    protected String changePercent;
    protected int result;
    /**
     * Nested list of beans, so one instance can also act as a container of results.
     */
    protected List<StockBean> data;
    protected String flag;
    protected String stockCode; //代码
    protected String stockName; // 名称
    /**
     * A value of 0 is treated as "no live price": getCurrentPrice then falls back to
     * previousPrice, and isDataNull returns true.
     */
    protected float currentPrice;
    protected float netValue;//净值价格
    protected float changes; // 涨跌额
    protected float changesPercent; // 涨跌幅
    protected float IOPV;
    protected String haltState = ""; // 停牌状态 0:正在交易 1:午间停牌 2:暂停交易 3:当日停牌
    /**
     * isHaltState reads this field, not the haltState string, and is true only for 1.
     */
    protected int securityState = 0; // 上市状态 0:上市 1:停牌 2:退市
    protected String exchange = ""; // 交易所名称
    /**
     * Compared with the TYPE_ constants; the no-arg constructor leaves it at 0, which matches none
     * of them.
     */
    protected int securityType; // 3:基金 4:股票 5:指数
    /**
     * isFollowed treats any positive value as followed, while isFocus requires exactly 1.
     */
    protected int follow = 0; // 是否关注 1:已关注 0:未关注

    /**
     * Fallbacks read by getMa5, getMa10 and getMa20 when value5, value10 or value20 is not
     * positive.
     */
    protected float closePrice5;//5日均值
    protected float closePrice10;//10日均值
    protected float closePrice20;//20日均值

    protected float upPrice; // 涨停价百分比
    /**
     * A read through getLowPrice returns 0 while upPrice is 0, whatever was set here.
     */
    protected float lowPrice; // 跌停价百分比
    protected double totalNum = 0;
    protected double totalAmt = 0;
    protected float previousPrice; // 昨收
    protected float wave; // 震幅
    protected float openPrice; // 开盘
    protected float limitUpPrice; // 涨停价
    protected float limitDownPrice; // 跌停价
    protected float earningsMultiple; // 市盈率
    protected double totalMarketVal; // 总市值
    /**
     * getLogogram reads pinyin_abbr_name when it is non-empty, else pinYinAbbrName; setLogogram
     * and setPinYinAbbrName both write pinYinAbbrName.
     */
    protected String pinYinAbbrName = "";
    protected String pinyin_abbr_name = "";
    protected float buyOnePrice; // 买一价格
    protected float buyTwoPrice; // 买二价格
    protected float buyThreePrice; // 买三价格
    protected float buyFourPrice; // 买四价格
    protected float buyFivePrice; // 买五价格
    //委买（手）
    protected float buyOneNum; // 买一数量
    protected float buyTwoNum; // 买二数量
    protected float buyThreeNum; // 买三数量
    protected float buyFourNum; // 买四数量
    protected float buyFiveNum; // 买五数量
    //委卖（手）
    protected float saleOnePrice; // 卖一价格
    protected float saleTwoPrice; // 卖二价格
    protected float saleThreePrice; // 卖三价格
    protected float saleFourPrice; // 卖四价格
    protected float saleFivePrice; // 卖五价格
    //委卖（手）
    protected float saleOneNum; // 卖一数量
    protected float saleTwoNum; // 卖二数量
    protected float saleThreeNum; // 卖三数量
    protected float saleFourNum; // 卖四数量
    protected float saleFiveNum; // 卖五数量

    /**
     * getDate prefers theDate when it is non-empty and otherwise returns tradeDate; compareTo uses
     * only tradeDate.
     */
    protected String theDate = "";
    protected String tradeDate = ""; // 交易时间
    /**
     * Preferred moving-average sources in getMa5, getMa10 and getMa20; value is also the last
     * fallback of getClosePrice.
     */
    protected float value5;
    protected float value10;
    protected float value20;
    protected float value;
    protected float closePrice;
    protected int bondType;
    protected String discountRate;
    protected int searchBoundType = -1;

    protected int followId;//关注ID

    protected float advancerCurrentPrice;//行业领先股票价格
    protected String advancerChg;
    protected String advancerCode;
    protected String advancerName;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<StockBean> getData() {
        return data;
    }

    public void setData(List<StockBean> data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public StockBean() {
    }

    /**
     * Sets only name, code and type; exchange keeps its "" default and every price stays 0.
     */
    public StockBean(String name, String code, int type) {
        this.stockName = name;
        this.stockCode = code;
        this.securityType = type;
    }

    /**
     * Chains to the three-argument constructor, then replaces the empty default exchange.
     */
    public StockBean(String name, String code, int type, String exchange) {
        this(name, code, type);
        this.exchange = exchange;
    }


    /**
     * Funds (type 3) get three decimals and every other type gets two; getCurrentPriceDisplayStr
     * and the limit-price strings format through this.
     */
    public DecimalFormat getPriceDecimalFormat() {
        return securityType == TYPE_FUND ? AppUtil.ThreeDecimalFormat
                : AppUtil.TwoDecimalFormat;
    }

    public String getCode() {
        return stockCode;
    }

    public void setCode(String code) {
        this.stockCode = code;
    }

    public float getClosePrice5() {
        return closePrice5;
    }

    public void setClosePrice5(float closePrice5) {
        this.closePrice5 = closePrice5;
    }

    public float getClosePrice10() {
        return closePrice10;
    }

    public void setClosePrice10(float closePrice10) {
        this.closePrice10 = closePrice10;
    }

    public float getClosePrice20() {
        return closePrice20;
    }

    public void setClosePrice20(float closePrice20) {
        this.closePrice20 = closePrice20;
    }

    /**
     * Returns abbr_name when it is non-null and non-empty, otherwise stockName, which may itself
     * be null.
     */
    public String getName() {
        if (abbr_name != null && !abbr_name.isEmpty())
            return abbr_name;
        return stockName;
    }

    public void setName(String name) {
        this.stockName = name;
    }

    public float getCurrentPrice() {
        // A zero price counts as missing, so the previous close is shown instead; for example,
        // currentPrice 0 with previousPrice 10.5 returns 10.5.
        if (currentPrice == 0)
            return previousPrice;
        return currentPrice;
    }

    public String getCurrentPriceDisplayStr() {

        return getPriceDecimalFormat().format(getCurrentPrice());
    }

    //return current from market
    public float getCurrentPriceMarket() {
        // Unlike getCurrentPrice, returns the raw field, including 0.
        return currentPrice;
    }


    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public float getChanges() {
        return changes;
    }

    public void setChanges(float changes) {
        this.changes = changes;
    }

    public float getChangesPercent() {
        return changesPercent;
    }

    public String getChangesPercentDisStr() {
        // Formats changesPercent with AppUtil.TwoDecimalFormat and appends "%", with no sign
        // added.
        return new StringBuilder(String.valueOf(AppUtil.TwoDecimalFormat.format(changesPercent))).append("%").
                toString();
    }

    public String getChangesPercentDisStrWithSymbol() {
        // Adds a leading "+" only when changesPercent is strictly positive; zero and negative
        // values give the same text as getChangesPercentDisStr.
        return changesPercent > 0 ? "+" + AppUtil.TwoDecimalFormat.format(changesPercent) + "%" : new StringBuilder(String.valueOf(AppUtil.TwoDecimalFormat.format(changesPercent))).append("%").toString();
    }

    public void setChangesPercent(float changesPercent) {
        this.changesPercent = changesPercent;
    }

    public String getLogogram() {
        // Takes the first non-empty of pinYinAbbr, then pinyin_abbr_name; otherwise it returns
        // pinYinAbbrName even if that is empty.
        if (StringUtils.isNotEmpty(getPinYinAbbr()))
            return getPinYinAbbr();
        if (pinyin_abbr_name != null && !pinyin_abbr_name.isEmpty())
            return pinyin_abbr_name;
        return pinYinAbbrName;
    }

    public void setLogogram(String logogram) {
        // Writes pinYinAbbrName, the lowest-priority source, so its value is hidden whenever
        // pinYinAbbr or pinyin_abbr_name is non-empty.
        this.pinYinAbbrName = logogram;
    }

    public float getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(float upPrice) {
        this.upPrice = upPrice;
    }

    public float getLowPrice() {
        // A getter with a side effect: a zero upPrice resets the stored lowPrice to 0, not just
        // the returned value.
        if (upPrice == 0)
            lowPrice = 0;
        return lowPrice;
    }

    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(double totalNum) {
        this.totalNum = totalNum;
    }

    public String getHaltState() {
        return haltState;
    }

    public void setHaltState(String haltState) {
        this.haltState = haltState;
    }

    public float getPreviousPrice() {
        return previousPrice;
    }

    public void setPreviousPrice(float previousPrice) {
        this.previousPrice = previousPrice;
    }

    public float getWave() {
        return wave;
    }

    public String getWaveString() {
        // Zero prints as Float's "0.0" plus "%"; any nonzero value gets a "+" prefix and Float's
        // default text, not the AppUtil formats.
        return wave == 0 ? new StringBuilder(String.valueOf(wave)).append("%").toString()
                : "+" + wave + "%";
    }

    public void setWave(float wave) {
        this.wave = wave;
    }

    public float getEarningsMultiple() {
        return earningsMultiple;
    }

    public String getEarningsMultipleString() {
        return AppUtil.TwoDecimalFormat.format(earningsMultiple);
    }

    public void setEarningsMultiple(float earningsMultiple) {
        this.earningsMultiple = earningsMultiple;
    }

    public double getTotalMarketVal() {
        return totalMarketVal;
    }

    public String getTotalMarketValString() {
        String totalMarketStr = "";
        // Values above 10000 are divided by 10000 and suffixed 亿, so 25000 formats as 2.5 before
        // the 亿; values of 10000 and below keep their value and get 万.
        if (totalMarketVal > 10000) {
            double aftTotalMarketVal = totalMarketVal / 10000;//转换
            totalMarketStr = new StringBuilder(String.valueOf(AppUtil.TwoDecimalFormat.format(aftTotalMarketVal))).append("亿").toString();
        } else
            totalMarketStr = new StringBuilder(String.valueOf(AppUtil.TwoDecimalFormat.format(totalMarketVal))).append("万").toString();
        return totalMarketStr;
    }

    public void setTotalMarketVal(double totalMarketVal) {
        this.totalMarketVal = totalMarketVal;
    }


    public float getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public boolean isFollowed() {
        return follow > 0;
    }

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public boolean isChangeUp() {
        // Requires both changes and changesPercent to be non-negative, so an unchanged quote with
        // both at 0 counts as up.
        return changes >= 0 && changesPercent >= 0;
    }

    public boolean isHaltState() {
        // Reads securityState, not the haltState string.
        return securityState == 1;//停牌
    }

    public int getSecurityState() {
        return securityState;
    }

    public void setSecurityState(int securityState) {
        this.securityState = securityState;
    }

    public boolean isFocus() {
        // Unlike isFollowed, true only when follow is exactly 1; a follow of 2 counts as followed
        // but not focused.
        return this.getFollow() == 1 ? true : false;
    }

    @Override
    public int compareTo(Object arg0) {
        // Orders by tradeDate as a case-insensitive string, so order is chronological only for
        // fixed-width, most-significant-first dates; a non-StockBean argument throws
        // ClassCastException, and a null tradeDate throws NullPointerException.
        StockBean other = (StockBean) arg0;
        return this.getTradeDate().compareToIgnoreCase(other.getTradeDate());
    }

    @Override
    public String toString() {
        // Prints raw fields, so currentPrice shows 0 where getCurrentPrice would fall back to
        // previousPrice.
        return "code:" + this.stockCode + " name:" + this.stockName + " currentPrice:" + this.currentPrice + " changes:" + this.changes + " changesPercent:" + this.changesPercent + " " + this.pinYinAbbrName + " isUp " + this.isChangeUp();
    }


    public String getPinYinAbbrName() {
        return pinYinAbbrName;
    }

    public void setPinYinAbbrName(String pinYinAbbrName) {
        this.pinYinAbbrName = pinYinAbbrName;
    }

    public float getBuyOnePrice() {
        return buyOnePrice;
    }

    public void setBuyOnePrice(float buyOnePrice) {
        this.buyOnePrice = buyOnePrice;
    }

    public float getBuyTwoPrice() {
        return buyTwoPrice;
    }

    public void setBuyTwoPrice(float buyTwoPrice) {
        this.buyTwoPrice = buyTwoPrice;
    }

    public float getBuyThreePrice() {
        return buyThreePrice;
    }

    public void setBuyThreePrice(float buyThreePrice) {
        this.buyThreePrice = buyThreePrice;
    }

    public float getBuyFourPrice() {
        return buyFourPrice;
    }

    public void setBuyFourPrice(float buyFourPrice) {
        this.buyFourPrice = buyFourPrice;
    }

    public float getBuyFivePrice() {
        return buyFivePrice;
    }

    public void setBuyFivePrice(float buyFivePrice) {
        this.buyFivePrice = buyFivePrice;
    }

    public float getBuyOneNum() {
        return buyOneNum;
    }

    public void setBuyOneNum(float buyOneNum) {
        this.buyOneNum = buyOneNum;
    }

    public float getBuyTwoNum() {
        return buyTwoNum;
    }

    public void setBuyTwoNum(float buyTwoNum) {
        this.buyTwoNum = buyTwoNum;
    }

    public float getBuyThreeNum() {
        return buyThreeNum;
    }

    public void setBuyThreeNum(float buyThreeNum) {
        this.buyThreeNum = buyThreeNum;
    }

    public float getBuyFourNum() {
        return buyFourNum;
    }

    public void setBuyFourNum(float buyFourNum) {
        this.buyFourNum = buyFourNum;
    }

    public float getBuyFiveNum() {
        return buyFiveNum;
    }

    public void setBuyFiveNum(float buyFiveNum) {
        this.buyFiveNum = buyFiveNum;
    }

    public float getSaleOnePrice() {
        return saleOnePrice;
    }

    public void setSaleOnePrice(float saleOnePrice) {
        this.saleOnePrice = saleOnePrice;
    }

    public float getSaleTwoPrice() {
        return saleTwoPrice;
    }

    public void setSaleTwoPrice(float saleTwoPrice) {
        this.saleTwoPrice = saleTwoPrice;
    }

    public float getSaleThreePrice() {
        return saleThreePrice;
    }

    public void setSaleThreePrice(float saleThreePrice) {
        this.saleThreePrice = saleThreePrice;
    }

    public float getSaleFourPrice() {
        return saleFourPrice;
    }

    public void setSaleFourPrice(float saleFourPrice) {
        this.saleFourPrice = saleFourPrice;
    }

    public float getSaleFivePrice() {
        return saleFivePrice;
    }

    public void setSaleFivePrice(float saleFivePrice) {
        this.saleFivePrice = saleFivePrice;
    }

    public float getSaleOneNum() {
        return saleOneNum;
    }

    public void setSaleOneNum(float saleOneNum) {
        this.saleOneNum = saleOneNum;
    }

    public float getSaleTwoNum() {
        return saleTwoNum;
    }

    public void setSaleTwoNum(float saleTwoNum) {
        this.saleTwoNum = saleTwoNum;
    }

    public float getSaleThreeNum() {
        return saleThreeNum;
    }

    public void setSaleThreeNum(float saleThreeNum) {
        this.saleThreeNum = saleThreeNum;
    }

    public float getSaleFourNum() {
        return saleFourNum;
    }

    public void setSaleFourNum(float saleFourNum) {
        this.saleFourNum = saleFourNum;
    }

    public float getSaleFiveNum() {
        return saleFiveNum;
    }

    public void setSaleFiveNum(float saleFiveNum) {
        this.saleFiveNum = saleFiveNum;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTheDate() {
        return theDate;
    }

    public void setTheDate(String theDate) {
        this.theDate = theDate;
    }

    public float getValue5() {
        return value5;
    }

    public void setValue5(float value5) {
        this.value5 = value5;
    }

    public float getValue10() {
        return value10;
    }

    public void setValue10(float value10) {
        this.value10 = value10;
    }

    public float getValue20() {
        return value20;
    }

    public void setValue20(float value20) {
        this.value20 = value20;
    }

    public float getClosePrice() {
        // Returns the first positive value of closePrice, then currentPrice; otherwise it returns
        // value, even when that is 0. For example, closePrice 0 with currentPrice 12.3 gives 12.3.
        if (closePrice > 0)
            return closePrice;
        else if (currentPrice > 0)
            return currentPrice;
        return value;
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    public String getDate() {
        if (theDate != null && theDate.length() > 0)
            return theDate;
        return tradeDate;
    }

    public float getMa5() {
        // The same pattern holds for 5, 10 and 20 days: valueN if positive, else closePriceN,
        // which may be 0.
        if (value5 > 0)
            return value5;
        return getClosePrice5();
    }

    public float getMa10() {
        if (value10 > 0)
            return value10;
        return getClosePrice10();
    }

    public float getMa20() {
        if (value20 > 0)
            return value20;
        return getClosePrice20();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getExchange() {
        // Maps null to "", so getMarket and getExchangAndCode never receive null from here.
        return exchange != null ? exchange : "";
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public int getType() {
        // Returns TYPE_STOCK whatever securityType holds; getSecurityType gives the stored kind.
        return TYPE_STOCK;
    }


    public String getCodeExchangeLowCase() {
        // Lowercases the code.exchange key with Bouncy Castle's Strings.toLowerCase; an empty key
        // yields "".
        return StringUtils.isEmpty(getExchangAndCode()) ? "" : Strings.toLowerCase(getExchangAndCode());
    }

    public String getMarket() {
        // Lowercased exchange name; it is "" rather than null because getExchange maps null to "".
        return Strings.toLowerCase(getExchange());
    }

    public void setSubType(String st) {
        subType = st;
    }

    public String getSubType() {
        // An explicit subType wins; otherwise funds map to FUND, indices to ALL_INDEX, and stocks
        // or any other type to HUA, so securityType 0 gives "1001".
        if (subType != null)
            return subType;
        String subT = HUA;

        if (getSecurityType() == TYPE_FUND)
            subT = FUND;
        else if (getSecurityType() == TYPE_STOCK)
            subT = HUA;
        else if (getSecurityType() == TYPE_INDEX)
            subT = ALL_INDEX;

        return subT;
    }

    // 根据子类型返回证券类型
    public static int getSecurityTypeBuSubType(String subType) {
        // Reverses getSubType: FUND gives TYPE_FUND, ALL_INDEX gives TYPE_INDEX, and any other
        // code gives TYPE_STOCK; a null argument throws NullPointerException.
        return (subType.equals(FUND)) ? TYPE_FUND : subType.equals(ALL_INDEX) ? TYPE_INDEX : TYPE_STOCK;
    }

    public float getIOPV() {
        return IOPV;
    }

    public String getIOPVString() {
        // IOPV always uses three decimals, whatever the securityType.
        return AppUtil.ThreeDecimalFormat.format(getIOPV());
    }

    public void setIOPV(float iOPV) {
        IOPV = iOPV;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    public String getPinYinAbbr() {
        return pinYinAbbr;
    }

    public void setPinYinAbbr(String pinYinAbbr) {
        this.pinYinAbbr = pinYinAbbr;
    }

    public float getNetValue() {
        return netValue;
    }

    public String getNetValueString() {
        // Net value always uses three decimals, whatever the securityType.
        return AppUtil.ThreeDecimalFormat.format(getNetValue());
    }

    public void setNetValue(float netValue) {
        this.netValue = netValue;
    }

    public String getExchangAndCode() {
        // Builds "code.exchange" when an exchange is set and returns just the code otherwise; for
        // example, code 600000 with exchange SH gives "600000.SH".
        return StringUtils.isEmpty(getExchange()) ? getCode()
                : new StringBuilder(String.valueOf(getCode())).append(
                ".").append(getExchange()).toString();
    }

    public String getChangePercent() {
        return changePercent;
    }

    public float getChangePercentfloat() {
        // Parses the string changePercent; a null or unparsable value is caught and returns 0, so
        // a result of 0 does not separate failure from a real zero.
        float result = 0;
        try {
            result = Float.parseFloat(changePercent);
        } catch (Exception e) {
        }
        return result;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public String getAdvancerCode() {
        return advancerCode;
    }

    public void setAdvancerCode(String advancerCode) {
        this.advancerCode = advancerCode;
    }

    public String getAdvancerName() {
        return advancerName;
    }

    public void setAdvancerName(String advancerName) {
        this.advancerName = advancerName;
    }

    public float getAdvancerCurrentPrice() {
        return advancerCurrentPrice;
    }

    public void setAdvancerCurrentPrice(float advancerCurrentPrice) {
        this.advancerCurrentPrice = advancerCurrentPrice;
    }

    public String getAdvancerChg() {
        return advancerChg;
    }

    public void setAdvancerChg(String advancerChg) {
        this.advancerChg = advancerChg;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public boolean isDataNull() {
        // True when the raw market price is exactly 0, the same condition under which
        // getCurrentPrice falls back to previousPrice.
        return getCurrentPriceMarket() == 0f;
    }


    public float getLimitUpPrice() {
        return limitUpPrice;
    }

    public String getLimitUpPriceDisStr() {
        return getPriceDecimalFormat().format(limitUpPrice);
    }

    public void setLimitUpPrice(float limitUpPrice) {
        this.limitUpPrice = limitUpPrice;
    }

    public float getLimitDownPrice() {
        return limitDownPrice;
    }

    public String getLimitDownPriceDisStr() {
        return getPriceDecimalFormat().format(limitDownPrice);
    }

    public void setLimitDownPrice(float limitDownPrice) {
        this.limitDownPrice = limitDownPrice;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies fields shallowly through Object.clone, so the copy shares the data list with the
        // original; the catch prints the exception and leaves bean null instead of rethrowing.
        StockBean bean = null;
        try {
            bean = (StockBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    protected void finalize() throws Throwable {
        // Clears only the string references, not prices or the data list, before deferring to
        // Object.finalize.
        flag = null;
        stockCode = null;
        stockName = null;
        abbr_name = null;
        haltState = null;
        exchange = null;
        pinYinAbbrName = null;
        pinyin_abbr_name = null;
        tradeDate = null;
        theDate = null;
        super.finalize();
    }

}
