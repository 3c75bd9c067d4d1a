package com.melrelix.hbstockwarning.fragment;

import android.view.View;

import com.melrelix.hbstockwarning.R;

/**
 * Uses the brief fragment's web loading and error handling with a different layout, whose web view
 * and container the brief fragment's initView stores in the view holder.
 */
public class FundamentalHolderFragment extends FundamentalBriefFragment {

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_fundament_holder;
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void initViewListener() {
	}

	@Override
	public void onResumePage() {
	}

}
