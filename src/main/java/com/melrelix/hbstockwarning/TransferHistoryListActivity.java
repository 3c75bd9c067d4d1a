/*
 * Transfer history page that supplies its layout and sets the title bar text to "转账历史"; its other
 * hooks are empty.
 */
package com.melrelix.hbstockwarning;

public class TransferHistoryListActivity extends BaseActivity {

	private static final String TAG = "TransferHistoryListActivity";

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_transhistorylist_layout;
	}

	@Override
	protected void initFields() {
		
	}

	@Override
	protected void initPageView() {
		setTitle("转账历史").updateTitleBarShow();
	}

	@Override
	protected void initPageViewListener() {
		
	}

}
