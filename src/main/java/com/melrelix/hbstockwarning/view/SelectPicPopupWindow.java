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
 * 头像选择弹出框: 拍照(btn_take_photo)、从相册选择(btn_pick_photo)、取消(btn_cancel)
 */
public class SelectPicPopupWindow extends PopupWindow {

	public Button btn_take_photo;
	public Button btn_pick_photo;
	public Button btn_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.account_selectpic_popwindow, null);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// Cancel only closes the window.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
