/*
 * Describes the horizontal window of a chart: the first index shown, an end index, the selected
 * index (-1 for none) and the pixel width of one slot.
 */
package com.drateto.finance.chart;

public class TimeScale {
	public int indexStart = 0;
	public int indexEnd = 0;
	public int select = -1;
	public int unitWidth = 1;

	public int getSelect() {
		return this.select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public TimeScale copy() {
		TimeScale timeScale = new TimeScale();
		timeScale.indexStart = this.indexStart;
		timeScale.indexEnd = this.indexEnd;
		timeScale.select = this.select;
		timeScale.unitWidth = this.unitWidth;
		return timeScale;
	}

	public boolean wasSelected() {
		return select != -1;
	}
}
