package com.drateto.function.object;

/**
 * Event and observer types of the function layer. EventType names the screen an event opens
 * (EventCenter maps each one to its fragment).
 */
public class EnumSet {

	/**
	 * Each constant is a key that EventCenter maps to a fragment, so a new constant needs a
	 * matching entry there.
	 */
	public enum EventType {
		NEWS,
		EAST_FINANCE_NEWS_DETAIL,
		EAST_FINANCE_NEWS_DETAILS,
		EAST_FINANCE_NEWS_DETAILINSTOCK,
		EAST_NEWS_DETAIL,
		MARKETS,
		CLASSIFICATION,
		COMMUNITY,
		EAST_QUTATION,
		EAST_SIMPLE_QUOTATION,
		EastFinanceMoreFragment,
		MODE_ABSTRACT,
		MODE_PROFILES,
		MODE_FINANCE,
		MODE_STOCKHOLDER,
		BLOCK_MORE_VIEW,
		BEST_TEN,
		StockBankerInfoFragment,
		NEWS_COLLECTION,
		NEWS_DOWNLOAD,
		NEWS_DOWNLOAD_LIST,
		EAST_OPTION_FRAGMENT,
		EAST_OPTION_TFRAME,
		STOCK,
		EAST_SEARCH_FRAGMENT,
		EAST_MODE_FRAGMENT,
		TEST,
		LOGIN_MANAGER
	}

	/**
	 * Declares no constants, so null is its only value.
	 */
	public enum ObserverType {
	}
}
