/*
 * Holding-detail screen that supplies only its layout and returns true from getGesturePwdGuardflg
 * to the base class; its setup hooks are empty.
 */
package com.melrelix.hbstockwarning;

/**
 * 持仓明细
 */
public class PropertyDetailActivity extends BaseActivity {
	private static final String TAG = "PropertyDetailActivity";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_property_detail;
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
