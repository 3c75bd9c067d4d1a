/*
 * Lazily loads one shared Properties object from a classpath resource. Both public methods are
 * synchronized on the class, so concurrent first calls create and fill it only once.
 */
package com.drateto.finance.chart.tools;

import android.content.Context;

import com.drateto.core.disklrucache.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 圖表訊息：公式名稱、標籤、參數提示等，讀自與本類同目錄的 chart_message.properties（UTF-8）。
 * 各公式在類別初始化時即讀取，故不需 Context 也能載入；同一個 Properties 物件供所有呼叫者共用。
 */
public class ChartMessageUtility {
	private static final String TAG = "ChartMessageUtility";
	private static final String FILE = "chart_message.properties";

	private static Properties messageProperties = null;

	public static synchronized Properties getMessageProperties() {
		if (messageProperties == null) {
			messageProperties = new Properties();
			load(messageProperties);
		}
		return messageProperties;
	}

	public static synchronized Properties initMessageProperties(Context context) {
		Properties prop = getMessageProperties();
		// 載入失敗時下次再試
		if (prop.isEmpty())
			load(prop);
		return prop;
	}

	private static void load(Properties prop) {
		InputStream is = ChartMessageUtility.class.getResourceAsStream(FILE);
		// A missing resource only logs and leaves the Properties empty, which
		// initMessageProperties treats as a reason to load again.
		if (is == null) {
			L.e(TAG, FILE + " not found");
			return;
		}
		try {
			// A UTF-8 reader is passed because Properties.load(InputStream) reads ISO-8859-1 and
			// would garble the Chinese text.
			prop.load(new InputStreamReader(is, "UTF-8"));
		} catch (IOException e) {
			L.e(TAG, e.toString());
		} finally {
			// A failure while closing is swallowed, so whatever was already loaded is kept.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
