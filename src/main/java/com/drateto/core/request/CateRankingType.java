package com.drateto.core.request;

/**
 * 四市排行
 */
public class CateRankingType {

    /**
     * Path for the ranking; REVCATE_RANKING is the other path. The remaining constants are
     * commandId values sent as the SYMBOL header.
     */
    public static final String RISE_RANKING = "/cateranking";
    public static final String REVCATE_RANKING = "/revcateranking";

    //沪深
    public static final String STARTUP = "Startup";//启动股 commandId
    public static final String MIDDLE_SMALL = "MiddleNSmall";//中小板 commandId
    public static final String SHA_INDEX = "SHAIndex";//沪主板指数 commandId
    public static final String SHE_INDEX = "SHEIndex";//深主板指数 commandId
    public static final String SH_TONE = "SHTone";//沪市色调 commandId
    public static final String SHA_OPTION = "SHAOption";//沪市期权 commandId
    public static final String SHAA = "SHAA";//沪A commandId
    public static final String SHEA = "SHEA";//深A commandId
    public static final String SHEB = "SHEB";//深B commandId
    public static final String SHAB = "SHAB";//沪B commandId
    public static final String SHASHEA = "SHASHEA";//沪深A commandId
    //港股
    public static final String HK_STARTUP = "HKStartup";//启动股 commandId
    public static final String HK_RED_INDEX = "HKRedIndex";//红筹指数 commandId
    public static final String HK_NATION_COM_INDEX = "HKNationComIndex";//国企指数 commandId
    public static final String HK_NATION_COM = "HKNationCom";//国企股 commandId
    public static final String HK_RED = "HKRed";//红筹股 commandId
    public static final String HK_TONE = "HKTone";//港股色调 commandId
    public static final String HK_BLUE = "HKBlue";//港股蓝筹 commandId
    public static final String HK_WARRENT = "HKWarrant";//窝轮 commandId
    public static final String HKAH = "HKAH";//AH股 commandId
    public static final String ALL_STOCKS = "allstocks";//全部 commandId
}
