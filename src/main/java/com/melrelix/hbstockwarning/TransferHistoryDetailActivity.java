package com.melrelix.hbstockwarning;

import android.os.Bundle;

/**
 * 转账记录详情页面: hosts TransferHistoryDetailFragment (from its layout), which reads the
 * "transhistoryitem" extra of this activity's intent.
 */
public class TransferHistoryDetailActivity extends BaseActivity {

	private static final String TAG = "TransferHistoryDetailActivity";

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_transhistorydetail_layout;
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
	protected void process(Bundle savedInstanceState) {
		// The page content comes entirely from the fragment declared in the layout, so the init
		// hooks stay empty.
		super.process(savedInstanceState);
	}
}
