/*
 * Builds and immediately shows four popup windows, each wrapping the root view of a helper view
 * class and sized from the activity's screen width or from bundle values. Every factory creates a
 * new focusable PopupWindow, stores the helper's view in a static field, shows it and returns it
 * so the caller can keep or dismiss it. Closing is driven by each helper's finish callback or, for
 * the keyboard, by the dismiss listener. Both paths notify the one static listener set through
 * setListener, so whichever listener was registered last receives every popup's close event.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastCustomKeyboardView;
import com.drateto.function.object.IFunction;
import com.drateto.function.object.DratetoPopupwindowInterface;
import com.drateto.function.view.EastAdjustFontSizeView;
import com.drateto.function.view.EastNewsSettingView;
import com.drateto.function.view.StockMoreOptionView;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.UICalculator;

public class DratetoPopwindow extends PopupWindow {

	private static final boolean DEBUG = false;
	private static final String TAG = "DratetoPopwindow";

	/**
	 * Shared by all popups and null until setListener is called; every notification checks for
	 * null first.
	 */
	private static DratetoPopupwindowInterface dratetoPopupwindowInterface;
	/**
	 * Each view field holds the root view of the most recently created popup of its kind and is
	 * replaced on the next call.
	 */
	private static View eastAdjustView;
	private static View eastCustomKeyboardView;
	private static View eastNewsSettingView;
	private static View eastShareView;
	private static View eastMoreOptView; 

	/**
	 * Replaces any earlier listener; passing null silences the close notifications.
	 */
	public static void setListener(
			DratetoPopupwindowInterface dratetoPopupwindowInterface) {
		DratetoPopwindow.dratetoPopupwindowInterface = dratetoPopupwindowInterface;
	}
	
	/**
	 * Full-width, content-height popup that slides in from the bottom; its finish callback saves
	 * the chosen size and closes it.
	 */
	public static PopupWindow getEastAdjustFontSize(final Activity activity,Bundle bundle){
		final PopupWindow popWindow = new PopupWindow(activity);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		EastAdjustFontSizeView eEastAdjustFontSizeView = new EastAdjustFontSizeView(activity, bundle);
		eastAdjustView = eEastAdjustFontSizeView.getView();
		popWindow.setWidth((int) UICalculator.getWidth(activity));
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setContentView(eastAdjustView);
		popWindow.setAnimationStyle(R.style.phone_Animation_Dialog_BottomIn300);
		popWindow.showAtLocation(eastAdjustView, Gravity.BOTTOM, 0, 0);
		// Registered through the view class's static setter rather than on the instance created
		// above, and only after the popup is shown.
		EastAdjustFontSizeView.setEastAdjustFontSizeViewListener(new EastAdjustFontSizeView.EastAdjustFontSizeViewListener() {
			@Override
			public void onFinish(String currentFontSizeTag) {
				SharedPreferences fontsizeShare = CommonUtility.getSharedPreferences(activity);
				// commit writes synchronously, so the new size tag is stored before the listener
				// is notified and the popup closes.
				fontsizeShare.edit().putString("NEWS_FONT_SIZE", currentFontSizeTag).commit();
				if (dratetoPopupwindowInterface != null) {
					dratetoPopupwindowInterface.onDismissPopupwindow();
				}
				popWindow.dismiss();
			}
		});
		return popWindow;
	}
	
	public static PopupWindow getEastCustomKeyboardView(Activity activity,IFunction function,Bundle bundle){
		final Activity activity2 = activity;
		// A one-element array lets both anonymous callbacks read and change the same flag while
		// the captured local itself stays final.
		final boolean[] switchingView = new boolean[1];
		final PopupWindow popWindow = new PopupWindow(activity);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		EastCustomKeyboardView mEastCustomKeyboardView = new EastCustomKeyboardView(activity, function, bundle);
		eastCustomKeyboardView = mEastCustomKeyboardView.getView();
		mEastCustomKeyboardView.setChangeView(new EastCustomKeyboardView.ChangeView() {
			
			@Override
			public void onClick() {
				// The click swaps in a fresh inflated layout. eastCustomKeyboardView still refers
				// to the first view. The content can only change while hidden, so the popup is
				// closed and shown again without running the dismiss handling.
				switchingView[0] = true;
				popWindow.dismiss();
				switchingView[0] = false;
				// The re-show anchors to the activity's decor view, which stays attached while the
				// popup is hidden.
				popWindow.setContentView(activity2.getLayoutInflater().inflate(R.layout.custom_keyboard_word1, null));
				popWindow.showAtLocation(activity2.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
		popWindow.setWidth((int) UICalculator.getWidth(activity));
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setContentView(eastCustomKeyboardView);
		popWindow.setAnimationStyle(R.style.phone_Animation_Dialog_BottomIn300);
		popWindow.showAtLocation(eastCustomKeyboardView, Gravity.BOTTOM, 0, 0);
		// Set after the first show. Runs on every close except the content swap: it hides the soft
		// keyboard for the first view and then notifies the shared listener.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (switchingView[0]) {
					return;
				}
				popWindow.dismiss();
				CommonUtility.hiddenKeyboard(activity2, eastCustomKeyboardView);
				if (dratetoPopupwindowInterface != null) {
					dratetoPopupwindowInterface.onDismissPopupwindow();
				}
			}
		});
		return popWindow;
	}
	
	/**
	 * Same bottom popup as the font one but shown 100 pixels above the bottom edge; its finish
	 * callback notifies the listener before closing.
	 */
	public static PopupWindow getEastSetting(Activity activity,Bundle bundle, IFunction function){
		final PopupWindow popWindow = new PopupWindow(activity);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		EastNewsSettingView mEastNewsSettingView = new EastNewsSettingView(activity, bundle, function);
		eastNewsSettingView = mEastNewsSettingView.getView();
		popWindow.setWidth((int) UICalculator.getWidth(activity));
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setContentView(eastNewsSettingView);
		popWindow.setAnimationStyle(R.style.phone_Animation_Dialog_BottomIn300);
		popWindow.showAtLocation(eastNewsSettingView, Gravity.BOTTOM, 0, 100);
		EastNewsSettingView.setEastNewsSettingViewListener(new EastNewsSettingView.EastNewsSettingViewListener() {
			@Override
			public void onFinish() {
				if (dratetoPopupwindowInterface != null) {
					dratetoPopupwindowInterface.onDismissPopupwindow();
				}
				popWindow.dismiss();
			}
		});
		return popWindow;
	}
	

	public static PopupWindow getEastMoreOpt(Activity activity,Bundle bundle, IFunction function){
		final PopupWindow popWindow = new PopupWindow(activity);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false); 
		StockMoreOptionView mEastMoreOptView = new StockMoreOptionView(activity,bundle,function);
		eastMoreOptView = mEastMoreOptView.getView(); 
		// Both sizes come from the caller's bundle; a missing key reads as 0, which gives a zero
		// width or height.
		int clength = bundle.getInt("length");	
		int cheigh = bundle.getInt("heigh");	   
		int width = (int) UICalculator.getRatioWidth(activity, clength);
		// The window is twice the bar height tall and is lifted by one bar height. For example,
		// with heigh set to 40 the window height is the scaled value of 80 and the offset the
		// scaled value of 40, so it sits just above a bottom bar at the right edge.
		int heigh =  (int) UICalculator.getRatioWidth(activity, cheigh * 2); 
		int barheigh = (int) UICalculator.getRatioWidth(activity, cheigh); 
		popWindow.setWidth(width); 
		popWindow.setHeight(heigh);
		popWindow.setContentView(eastMoreOptView);
	    popWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Right);
		popWindow.showAtLocation(eastMoreOptView, Gravity.BOTTOM | Gravity.RIGHT, 0  , barheigh);
		StockMoreOptionView.setEastMoreOpeViewListener(new StockMoreOptionView.setEastMoreOpeViewListener() {
			@Override
			public void onFinish() {
				if (dratetoPopupwindowInterface != null) {
					dratetoPopupwindowInterface.onDismissPopupwindow();
				}
				popWindow.dismiss();
			}
		});
		return popWindow;
	}
}
