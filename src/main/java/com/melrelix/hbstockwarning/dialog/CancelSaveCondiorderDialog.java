/*
 * Confirmation dialog built on EnsureDialog that warns that unsaved condition-order edits will be
 * discarded; it supplies its own layout and default texts.
 */
package com.melrelix.hbstockwarning.dialog;

import android.content.Context;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.view.EnsureDialog;

/**
 * 放弃条件单修改时的信息提示
 * 
 */
public class CancelSaveCondiorderDialog  extends EnsureDialog {

	public CancelSaveCondiorderDialog(Context context, int theme) {
		super(context, theme);
	}

	public CancelSaveCondiorderDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void setLayout() {
		this.setContentView(R.layout.dialog_cancel_condiorder_layout);
	}
	
	@Override
	protected void initValue() {
		mTxtTitle.setText("放弃条件单修改");
		mTxtContent.setText("您的修改操作未保存，确定要放弃保存对这笔条件单的修改？");
	}
	
	/**
	 * 设置标题和内容
	 * @param tilte 
	 * @param txt
	 */
	public void setTitle(String tilte, String txt) {
		// This overload replaces both texts set in initValue; mTxtTitle and mTxtContent are
		// inherited from EnsureDialog.
		mTxtTitle.setText(tilte);
		mTxtContent.setText(txt);
	}
}
