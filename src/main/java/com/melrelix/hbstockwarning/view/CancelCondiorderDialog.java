/*
 * Reuses EnsureDialog but overrides setLayout to replace its content with the
 * cancel-conditional-order layout.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

public class CancelCondiorderDialog extends EnsureDialog {


	public CancelCondiorderDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CancelCondiorderDialog(Context context) {
		super(context);
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.dialog_cancel_condiorder_layout);

	}

	

}
