/*
 * Shows toasts through ToastT after screening out null contexts, empty text and non-positive
 * resource ids. The showD methods also check the isShowToast switch. show, showLong and
 * showNetError check only the input, and showShort checks nothing. showToastWithPicture builds its
 * own toast with an image instead of text.
 */
package com.melrelix.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Toast统一管理类
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class T {

	/**
	 * Holds only static helpers; the private constructor throws, so no instance can be made even
	 * by reflection.
	 */
	private T() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Gates only the showD methods and is never changed here, so they stay on unless this initial
	 * value is edited.
	 */
	private static boolean isShowToast = true;

	public static void showDShort(Context mContext, CharSequence message) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, Toast.LENGTH_SHORT);
	}

	public static void showDShort(Context mContext, int message) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, Toast.LENGTH_SHORT);
	}

	public static void showDLong(Context mContext, CharSequence message) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, Toast.LENGTH_LONG);
	}

	public static void showDLong(Context mContext, int message) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, Toast.LENGTH_LONG);
	}

	public static void showD(Context mContext, CharSequence message, int duration) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, duration);
	}

	public static void showD(Context mContext, int message, int duration) {
		if (isShowToast && !checkNotEffective(mContext, message))
			ToastT.showD(mContext, message, duration);
	}

	public static void showLong(Context mContext, CharSequence message) {
		if (!checkNotEffective(mContext, message))
			ToastT.show(mContext, message, Toast.LENGTH_LONG);
	}

	public static void showLong(Context mContext, int message) {
		if (!checkNotEffective(mContext, message))
			ToastT.show(mContext, message, Toast.LENGTH_LONG);
	}

	public static void show(Context mContext, CharSequence message, int duration) {
		if (!checkNotEffective(mContext, message))
			ToastT.show(mContext, message, duration);
	}

	public static void show(Context mContext, int message, int duration) {
		if (!checkNotEffective(mContext, message))
			ToastT.show(mContext, message, duration);
	}

	/**
	 * Unlike its siblings, this passes null or empty text and any resource id straight to ToastT.
	 */
	public static void showShort(Context mContext, CharSequence message) {
		ToastT.show(mContext, message, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context mContext, int message) {
		ToastT.show(mContext, message, Toast.LENGTH_SHORT);
	}

	/**
	 * The message only decides whether anything is shown. The toast always carries the fixed text
	 * "error " and goes through showDShort, so isShowToast applies too.
	 */
	public static void showNetError(Context mContext, CharSequence message) {
		if (!checkNotEffective(mContext, message)) {
			showDShort(mContext, "error ");
		}
	}

	public static void showNetError(Context mContext, int message) {
		if (!checkNotEffective(mContext, message)) {
			showDShort(mContext, "error ");
		}
	}

	public static void showToastWithPicture(Context mContext, int codeicon) {
		// Starts from an empty-text toast so its layout can serve as a container. The image is
		// inserted at index 0, ahead of any existing child.
		Toast mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		
		LinearLayout toastView = (LinearLayout) mToast.getView();
		if (toastView == null) { // text toasts carry no view from API 30 on
			toastView = new LinearLayout(mContext);
			mToast.setView(toastView);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView imageCodeProject = new ImageView(mContext);
		imageCodeProject.setImageResource(codeicon);
		toastView.addView(imageCodeProject, 0, param);
		toastView.setBackgroundColor(android.R.color.transparent);
		mToast.show();
	}

	private static boolean checkNotEffective(Context mContext,
			CharSequence message) {
		return (mContext == null || message == null || StringUtils.isEmpty(message.toString()));
	}

	/**
	 * A resource id of 0 or below is treated as no message.
	 */
	private static boolean checkNotEffective(Context mContext, int message) {
		return (mContext == null || message <= 0);
	}
}
