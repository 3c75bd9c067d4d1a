/*
 * EnsureDialog variant with its own layout. onKeyDown reports every key as handled, so the back
 * key never reaches the default cancel handling and the dialog cannot be closed that way.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.view.KeyEvent;

import com.melrelix.hbstockwarning.R;

public class NoTradePermissionDialog extends EnsureDialog {
	public NoTradePermissionDialog(Context context) {
		super(context);
	
	}

	public NoTradePermissionDialog(Context context, int styleId) {
		super(context, styleId);
	}

	@Override
	protected void setLayout(){
		setContentView(R.layout.notrade_dialog_layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回键
			return true;
	}

	public class PageViewHold {

	}
}
