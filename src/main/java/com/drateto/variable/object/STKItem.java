/*
 * Holds one quote record in public, mostly String, fields and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel emits a fixed sequence of values, and the Parcel
 * constructor, reached through CREATOR, consumes that same sequence in the same order, so the two
 * lists must always be edited together. Nullable arrays travel behind an int prefix that is -1 for
 * null, booleans travel as single bytes, and Bundles use the Parcel's own bundle calls. Only part
 * of the fields are written, so the rest come back from a parcel at their declared defaults.
 */
package com.drateto.variable.object;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Hashtable;

public class STKItem implements Parcelable {

    /*以下為股票回報的資料*/
    public String code;    //股票代碼X
    public String marketType;
    public String type;    //市場類別 "T"上市，"F"國外
    public String year;    // 0 0002 "結算日期:民國年
    public String month;   // 01 "結算日期:月
    public String day;     // 27 "結算日期:日
    public String hour;    //24小時制，北京時間
    public String minute;
    public String second;
    public String date;
    public String name;
    public String[] name2;
    public String buy;
    public String sell;
    public String deal;
    public String hi;
    public String low;
    public String yClose;
    public String upPrice;   //參考漲價
    public String downPrice;//參考跌價
    public String open;      //開盤價
    public String volume;   //總量
    public String cBuy;  //委買
    public String cSell;  //委賣
    public String cBVolume;  //內盤
    public String cSVolume;  //外盤
    public String advDeal; //成交X
    public String dealAdvValue; //成交單量X
    public String classes;  //類股別
    public String startDay;  //股票發行上市日
    public String capital;  //股本
    public String[] buyPrice5;   //買5檔
    public String[] sellPrice5;  //賣5檔
    public String[] buyVolume5;  //買5檔量
    public String buyVolumeTotal; //委買總量
    public String[] sellVolume5;  //賣5檔量
    public String sellVolumeTotal;//委賣總量
    public String nOffset;  //為正則為紅盤，為零為平盤，為負為黑盤
    public String reckon;   //紅：正黑：負
    public String status;   //X
    /**
     * Each element is one String[] row. It is parceled as a count followed by writeList and
     * restored with String[]'s class loader.
     */
    public ArrayList<String[]> tick;    //即時走勢
    public String[] singleVolume;    //單式量
    public String buyBestFive;  //是否為揭示買賣
    public String last;         //成交價
    public String error;   //錯誤代碼
    public String[] fictitious;   //虛擬揭示價量
    public String futureDV;   //期貨虛擬成交明細
    public String ioDishFlag; //內外盤， " +":外盤" -":內盤" "  ":平盤
    public String ioCount;    // 0 0002 "進貨線*1000%1
    public String insideVolume;   //內盤量
    public String outsideVolume;  //外盤量
    public String[] extendTick;   //明細:各時間:價:最高:最低:漲跌:累計筆數:單量:量:進貨線*100:
    public String unit;    //1:股 ；2:金額
    public String digitFormat;   //0或無：股
    public String warrantCode;
    public String warrantName;
    public String productStatus;
    public String productMessage;
    public String pauseDealDateTime;
    public String resumeDealDataTime;

    public String upDnFlag;     // 期貨主力 漲跌
    public String upDnPrice;

    public String range;        // 期貨主力 幅度

    public String flap;         // 期貨主力 翻轉區

    public String forecast;     // 期貨開高低收預估

    public String buyAdv;
    public String sellAdv;

    public String[] optMonths;
    public String optMonth;
    public int number;
    public String[] td;

    /**
     * Both flags are parceled as one byte each, so they survive a round trip even though they are
     * runtime state.
     */
    public boolean soundOn; // 是否正在播放揭示聲音
    public boolean productNameSoundFileExist; // 商品名稱的號碼聲音檔是否存在

    public Bundle stkKey;

