/*
 * Implements every base-activity hook and the click handler with empty bodies, and
 * initPageLayoutID returns 0 rather than a layout id.
 */
package com.melrelix.hbstockwarning;

import android.view.View;

public class PwdRetrieveActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	public void onClick(View v) {
	}

	
	@Override
	protected int initPageLayoutID() {
		return 0;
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

}
