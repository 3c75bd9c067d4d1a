/*
 * Maps each screen-opening event type to a fragment class name and shows that fragment through a
 * fragment transaction. The static table is filled once at class load. changeFragment looks up the
 * name, instantiates the fragment by reflection, optionally links it back to a target fragment,
 * and swaps it into the container on the back stack.
 */
package com.drateto.function;

import java.util.HashMap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drateto.core.disklrucache.L;
import com.drateto.function.object.EnumSet;

/**
 * Opens the fragment of an event type: creates it with the config as its arguments and puts it
 * into the given container, on the back stack.
 */
public class EventCenter {

	/**
	 * Every class name below is this prefix plus a subpackage path, checked only at runtime, so a
	 * moved or renamed fragment class must be updated here by hand.
	 */
	private static final String PKG = "com.drateto.function.";

	/** event type -> fragment class; types without a screen are not listed */
	private static final HashMap<EnumSet.EventType, String> FRAGMENTS = new HashMap<EnumSet.EventType, String>();

	static {
		FRAGMENTS.put(EnumSet.EventType.STOCK, PKG + "StockChartActivityPackage.StockFragment");
		FRAGMENTS.put(EnumSet.EventType.EAST_QUTATION, PKG + "CustomFragmentPackage.EastQuotationFragment");
		FRAGMENTS.put(EnumSet.EventType.MARKETS, PKG + "MarketFragmentPackage.EastMarkets");
		FRAGMENTS.put(EnumSet.EventType.BLOCK_MORE_VIEW, PKG + "CustomFragmentPackage.EastPagedBlockFragment");
		FRAGMENTS.put(EnumSet.EventType.BEST_TEN, PKG + "StockChartActivityPackage.BestTen.StockBestTen");
		FRAGMENTS.put(EnumSet.EventType.StockBankerInfoFragment, PKG + "StockChartActivityPackage.BestTen.StockBankerInfoFragment");
		FRAGMENTS.put(EnumSet.EventType.MODE_ABSTRACT, PKG + "StockChartActivityPackage.F10FragmentPK.StockF10AbstractFragment");
		FRAGMENTS.put(EnumSet.EventType.MODE_PROFILES, PKG + "StockChartActivityPackage.F10FragmentPK.StockF10ProfilesFragment");
		FRAGMENTS.put(EnumSet.EventType.MODE_FINANCE, PKG + "StockChartActivityPackage.F10FragmentPK.StockF10FinanceFragment");
		FRAGMENTS.put(EnumSet.EventType.MODE_STOCKHOLDER, PKG + "StockChartActivityPackage.F10FragmentPK.StockF10StockholderFragment");
		FRAGMENTS.put(EnumSet.EventType.EAST_SEARCH_FRAGMENT, PKG + "CustomFragmentPackage.EastCommonSearchFragment");
		FRAGMENTS.put(EnumSet.EventType.EAST_MODE_FRAGMENT, PKG + "MySettingFragmentPackage.EastModeFragment");
		FRAGMENTS.put(EnumSet.EventType.TEST, PKG + "MySettingFragmentPackage.EastTestFragment");
		FRAGMENTS.put(EnumSet.EventType.LOGIN_MANAGER, PKG + "LoginManager");
		FRAGMENTS.put(EnumSet.EventType.EAST_FINANCE_NEWS_DETAILS, PKG + "NewsFragmentPackage.EastFinanceNewsDetails");
		// Two event types share this class, so both open the same screen but under different tags.
		FRAGMENTS.put(EnumSet.EventType.EAST_FINANCE_NEWS_DETAILINSTOCK, PKG + "StockChartActivityPackage.StockNewsPackage.EastFinanceNewsDetailinStock");
		FRAGMENTS.put(EnumSet.EventType.EAST_FINANCE_NEWS_DETAIL, PKG + "StockChartActivityPackage.StockNewsPackage.EastFinanceNewsDetailinStock");
		FRAGMENTS.put(EnumSet.EventType.EAST_NEWS_DETAIL, PKG + "CustomFragmentPackage.EastNewsDetailFragment");
	}

	public static void changeFragment(FragmentActivity activity, FragmentManager manager,
			EnumSet.EventType type, Bundle config, Fragment targetFragment, int requestCode,
			int containerId) {
		String className = FRAGMENTS.get(type);
		// Unlisted event types only log and return, so the caller sees no change and no exception.
		if (className == null) {
			L.e("EventCenter", "no screen for event " + type);
			return;
		}
		// The class is loaded by name and needs a public no-argument constructor. A null config
		// leaves the arguments unset, which fragments extending BaseFragment replace with an empty
		// Bundle.
		Fragment fragment = Fragment.instantiate(activity, className, config);
		if (targetFragment != null) {
			fragment.setTargetFragment(targetFragment, requestCode);
		}
		FragmentTransaction transaction = manager.beginTransaction();
		// The event name is both the tag and the back-stack entry name, so one back press returns
		// to the previous fragment.
		transaction.replace(containerId, fragment, type.name());
		transaction.addToBackStack(type.name());
		// Commits even after the activity saved its state, which avoids IllegalStateException but
		// loses this change if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}
}
