package com.drateto.widget;

/**
 * Pull-down refresh of XExpandableListview.
 */
public interface IXListViewRefreshListener {
	/**
	 * Called when a pull is released past the header height; the header stays in refreshing state
	 * until stopRefresh.
	 */
	void onRefresh();
}
