/*
 * Keeps the screen on at full brightness through one static wake lock: open creates and acquires
 * it, and close releases it.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake Lock
 */

public class ScreenControllUtil {
	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock wakeLock = null;

	private static void init(Context context) {
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Lock");//保持屏幕常亮
	}

	public static void openScreenAlawysBright(Context context) {
		// Acquires only when no lock is held, so repeated opens don't stack. Close resets the
		// field to null, so the next open builds a fresh lock.
		if (wakeLock == null) {
			ScreenControllUtil.init(context);
			wakeLock.acquire();
			HBECLog.i("开启屏幕常亮");
		}
	}

	public static void closeScreenAlawysBright() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			HBECLog.i("关闭屏幕常亮");
		}
	}

}
