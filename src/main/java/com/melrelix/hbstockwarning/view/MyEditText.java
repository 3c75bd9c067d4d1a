/*
 * Forces the cursor to the end. Any selection change other than a collapsed cursor at the text
 * length is replaced by one at that length.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框: 光标始终在末尾.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		int len = getText() == null ? 0 : getText().length();
		// setSelection(len) calls this method again, but that call passes this check, so the
		// recursion stops there.
		if (selStart != len || selEnd != len) {
			setSelection(len);
		}
	}
}
