package com.drateto.core.disklrucache;

import android.util.Log;

/**
 * SDK logger. d/e go to logcat under the SDK tag; teleBack, curl and curlPost trace the network
 * traffic and only print while isDebug is on.
 */
public class L {
	/**
	 * Public and mutable; teleBack, curl and curlPost check it on every call.
	 */
	public static boolean isDebug = false;

	private static final String TAG = "Drateto";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** 網路往返紀錄 */
	public static void teleBack(String msg) {
		if (isDebug) {
			Log.d(TAG + "Net", String.valueOf(msg));
		}
	}

	/** The GET as a curl command line, for replaying it by hand. */
	public static void curl(String[][] headers, String url) {
		if (!isDebug) {
			return;
		}
		StringBuilder sb = new StringBuilder("curl");
		if (headers != null) {
			for (String[] h : headers) {
				// Skips null-valued headers, as DratetoHttpGet does, so the printed line matches
				// what is sent.
				if (h != null && h.length > 1 && h[1] != null) {
					sb.append(" -H \"").append(h[0]).append(": ").append(h[1]).append('"');
				}
			}
		}
		sb.append(" \"").append(url).append('"');
		Log.d(TAG + "Net", sb.toString());
	}

	public static void curlPost(String body) {
		if (isDebug) {
			Log.d(TAG + "Net", "curl -X POST --data \"" + body + "\"");
		}
	}
}
