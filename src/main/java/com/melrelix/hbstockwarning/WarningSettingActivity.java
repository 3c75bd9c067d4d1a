/*
 * Screen for setting price warnings on one stock. startMe and startMeForResult pack the stock's
 * fields into intent extras and launch only when a StockBean is given. initFields reads the extras
 * back into public fields and adds a WarningSettingFragment to the container unless one is already
 * there. A first back press simply finishes the activity.
 */
package com.melrelix.hbstockwarning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.fragment.WarningSettingFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 预警设置界面
 */
public class WarningSettingActivity extends BaseActivity {
	
	private static final String TAG = "WarningSettingActivity";
	public String stockname;
	public String stockcode ;
	public String exchange;
	public int securityType;
	public String currentPrice;
	public String changesPercent;
	
	private WarningSettingFragment warningSettingFragment;
	
	/**
	 * The extra keys here must match those read in initFields; a null stockInfo means nothing is
	 * launched.
	 */
	public static void startMe(Activity act,StockBean stockInfo){
		Intent intent = new Intent(act, WarningSettingActivity.class);
		if (null != stockInfo) {
			intent.putExtra("stockName", stockInfo.getName());
			intent.putExtra("stockCode", stockInfo.getCode());
			intent.putExtra("exchange", stockInfo.getExchange());
			intent.putExtra("currentPrice", stockInfo.getCurrentPriceDisplayStr());
			intent.putExtra("changesPercent", stockInfo.getChangesPercentDisStr());
			intent.putExtra("securityType", stockInfo.getSecurityType());
			HBECLog.i(TAG, "start WarningSettingActivity with intent:" + intent.toString());
			act.startActivity(intent);
		}
	}
	
	public static void startMeForResult(Activity act,StockBean stockInfo, int requestCode){
		Intent intent = new Intent(act, WarningSettingActivity.class);
		if (null != stockInfo) {
			intent.putExtra("stockName", stockInfo.getName());
			intent.putExtra("stockCode", stockInfo.getCode());
			intent.putExtra("exchange", stockInfo.getExchange());
			intent.putExtra("currentPrice", stockInfo.getCurrentPriceDisplayStr());
			intent.putExtra("changesPercent", stockInfo.getChangesPercentDisStr());
			intent.putExtra("securityType", stockInfo.getSecurityType());
			// Only this variant also passes "follow", and initFields does not read it.
			intent.putExtra("follow", stockInfo.getFollow());
			HBECLog.i(TAG, "start WarningSettingActivity with intent:" + intent.toString());
			act.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first back press, with a repeat count of 0, is consumed; repeats and other keys
    	// go to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_optional_warning;
	}

	@Override
	protected void initFields() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// The extras are used before the null check below, so the activity must be started with
		// extras, for example through startMe.
		stockname=bundle.getString("stockName");
		stockcode = bundle.getString("stockCode");
		exchange= bundle.getString("exchange");
		// A missing "securityType" extra yields 0.
		securityType= bundle.getInt("securityType");
		currentPrice= bundle.getString("currentPrice");
		changesPercent= bundle.getString("changesPercent");
		HBECLog.i(TAG, "stockname:" + stockname+"stockcode:"+stockcode+"currentPrice:"+currentPrice+" changesPercent:"+changesPercent+" securityType:"+securityType);
		
		Drawable drawable= getResources().getDrawable(R.drawable.fhjt);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	
        // The bundle was already read above, so this check only decides whether the fragment is
        // added. A fragment already restored in the container is reused instead of adding
        // another copy.
        if (bundle!= null) {
        	warningSettingFragment = (WarningSettingFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        	if (warningSettingFragment == null) {
        	warningSettingFragment=new WarningSettingFragment();
        	getSupportFragmentManager().beginTransaction()
			.add(R.id.container, warningSettingFragment).commit();
        	}
		}
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}
	
}
