/*
 * Transfer-complete page that only supplies its layout to BaseActivity; every other hook here is
 * empty or just calls the superclass.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;

/**
* 转账完成页面
*/
public class TransferCompleteActivity extends BaseActivity {
	
	private static final String TAG = "TransferCompleteActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_transcomplete_layout;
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

		super.process(savedInstanceState);
		
		
	}

	
	


}
