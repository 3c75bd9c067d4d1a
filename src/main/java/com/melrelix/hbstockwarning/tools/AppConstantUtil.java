package com.melrelix.hbstockwarning.tools;

/**
 * 全局常量: 行情刷新间隔 (毫秒) 与最后更新时间.
 */
public class AppConstantUtil {

	/** 详情页行情自动刷新间隔, 毫秒; -1 不刷新, 直到详情页设置 */
	public static int DetailRefreshTime = -1;

	/** 行情列表最后更新时间 */
	public static String lastUpdateTime = "";
}
