/*
 * Lists the stocks that make up one sector chosen in MarketTypeActivity. It titles the header with
 * the "title" extra. It then places a MarketTypeMoreFragment in R.id.container and hands it the
 * whole extras bundle, holding queryType, title and code, together with the header view. The
 * header must be built in initPageView before process adds the fragment, since the fragment
 * receives mTitleView.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.view.View;

import com.melrelix.hbstockwarning.fragment.MarketTypeMoreFragment;
import com.melrelix.hbstockwarning.view.HBTitleView;

/**
 * 板块成份股
 */
public class MarketTypeIngredientsActivity extends BaseActivity{
	private HBTitleView mTitleView;
	private Bundle bundle;
	private String title;

	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_fund_more_index;
	}

	@Override
	protected void initFields() {
		bundle = getIntent().getExtras();
		// Expects extras to be present; title is the sector name put there by the caller.
		title = bundle.getString("title");
	}

	@Override
	protected void initPageView() {
		initHeadView();
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		addFragment();
	}

	private void initHeadView() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mTitleView.setTitle(title);
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void addFragment() {
		MarketTypeMoreFragment fragment = MarketTypeMoreFragment.getInstance(bundle, mTitleView);
		// A fragment restored from saved state is kept (getInstance has handed it the title view)
		// instead of adding another copy.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	/**
	 * Returns null until initHeadView has run.
	 */
	public HBTitleView getTitleView() {
		return mTitleView;
	}
}
