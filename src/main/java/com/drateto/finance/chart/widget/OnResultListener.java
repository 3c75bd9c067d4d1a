package com.drateto.finance.chart.widget;

/**
 * 彈出視窗的結果監聽器（DratetoPopWindow 持有，按鈕編號由建構時給定）。
 */
public interface OnResultListener {
	void onResult(int button);
}
