/*
 * Holds one inclusive index range with its start and end times, and offers a membership test and a
 * count of the indices it covers.
 */
package com.drateto.finance.chart.data;

/**
 * 獨立的圖
 */
public class Section {

	public int index_end = 0;
	public int index_start = 0;
	public long time_end = 0;
	public long time_start = 0;

	public Section() {}

	public Section(int index_start, int index_end, long time_start, long time_end) {
		this.index_start = index_start;
		this.index_end = index_end;
		this.time_start = time_start;
		this.time_end = time_end;
	}

	public boolean isInsideIndex(int index) {
		return (index_start <= index && index <= index_end);
	}
	
	/**
	 * Both ends count, so 0 to 269 gives 270.
	 */
	public int size() {
		return index_end - index_start + 1;
	}
}
