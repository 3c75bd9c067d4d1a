/*
 * Turns an item described by a Bundle into a screen change. doFunction reads the item's
 * FunctionType and, for EventManager items, its FunctionEvent string. It maps that string to an
 * EnumSet.EventType and passes it to EventCenter.changeFragment with the item's Config bundle and
 * the caller's activity, fragment manager, container layout, target fragment and request code, all
 * unchanged. Items whose type or event matches no branch fall through and do nothing.
 */
package com.drateto.function.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.drateto.function.EventCenter;
import com.drateto.function.object.EnumSet;

public class EventUtility {

	// EnumSet.EventType
	public static void doFunction(FragmentActivity _activity,
			FragmentManager manager, int layoutID, Bundle item,
			Fragment _targetFragment, int requestCode) {
		// Stays null unless an Activity or EventManager item carries a FunctionEvent; then it
		// becomes the item's Config or an empty bundle.
		Bundle bundleConfig = null;
		// -----------------------------
		// do event;
		// -----------------------------
		if (item.containsKey("FunctionType")) {
			String type = item.getString("FunctionType"); 
			if (null != type) {
				// Logs every typed item, including ones that no branch handles.
				DratetoLogger.log("FunctionType:" + type);
				if (type.equals("Navigation")) {
					// nothing to do for navigation
				} else if (type.equals("LoginManager")) {
					// Login ignores the item's Config and always receives a new bundle whose Back
					// flag is false.
					Bundle bundle = new Bundle();
					bundle.putBoolean("Back", false);
					EventCenter.changeFragment(_activity, manager,
							EnumSet.EventType.LOGIN_MANAGER, bundle,
							_targetFragment, requestCode, layoutID);
				} else if (type.equals("Activity")) {
					String event = item.getString("FunctionEvent");
					if (null != event) {
						if (item.containsKey("Config")) {
							bundleConfig = item.getBundle("Config");
						} else {
							bundleConfig = new Bundle();
						}
					}
				} else if (type.equals("EventManager")) {
					// change view;
					String event = item.getString("FunctionEvent");
					// An EventManager item without a FunctionEvent does nothing.
					if (null != event) {
						// When the Config key is absent, the fragments below get an empty bundle
						// rather than null.
						if (item.containsKey("Config")) {
							bundleConfig = item.getBundle("Config");
						} else {
							bundleConfig = new Bundle();
						}
						// Matching uses exact, case-sensitive equals and the first match wins;
						// Home, like Navigation, is accepted but changes nothing.
						if (event.equals("Home")) {
							// nothing to do for home
						} else if (event.equals("News")) {
							// to News;
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.NEWS, bundleConfig,
									_targetFragment, requestCode, layoutID);
						} else if (event.equals("EastFinanceNewsDetail")) {
							// EastFinanceNewsDetail maps to EAST_FINANCE_NEWS_DETAIL.
							// EastFinanceNewsDetails further down maps to the separate
							// EAST_FINANCE_NEWS_DETAILS, so the trailing s selects a different
							// event type.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_FINANCE_NEWS_DETAIL,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} else if (event.equals("Markets")) {
							// to Markets;
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.MARKETS, bundleConfig,
									_targetFragment, requestCode, layoutID);
						} else if (event.equals("Classification")) {
							// to Classification;
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.CLASSIFICATION,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} else if (event.equals("Community")) {
							// to Community;
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.COMMUNITY, bundleConfig,
									_targetFragment, requestCode, layoutID);
						} else if (event.equals("EastNewsDetailFragment")) {
							// Event strings and enum names need not match: EastNewsDetailFragment
							// selects EAST_NEWS_DETAIL and EastQuotationFragment selects
							// EAST_QUTATION.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_NEWS_DETAIL,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} else if (event.equals("EastQuotationFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_QUTATION,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} else if (event.equals("EastFinanceMoreFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EastFinanceMoreFragment,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} else if (event.equals("F10Abstract")) {
							// The four F10 strings map onto MODE_ event types: Abstract, Profiles,
							// Finance and Stockholder each go to their MODE_ counterpart.
							EventCenter
									.changeFragment(_activity, manager,
											EnumSet.EventType.MODE_ABSTRACT,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						} else if (event.equals("F10Profiles")) {
							EventCenter
									.changeFragment(_activity, manager,
											EnumSet.EventType.MODE_PROFILES,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						} else if (event.equals("F10Finance")) {
							EventCenter
									.changeFragment(_activity, manager,
											EnumSet.EventType.MODE_FINANCE,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						} else if (event.equals("F10Stockholder")) {
							EventCenter
									.changeFragment(_activity, manager,
											EnumSet.EventType.MODE_STOCKHOLDER,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						} else if (event.equals("BlockMore")) {
							// BlockMore opens BLOCK_MORE_VIEW with the same config handling as
							// every other event.
							EventCenter
									.changeFragment(
											_activity,
											manager,
											EnumSet.EventType.BLOCK_MORE_VIEW,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						} else if (event.equals("StockBestTen")) {
							// to StockBestTen;
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.BEST_TEN, bundleConfig,
									_targetFragment, requestCode, layoutID);
						}
						else if (event.equals("StockBankerInfoFragment")) {
							// A few types, such as StockBankerInfoFragment and
							// EastFinanceMoreFragment, share the exact name of their event string.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.StockBankerInfoFragment, bundleConfig,
									_targetFragment, requestCode, layoutID);
						} else if (event.equals("EastNewsCollectionFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.NEWS_COLLECTION,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						} 
						else if (event.equals("EastNewsDownLoadFragment")) {
							// EastNewsDownLoadFragment and EastNewsDownLoadList are separate
							// events that lead to NEWS_DOWNLOAD and NEWS_DOWNLOAD_LIST.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.NEWS_DOWNLOAD,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastNewsDownLoadList")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.NEWS_DOWNLOAD_LIST,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastOptionFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_OPTION_FRAGMENT,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastOptionTFrame")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_OPTION_TFRAME,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("Stock")) {
							// Stock selects the STOCK type. Matching is whole-string, so Stock
							// does not catch StockBestTen or StockBankerInfoFragment.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.STOCK,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastCommonSearchFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_SEARCH_FRAGMENT,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastModeFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_MODE_FRAGMENT,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastSimpleQuotationFragment")) {
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.EAST_SIMPLE_QUOTATION,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}
						else if (event.equals("EastTestFragment")) {
							// EastTestFragment routes to the TEST type through the same call.
							EventCenter.changeFragment(_activity, manager,
									EnumSet.EventType.TEST,
									bundleConfig, _targetFragment, requestCode,
									layoutID);
						}else if (event.equals("EastFinanceNewsDetails")) {
							EventCenter
									.changeFragment(
											_activity,
											manager,
											EnumSet.EventType.EAST_FINANCE_NEWS_DETAILS,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						}else if (event.equals("EastFinanceNewsDetailinStock")) {
							// EastFinanceNewsDetailinStock is the last recognised event; any other
							// string leaves the screen unchanged.
							EventCenter
									.changeFragment(
											_activity,
											manager,
											EnumSet.EventType.EAST_FINANCE_NEWS_DETAILINSTOCK,
											bundleConfig, _targetFragment,
											requestCode, layoutID);
						}
					}
				}
			}
		}
	}

}
