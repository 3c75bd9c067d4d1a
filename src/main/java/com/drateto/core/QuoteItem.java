/*
 * Holds one quote record as public String fields plus six String lists, and lets Android move it
 * between components as a Parcelable. Most fields have a matching String key constant, and most
 * keys are paired with an int *_PSUH constant. Those ints together use every index from 0 to 67
 * exactly once, which is the range of the 68-slot push array. writeToParcel and the Parcel
 * constructor follow one fixed sequence of values, and CREATOR is how Android reaches that
 * constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuoteItem implements Parcelable
{
    /**
     * Each String key is followed by its *_PSUH int; the key is a name, and the int is a position
     * between 0 and 67.
     */
    public static final String STATUS    = "status";

    /**
     * Positions run 0, 1, 2 in declaration order only up to TOTAL_VALUE_PSUH (26); after that the
     * order jumps, so check every existing value before picking a new one.
     */
    public static final int STATUS_PSUH    = 0;

    public static final String ID        = "ID";

    public static final int ID_PSUH        = 1;

    public static final String NAME      = "name";

    public static final int NAME_PSUH      = 2;

    public static final String DATETIME  = "datetime";

    public static final int DATETIME_PSUH  = 3;

    public static final String PINYIN    = "pinyin";

    public static final int PINYIN_PSUH    = 4;

    public static final String MARKET    = "market";

    public static final int MARKET_PSUH    = 5;

    public static final String SUBTYPE   = "subtype";

    public static final int SUBTYPE_PSUH   = 6;

    public static final String LAST_PRICE = "lastPrice";

    public static final int LAST_PRICE_PSUH = 7;

    public static final String HIGH_PRICE = "highPrice";

    public static final int HIGH_PRICE_PSUH = 8;

    public static final String LOW_PRICE  = "lowPrice";

    public static final int LOW_PRICE_PSUH  = 9;

    public static final String OPEN_PRICE = "openPrice";

    public static final int OPEN_PRICE_PSUH = 10;

    public static final String PRE_CLOSE_PRICE = "preClosePrice";

    public static final int PRE_CLOSE_PRICE_PSUH = 11;

    public static final String CHANGE_RATE  = "changeRate";

    public static final int CHANGE_RATE_PSUH  = 12;

    public static final String VOLUME     = "volume";

    public static final int VOLUME_PSUH     = 13;

    public static final String NOW_VOLUME = "nowVolume";

    public static final int NOW_VOLUME_PSUH = 14;

    public static final String TURNOVER_RATE = "turnoverRate";

    public static final int TURNOVER_RATE_PSUH = 15;

    public static final String LIMIT_UP = "limitUp";

    public static final int LIMIT_UP_PSUH = 16;

    public static final String LIMIT_DOWN = "limitDown";

    public static final int LIMIT_DOWN_PSUH = 17;

    public static final String AVERAGE_VALUE = "averageValue";

    public static final int AVERAGE_VALUE_PSUH = 18;

    public static final String CHANGE     = "change";

    public static final int CHANGE_PSUH     = 19;

    public static final String AMOUNT     = "amount";

    public static final int AMOUNT_PSUH     = 20;

    public static final String VOLUME_RATIO = "volumeRatio";

    public static final int VOLUME_RATIO_PSUH = 21;

    public static final String BUY_PRICE  = "buyPrice";

    public static final int BUY_PRICE_PSUH  = 22;

    public static final String SELL_PRICE = "sellPrice";

    public static final int SELL_PRICE_PSUH = 23;

    public static final String BUY_VOLUME = "buyVolume";

    public static final int BUY_VOLUME_PSUH = 24;

    public static final String SELL_VOLUME= "sellVolume";

    public static final int SELL_VOLUME_PSUH= 25;

    public static final String TOTAL_VALUE = "totalVolume";

    public static final int TOTAL_VALUE_PSUH = 26;

    public static final String AMPLITUDE_RATE = "amplitudeRate";

    /**
     * AMPLITUDE_RATE_PSUH takes 35 instead of the next free 27; 27 to 34 follow below it, 36 and
     * 37 go to RECEIPTS and TRADE_TICK near the end, and 38 onward starts at UP_COUNT.
     */
    public static final int AMPLITUDE_RATE_PSUH = 35;

    public static final String FLOW_VALUE  = "flowVolume";

    public static final int FLOW_VALUE_PSUH  = 27;

    public static final String NET_ASSET  = "netAsset";

    public static final int NET_ASSET_PSUH  = 28;

    public static final String PE  = "PE";

    public static final int PE_PSUH  = 29;

    public static final String ROE  = "ROE";

    public static final int ROE_PSUH  = 30;

    public static final String CAPITALIZATION  = "capitalization";

    public static final int CAPITALIZATION_PSUH  = 31;

    public static final String CIRCULATING_SHARES  = "circulatingShares";

    public static final int CIRCULATING_SHARES_PSUH  = 32;

    public static final String BUY_PRICES   = "buyPrices";

    public static final int BUY_PRICES_PSUH   = 33;

    /**
     * SELL_PRICES has no position, and neither do SELL_VOLUMES, the two single-volume keys or
     * UP_DOWN_FLAG; among the list keys only BUY_PRICES_PSUH (33) and BUY_VOLUMES_PSUH (34) exist.
     */
    public static final String SELL_PRICES  = "sellPrices";

    public static final String BUY_VOLUMES  = "buyVolumes";

    public static final int BUY_VOLUMES_PSUH  = 34;

    public static final String SELL_VOLUMES = "sellVolumes";

    public static final String BUY_SINGLE_VOLUMES  = "buySingleVolumes";

    public static final String SELL_SINGLE_VOLUMES  = "sellSingleVolumes";

    public static final String UP_DOWN_FLAG = "upDownnFlag";

    public static final String UP_COUNT     = "upCount";

    public static final int UP_COUNT_PSUH     = 38;

    public static final String SAME_COUNT   = "sameCount";

    public static final int SAME_COUNT_PSUH   = 39;

    public static final String DOWN_COUNT   = "downCount";

    public static final int DOWN_COUNT_PSUH   = 40;

    public static final String CONTRACT_ID  = "contractID";

    public static final int CONTRACT_ID_PSUH  = 41;

    public static final String OBJECT_ID    = "objectID";

    public static final int OBJECT_ID_PSUH    = 42;

    public static final String STOCK_SYMBLE = "stockSymble";

    public static final int STOCK_SYMBLE_PSUH = 43;

    public static final String STOCK_TYPE   = "stockType";

    public static final int STOCK_TYPE_PSUH   = 44;

    public static final String STOCK_UNIT   = "stockUnit";

    public static final int STOCK_UNIT_PSUH   = 45;

    public static final String EXE_PRICE    = "exePrice";

    public static final int EXE_PRICE_PSUH    = 46;

    public static final String START_DATE   = "startDate";

    public static final int START_DATE_PSUH   = 47;

    public static final String END_DATE     = "endDate";

    public static final int END_DATE_PSUH     = 48;

    public static final String EXE_DATE     = "exeDate";

    public static final int EXE_DATE_PSUH     = 49;

    public static final String DEL_DATE     = "delDate";

    public static final int DEL_DATE_PSUH     = 50;

    public static final String EXP_DATE     = "expDate";

    public static final int EXP_DATE_PSUH     = 51;

    public static final String VERSION      = "version";

    public static final int VERSION_PSUH      = 52;

    public static final String PRESET_PRICE = "presetPrice";

    public static final int PRESET_PRICE_PSUH = 53;

    public static final String SET_PRICE    = "setPrice";

    public static final int SET_PRICE_PSUH    = 54;

    public static final String STOCK_CLOSE  = "stockClose";

    public static final int STOCK_CLOSE_PSUH  = 55;

    public static final String STOCK_LAST   = "stockLast";

    public static final int STOCK_LAST_PSUH   = 56;

    public static final String IS_LIMIT     = "isLimit";

    public static final int IS_LIMIT_PSUH     = 57;

    public static final String MARGIN_UNIT  = "marginUnit";

    public static final int MARGIN_UNIT_PSUH  = 58;

    public static final String ROUND_LOT    = "roundLot";

    public static final int ROUND_LOT_PSUH    = 59;

    public static final String IN_VAL       = "inVal";

    public static final int IN_VAL_PSUH       = 60;

    public static final String TIME_VAL     = "timeVal";

    public static final int TIME_VAL_PSUH     = 61;

    public static final String PRE_INTEREST = "preInterest";

    public static final int PRE_INTEREST_PSUH = 62;

    public static final String OPEN_INTEREST = "openInterest";

    public static final int OPEN_INTEREST_PSUH = 63;

    public static final String TRADE_PHASE  = "tradePhase";

    public static final int TRADE_PHASE_PSUH  = 64;

    public static final String REMAIN_DATE  = "remainDate";

    public static final int REMAIN_DATE_PSUH  = 65;

    public static final String LEVERAGE     = "leverage";

    public static final int LEVERAGE_PSUH     = 66;

    public static final String PREMIUM      = "premium";

    public static final int PREMIUM_PSUH      = 67;

    public static final String RECEIPTS     = "receipts";

    /**
     * RECEIPTS_PSUH and TRADE_TICK_PSUH fill 36 and 37, the gap between AMPLITUDE_RATE_PSUH (35)
     * and UP_COUNT_PSUH (38).
     */
    public static final int RECEIPTS_PSUH     = 36;

    public static final String TRADE_TICK   = "tradeTick";

    public static final int TRADE_TICK_PSUH   = 37;

    /**
     * SOUND_ON has no *_PSUH partner, so the soundOn flag takes no slot in push.
     */
    public static final String SOUND_ON = "soundOn";

    /**
     * soundOn and hasSoundPlay are never written to a Parcel, so an object rebuilt by the Parcel
     * constructor has both false.
     */
    public boolean soundOn;

    public boolean hasSoundPlay;

    /**
     * One slot per *_PSUH position; length 68 fits indices 0 to 67, and adding a position of 68 or
     * more needs a longer array. The array is not parcelled, so a rebuilt object gets a fresh
     * array with every slot false.
     */
    public boolean[] push = new boolean[68];

    /**
     * A separate field from preClosePrice and not part of the parcel format, so it is null after a
     * Parcel round trip.
     */
    public String srcPreClosePrice;

    /**
     * Every value is kept as a String and is never parsed or checked here. Any of them may be
     * null, since Parcel.writeString and readString carry null through.
     */
    public String status, id, name, datetime, pinyin,
                  market, subtype,
                  lastPrice, highPrice, lowPrice, openPrice, preClosePrice,
                  changeRate, volume, nowVolume, turnoverRate,
                  limitUP, limitDown, averageValue,
                  change, amount, volumeRatio,
                  buyPrice, sellPrice, buyVolume, sellVolume, totalValue,
                  amplitudeRate, flowValue, netAsset, pe, roe, capitalization,
                  circulatingShares;

    /**
     * Each list may be null. writeToParcel keeps null distinct from an empty list by writing a -1
     * marker.
     */
    public ArrayList<String> buyPrices;
    public ArrayList<String> sellPrices;
    public ArrayList<String> buyVolumes;
    public ArrayList<String> sellVolumes;
    public ArrayList<String> buySingleVolumes;
    public ArrayList<String> sellSingleVolumes;

    /**
     * A two-dimensional array that is not parcelled, so objects made from a Parcel leave it null.
     */
    public String[][] tradeTick;
    public String receipts;

    /**
     * The second group of values. In the parcel it is not laid out in declaration order:
     * upDownFlag goes before the lists, and the rest follow them after amplitudeRate and receipts.
     */
    public String upDownFlag, upCount, sameCount, downCount,
                  contractID, objectID, stockSymble, stockType, 
                  stockUnit, exePrice, startDate, endDate, exeDate, 
                  delDate, expDate, version, presetPrice, setPrice,
                  stockClose, stockLast, isLimit, marginUnit, roundLot, 
                  inVal, timeVal, preInterest,  openInterest, tradePhase,
                  remainDate, leverage, premium;

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it has to stay public,
     * static and under this name.
     */
    public static final Parcelable.Creator<QuoteItem> CREATOR = new Parcelable.Creator<QuoteItem>()
    {
        @Override
        public QuoteItem createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, which consumes values in the same order
            // writeToParcel produced them.
            return new QuoteItem(source);
        }

        @Override
        public QuoteItem[] newArray(int size)
        {
            // Only allocates the array; every slot starts null.
            return new QuoteItem[size];
        }
    };

    /**
     * Leaves every String and list null and every push slot false; callers fill the public fields
     * directly.
     */
    public QuoteItem()
    {

    }

    /**
     * Reads 34 strings, then six lists, then 32 strings, exactly as writeToParcel wrote them. A
     * Parcel holds no field names, so a new field needs its read here at the same position as its
     * write there. One read out of place shifts every later value into the wrong field.
     */
    public QuoteItem(Parcel source)
    {
        this.status = source.readString();
        this.id = source.readString();
        this.name = source.readString();
        this.datetime = source.readString();
        this.pinyin = source.readString();
        this.market = source.readString();
        this.subtype = source.readString();
        this.lastPrice = source.readString();
        this.highPrice = source.readString();
        this.lowPrice = source.readString();
        this.openPrice = source.readString();
        this.preClosePrice = source.readString();
        this.changeRate = source.readString();
        this.volume = source.readString();
        this.nowVolume = source.readString();
        this.turnoverRate = source.readString();
        this.limitUP = source.readString();
        this.limitDown = source.readString();
        this.averageValue = source.readString();
        this.change = source.readString();
        this.amount = source.readString();
        this.volumeRatio = source.readString();
        this.buyPrice = source.readString();
        this.sellPrice = source.readString();
        this.buyVolume = source.readString();
        this.sellVolume = source.readString();
        this.totalValue = source.readString();
        this.flowValue = source.readString();
        this.netAsset = source.readString();
        this.pe = source.readString();
        this.roe = source.readString();
        this.capitalization = source.readString();
        this.circulatingShares = source.readString();

        this.upDownFlag = source.readString();

        // The int is only compared with -1, the null marker. For any other value, readStringList
        // uses the length that writeStringList stored after this int. For example, an empty list
        // was written as 0 and then its own count 0, so size is 0 and the field becomes an empty
        // ArrayList, not null.
        int size = source.readInt();
        if (size == -1)
            this.buyPrices = null;
        else
        {
            this.buyPrices = new ArrayList<String>();
            // readStringList fills the list passed in, which starts empty, so it ends up holding
            // exactly the parcelled strings.
            source.readStringList(this.buyPrices);
        }

        // The same -1 check repeats for sellPrices, buyVolumes, sellVolumes and the two
        // single-volume lists, in the order writeToParcel uses.
        size = source.readInt();
        if (size == -1)
            this.sellPrices = null;
        else
        {
            this.sellPrices = new ArrayList<String>();
            source.readStringList(this.sellPrices);
        }

        size = source.readInt();
        if (size == -1)
            this.buyVolumes = null;
        else
        {
            this.buyVolumes = new ArrayList<String>();
            source.readStringList(this.buyVolumes);
        }

        size = source.readInt();
        if (size == -1)
            this.sellVolumes = null;
        else
        {
            this.sellVolumes = new ArrayList<String>();
            source.readStringList(this.sellVolumes);
        }

        size = source.readInt();
        if (size == -1)
            this.buySingleVolumes = null;
        else
        {
            this.buySingleVolumes = new ArrayList<String>();
            source.readStringList(this.buySingleVolumes);
        }

        size = source.readInt();
        if (size == -1)
            this.sellSingleVolumes = null;
        else
        {
            this.sellSingleVolumes = new ArrayList<String>();
            source.readStringList(this.sellSingleVolumes);
        }

        // amplitudeRate is declared in the first group but travels here, after the lists. Moving
        // only this read or only its write would misalign every value that follows.
        this.amplitudeRate = source.readString();
        this.receipts = source.readString();
        this.upCount = source.readString();
        this.sameCount = source.readString();
        this.downCount = source.readString();
        this.contractID = source.readString();
        this.objectID = source.readString();
        this.stockSymble = source.readString();
        this.stockType = source.readString();
        this.stockUnit = source.readString();
        this.exePrice = source.readString();
        this.startDate = source.readString();
        this.endDate = source.readString();
        this.exeDate = source.readString();
        this.delDate = source.readString();
        this.expDate = source.readString();
        this.version = source.readString();
        this.presetPrice = source.readString();
        this.setPrice = source.readString();
        this.stockClose = source.readString();
        this.stockLast = source.readString();
        this.isLimit = source.readString();
        this.marginUnit = source.readString();
        this.roundLot = source.readString();
        this.inVal = source.readString();
        this.timeVal = source.readString();
        this.preInterest = source.readString();
        this.openInterest = source.readString();
        this.tradePhase = source.readString();
        this.remainDate = source.readString();
        this.leverage = source.readString();
        // premium is the last value of this object, so the Parcel position is left just after its
        // data for whatever was written next.
        this.premium = source.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Produces the sequence the Parcel constructor reads. flags is not consulted, so the output is
     * the same for every flag value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.status);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.datetime);
        dest.writeString(this.pinyin);
        dest.writeString(this.market);
        dest.writeString(this.subtype);
        dest.writeString(this.lastPrice);
        dest.writeString(this.highPrice);
        dest.writeString(this.lowPrice);
        dest.writeString(this.openPrice);
        dest.writeString(this.preClosePrice);
        dest.writeString(this.changeRate);
        dest.writeString(this.volume);
        dest.writeString(this.nowVolume);
        dest.writeString(this.turnoverRate);
        dest.writeString(this.limitUP);
        dest.writeString(this.limitDown);
        dest.writeString(this.averageValue);
        dest.writeString(this.change);
        dest.writeString(this.amount);
        dest.writeString(this.volumeRatio);
        dest.writeString(this.buyPrice);
        dest.writeString(this.sellPrice);
        dest.writeString(this.buyVolume);
        dest.writeString(this.sellVolume);
        dest.writeString(this.totalValue);
        dest.writeString(this.flowValue);
        dest.writeString(this.netAsset);
        dest.writeString(this.pe);
        dest.writeString(this.roe);
        dest.writeString(this.capitalization);
        dest.writeString(this.circulatingShares);

        // upDownFlag is declared with the later group but is written here, before the lists, and
        // the constructor reads it at the same spot.
        dest.writeString(this.upDownFlag);

        // A null list is written as -1 in place of a size. A non-null list, even an empty one,
        // writes its size and then its strings. For example, a list of three prices writes 3, then
        // writeStringList writes its own count 3 and the three strings.
        if (this.buyPrices == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.buyPrices.size());
            dest.writeStringList(this.buyPrices);
        }

        if (this.sellPrices == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.sellPrices.size());
            dest.writeStringList(this.sellPrices);
        }

        if (this.buyVolumes == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.buyVolumes.size());
            dest.writeStringList(this.buyVolumes);
        }

        if (this.sellVolumes == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.sellVolumes.size());
            dest.writeStringList(this.sellVolumes);
        }

        if (this.buySingleVolumes == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.buySingleVolumes.size());
            dest.writeStringList(this.buySingleVolumes);
        }

        if (this.sellSingleVolumes == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(this.sellSingleVolumes.size());
            dest.writeStringList(this.sellSingleVolumes);
        }

        // The trailing 32 strings start with amplitudeRate and receipts; this order has to stay
        // equal to the reads in the constructor.
        dest.writeString(this.amplitudeRate);
        dest.writeString(this.receipts);
        dest.writeString(this.upCount);
        dest.writeString(this.sameCount);
        dest.writeString(this.downCount);
        dest.writeString(this.contractID);
        dest.writeString(this.objectID);
        dest.writeString(this.stockSymble);
        dest.writeString(this.stockType);
        dest.writeString(this.stockUnit);
        dest.writeString(this.exePrice);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.exeDate);
        dest.writeString(this.delDate);
        dest.writeString(this.expDate);
        dest.writeString(this.version);
        dest.writeString(this.presetPrice);
        dest.writeString(this.setPrice);
        dest.writeString(this.stockClose);
        dest.writeString(this.stockLast);
        dest.writeString(this.isLimit);
        dest.writeString(this.marginUnit);
        dest.writeString(this.roundLot);
        dest.writeString(this.inVal);
        dest.writeString(this.timeVal);
        dest.writeString(this.preInterest);
        dest.writeString(this.openInterest);
        dest.writeString(this.tradePhase);
        dest.writeString(this.remainDate);
        dest.writeString(this.leverage);
        // Nothing is written after premium, so soundOn, hasSoundPlay, push, srcPreClosePrice and
        // tradeTick never reach the Parcel.
        dest.writeString(this.premium);
    }
}
