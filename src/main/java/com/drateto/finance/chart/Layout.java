/*
 * Mutable pixel geometry of one chart layer, filled in by the code that uses it; every number
 * starts at zero and the layer starts shown.
 */
package com.drateto.finance.chart;

/**
 * 圖層屬性：框（frame）與扣除內邊框後的繪圖區（box），單位皆為像素。
 */
public class Layout {
	/** 繪圖區 */
	public int left = 0;
	public int top = 0;
	public int width = 0;
	public int height = 0;

	/** 框 */
	public int frameLeft = 0;
	public int frameTop = 0;
	public int frameWidth = 0;
	public int frameHeight = 0;

	/** 內邊框 */
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;

	/** 是否顯示 */
	public boolean isShow = true;
}
