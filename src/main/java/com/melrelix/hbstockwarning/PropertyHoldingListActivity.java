/*
 * Stock-holding list screen that supplies only its layout and returns true from
 * getGesturePwdGuardflg to the base class; its setup hooks and onResume add nothing.
 */
package com.melrelix.hbstockwarning;

/**
 * 股票持仓
 */
public class PropertyHoldingListActivity extends BaseActivity {
	private static final String TAG = "PropertyHoldingListActivity";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_property_holdinglist;
	}

	@Override
	protected void initFields() {
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected boolean getGesturePwdGuardflg() {
		return true;
	}
}
