/*
 * Gathers the string constants used as keys for quote fields, so that code storing a value and
 * code reading it agree on one spelling per field. Nearly every constant holds its own name as its
 * value. UPDN_FLAG and UPDN_PRICE_AND_RANGE are the exceptions, so matching a key by the
 * constant's name instead of its value fails for those two. Several keys carry the same note but
 * remain distinct strings.
 */
package com.drateto.variable.object;

public class STKItemKey {
    public static final String CODE = "CODE";
    public static final String MARKET_TYPE = "MARKET_TYPE";
    public static final String TYPE = "TYPE";
    public static final String DATE = "DATE";
    public static final String NAME = "NAME";  //STKNAME
    /**
     * BUY and LAST carry the same note but are different strings, so a value stored under one is
     * not found under the other.
     */
    public static final String BUY = "BUY"; //現價
    public static final String SELL = "SELL";
    public static final String DEAL = "DEAL";
    public static final String HI = "HI"; //成交最高
    public static final String LOW = "LOW"; //成交最低
    public static final String YCLOSE = "YCLOSE"; //參考價
    public static final String OPEN = "OPEN"; //開盤價
    public static final String VOLUME = "VOLUME"; //成交總量
    public static final String DEAL_COUNT = "DEAL_COUNT"; //成交筆數
    /**
     * C_BUY and BUY_ADV, like C_SELL and SELL_ADV, share a note but are separate keys.
     */
    public static final String C_BUY = "C_BUY"; //委買
    public static final String C_SELL = "C_SELL"; //委賣
    /**
     * CB_VOLUME and INSIDE share a note, as do CS_VOLUME and OUTSIDE, yet each pair holds two
     * distinct keys.
     */
    public static final String CB_VOLUME = "CB_VOLUME"; //內盤量
    public static final String CS_VOLUME = "CS_VOLUME"; //外盤量
    public static final String ADV_PRICE = "ADV_PRICE";
    public static final String BUY_ADV = "BUY_ADV"; //委買
    public static final String SELL_ADV = "SELL_ADV"; //委賣
    public static final String DEAL_ADV = "DEAL_ADV"; //成交單量
    public static final String CLASS = "CLASS";
    public static final String CAPITAL = "CAPITAL";
    public static final String BUY_FIVE = "BUY_FIVE"; //揭示買
    public static final String SELL_FIVE = "SELL_FIVE"; //揭示賣
    public static final String BESTFIVE = "BESTFIVE"; //內、外盤揭示
    public static final String CB_VOLUME_ZZ = "CB_VOLUME_ZZ"; //進貨線內盤量
    public static final String CS_VOLUME_ZZ = "CS_VOLUME_ZZ"; //進貨線外盤量
    public static final String DEAL_VOLUME_ZZ = "DEAL_VOLUME_ZZ"; //進貨線成交量
    public static final String TICK = "TICK"; //分時
    public static final String STARTDAY ="STARTDAY"; //國外K線首字，開始時間
    public static final String RECKON = "RECKON"; //紅與黑的第一個字
    public static final String NOFFSET = "NOFFSET"; //漲跌
    public static final String PRICE_DIFF = "PRICE_DIFF"; //國外指數第一欄
    public static final String IO_DISH_FLAG = "IO_DISH_FLAG"; //內外盤="+":外盤
    public static final String IN_OUT_SEQUENCE_RATE = "IN_OUT_SEQUENCE_RATE"; //進貨線
    public static final String INSIDE = "INSIDE"; //內盤量
    public static final String OUTSIDE = "OUTSIDE"; //外盤量
    /**
     * The stored value is "STKITEM_UPDN_FLAG", not the constant's name, so a literal "UPDN_FLAG"
     * would not match it.
     */
    public static final String UPDN_FLAG = "STKITEM_UPDN_FLAG"; //漲跌
    public static final String UNIT = "UNIT"; //單位
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String WARRANT_CODE = "WARRANT_CODE"; //權證代碼
    public static final String WARRANT_NAME = "WARRANT_NAME"; //權證名稱
    public static final String PRODUCT_STATUS = "PRODUCT_STATUS";
    public static final String ERROR = "ERROR"; //ERROR
    public static final String PRODUCT_MESSAGE = "PRODUCT_MESSAGE";
    public static final String FICTITIOUS = "FICTITIOUS"; //揭示
    public static final String SMALL_NC = "SMALL_NC";//價，量
    public static final String STATUS = "STATUS"; //暫停交易代碼
    public static final String UP_PRICE = "UP_PRICE"; //漲停
    public static final String DOWN_PRICE = "DOWN_PRICE"; //跌停
    public static final String LAST = "LAST"; //現價
    public static final String TRIANGLE_AND_UPDN_PRICE = "TRIANGLE_AND_UPDN_PRICE"; //Quotation價與箭頭
    public static final String SIMPLE_PRICE = "SIMPLE_PRICE"; //Quotation箭頭與對應價
    public static final String SIMPLE_VOLUME = "SIMPLE_VOLUME"; //Quotation箭頭與對應量
    public static final String BEST_PRICE = "BEST_PRICE"; //Quotation 委買、委賣最佳價
    public static final String PRODUCT_DEAL_DATE_TIME = "PRODUCT_DEAL_DATE_TIME"; //Quotation 暫停交易時間(港股)
    /**
     * The stored value is "UPDN_PRICE_RANGE", which differs from both this constant's name and
     * UPDN_PRICE's value, so the two keys never collide.
     */
    public static final String UPDN_PRICE_AND_RANGE = "UPDN_PRICE_RANGE"; //公共base 漲跌與幅度
    public static final String UPDN_PRICE = "UPDN_PRICE"; //公共base 漲跌
    public static final String FUTURE_DV = "FUTURE_DV"; //期貨虛擬成交明細
    public static final String NAME_TABLE = "NAME_TABLE"; //期貨逐筆交易
    public static final String EXTEND_TICK = "EXTEND_TICK"; //分時與明細
    public static final String CALL_UP_DN_TITLE = "CALL_UP_DN_TITLE"; //報價網選股的title
    public static final String RANGE = "RANGE"; // 報價網選股的幅度
    public static final String FLAP = "FLAP"; // 報價網選股的翻轉區
    public static final String FORECAST = "FORECAST"; // 報價網選股的預測委買委賣
    public static final String DEAL_VOLUME = "DEAL_VOLUME"; //美學動態鑑價 成交筆數
    public static final String HOLD_VOLUME = "HOLD_VOLUME"; //美學動態鑑價 持單量
    public static final String DIGIT_FORMAT = "DIGIT_FORMAT"; //報價網選股的資料顯示格式
    public static final String NEAR_MONTH = "NEAR_MONTH"; //國內期貨近月合約
    public static final String SINGLE_NAME = "SINGLE_NAME"; // 漲幅排行 五檔揭示名稱
    public static final String TRADE_TIME = "TRADE_TIME"; // 外匯交易時間
    public static final String TOTAL_VOLUME = "TOTAL_VOLUME"; // 報價畫面 總量
}
