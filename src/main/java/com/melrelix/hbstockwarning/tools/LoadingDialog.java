package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 加载弹出框控件实现
 * */
public class LoadingDialog {
	private static Dialog loadingDialog = null;
	private static TextView mMsgTxt;
	private static String msg;
	private static int msgId;

	/** 当前页面的activity */
	private static Activity mActivity = null;

	/**
	 * Needs mActivity to be set first; only ShowDialog calls this after assigning it.
	 */
	private static void initDialog() {
		loadingDialog = new Dialog(mActivity, R.style.LoadingDialog);
		loadingDialog.setContentView(R.layout.dialog_loading);
		mMsgTxt = (TextView) loadingDialog.findViewById(R.id.txt_msg);
		// The text is reset to the default, so a message set earlier by newLoadinDialog(activity,
		// msgTxt) or ShowDialog(activity, msgTxt) is lost; a positive msgId still overrides it.
		mMsgTxt.setText("加载中...");
		msg = "加载中...";
		if (mMsgTxt != null) {
			if (msgId > 0) {
				mMsgTxt.setText(msgId);
			} else {
				mMsgTxt.setText(msg);
			}
		}
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	public static Dialog newLoadinDialog(Activity activity){
		Dialog d = new Dialog(activity, R.style.LoadingDialog);
		d.setContentView(R.layout.dialog_loading);
		d.setCanceledOnTouchOutside(false);
		return d;
	}
	
	public static Dialog newLoadinDialog(Activity activity,String msgTxt){
		Dialog d = new Dialog(activity, R.style.LoadingDialog);
		d.setContentView(R.layout.dialog_loading);
		d.setCanceledOnTouchOutside(false);
		// This text is not applied to the returned dialog; it only sets the shared msg field.
		msg = msgTxt;
		return d;
	}
	public static Dialog newLoadinDialog(Activity activity,int id){
		Dialog d = new Dialog(activity, R.style.LoadingDialog);
		d.setContentView(R.layout.dialog_loading);
		d.setCanceledOnTouchOutside(false);
		msgId = id;
		return d;
	}

	public static void ShowDialog(Activity activity) {
		// A different activity drops the cached dialog so it is not shown on the window of an old
		// activity.
		if (mActivity == null || mActivity != activity) {
			loadingDialog = null;
			mActivity = activity;
		}
		// When the same activity reuses the dialog, initDialog does not run again, so new text
		// from the overloads does not reach an already built dialog.
		if (loadingDialog == null) {
			initDialog();
		}
		loadingDialog.show();
	}

	/**
	 * 提供一个参数修改提示文本信息
	 * */
	public static void ShowDialog(Activity activity, String msgTxt) {
		if (StringUtils.isNotEmpty(msgTxt)) {
			msg = msgTxt;
		} else {
			// Blank input shows spaces rather than empty text.
			msg = "        ";
		}
		ShowDialog(activity);
	}

	/**
	 * 提供一个参数修改提示文本信息
	 * */
	public static void ShowDialog(Activity activity, int txtid) {
		msgId = txtid;
		ShowDialog(activity);
	}

	/**关闭loading框*/
	public static void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**删除loading框*/
	public static void deleteLoadingDialog() {
		// The message state is reset here so the next dialog starts with the default text.
		if (loadingDialog != null) {
			dismissDialog();
			msg = null;
			msgId = 0;
			loadingDialog.cancel();
			loadingDialog = null;
		}
		if (mActivity != null) {
			mActivity = null;
		}
	}
}
