/*
 * Callback with one flag that says whether more data is available.
 */
package com.melrelix.hbstockwarning.base;

public interface OnHBRefreshListener {
	public void onHBRefresh(boolean ishasMore);
}
