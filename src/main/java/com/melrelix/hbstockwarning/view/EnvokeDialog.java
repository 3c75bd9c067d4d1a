/*
 * Reuses the base confirmation dialog unchanged, except that the initValue hook, run by the base
 * constructor, sets the title from a string resource.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

/**
 * 撤单确认框.
 */
public class EnvokeDialog extends EnsureDialog {

	public EnvokeDialog(Context context) {
		super(context);
	}

	public EnvokeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initValue() {
		setDiloagTitle(R.string.envoke_dialog_title);
	}
}
