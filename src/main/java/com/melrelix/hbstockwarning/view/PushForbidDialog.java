package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.widget.CheckBox;

import com.melrelix.hbstockwarning.R;

/**
 * 带 "不再提示" 勾选框 (d_checkbox) 的确认框; getIsHint() 为勾选状态.
 */
public class PushForbidDialog extends EnsureDialog {

	protected CheckBox mCheckBox;

	public PushForbidDialog(Context context) {
		super(context);
	}

	public PushForbidDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.pushforbid_dialog_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mCheckBox = (CheckBox) findViewById(R.id.d_checkbox);
	}

	public void setCheckBoxVisibility(int visibility) {
		if (mCheckBox != null) {
			mCheckBox.setVisibility(visibility);
		}
	}

	/** 是否勾选了 "不再提示" */
	public boolean getIsHint() {
		return mCheckBox != null && mCheckBox.isChecked();
	}
}
