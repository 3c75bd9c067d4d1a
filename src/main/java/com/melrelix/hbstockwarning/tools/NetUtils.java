/*
 * Reports whether a network is available, answering false for a null context without asking
 * GetPhoneState.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;

/**
 * 网络是否可用: 与 GetPhoneState.isNetworkAvailable 相同的判断.
 */
public class NetUtils {

	public static boolean isConnected(Context context) {
		return context != null && GetPhoneState.isNetworkAvailable(context);
	}
}
