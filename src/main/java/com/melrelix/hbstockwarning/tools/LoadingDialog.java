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
		// The default text is used only when no message was set earlier by newLoadinDialog(activity,
		// msgTxt) or ShowDialog(activity, msgTxt); a positive msgId still overrides it.
		mMsgTxt.setText("加载中...");
		if (msg == null) {
			msg = "加载中...";
		}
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
		// This text is applied to the returned dialog and also sets the shared msg field.
		((TextView) d.findViewById(R.id.txt_msg)).setText(msgTxt);
		msg = msgTxt;
		return d;
	}
	public static Dialog newLoadinDialog(Activity activity,int id){
		Dialog d = new Dialog(activity, R.style.LoadingDialog);
		d.setContentView(R.layout.dialog_loading);
		d.setCanceledOnTouchOutside(false);
		((TextView) d.findViewById(R.id.txt_msg)).setText(id);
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
		// When the same activity reuses the dialog, initDialog does not run again, so the current
		// text is applied to the already built dialog here.
		if (loadingDialog == null) {
			initDialog();
		} else if (mMsgTxt != null) {
			if (msgId > 0) {
				mMsgTxt.setText(msgId);
			} else if (msg != null) {
				mMsgTxt.setText(msg);
			}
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
		msgId = 0;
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
