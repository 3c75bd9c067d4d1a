/*
 * Callback through which a loader reports status, such as FINISH_LOADING.
 */
package com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage;

public interface ILoadStatusCallBack {
	public final static int FINISH_LOADING = 0;
	public void status(int status);
}
