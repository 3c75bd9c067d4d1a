/*
 * Provides a page keyed by a warning id. startMe places the id in the launching intent, and
 * initFields reads it back into warnId.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;

import com.melrelix.hbstockwarning.tools.HBECLog;

/**单品种条件单设置页面*/
public class SingleStockCondiOrderActivity extends BaseActivity
{
	private static final String TAG = "SingleStockCondiOrderActivity";
	
	public int warnId = 0;
	public static void startMe(Context context,int warnId)
	{
		HBECLog.d(TAG," startMe warnId:" + warnId);
		Intent newintent = new Intent(context, SingleStockCondiOrderActivity.class);
		newintent.putExtra("warnId", warnId);
		context.startActivity(newintent);
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_singlestock_condiorder;
	}

	@Override
	protected void initFields() {
		 Intent intent = getIntent();
		 // getInt returns 0 when the key is absent, matching the field's initial value.
		 warnId=intent.getExtras().getInt("warnId");
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}
}
