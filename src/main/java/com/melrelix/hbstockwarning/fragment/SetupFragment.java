/*
 * Shows the fragment_setup layout with no views bound, no listeners, no title view and no work on
 * resume. newInstance only constructs it.
 */
package com.melrelix.hbstockwarning.fragment;

import android.view.View;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;

public class SetupFragment extends BaseFragment {

	public static SetupFragment newInstance() {
		return new SetupFragment();
	}
	
    @Override
    public void onResumePage() {
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_setup;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initViewListener() {

    }

	@Override
	protected View initTitleView() {
		return null ;
	}
    
}
