/*
 * Shows toasts through one static Toast slot. Each call cancels the toast kept from the previous
 * call, then makes and shows a new one from the application context, so messages replace each
 * other instead of queueing. The int overloads look up the text resource and go through the text
 * path.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示 Toast; T 的各个方法最终都走这里. 同一时间只保留一个 Toast, 新的替换旧的.
 */
public class ToastT {

	private static Toast mToast;

	public static void show(Context context, CharSequence message, int duration) {
		// A null context or null text shows nothing and leaves any current toast on screen.
		if (context == null || message == null) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), message, duration);
		mToast.show();
	}

	public static void show(Context context, int message, int duration) {
		if (context == null) {
			return;
		}
		show(context, context.getText(message), duration);
	}

	/** 调试用 */
	public static void showD(Context context, CharSequence message, int duration) {
		show(context, message, duration);
	}

	/** 调试用 */
	public static void showD(Context context, int message, int duration) {
		show(context, message, duration);
	}
}
