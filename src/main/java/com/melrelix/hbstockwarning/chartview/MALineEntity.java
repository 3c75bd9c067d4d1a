/*
 * Holds one moving-average line as a title, a color int and a list of floats with one value per
 * bar; the getters and setters store and return values without checks or copies.
 */
package com.melrelix.hbstockwarning.chartview;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图上的一条均线（MA5/MA10/MA20）：标题、颜色和每根K线的均值。
 */
public class MALineEntity {
	private String title;
	private int lineColor;
	/**
	 * Starts as an empty list, so getLineData returns a list that can be added to until
	 * setLineData replaces it, possibly with null.
	 */
	private List<Float> lineData = new ArrayList<Float>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<Float> getLineData() {
		return lineData;
	}

	public void setLineData(List<Float> lineData) {
		this.lineData = lineData;
	}
}
