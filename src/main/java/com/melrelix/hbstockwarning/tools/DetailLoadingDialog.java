/*
 * Shows one animated loading Dialog at a time, held in static fields and tied to a single
 * Activity. ShowDialog builds or reuses the dialog, starts the frame animation and records when it
 * appeared. dismissDialog posts mRun so the dialog stays up for at least MIN_SHOW_TIME ms, and
 * mRun then dismisses it and releases the animation, image view and handler. deleteLoadingDialog
 * cancels the dialog and drops the Activity reference, so the next ShowDialog rebuilds it.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.melrelix.hbstockwarning.R;

import java.util.Calendar;

public class DetailLoadingDialog {
	
	private static Dialog loadingDialog = null;
	private static Activity mActivity = null;
	private static ImageView mImageView;
	private static AnimationDrawable anim;
	private static Handler mHandler;
	private static final int MIN_SHOW_TIME = 1000;// 最小显示时间
	private static long mShowTimeMillis;

	private static void initDialog() {
		loadingDialog = new Dialog(mActivity, R.style.LoadingDialog);
		loadingDialog.setContentView(R.layout.dialog_detail_loading);
		loadingDialog.setCanceledOnTouchOutside(false);
		mImageView = (ImageView) loadingDialog.findViewById(R.id.imageview);
		anim = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.loading_anim);
		mImageView.setBackgroundDrawable(anim);
		mHandler = new Handler();
	}

	public static void ShowDialog(Activity activity) {
		if (mHandler != null) {
			// Removes any pending mRun so that a dismissal requested just before this show doesn't
			// close the new dialog.
			mHandler.removeCallbacks(mRun);
		}
		// A different Activity needs its own Dialog, so the old one is dismissed and rebuilt.
		if (mActivity == null || mActivity != activity) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
			mActivity = activity;
		}

		if (loadingDialog == null) {
			initDialog();
		}
		
		if (!loadingDialog.isShowing()) {
			// mRun clears anim after a dismissal, so it is reloaded here when the dialog is
			// reused.
			if (anim == null) {
				mImageView = (ImageView) loadingDialog.findViewById(R.id.imageview);
				anim = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.loading_anim);
				mImageView.setBackgroundDrawable(anim);
			}
			loadingDialog.show();
			if (anim != null) {
				anim.start();
			}
			mShowTimeMillis = Calendar.getInstance().getTimeInMillis();
		}
	}

	public static void dismissDialog() {
		// Example: shown 300 ms ago gives a 700 ms delay; shown 1 s or more ago dismisses at once.
		int time = (int) (Calendar.getInstance().getTimeInMillis() - mShowTimeMillis);
		if (time >= MIN_SHOW_TIME) {
			time = 0;
		} else {
			time = MIN_SHOW_TIME - time;
		}
		if(mHandler == null){
			mHandler = new Handler();
		}
		mHandler.postDelayed(mRun, time);
	}
	

	private static Runnable mRun = new Runnable() {

		@Override
		public void run() {
			HBECLog.i("DetailLoadingDialog", " run.. dismiss");
			if (loadingDialog != null){
				loadingDialog.dismiss();
			}
			if (anim != null){
				if (anim.isRunning()) {
					anim.stop();
				}
				anim = null;
			}
			if(mImageView != null){
				mImageView = null;
			}
			mHandler = null;
			System.gc();
		}
	};


	public static void deleteLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		if (mActivity != null) {
			mActivity = null;
		}
	}

}
