/*
 * Collects the string keys for stored settings in one place, so that writers and readers use the
 * same spelling.
 */
package com.drateto.variable.object;

public class SharePreferenceKey {
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_1_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_1_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_2_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_2_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_3_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_3_DefaultFunctions";
    public static final String STOCK_DETAIL_LAYOUT_EDIT_REGION_4_DEFAULT_FUNCTIONS = "StockDetailLayoutEditRegion_4_DefaultFunctions";
    public static final String ALL_MARKET_INFO = "ALL_MARKET_INFO";
    public static final String ALL_SERVER_IP = "ALL_SERVER_IP";
    public static final String SYSTEM_VERSION = "SYSTEM_VERSION";
    /**
     * 聲音檔是否已初始化成功
     */
    public static final String SOUND_FILE_INIT_COMPLETED = "SOUND_FILE_INIT_COMPLETED";
    public static final String SHOW_MODE = "ShowMode";

    /**
     * Unlike the other keys, this one is static but not final, and its value does not echo its own
     * name.
     */
    public static String VERSION_DOWNLOAD_ID = "BASE_COMMON_SEARCH_VIEW_V2_RECORD";
}
