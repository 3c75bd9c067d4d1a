/*
 * Guards the transfer page with the trade password. On creation, if TradePwdController holds no
 * password, it opens PWDInputActivity for a result. It then closes itself unless that screen
 * returns RESULT_OK.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;

import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.TradePwdController;

public class TransferAcountActivity extends BaseActivity {
	
	private static final String TAG = "TransferAcountActivity";
	/**
	 * Request code that ties the password screen's result back to this activity in
	 * onActivityResult.
	 */
	public static final int tranferAccount_RequestCode = 1; //转账的请求码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断有无交易密码，没有弹出输入证券交易密码界面
		if (StringUtils.isEmpty(TradePwdController.getTradePWD())) {
			Intent intent = new Intent(getActivity(), PWDInputActivity.class);
			startActivityForResult(intent, tranferAccount_RequestCode);
		}
	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断返回值
		if (requestCode == tranferAccount_RequestCode && resultCode != RESULT_OK) {
			// Any result other than RESULT_OK for this request, including a cancel, closes the
			// transfer page; results for other request codes are ignored.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_transaccount_layout;
	}

	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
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
