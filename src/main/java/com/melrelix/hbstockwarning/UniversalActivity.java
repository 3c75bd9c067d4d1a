package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 通用页面: 显示 intent 中 "class" 指定的 Fragment (以 intent 的 extras 为参数); 页面内容, 标题 ("title")
 * 和网址 ("url") 由该 Fragment 自己读取.
 */
public class UniversalActivity extends BaseActivity {

	private static final String TAG = "UniversalActivity";

	private Fragment mFragment;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_universal;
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
		// After recreation the manager has already restored the fragment. Adding another would
		// stack a second copy in the container.
		mFragment = getSupportFragmentManager().findFragmentById(R.id.universal_container);
		if (mFragment != null) {
			return;
		}
		String className = getIntent().getStringExtra("class");
		HBECLog.d(TAG, "show fragment " + className);
		// Without a class name there is nothing to show, so the page closes.
		if (className == null) {
			finish();
			return;
		}
		// The named class must have a public no-argument constructor. The intent's extras become
		// its arguments.
		mFragment = Fragment.instantiate(this, className, getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.universal_container, mFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK goes to the hosted fragment first (a share list, a web page's history); only when
		// it is not consumed does the page close.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& ((BaseFragment) mFragment).onBackPressed()) {
			return true;
		}
		// Other keys, and a BACK the fragment did not consume, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public Fragment getFragment() {
		return mFragment;
	}
}
