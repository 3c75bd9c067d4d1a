/*
 * Maps quote values and up/down flags to display colors and arrow glyphs, and merges incremental
 * quote updates into a held QuoteItem. The color helpers either compare a previous close with a
 * last price, or read a single-character flag, and pick one of three fixed colors (or the skin
 * color Z06 in getSimpleColor). compare walks the QuoteItem fields one by one; for each, it marks
 * that field's push slot when an existing value changes, then overwrites the value, leaving push
 * flags and soundOn set on dst. All methods are static and the class keeps no state between calls.
 */
package com.drateto.variable.utility;

import android.graphics.Color;
import android.graphics.Paint;

import com.drateto.core.QuoteItem;
import com.drateto.variable.skin.object.SkinKey;

public class STKItemUtility {

    /**
     * Colors are ARGB hex strings read by Color.parseColor. C_UP is used when the last price is
     * above the previous close or the flag is + or *. C_DOWN is used when it is below, or the flag
     * is - or /. C_LEVEL covers everything else, including input that cannot be parsed.
     */
    public static  final String C_UP = "#FFea4f4d";
    public static  final String C_LEVEL = "#FFC1C1C1";
    public static  final String C_DOWN = "#FF34cb89";

    /**
     * No-op constructor; every member is static, so callers never need an instance.
     */
    public STKItemUtility() {
    }

    /**
     * 根據現價與預收價決定價格的顏色
     * @param preClosePrice
     * @param lastPrice
     */
    public static void formatColor(Paint p,String preClosePrice,String lastPrice)
    {
        // Both strings go through Double.parseDouble, so a null argument or non-numeric text
        // throws and lands in the catch, which paints C_LEVEL. Example: preClose "10.50" and last
        // "10.20" give pClose > lPrice, so C_DOWN; last "10.80" gives C_UP.
        try {
            double pClose = Double.parseDouble(preClosePrice);
            double lPrice = Double.parseDouble(lastPrice);
            // The comparison is on parsed doubles, so "10.5" and "10.50" count as equal and give
            // C_LEVEL even though the strings differ.
            if (pClose == lPrice )
                p.setColor(Color.parseColor(C_LEVEL));
            else if (pClose > lPrice)
                p.setColor(Color.parseColor(C_DOWN));
            else
                p.setColor(Color.parseColor(C_UP));
        } catch (Exception e) {
            // The fallback still repaints p, so the Paint never keeps a color from an earlier call
            // when the inputs are bad.
            p.setColor(Color.parseColor(C_LEVEL));
        }
    }

    /**
     * 根據現價與預收價決定價格的顏色
     * @param preClosePrice
     * @param lastPrice
     * @return
     */
    public static int formatColor(String preClosePrice,String lastPrice)
    {
        // Same parse-and-compare rule as the Paint overload, but this one returns the color int
        // instead of applying it; any parse failure returns C_LEVEL.
        try {
            double pClose = Double.parseDouble(preClosePrice);
            double lPrice = Double.parseDouble(lastPrice);
            if (pClose == lPrice )
                return Color.parseColor(C_LEVEL);
            else if (pClose > lPrice)
                return Color.parseColor(C_DOWN);
            else
                return Color.parseColor(C_UP);
        } catch (Exception e) {
            return Color.parseColor(C_LEVEL);

        }
    }
    /**
     * 根據UP_DOWN_FLAG決定價格或其他報價的顏色
     * @param priceTxt
     * @return
     */
    public static int getSimpleColor(String priceTxt){
        // A null flag falls back to the skin color Z06 from SkinUtility, and so does any string
        // outside the three pairs below.
        if(priceTxt == null)
            return SkinUtility.getColor(SkinKey.Z06);
        // Flags match whole strings through equals, so "+" matches but " +" or "++" do not. Unlike
        // getColor, these three branches return fixed color ints that come from neither the C_
        // constants nor the skin; only the fallback depends on SkinUtility.
        if(priceTxt.equals("!") || priceTxt.equals("="))
            return -10722455;
        else if(priceTxt.equals("-") || priceTxt.equals("/"))
            return -13995246;
        else if(priceTxt.equals("+") || priceTxt.equals("*"))
            return -5884927;
        else
            return SkinUtility.getColor(SkinKey.Z06);
    }

