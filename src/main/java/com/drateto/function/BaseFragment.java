package com.drateto.function;

import java.util.Properties;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.drateto.core.QuoteItem;
import com.drateto.function.object.IFragmentEvent;
import com.drateto.function.object.IFunction;
import com.drateto.variable.utility.CommonUtility;

/**
 * Base of the SDK's screens. On attach it takes the host activity (and its IFunction), the
 * arguments as config, the SDK preferences and the message/config properties.
 */
public class BaseFragment extends Fragment implements IFragmentEvent {

	protected Activity activity;
	/** the host activity as the SDK's navigation service; null if the host does not offer it */
	protected IFunction function;
	protected Bundle config;
	protected SharedPreferences sharedPreferences;
	protected Properties messageProperties;
	protected Properties configProperties;
	protected Fragment fragment;

	public BaseFragment() {
		// fragment always equals this, so inner classes can use it where this means the inner
		// object.
		fragment = this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Hosts that do not implement IFunction leave function null, so subclasses must check it
		// before navigating.
		if (activity instanceof IFunction) {
			function = (IFunction) activity;
		}
		config = getArguments();
		// Without arguments, config becomes an empty Bundle, so subclasses can read it with no
		// null check.
		if (config == null) {
			config = new Bundle();
		}
		// These are set only here, so they stay null until onAttach has run.
		sharedPreferences = CommonUtility.getSharedPreferences(activity);
		messageProperties = CommonUtility.getMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
	}

	/**
	 * Key events the host passes on; true when the fragment handled the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default every key is passed back to the host.
		return false;
	}

	public void setStockCode(String code) {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setSTKItem(QuoteItem item) {
	}

	@Override
	public void changeStock() {
	}

	@Override
	public void restoreLayout() {
	}

	@Override
	public void pushStock(QuoteItem item, QuoteItem comparisonItem) {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public boolean softKeyBoardLockScreen() {
		return false;
	}
}