    public Bundle specialTag;
    public int nSize;
    public byte nYClose;
    public byte[] nData;
    /**
     * Starts as "0" rather than null, unlike ioCount and insideVolume. Neither IOCount nor
     * insideVol is written to the parcel, so a restored copy also holds "0".
     */
    public String IOCount = "0";
    public String insideVol = "0";
    public Bundle pushFlag;
    public String currencyCode;
    public String currencyName;
    public boolean modifyTickData;


    /**
     * Each tag comes in two forms, and the second is a suffix of the first, for example "I_E1" and
     * "E1". Code that checks for a tag may need to accept both forms.
     */
    public static final String TAG_PRODUCT_RESTRICT_TYPE = "I_0";
    public static final String TAG_PRODUCT_RESTRICT_TYPE2 = "_0";
    public static final String TAG_PRODUCT_IDCODE = "I_1";
    public static final String TAG_PRODUCT_IDCODE2 = "_1";
    public static final String TAG_DAY_TRADABLE = "I_E1";
    public static final String TAG_DAY_TRADABLE2 = "E1";
    public static final String TAG_COMMISSION_TYPE = "I_E0";
    public static final String TAG_COMMISSION_TYPE2 = "E0";
    public static final String TAG_PRICE_RATE = "I_E3";
    public static final String TAG_PRICE_RATE2 = "E3";
    public static final String TAG_TRADING_POST_CODE = "I_E2";
    public static final String TAG_TRADING_POST_CODE2 = "E2";
    public static final String TAG_GMA_DATA = "I_A0";
    public static final String TAG_GMA_DATA2 = "A0";

    /**
     * These are static but not final, so one value is shared by all instances. ".IF;.IO" and
     * ".SH;.SZ" each pack two entries separated by a semicolon.
     */
    public static String OSF_CODE = ".IF;.IO";
    public static String HK_CODE = ".HK";
    public static String CHINA_CODE = ".SH;.SZ";
    public static String USA_CODE = ".US";
    public boolean isDelayTagShown;

    public String conditionCount;
    public String conditionType;
    public String conditionDate;
    public String conditionValue;

    public String itemCode;
    public boolean singleVolumeFlag;
    public String[] codes;
    public String[] names;

    /**
     * -1 marks a value that has not been set. Both are parceled as plain ints, so the -1 survives
     * a round trip.
     */
    public int total = -1;
    public int count = -1;
    public Hashtable<String, String> nameTable;
    public String IODishFlag;

    /**
     * Leaves every field at its declared default: null for objects, false or 0 for primitives, -1
     * for total and count, and "0" for IOCount and insideVol.
     */
    public STKItem(){
    }

