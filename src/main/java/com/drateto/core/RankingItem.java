/*
 * Carries one row of market data (quote prices, volumes, five-level order book lists and sector
 * summary fields) as public strings, and lets Android pass it between components as a Parcelable.
 * Each public field is paired with a static string constant holding its key text, and in several
 * cases that text differs from the field name. writeToParcel and the Parcel constructor walk the
 * fields in one fixed sequence that is not declaration order. The four lists carry an int prefix
 * so that a null list survives the round trip. Any field added, removed or moved must change both
 * methods in the same way, or every later value lands in the wrong field.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankingItem implements Parcelable {
    /**
     * 狀態
     */
    public String status;
    public static final String STATUS = "status";

    /**
     * 產業板塊代碼
     */
    public String bankid;
    /**
     * The key text is capitalised as BankID, unlike the lower-case field name.
     */
    public static final String BANKID = "BankID";

    /**
     * 產業板塊名稱
     */
    public String bankname;
    public static final String BANKNAME = "bankname";

    /**
     * 產業板塊漲幅
     */
    public String bankpercent;
    public static final String BANKPERCENT = "bankpercent";

    /**
     * 產業板塊家數
     */
    public String bankup;
    public static final String BANKUP = "bankup";

    /**
     * 領漲板塊名稱
     */
    public String bankupname;
    public static final String BANKUPNAME = "bankupname";

    /**
     * 領漲板塊代碼
     */
    public String bankupid;
    public static final String BANKUPID = "bankupid";

    /**
     * 領漲板塊漲幅
     */
    public String bankuuppercent;
    public static final String BANKUUPPERCENT = "bankuuppercent";

    /**
     * 領漲板塊家數
     */
    public String bankuup;
    public static final String BANKUUP = "bankuup";

    /**
     * 服務器日期時間
     */
    public String datetime;
    public static final String DATETIME = "datetime";

    /**
     * 股票的拼音
     */
    public String pinyin;
    public static final String PINYIN = "pinyin";

    /**
     * 股票的index
     */
    public String market;
    public static final String MARKET = "market";

    /**
     * 股票的subType
     */
    public String subtype;
    public static final String SUBTYPE = "subtype";

    /**
     * 現價
     */
    public String lastPrice;
    public static final String LAST_PRICE = "lastPrice";

    /**
     * 最高價
     */
    public String highPrice;
    public static final String HIGH_PRICE = "highPrice";

    /**
     * 最低價
     */
    public String lowPrice;
    public static final String LOW_PRICE = "lowPrice";

    /**
     * 開盤價
     */
    public String openPrice;
    public static final String OPEN_PRICE = "openPrice";

    /**
     * 昨收價
     */
    public String preClosePrice;
    public static final String PRE_CLOSE_PRICE = "preClosePrice";

    /**
     * 漲幅
     */
    public String changeRate;
    public static final String CHANGE_RATE = "changeRate";

    /**
     * 振幅
     */
    public String amplitudeRate;
    public static final String AMPLITUDE_RATE = "amplitudeRate";

    /**
     * 總量
     */
    public String volume;
    public static final String VOLUME = "volume";

    /**
     * 現量
     */
    public String nowVolume;
    public static final String NOW_VOLUME = "nowVolume";

    /**
     * 換手
     */
    public String turnoverRate;
    public static final String TURNOVER_RATE = "turnoverRate";

    /**
     * 漲停家數
     */
    public String limitUP;
    /**
     * The key is limitUp with a lower-case p, while the field is spelled limitUP.
     */
    public static final String LIMIT_UP = "limitUp";

    /**
     * 跌停家數
     */
    public String limitDown;
    public static final String LIMIT_DOWN = "limitDown";

    /**
     * 平均家數
     */
    public String averageValue;
    public static final String AVERAGE_VALUE = "averageValue";

    /**
     * 漲跌
     */
    public String change;
    public static final String CHANGE = "change";

    /**
     * 成交額
     */
    public String amount;
    public static final String AMOUNT = "amount";

    /**
     * 量比
     */
    public String volumeRatio;
    public static final String VOLUME_RATIO = "volumeRatio";

    /**
     * 買價
     */
    public String buyPrice;
    public static final String BUY_PRICE = "buyPrice";

    /**
     * 賣價
     */
    public String sellPrice;
    public static final String SELL_PRICE = "sellPrice";

    /**
     * 五檔買價
     */
    public ArrayList<String> buyPrices;
    public static final String BUY_PRICES = "buyPrices";

    /**
     * 五檔賣價
     */
    public ArrayList<String> sellPrices;
    public static final String SELL_PRICES = "sellPrices";

    /**
     * 五檔買量
     */
    public ArrayList<String> buyVolumes;
    public static final String BUY_VOLUMES = "buyVolumes";

    /**
     * 五檔賣量
     */
    public ArrayList<String> sellVolumes;
    public static final String SELL_VOLUMES = "sellVolumes";

    /**
     * 進門成交現量
     */
    public String buyVolume;
    public static final String BUY_VOLUME = "buyVolume";

    /**
     * 出門成交現量
     */
    public String sellVolume;
    public static final String SELL_VOLUME = "sellVolume";

    /**
     * 總市值
     */
    public String totalValue;
    /**
     * The key text is totalVolume although the field is totalValue, so a lookup built from the
     * field name would not match this key.
     */
    public static final String TOTAL_VALUE = "totalVolume";

    /**
     * 流通市值
     */
    public String flowValue;
    /**
     * The key text is flowVolume although the field is flowValue, the same mismatch as TOTAL_VALUE
     * above.
     */
    public static final String FLOW_VALUE = "flowVolume";

    /**
     * 每股淨值
     */
    public String netAsset;
    public static final String NET_ASSET = "netAsset";

    /**
     * 市盈率(動)
     */
    public String pe;
    /**
     * The PE key here and the ROE key below are upper case, while their fields are lower case.
     */
    public static final String PE = "PE";

    /**
     * 股本回報
     */
    public String roe;
    public static final String ROE = "ROE";

    /**
     * 資本化
     */
    public String capitalization;
    public static final String CAPITALIZATION = "capitalization";

    /**
     * 流通淨金
     */
    public String circulatingShares;
    public static final String CIRCULATING_SHARES = "circulatingShares";

    /**
     * 漲跌標記
     */
    public String upDownnFlag;
    public static final String UP_DOWN_FLAG = "upDownnFlag";


    /**
     * Declared and parcelled after every other field, and the Parcel constructor reads it as the
     * final value.
     */
    public String receipts;
    public static final String RECEIPTS = "receipts";



    /**
     * Leaves every field null, including the four lists. writeToParcel accepts that state because
     * writeString takes null and each list is guarded by the -1 marker.
     */
    public RankingItem(){

    }



    /**
     * Android unparcels through this public static field, which must be named CREATOR. It builds
     * each item through the Parcel constructor, so the reading order is defined there.
     */
    public static final Parcelable.Creator<RankingItem> CREATOR = new Parcelable.Creator<RankingItem>() {
        public RankingItem createFromParcel(Parcel source) {
            return new RankingItem(source);
        }

        public RankingItem[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new RankingItem[size];
        }
    };


    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes forty string fields, then the four guarded lists, then amplitudeRate and receipts.
     * The Parcel constructor must consume exactly this sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(bankid);
        dest.writeString(bankname);
        dest.writeString(bankpercent);
        dest.writeString(bankup);
        dest.writeString(bankupname);
        dest.writeString(bankupid);
        dest.writeString(bankuuppercent);
        dest.writeString(bankuup);
        dest.writeString(datetime);
        dest.writeString(pinyin);
        dest.writeString(market);
        dest.writeString(subtype);
        dest.writeString(lastPrice);
        dest.writeString(highPrice);
        dest.writeString(lowPrice);
        dest.writeString(openPrice);
        dest.writeString(preClosePrice);
        dest.writeString(changeRate);
        // amplitudeRate is declared between changeRate and volume, but it is skipped here and
        // written after the lists near the end.
        dest.writeString(volume);
        dest.writeString(nowVolume);
        dest.writeString(turnoverRate);
        dest.writeString(limitUP);
        dest.writeString(limitDown);
        dest.writeString(averageValue);
        dest.writeString(change);
        dest.writeString(amount);
        dest.writeString(volumeRatio);
        dest.writeString(buyPrice);
        dest.writeString(sellPrice);
        dest.writeString(buyVolume);
        dest.writeString(sellVolume);
        dest.writeString(totalValue);
        dest.writeString(flowValue);
        dest.writeString(netAsset);
        dest.writeString(pe);
        dest.writeString(roe);
        dest.writeString(capitalization);
        dest.writeString(circulatingShares);
        dest.writeString(upDownnFlag);

        // a -1 length marks a null list
        if(buyPrices == null) {
            dest.writeInt(-1);
        } else {
            // The count is written ahead of writeStringList, which writes its own count as well,
            // so the size appears twice. For example, five buy prices give 5, then 5 again and
            // five strings. An empty list writes 0 and comes back empty, not null.
            dest.writeInt(buyPrices.size());
            dest.writeStringList(buyPrices);
        }

        if(sellPrices == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(sellPrices.size());
            dest.writeStringList(sellPrices);
        }

        if(buyVolumes == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(buyVolumes.size());
            dest.writeStringList(buyVolumes);
        }


        if(sellVolumes == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(sellVolumes.size());
            dest.writeStringList(sellVolumes);
        }

        // Written after the lists to match the position the constructor reads it from.
        dest.writeString(amplitudeRate);

        dest.writeString(receipts);
    }


    /**
     * Mirrors writeToParcel step for step. A parcel written in any other sequence fills fields
     * with their neighbours' values.
     */
    public RankingItem(Parcel in) {
        status = in.readString();
        bankid = in.readString();
        bankname = in.readString();
        bankpercent = in.readString();
        bankup = in.readString();
        bankupname = in.readString();
        bankupid = in.readString();
        bankuuppercent = in.readString();
        bankuup = in.readString();
        datetime = in.readString();
        pinyin = in.readString();
        market = in.readString();
        subtype = in.readString();
        lastPrice = in.readString();
        highPrice = in.readString();
        lowPrice = in.readString();
        openPrice = in.readString();
        preClosePrice = in.readString();
        changeRate = in.readString();
        volume = in.readString();
        nowVolume = in.readString();
        turnoverRate = in.readString();
        limitUP = in.readString();
        limitDown = in.readString();
        averageValue = in.readString();
        change = in.readString();
        amount = in.readString();
        volumeRatio = in.readString();
        buyPrice = in.readString();
        sellPrice = in.readString();
        buyVolume = in.readString();
        sellVolume = in.readString();
        totalValue = in.readString();
        flowValue = in.readString();
        netAsset = in.readString();
        pe = in.readString();
        roe = in.readString();
        capitalization = in.readString();
        circulatingShares = in.readString();
        upDownnFlag = in.readString();

        // The prefix is only compared with -1. The list is sized by the count that readStringList
        // reads for itself, so the value of size is otherwise unused.
        int size = in.readInt();
        if(size == -1) {
            buyPrices = null;
        } else {
            // A fresh empty list is needed because readStringList fills the list it is given
            // rather than returning a new one.
            buyPrices = new ArrayList<String>();
            in.readStringList(buyPrices);
        }

        size = in.readInt();
        if(size == -1) {
            sellPrices = null;
        } else {
            sellPrices = new ArrayList<String>();
            in.readStringList(sellPrices);
        }

        size = in.readInt();
        if(size == -1) {
            buyVolumes = null;
        } else {
            buyVolumes = new ArrayList<String>();
            in.readStringList(buyVolumes);
        }

        size = in.readInt();
        if(size == -1) {
            sellVolumes = null;
        } else {
            sellVolumes = new ArrayList<String>();
            in.readStringList(sellVolumes);
        }

        // Read after the four lists, matching where writeToParcel places it.
        amplitudeRate = in.readString();

        receipts = in.readString();
    }

}
