package com.melrelix.hbstockwarning.tools;

/**
 * 全局常量: 行情刷新间隔 (秒) 与最后更新时间.
 */
public class AppConstantUtil {

	/** 详情页行情自动刷新间隔, 秒 */
	public static int DetailRefreshTime = 5;

	/** 行情列表最后更新时间 */
	public static String lastUpdateTime = "";
}
