/*
 * Confirmation dialog that reuses EnsureDialog unchanged and swaps in its own content layout
 * through the setLayout hook.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

public class NoRWMPermissionDialog extends EnsureDialog {
	public NoRWMPermissionDialog(Context context) {
		super(context);
	}

	public NoRWMPermissionDialog(Context context, int styleId) {
		super(context, styleId);
	}

	@Override
	protected void setLayout(){
		setContentView(R.layout.norwm_dialog_layout);
	}

	public class PageViewHold {

	}
}
