/*
 * Routes log calls to android.util.Log only while the static isLog flag is true; the overloads
 * without a tag log under DEFAULT_TAG.
 */
package com.melrelix.hbstockwarning.tools;

import android.util.Log;

/**
 * 日志统一出口; com.melrelix.android.tools.HBECLog 也走这里.
 */
public class HBECLog {

	private static final String DEFAULT_TAG = "HBEC";

	/** 是否输出日志 */
	public static boolean isLog = true;

	public static void d(String tag, String msg) {
		if (isLog) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(DEFAULT_TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (isLog) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isLog) {
			Log.w(tag, String.valueOf(msg));
		}
	}
}
