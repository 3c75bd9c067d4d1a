/*
 * Base Fragment for chart pages, with a synchronized updateChartContent hook that does nothing
 * until a subclass overrides it.
 */
package com.melrelix.hbstockwarning.base;

import android.support.v4.app.Fragment;

/**
 * Fragment的基类
 *
 */
public class BaseChartFragment extends Fragment{
	public BaseChartFragment(){
		
	}

	/**
	 * 刷新图表的内容
	 */
	public synchronized void updateChartContent(){
		
	}
	
}
