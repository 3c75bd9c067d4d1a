package com.drateto.variable.utility;

/**
 * 暫存的工具類.
 */
public class CacheUtility {
	/**
	 * 新聞.
	 */
	public static final String CATCHE_NAME_NEWS = "CATCHE_NAME_NEWS";
	
	/**
	 * 財經活動.
	 */
	public static final String CATCHE_NAME_INFO_FINANCE = "CATCHE_NAME_INFO_FINANCE";
	
	/**
	 * 宏觀深度報告.
	 */
	public static final String CATCHE_NAME_INFO_VIEWPOINT = "CATCHE_NAME_INFO_VIEWPOINT";
	
	/**
	 * 滚动揭牌記錄.
	 */
	public static final String CATCHE_NAME_INFO_ROLL = "CATCHE_NAME_INFO_ROLL";
	
	/**
	 * 行業板塊.
	 */
	public static final String CATCHE_NAME_INFO_INDUSTRY = "CATCHE_NAME_INFO_INDUSTRY";
	
	/**
	 * 股票市场.
	 */
	public static final String CATCHE_NAME_INFO_STOCK = "CATCHE_NAME_INFO_STOCK";

	/**
	 * 期货市场.
	 */
	public static final String CATCHE_NAME_INFO_FUTURES = "CATCHE_NAME_INFO_FUTURES";

	/**
	 * 基金市场.
	 */
	public static final String CATCHE_NAME_INFO_FUND = "CATCHE_NAME_INFO_FUND";

	/**
	 * 债券市场.
	 */
	public static final String CATCHE_NAME_INFO_BOND = "CATCHE_NAME_INFO_BOND";

	/**
	 * 外汇市场.
	 */
	public static final String CATCHE_NAME_INFO_FOREX = "CATCHE_NAME_INFO_FOREX";

	/**
	 * 黄金市场.
	 */
	public static final String CATCHE_NAME_INFO_GOLD = "CATCHE_NAME_INFO_GOLD";

	/**
	 * 其他数据.
	 */
	public static final String CATCHE_NAME_INFO_OTHER = "CATCHE_NAME_INFO_OTHER";
	
	/**
	 * 自選公告、财经事件.
	 */
	public static final String CATCHE_NAME_CUSTOM_ANNOUNCE = "CATCHE_NAME_CUSTOM_ANNOUNCE";

	/**
	 * 自選新聞快訊.
	 */
	public static final String CATCHE_NAME_CUSTOM_NEWS = "CATCHE_NAME_CUSTOM_NEWS";

	/**
	 * 自選研究報告.
	 */
	public static final String CATCHE_NAME_CUSTOM_REPORT = "CATCHE_NAME_CUSTOM_REPORT";
	
	
}
