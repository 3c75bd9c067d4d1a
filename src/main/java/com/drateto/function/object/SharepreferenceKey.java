/*
 * Holds the names of stored preference entries: search history, refresh rates for Wi-Fi and mobile
 * data, text and news font sizes, download and backlight toggles, favourites bookkeeping and the
 * user's own stock list. The fields marked final are compile-time constants that Java copies into
 * callers. The others stay plain static strings and are read at run time.
 */
package com.drateto.function.object;

public class SharepreferenceKey {
    /**
     * Unlike the other keys, its value is lowercase, so the stored string differs from the field
     * name.
     */
    public static final String TECH_STYLE = "tech_style";
    /**
     * 搜尋紀錄
     **/
    public static String SEARCH_RECORD = "SEARCH_RECORD";
    /**
     * These three values spell SERACH while the field names say SEARCH; only the value exists at
     * run time, so readers and writers must both go through these fields.
     */
    public static String SEARCH_RECORD_NAME = "SERACH_NAME";
    public static String SEARCH_RECORD_CODE = "SERACH_CODE";
    public static String SEARCH_RECORD_SUBTYPE = "SERACH_SUBTYPE";
    /** 刷新速率(WIFI) */
    public static String WIFI_REFRESH_RATE = "WIFI_REFRESH_RATE";
    /** 刷新速度(行动网络 Data) */
    public static String MOBILE_REFRESH_RATE = "MOBILE_REFRESH_RATE";
    public static String TEXT_SIZE_TYPE = "TEXT_SIZE_TYPE";
    public static String INFO_TABS = "INFO_TABS";
    /**
     * 是否是wifi下载图档 和电子书
     */
    public static String ONLY_WIFI_DOWNLOAD = "ONLY_WIFI_DOWNLOAD";
    /**
     * 串接模式(一般、渐进式)
     */
    public static String QUOTATION_MODE = "QUOTATION_MODE";
    /**
     * 使用者刚安装过软件
     */
    public static String FRIST_USE = "FRIST_USE";
    /**
     * 画面亮度开关
     */
    public static String BACK_LIGHT_SETTING = "BACK_LIGHT_SETTING";
    /******************************收藏的内容***************************************/
    /**
     * 是否已经有加入收藏
     */
    public static String ISCOLLECTION = "ISCOLLECTION";
    /**
     * 搜藏ID 用于删除
     */
    public static String COLLECTIONID = "COLLECTIONID";
    /**
     * 收藏标题
     */
    public static String COLLECTIONTITLE = "COLLECTIONTITLE";
    /**
     * 收藏来源
     */
    public static String COLLECTIONFROM = "COLLECTIONFROM";
    /**
     * 收藏时间
     */
    public static String COLLECTIONFDATE = "COLLECTIONFDATE";
    /**
     * 收藏内容
     */
    public static String COLLECTIONCONTENT = "COLLECTIONCONTENT";
    /**
     * 财经新闻字型大小
     */
    public static final String NEWS_FONT_SIZE = "NEWS_FONT_SIZE";
    /**
     * 用戶自選股是否開啟語音播報
     */
    public static final String CUSTOM_LIST_SOUND = "CUSTOM_LIST_SOUND";
    /**
     * 用戶自選股列表的名稱
     */
    public static final String CUSTOM_LIST_NAME = "CUSTOM_LIST_NAME";
    /**
     * 用戶自選股列表的編號
     */
    public static final String CUSTOM_LIST_CODE = "CUSTOM_LIST_CODE";
    /**
     * 用戶自選股列表的subtype
     */
    public static final String CUSTOM_LIST_SUBTYPE = "CUSTOM_LIST_SUBTYPE";
    /**
     * 存儲自選個股的資料
     */
    public static final String SELF_CHOICE_ITEMS = "SELF_CHOICE_ITEMS";

}
