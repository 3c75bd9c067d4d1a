/*
 * Fulfils the ChartData contract with no data: it adds no sections, reports zero sizes and times,
 * and returns null for both the section and the timeline list. Callers reading those must handle
 * null.
 */
package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;

/**
 * 圖形
 */
public class ShapeData extends ChartData {

	public ShapeData(Frequency frequency) {
		super(frequency);
	}
	
	@Override
	public void addSection(int index_start, int index_end, long time_start, long time_end) {
	}

	@Override
	public int findNearDataIndex(int index) {
		return 0;
	}

	@Override
	public Section getSection(int index) {
		return null;
	}

	@Override
	public int getSectionSize() {
		return 0;
	}

	@Override
	public int getSectionSplit() {
		return 0;
	}

	@Override
	public ArrayList<TimeLine> getTimeLineList() {
		return null;
	}

	@Override
	public long getTime(int index) {
		return 0;
	}

	@Override
	public int length() {
		return 0;
	}

	@Override
	public int size() {
		return 0;
	}
}
