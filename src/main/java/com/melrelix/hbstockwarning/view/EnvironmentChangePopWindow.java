/*
 * Inflates the popup layout and wires all four buttons to the one listener the caller gives, so
 * the caller tells them apart by view id. The window is set to full width, content height and
 * focusable, with a translucent background drawable.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melrelix.hbstockwarning.R;

/**
 * 隐藏的环境切换弹出框: 生产/仿真/测试三个按钮(btn_take_photo/btn_pick_photo/btn_cancel)及性能统计(btn_print)
 */
public class EnvironmentChangePopWindow extends PopupWindow {

	/**
	 * Three buttons are kept as public fields. btn_print gets the same listener but no field.
	 */
	public Button btn_take_photo;
	public Button btn_pick_photo;
	public Button btn_cancel;

	public EnvironmentChangePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.account_environment_popwindow, null);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// findViewById results are used unchecked, so a layout missing any of these ids throws
		// here.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_print).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
