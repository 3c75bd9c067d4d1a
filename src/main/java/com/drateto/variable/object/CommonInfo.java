package com.drateto.variable.object;

import java.util.ArrayList;
import java.util.HashMap;

import com.drateto.core.MarketingItem;
import com.drateto.variable.skin.object.SkinMode;

/**
 * Process-wide settings of the SDK: product id and name, the display mode chosen from
 * developShowMode, the sound map, marketing lists and the text-size factor.
 */
public class CommonInfo {
	/** 產品代號 (starts with ProductID.MTK for MTK products) */
	public static String prodID;
	/** 產品名稱 */
	public static String productName;
	/** "0" = from config, "99" = user-adjustable, otherwise a fixed list such as "1", "N1", "1,2" */
	public static String developShowMode = "0";
	/** 目前版型 */
	public static int showMode = 1;
	/**
	 * Null until something assigns it, so readers have to check.
	 */
	public static int[] showMultiMode;
	/**
	 * False until something sets it.
	 */
	public static boolean isNewOneMode;
	/** 語音代碼 -> 音檔名稱 */
	public static HashMap<Character, String> soundMap;
	/** 行銷內容, keyed by location ("01", "02") */
	public static HashMap<String, ArrayList<MarketingItem>> promotionList;
	/** 字體大小倍率 */
	public static float textType = 1.0f;

	/** 皮膚模式 (SkinMode.MTK_BLACK / MTK_WHITE) */
	private static int skinMode = SkinMode.MTK_WHITE;

	/**
	 * Only this class can change skinMode and it never does, so this always returns
	 * SkinMode.MTK_WHITE.
	 */
	public static int getSkinMode() {
		return skinMode;
	}
}
