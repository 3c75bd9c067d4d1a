/*
 * Holds the keys for app-wide state: push notification queues and the connection flag, the query
 * and push server IPs and the IP list, chart range positions, window status and height,
 * composite-item paging, the last push serial and the cached alert response. The first six keys
 * are final compile-time constants; the rest are plain static strings.
 */
package com.drateto.function.object.keyset;

public class AppInfoKey {
	/** push data queue */
	public static final String NOTIFICATION_QUEUE = "NOTIFICATION_QUEUE";
	/**
	 * This key is distinct from NOTIFICATION_QUEUE, so the two queues are kept under separate
	 * entries.
	 */
	public static final String NOTIFICATION_PUSH_QUEUE = "NOTIFICATION_PUSH_QUEUE";
	public static final String IS_PUSH_CONNECTED = "IS_PUSH_CONNECTED";
	public static final String PUSH_DATA = "PUSH_DATA";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	public static final String APP_NOTIFICATION_DELETE_CALLBACK = "APP_NOTIFICATION_DELETE_CALLBACK";

	/** app status */
	public static final String IS_CUSTOM = "IS_CUSTOM";

	/** 查詢IP */
	public static String CURRENT_QUERY_IP = "CURRENT_QUERY_IP";
	/** 推播IP */
	public static String CURRENT_PUSH_IP = "CURRENT_PUSH_IP";
	/** 取IP清單 */
	public static String TOTAL_IP = "TOTAL_IP";
	/** 報價首頁全日線、K線index列對應的位置 */
	public static String RTDIAGRAM_RANGE_INDEX = "RTDIAGRAM_RANGE_INDEX";
	/**
	 * Pairs with RTDIAGRAM_RANGE_INDEX and records the technique chart's selected range position.
	 */
	public static String TECHNIQUE_RANGE_INDEX = "TECHNIQUE_RANGE_INDEX";
	public static String WINDOWS_STATUS = "WINDOWS_STATUS";
	public static String WINDOWS_HEIGHT = "WINDOWS_HEIGHT";
	/**
	 * The keys with the COMPOSITE_ITEM prefix each name one piece of a composite item: the item
	 * itself, its data, its position, its list and its table.
	 */
	public static String COMPOSITE_ITEM = "COMPOSITE_ITEM";
	public static String COMPOSITE_ITEM_DATA = "COMPOSITE_ITEM_DATA";
	public static String COMPOSITE_ITEM_POSITION = "COMPOSITE_ITEM_POSITION";
	public static String COMPOSITE_ITEM_LIST = "COMPOSITE_ITEM_LIST";
	public static String COMPOSITE_ITEM_TABLE = "COMPOSITE_ITEM_TABLE";
	public static String IS_FULL_BACK = "IS_FULL_BACK";
	public static String COMPOSITE_UP_PAGE = "COMPOSITE_UP_PAGE";
	public static String COMPOSITE_DOWN_PAGE = "COMPOSITE_DOWN_PAGE";
	/**
	 * This key is kept next to the push keys above and is read together with them.
	 */
	public static String LAST_PUSH_SN = "LAST_PUSH_SN";

	/**紀錄主動詢問警示通知的網路回應資料*/
	public static String ALERT_TEMP_DATA = "ALERT_TEMP_DATA";
}
