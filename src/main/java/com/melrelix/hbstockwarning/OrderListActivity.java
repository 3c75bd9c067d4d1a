/*
 * Shows the transaction records list in an OrdersListFragment under a fixed "交易记录" header. Unlike
 * the other screens here, it overrides getGesturePwdGuardflg, returning true, instead of
 * checkGesturePwdLockValid. The header must exist before process runs, because
 * OrdersListFragment.getInstance receives mTitleView.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.view.View;

import com.melrelix.hbstockwarning.fragment.OrdersListFragment;
import com.melrelix.hbstockwarning.view.HBTitleView;

/**
 * 交易记录
 */
public class OrderListActivity extends BaseActivity {

	private OrdersListFragment mFragment;
	private HBTitleView mTitleView;


	@Override
	protected boolean getGesturePwdGuardflg() {
		return true;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_orderlist;
	}

	@Override
	protected void initFields() {

	}

	@Override
	protected void initPageView() {
		initHeadView();
	}

	protected void initHeadView() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mTitleView.setTitle("交易记录");
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mFragment = OrdersListFragment.getInstance(mTitleView);
		// A fragment restored from saved state is kept (getInstance has handed it the title view)
		// instead of adding another copy.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			// commitAllowingStateLoss lets the add go through even if the activity state has
			// already been saved.
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
		}
	}
}