    /**
     * 根據UP_DOWN_FLAG決定價格或其他報價的顏色
     * @param priceTxt
     * @return
     */
    public static int getColor(String priceTxt){
        // Null and unknown flags both give C_LEVEL, so this method does not throw on its input;
        // each call parses the hex string again with Color.parseColor.
        if(priceTxt == null)
            return Color.parseColor(C_LEVEL);
        // The pairs map as follows: ! or = to C_LEVEL, - or / to C_DOWN, + or * to C_UP. Example:
        // flag "*" returns the C_UP color.
        if(priceTxt.equals("!") || priceTxt.equals("="))
            return Color.parseColor(C_LEVEL);
        else if(priceTxt.equals("-") || priceTxt.equals("/"))
            return Color.parseColor(C_DOWN);
        else if(priceTxt.equals("+") || priceTxt.equals("*"))
            return Color.parseColor(C_UP);
        else
            return Color.parseColor(C_LEVEL);
    }

    /**
     * 根據UP_DOWN_FLAG決定前面的圖示差異
     *
     * @param priceTxt
     * @return
     */
    public static String getUpDownImage(String priceTxt){
        // There is no null check: equals is called directly on priceTxt, so a null flag throws
        // NullPointerException and callers must pass a non-null flag. The level pair and unknown
        // flags both return an empty string.
        if(priceTxt.equals("!") || priceTxt.equals("="))
            return "";
        else if(priceTxt.equals("-") || priceTxt.equals("/"))
            return "▼";
        else if(priceTxt.equals("+") || priceTxt.equals("*"))
            return "▲";
        else
            return "";
    }

