/*
 * Confirmation dialog that reuses EnsureDialog unchanged and swaps in its own content layout
 * through the setLayout hook.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

public class NoDFMermissionDialog extends EnsureDialog {
	public NoDFMermissionDialog(Context context) {
		super(context);
	}

	public NoDFMermissionDialog(Context context, int styleId) {
		super(context, styleId);
	}

	@Override
	protected void setLayout(){
		setContentView(R.layout.nodfm_dialog_layout);
	}

	public class PageViewHold {

	}
}