    /**
     * Rebuilds the item by reading values in exactly the order writeToParcel wrote them. Reading
     * one value too many or too few shifts every later field onto the wrong data.
     */
    public STKItem(Parcel in){
        code = in.readString();
        marketType = in.readString();
        type = in.readString();
        year = in.readString();
        month = in.readString();
        day = in.readString();
        hour = in.readString();
        minute = in.readString();
        second = in.readString();
        date = in.readString();
        name = in.readString();
        // For arrays, the leading int is either -1 for null or the length to allocate.
        // readStringArray then checks that length against the one writeStringArray stored itself.
        // Example: five prices write 5, then 5 again plus five strings; the reader allocates
        // String[5] and fills it.
        int length = in.readInt();
        if(length == -1)
            name2 = null;
        else {
            name2 = new String[length];
            in.readStringArray(name2);
        }
        buy = in.readString();
        sell = in.readString();
        deal = in.readString();
        hi = in.readString();
        low = in.readString();
        yClose = in.readString();
        upPrice = in.readString();
        downPrice = in.readString();
        open = in.readString();
        volume = in.readString();
        cBuy = in.readString();
        cSell = in.readString();
        cBVolume = in.readString();
        cSVolume = in.readString();
        advDeal = in.readString();
        dealAdvValue = in.readString();
        classes = in.readString();
        startDay = in.readString();
        capital = in.readString();
        length = in.readInt();
        if(length == -1)
            buyPrice5 = null;
        else {
            buyPrice5 = new String[length];
            in.readStringArray(buyPrice5);
        }
        length = in.readInt();
        if(length == -1)
            sellPrice5 = null;
        else {
            sellPrice5 = new String[length];
            in.readStringArray(sellPrice5);
        }
        length = in.readInt();
        if(length == -1)
            buyVolume5 = null;
        else {
            buyVolume5 = new String[length];
            in.readStringArray(buyVolume5);
        }
        buyVolumeTotal = in.readString();
        length = in.readInt();
        if(length == -1)
            sellVolume5 = null;
        else {
            sellVolume5 = new String[length];
            in.readStringArray(sellVolume5);
        }
        sellVolumeTotal = in.readString();
        nOffset = in.readString();
        reckon = in.readString();
        status = in.readString();
        // Here the int is only a null marker, because readList restores the rows itself. tick
        // stays null when -1 was written.
        if (in.readInt() != -1) {
            tick = new ArrayList<String[]>();
            in.readList(tick, String[].class.getClassLoader());
        }
        length = in.readInt();
        if(length == -1)
            singleVolume = null;
        else {
            singleVolume = new String[length];
            in.readStringArray(singleVolume);
        }
        buyBestFive = in.readString();
        last = in.readString();
        error = in.readString();
        // Unlike the other arrays, null is not assigned explicitly. fictitious keeps its null
        // default when -1 is read.
        length = in.readInt();
        if(length != -1) {
            fictitious = new String[length];
            in.readStringArray(fictitious);
        }
        futureDV = in.readString();
        ioDishFlag = in.readString();
        ioCount = in.readString();
        insideVolume = in.readString();
        outsideVolume = in.readString();
        length = in.readInt();
        if(length == -1)
            extendTick = null;
        else {
            extendTick = new String[length];
            in.readStringArray(extendTick);
        }
        unit = in.readString();
        digitFormat = in.readString();
        warrantCode = in.readString();
        warrantName = in.readString();
        productStatus = in.readString();
        productMessage = in.readString();
        pauseDealDateTime = in.readString();
        resumeDealDataTime = in.readString();
        upDnFlag = in.readString();
        upDnPrice = in.readString();
        range = in.readString();
        flap = in.readString();
        forecast = in.readString();
        buyAdv = in.readString();
        sellAdv = in.readString();
        // total and count are read between sellAdv and optMonths, matching their position in
        // writeToParcel rather than their declaration order.
        total = in.readInt();
        count = in.readInt();
        length = in.readInt();
        if(length == -1)
            optMonths = null;
        else {
            optMonths = new String[length];
            in.readStringArray(optMonths);
        }
        optMonth = in.readString();
        number = in.readInt();
        length = in.readInt();
        if(length == -1) {
            td = null;
        }else {
            td = new String[length];
            in.readStringArray(td);
        }
        // Any non-zero byte reads as true, and writeToParcel writes only 1 or 0.
        soundOn = in.readByte() != 0;
        productNameSoundFileExist = in.readByte() != 0;
        // readBundle returns null when writeBundle was given null, so these three Bundles need no
        // separate marker.
        stkKey = in.readBundle();
        specialTag = in.readBundle();
        nSize = in.readInt();
        nYClose = in.readByte();
        // nData uses the same -1 or length prefix, and readByteArray needs an array of exactly the
        // written length.
        length = in.readInt();
        if(length == -1)
            nData = null;
        else {
            nData = new byte[length];
            in.readByteArray(nData);
        }
        pushFlag = in.readBundle();
        currencyCode = in.readString();
        currencyName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back, and flags is not
     * consulted. Fields such as isDelayTagShown, the condition fields, itemCode, singleVolumeFlag,
     * codes, names, nameTable, IODishFlag, modifyTickData, IOCount and insideVol are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(marketType);
        dest.writeString(type);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(second);
        dest.writeString(date);
        dest.writeString(name);
        // -1 stands for null. Otherwise the length goes first so the reader can allocate the array
        // before filling it.
        if(name2 == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(name2.length);
            dest.writeStringArray(name2);
        }
        dest.writeString(buy);
        dest.writeString(sell);
        dest.writeString(deal);
        dest.writeString(hi);
        dest.writeString(low);
        dest.writeString(yClose);
        dest.writeString(upPrice);
        dest.writeString(downPrice);
        dest.writeString(open);
        dest.writeString(volume);
        dest.writeString(cBuy);
        dest.writeString(cSell);
        dest.writeString(cBVolume);
        dest.writeString(cSVolume);
        dest.writeString(advDeal);
        dest.writeString(dealAdvValue);
        dest.writeString(classes);
        dest.writeString(startDay);
        dest.writeString(capital);
        if(buyPrice5 == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(buyPrice5.length);
            dest.writeStringArray(buyPrice5);
        }
        if(sellPrice5 == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(sellPrice5.length);
            dest.writeStringArray(sellPrice5);
        }
        if(buyVolume5 == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(buyVolume5.length);
            dest.writeStringArray(buyVolume5);
        }
        dest.writeString(buyVolumeTotal);
        if(sellVolume5 == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(sellVolume5.length);
            dest.writeStringArray(sellVolume5);
        }
        dest.writeString(sellVolumeTotal);
        dest.writeString(nOffset);
        dest.writeString(reckon);
        dest.writeString(status);
        if(tick == null)
            dest.writeInt(-1);
        else {
            // size() is written only so the reader can tell a present list from null.
            dest.writeInt(tick.size());
            dest.writeList(tick);
        }
        if(singleVolume == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(singleVolume.length);
            dest.writeStringArray(singleVolume);
        }
        dest.writeString(buyBestFive);
        dest.writeString(last);
        dest.writeString(error);
        if(fictitious == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(fictitious.length);
            dest.writeStringArray(fictitious);
        }
        dest.writeString(futureDV);
        dest.writeString(ioDishFlag);
        dest.writeString(ioCount);
        dest.writeString(insideVolume);
        dest.writeString(outsideVolume);
        if(extendTick == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(extendTick.length);
            dest.writeStringArray(extendTick);
        }
        dest.writeString(unit);
        dest.writeString(digitFormat);
        dest.writeString(warrantCode);
        dest.writeString(warrantName);
        dest.writeString(productStatus);
        dest.writeString(productMessage);
        dest.writeString(pauseDealDateTime);
        dest.writeString(resumeDealDataTime);
        dest.writeString(upDnFlag);
        dest.writeString(upDnPrice);
        dest.writeString(range);
        dest.writeString(flap);
        dest.writeString(forecast);
        dest.writeString(buyAdv);
        dest.writeString(sellAdv);
        dest.writeInt(total);
        dest.writeInt(count);
        if(optMonths == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(optMonths.length);
            dest.writeStringArray(optMonths);
        }
        dest.writeString(optMonth);
        dest.writeInt(number);
        if(td == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(td.length);
            dest.writeStringArray(td);
        }
        // Each boolean becomes one byte, 1 for true or 0 for false.
        dest.writeByte((byte)(soundOn? 1 : 0));
        dest.writeByte((byte)(productNameSoundFileExist? 1 : 0));
        dest.writeBundle(stkKey);
        dest.writeBundle(specialTag);
        dest.writeInt(nSize);
        dest.writeByte(nYClose);
        // nData follows the same length-prefix rule as the string arrays, so a zero-length array
        // writes 0 and comes back empty rather than null.
        if(nData == null)
            dest.writeInt(-1);
        else {
            dest.writeInt(nData.length);
            dest.writeByteArray(nData);
        }
        dest.writeBundle(pushFlag);
        dest.writeString(currencyCode);
        dest.writeString(currencyName);
    }

    /**
     * Android looks up this public static field by name to rebuild STKItem objects from a parcel.
     * newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<STKItem> CREATOR = new Parcelable.Creator<STKItem>(){
        @Override
        public STKItem createFromParcel(Parcel source) {
            return new STKItem(source);
        }

        @Override
        public STKItem[] newArray(int size) {
            return new STKItem[size];
        }
    };
}