    /**
     * 用於將stock的報價各個欄位進行比較，欄位不同時標記push，
     * 並將來源中非null的欄位值更新到目標。
     *
     * @param src  來源報價資料
     * @param dst  被更新的報價資料
     */
    public static void compare(QuoteItem src, QuoteItem dst) {

        // Every field below follows the same two steps, and the order matters. First the push slot
        // is set, only if both sides hold a value and equals says they differ; then the source
        // value is copied. Copying first would make the values equal, so the flag would never be
        // set. A null in src leaves dst untouched, so src can carry only the changed fields. A
        // null dst value takes the new value without raising push. Nothing in this method clears
        // push slots or soundOn, so a slot set by one call stays true through later calls.
        if (src.status!=null && dst.status!=null && !dst.status.equals(src.status))
            dst.push[QuoteItem.STATUS_PSUH]=true;
        if(src.status!=null)
            dst.status=src.status;

        if (src.datetime!=null && dst.datetime!=null && !(dst.datetime.equals(src.datetime)))
            dst.push[QuoteItem.DATETIME_PSUH]=true;
        if(src.datetime!=null)
            dst.datetime=src.datetime;

        if (src.pinyin!=null && dst.pinyin!=null && !(dst.pinyin.equals(src.pinyin)))
            dst.push[QuoteItem.PINYIN_PSUH]=true;
        if(src.pinyin!=null)
            dst.pinyin=src.pinyin;

        if (src.market!=null && dst.market!=null && !(dst.market.equals(src.market)))
            dst.push[QuoteItem.MARKET_PSUH]=true;
        if(src.market!=null)
            dst.market=src.market;

        if (src.subtype!=null && dst.subtype!=null && !(dst.subtype.equals(src.subtype)))
            dst.push[QuoteItem.SUBTYPE_PSUH]=true;
        if(src.subtype!=null)
            dst.subtype=src.subtype;

        // lastPrice is the only field whose change also sets soundOn, as well as its push slot.
        // Example: dst.lastPrice "10.2" and src.lastPrice "10.3" set LAST_PRICE_PSUH and soundOn,
        // then dst takes "10.3". If dst.lastPrice was null, neither flag is set.
        if (src.lastPrice!=null && dst.lastPrice!=null && !(dst.lastPrice.equals(src.lastPrice)))
        {
            dst.push[QuoteItem.LAST_PRICE_PSUH]=true;
            dst.soundOn = true;
        }

        if(src.lastPrice!=null)
            dst.lastPrice=src.lastPrice;

        if (src.highPrice!=null && dst.highPrice!=null && !(dst.highPrice.equals(src.highPrice)))
            dst.push[QuoteItem.HIGH_PRICE_PSUH]=true;
        if(src.highPrice!=null)
            dst.highPrice=src.highPrice;

        if (src.lowPrice!=null && dst.lowPrice!=null && !(dst.lowPrice.equals(src.lowPrice)))
            dst.push[QuoteItem.LOW_PRICE_PSUH]=true;
        if(src.lowPrice!=null)
            dst.lowPrice=src.lowPrice;

        if (src.openPrice!=null && dst.openPrice!=null && !(dst.openPrice.equals(src.openPrice)))
            dst.push[QuoteItem.OPEN_PRICE_PSUH]=true;
        if(src.openPrice!=null)
            dst.openPrice=src.openPrice;

        if (src.preClosePrice!=null && dst.preClosePrice!=null && !(dst.preClosePrice.equals(src.preClosePrice)))
            dst.push[QuoteItem.PRE_CLOSE_PRICE_PSUH]=true;
        if(src.preClosePrice!=null)
            dst.preClosePrice=src.preClosePrice;

        if (src.changeRate!=null && dst.changeRate!=null && !(dst.changeRate.equals(src.changeRate)))
            dst.push[QuoteItem.CHANGE_RATE_PSUH]=true;
        if(src.changeRate!=null)
            dst.changeRate=src.changeRate;

        if (src.volume!=null && dst.volume!=null && !(dst.volume.equals(src.volume)))
            dst.push[QuoteItem.VOLUME_PSUH]=true;
        if(src.volume!=null)
            dst.volume=src.volume;

        if (src.nowVolume!=null && dst.nowVolume!=null && !(dst.nowVolume.equals(src.nowVolume)))
            dst.push[QuoteItem.NOW_VOLUME_PSUH]=true;
        if(src.nowVolume!=null)
            dst.nowVolume=src.nowVolume;

        if (src.turnoverRate!=null && dst.turnoverRate!=null && !(dst.turnoverRate.equals(src.turnoverRate)))
            dst.push[QuoteItem.TURNOVER_RATE_PSUH]=true;
        if(src.turnoverRate!=null)
            dst.turnoverRate=src.turnoverRate;

        if (src.limitUP!=null && dst.limitUP!=null && !(dst.limitUP.equals(src.limitUP)))
            dst.push[QuoteItem.LIMIT_UP_PSUH]=true;
        if(src.limitUP!=null)
            dst.limitUP=src.limitUP;

        if (src.limitDown!=null && dst.limitDown!=null && !(dst.limitDown.equals(src.limitDown)))
            dst.push[QuoteItem.LIMIT_DOWN_PSUH]=true;
        if(src.limitDown!=null)
            dst.limitDown=src.limitDown;

        if (src.averageValue!=null && dst.averageValue!=null && !(dst.averageValue.equals(src.averageValue)))
            dst.push[QuoteItem.AVERAGE_VALUE_PSUH]=true;
        if(src.averageValue!=null)
            dst.averageValue=src.averageValue;

        if (src.change!=null && dst.change!=null && !(dst.change.equals(src.change)))
            dst.push[QuoteItem.CHANGE_PSUH]=true;
        if(src.change!=null)
            dst.change=src.change;

        if (src.amount!=null && dst.amount!=null && !(dst.amount.equals(src.amount)))
            dst.push[QuoteItem.AMOUNT_PSUH]=true;
        if(src.amount!=null)
            dst.amount=src.amount;

        if (src.volumeRatio!=null && dst.volumeRatio!=null && !(dst.volumeRatio.equals(src.volumeRatio)))
            dst.push[QuoteItem.VOLUME_RATIO_PSUH]=true;
        if(src.volumeRatio!=null)
            dst.volumeRatio=src.volumeRatio;

        if (src.buyPrice!=null && dst.buyPrice!=null && !(dst.buyPrice.equals(src.buyPrice)))
            dst.push[QuoteItem.BUY_PRICE_PSUH]=true;
        if(src.buyPrice!=null)
            dst.buyPrice=src.buyPrice;

        if (src.sellPrice!=null && dst.sellPrice!=null && !(dst.sellPrice.equals(src.sellPrice)))
            dst.push[QuoteItem.SELL_PRICE_PSUH]=true;
        if(src.sellPrice!=null)
            dst.sellPrice=src.sellPrice;

        if (src.buyVolume!=null && dst.buyVolume!=null && !(dst.buyVolume.equals(src.buyVolume)))
            dst.push[QuoteItem.BUY_VOLUME_PSUH]=true;
        if(src.buyVolume!=null)
            dst.buyVolume=src.buyVolume;

        if (src.sellVolume!=null && dst.sellVolume!=null && !(dst.sellVolume.equals(src.sellVolume)))
            dst.push[QuoteItem.SELL_VOLUME_PSUH]=true;
        if(src.sellVolume!=null)
            dst.sellVolume=src.sellVolume;

        if (src.totalValue!=null && dst.totalValue!=null && !(dst.totalValue.equals(src.totalValue)))
            dst.push[QuoteItem.TOTAL_VALUE_PSUH]=true;
        if(src.totalValue!=null)
            dst.totalValue=src.totalValue;

        if (src.flowValue!=null && dst.flowValue!=null && !(dst.flowValue.equals(src.flowValue)))
            dst.push[QuoteItem.FLOW_VALUE_PSUH]=true;
        if(src.flowValue!=null)
            dst.flowValue=src.flowValue;

        if (src.netAsset!=null && dst.netAsset!=null && !(dst.netAsset.equals(src.netAsset)))
            dst.push[QuoteItem.NET_ASSET_PSUH]=true;
        if(src.netAsset!=null)
            dst.netAsset=src.netAsset;

        if (src.pe!=null && dst.pe!=null && !(dst.pe.equals(src.pe)))
            dst.push[QuoteItem.PE_PSUH]=true;
        if(src.pe!=null)
            dst.pe=src.pe;

        if (src.roe!=null && dst.roe!=null && !(dst.roe.equals(src.roe)))
            dst.push[QuoteItem.ROE_PSUH]=true;
        if(src.roe!=null)
            dst.roe=src.roe;

        if (src.capitalization!=null && dst.capitalization!=null && !(dst.capitalization.equals(src.capitalization)))
            dst.push[QuoteItem.CAPITALIZATION_PSUH]=true;
        if(src.capitalization!=null)
            dst.capitalization=src.capitalization;

        if (src.circulatingShares!=null && dst.circulatingShares!=null && !(dst.circulatingShares.equals(src.circulatingShares)))
            dst.push[QuoteItem.CIRCULATING_SHARES_PSUH]=true;
        if(src.circulatingShares!=null)
            dst.circulatingShares=src.circulatingShares;

        if (src.amplitudeRate!=null && dst.amplitudeRate!=null && !(dst.amplitudeRate.equals(src.amplitudeRate)))
            dst.push[QuoteItem.AMPLITUDE_RATE_PSUH]=true;
        if(src.amplitudeRate!=null)
            dst.amplitudeRate=src.amplitudeRate;

        if (src.receipts!=null && dst.receipts!=null && !(dst.receipts.equals(src.receipts)))
            dst.push[QuoteItem.RECEIPTS_PSUH]=true;
        if(src.receipts!=null)
            dst.receipts=src.receipts;

        // upDownFlag and tradeTick are copied when present but have no push slot, so a change in
        // either is never flagged here.
        if(src.upDownFlag!=null)
            dst.upDownFlag=src.upDownFlag;

        if(src.tradeTick!=null)
            dst.tradeTick=src.tradeTick;

        if (src.upCount!=null && dst.upCount!=null && !(dst.upCount.equals(src.upCount)))
            dst.push[QuoteItem.UP_COUNT_PSUH]=true;
        if(src.upCount!=null)
            dst.upCount=src.upCount;

        if (src.sameCount!=null && dst.sameCount!=null && !(dst.sameCount.equals(src.sameCount)))
            dst.push[QuoteItem.SAME_COUNT_PSUH]=true;
        if(src.sameCount!=null)
            dst.sameCount=src.sameCount;

        if (src.downCount!=null && dst.downCount!=null && !(dst.downCount.equals(src.downCount)))
            dst.push[QuoteItem.DOWN_COUNT_PSUH]=true;
        if(src.downCount!=null)
            dst.downCount=src.downCount;

        // The identity fields below (contract, object, symbol, type, unit) follow the same
        // flag-then-copy rule as the price fields, so a changed identifier is flagged and stored
        // like any other value rather than rejected.
        if (src.contractID!=null && dst.contractID!=null && !(dst.contractID.equals(src.contractID)))
            dst.push[QuoteItem.CONTRACT_ID_PSUH]=true;
        if(src.contractID!=null)
            dst.contractID = src.contractID;

        if(src.objectID!=null && dst.objectID!=null && !(dst.objectID.equals(src.objectID)))
            dst.push[QuoteItem.OBJECT_ID_PSUH]=true;
        if(src.objectID!=null)
            dst.objectID = src.objectID;

        if(src.stockSymble!=null && dst.stockSymble!=null && !(dst.stockSymble.equals(src.stockSymble)))
            dst.push[QuoteItem.STOCK_SYMBLE_PSUH]=true;
        if(src.stockSymble!=null)
            dst.stockSymble = src.stockSymble;

        if(src.stockType!=null && dst.stockType!=null && !(dst.stockType.equals(src.stockType)))
            dst.push[QuoteItem.STOCK_TYPE_PSUH]=true;
        if(src.stockType!=null)
            dst.stockType = src.stockType;

        if(src.stockUnit!=null && dst.stockUnit!=null && !(dst.stockUnit.equals(src.stockUnit)))
            dst.push[QuoteItem.STOCK_UNIT_PSUH]=true;
        if(src.stockUnit!=null)
            dst.stockUnit = src.stockUnit;

        if(src.exePrice!=null && dst.exePrice!=null && !(dst.exePrice.equals(src.exePrice)))
            dst.push[QuoteItem.EXE_PRICE_PSUH]=true;
        if(src.exePrice!=null)
            dst.exePrice = src.exePrice;

        if(src.startDate!=null && dst.startDate!=null && !(dst.startDate.equals(src.startDate)))
            dst.push[QuoteItem.START_DATE_PSUH]=true;
        if(src.startDate!=null)
            dst.startDate = src.startDate;

        if(src.endDate!=null && dst.endDate!=null && !(dst.endDate.equals(src.endDate)))
            dst.push[QuoteItem.END_DATE_PSUH]=true;
        if(src.endDate!=null)
            dst.endDate = src.endDate;

        if(src.exeDate!=null && dst.exeDate!=null && !(dst.exeDate.equals(src.exeDate)))
            dst.push[QuoteItem.EXE_DATE_PSUH]=true;
        if(src.exeDate!=null)
            dst.exeDate = src.exeDate;

        if(src.delDate!=null && dst.delDate!=null && !(dst.delDate.equals(src.delDate)))
            dst.push[QuoteItem.DEL_DATE_PSUH]=true;
        if(src.delDate!=null)
            dst.delDate = src.delDate;

        if(src.expDate!=null && dst.expDate!=null && !(dst.expDate.equals(src.expDate)))
            dst.push[QuoteItem.EXP_DATE_PSUH]=true;
        if(src.expDate!=null)
            dst.expDate = src.expDate;

        // version is merged like any data field; src is not checked against dst's version, so
        // every non-null src field overwrites dst no matter which update is newer.
        if(src.version!=null && dst.version!=null && !(dst.version.equals(src.version)))
            dst.push[QuoteItem.VERSION_PSUH]=true;
        if(src.version!=null)
            dst.version = src.version;

        if(src.presetPrice!=null && dst.presetPrice!=null && !(dst.presetPrice.equals(src.presetPrice)))
            dst.push[QuoteItem.PRESET_PRICE_PSUH]=true;
        if(src.presetPrice!=null)
            dst.presetPrice = src.presetPrice;

        if(src.setPrice!=null && dst.setPrice!=null && !(dst.setPrice.equals(src.setPrice)))
            dst.push[QuoteItem.SET_PRICE_PSUH]=true;
        if(src.setPrice!=null)
            dst.setPrice = src.setPrice;

        if(src.stockClose!=null && dst.stockClose!=null && !(dst.stockClose.equals(src.stockClose)))
            dst.push[QuoteItem.STOCK_CLOSE_PSUH]=true;
        if(src.stockClose!=null)
            dst.stockClose = src.stockClose;

        if(src.stockLast!=null && dst.stockLast!=null && !(dst.stockLast.equals(src.stockLast)))
            dst.push[QuoteItem.STOCK_LAST_PSUH]=true;
        if(src.stockLast!=null)
            dst.stockLast = src.stockLast;

        if(src.isLimit!=null && dst.isLimit!=null && !(dst.isLimit.equals(src.isLimit)))
            dst.push[QuoteItem.IS_LIMIT_PSUH]=true;
        if(src.isLimit!=null)
            dst.isLimit = src.isLimit;

        if(src.marginUnit!=null && dst.marginUnit!=null && !(dst.marginUnit.equals(src.marginUnit)))
            dst.push[QuoteItem.MARGIN_UNIT_PSUH]=true;
        if(src.marginUnit!=null)
            dst.marginUnit = src.marginUnit;

        if(src.roundLot!=null && dst.roundLot!=null && !(dst.roundLot.equals(src.roundLot)))
            dst.push[QuoteItem.ROUND_LOT_PSUH]=true;
        if(src.roundLot!=null)
            dst.roundLot = src.roundLot;

        if(src.inVal!=null && dst.inVal!=null && !(dst.inVal.equals(src.inVal)))
            dst.push[QuoteItem.IN_VAL_PSUH]=true;
        if(src.inVal!=null)
            dst.inVal = src.inVal;

        if(src.timeVal!=null && dst.timeVal!=null && !(dst.timeVal.equals(src.timeVal)))
            dst.push[QuoteItem.TIME_VAL_PSUH]=true;
        if(src.timeVal!=null)
            dst.timeVal = src.timeVal;

        if(src.preInterest!=null && dst.preInterest!=null && !(dst.preInterest.equals(src.preInterest)))
            dst.push[QuoteItem.PRE_INTEREST_PSUH]=true;
        if(src.preInterest!=null)
            dst.preInterest = src.preInterest;

        if(src.openInterest!=null && dst.openInterest!=null && !(dst.openInterest.equals(src.openInterest)))
            dst.push[QuoteItem.OPEN_INTEREST_PSUH]=true;
        if(src.openInterest!=null)
            dst.openInterest = src.openInterest;

        if(src.tradePhase!=null && dst.tradePhase!=null && !(dst.tradePhase.equals(src.tradePhase)))
            dst.push[QuoteItem.TRADE_PHASE_PSUH]=true;
        if(src.tradePhase!=null)
            dst.tradePhase = src.tradePhase;

        if(src.remainDate!=null && dst.remainDate!=null && !(dst.remainDate.equals(src.remainDate)))
            dst.push[QuoteItem.REMAIN_DATE_PSUH]=true;
        if(src.remainDate!=null)
            dst.remainDate = src.remainDate;

        if(src.leverage!=null && dst.leverage!=null && !(dst.leverage.equals(src.leverage)))
            dst.push[QuoteItem.LEVERAGE_PSUH]=true;
        if(src.leverage!=null)
            dst.leverage = src.leverage;

        if(src.premium!=null && dst.premium!=null && !(dst.premium.equals(src.premium)))
            dst.push[QuoteItem.PREMIUM_PSUH]=true;
        // premium is the last field handled. A QuoteItem field with no flag-then-copy pair here is
        // never copied, so adding a field means adding both a push index constant in QuoteItem and
        // a matching pair in this method.
        if(src.premium!=null)
            dst.premium = src.premium;
    }
}
