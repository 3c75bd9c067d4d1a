/*
 * Static toast helpers built on ToastT. The debug variants show only while
 * MyApplication.isShowDToast is true. Most methods drop a null context, or a null or empty text,
 * or a resource id of zero or less, before calling ToastT; both showShort methods skip that check.
 * showNetError swaps in a fixed offline message when the network is down.
 */
package com.melrelix.hbstockwarning.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrelix.hbstockwarning.MyApplication;

/**
 * 这个类分了短暂、长时间、调试用提示，以及不同地调用方式.
 */
@SuppressLint("ResourceAsColor")
public class T {

	/**
	 * Throwing blocks instantiation even through reflection.
	 */
	private T() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 调试 */
	public static void showDShort(Context context, final CharSequence message) {
		// Both the debug switch and a valid context and message are required.
		if (MyApplication.isShowDToast && !checkNotEffective(context, message)) {
			ToastT.showD(context, message, Toast.LENGTH_SHORT);
		}
	}

	/** 调试 */
	public static void showDShort(Context context, final int message) {
		if (MyApplication.isShowDToast
				&& !checkNotEffective(context, message)) {
			ToastT.showD(context, message, Toast.LENGTH_SHORT);
		}
	}

	/** 调试 */
	public static void showDLong(Context context, final CharSequence message) {
		if (MyApplication.isShowDToast
				&& !checkNotEffective(context, message)) {
			ToastT.showD(context, message, Toast.LENGTH_LONG);
		}
	}

	/** 调试 */
	public static void showDLong(Context context, final int message) {
		if (MyApplication.isShowDToast
				&& !checkNotEffective(context, message)) {
			ToastT.showD(context, message, Toast.LENGTH_LONG);
		}
	}

	/** 调试 */
	public static void showD(Context context, final CharSequence message,
			int duration) {
		if (MyApplication.isShowDToast
				&& !checkNotEffective(context, message)) {
			ToastT.showD(context, message, duration);
		}
	}

	/** 调试 */
	public static void showD(Context context, final int message, int duration) {
		if (MyApplication.isShowDToast
				&& !checkNotEffective(context, message)) {
			ToastT.showD(context, message, duration);
		}
	}

	/** 长时间 */
	public static void showLong(Context context, final CharSequence message) {
		if (checkNotEffective(context, message)) {
			return;
		}
		ToastT.show(context, message, Toast.LENGTH_LONG);
	}

	/** 长时间 */
	public static void showLong(Context context, final int message) {
		if (checkNotEffective(context, message)) {
			return;
		}
		ToastT.show(context, message, Toast.LENGTH_LONG);
	}

	/** 指定时长 */
	public static void show(Context context, final CharSequence message,
			int duration) {
		if (checkNotEffective(context, message)) {
			return;
		}
		ToastT.show(context, message, duration);
	}

	/** 指定时长 */
	public static void show(Context context, final int message, int duration) {
		if (checkNotEffective(context, message)) {
			return;
		}
		ToastT.show(context, message, duration);
	}

	/** 短暂 */
	public static void showShort(Context context, final CharSequence message) {
		// No argument check here; any exception from ToastT, including one caused by a null
		// context or message, is swallowed.
		try {
			ToastT.show(context, message, Toast.LENGTH_SHORT);
		} catch (Exception e) {
		}
	}

	/** 短暂 */
	public static void showShort(Context context, final int message) {
		// Unlike the text variant, this does no argument check and does not catch exceptions.
		ToastT.show(context, message, Toast.LENGTH_SHORT);
	}

	/** 网络错误 */
	public static void showNetError(Context context, final CharSequence message) {
		if (checkNotEffective(context, message)) {
			return;
		}
		// When connected, the caller's message is shown; otherwise it is replaced by the fixed
		// offline text.
		if (MyApplication.getInstance().isNetworkConnected()) {
			T.showShort(context, message);
		} else {
			T.showShort(context, "未能连接到网络,请检查网络设置");
		}
	}

	/** 网络错误 */
	public static void showNetError(Context context, final int message) {
		if (checkNotEffective(context, message)) {
			return;
		}
		if (MyApplication.getInstance().isNetworkConnected()) {
			T.showShort(context, message);
		} else {
			T.showShort(context, "未能连接到网络,请检查网络设置");
		}
	}

	/*
	 * 带图片的Toast
	 */
	public static void showToastWithPicture(Context context, int icon) {
		// The toast starts with empty text and is centred, and the image is then inserted at index
		// 0 ahead of any existing child.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// This cast assumes the default toast view is a LinearLayout; a custom view would break it.
		LinearLayout toastView = (LinearLayout) toast.getView();
		if (toastView == null) { // text toasts carry no view from API 30 on
			toastView = new LinearLayout(context);
			toast.setView(toastView);
		}
		LinearLayout.LayoutParams imageCodeProject_LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject
				.setImageResource(icon);
		toastView.addView(imageCodeProject, 0, imageCodeProject_LayoutParams);
		// 设置背景色
		toastView.setBackgroundColor(android.R.color.transparent);
		toast.show();

	}

	private static boolean checkNotEffective(Context context,
			CharSequence message) {
		// Empty text counts as not effective as well as null.
		return context == null || message == null || StringUtils.isEmpty(message.toString());
	}

	private static boolean checkNotEffective(Context context, int message) {
		// The message is a resource id, so zero and negative values are rejected.
		return context == null || message <= 0;
	}

}
