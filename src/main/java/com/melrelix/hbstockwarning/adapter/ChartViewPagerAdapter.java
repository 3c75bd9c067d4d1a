/*
 * Adds no behaviour: the constructor hands the fragment manager, view pager and fragment list
 * unchanged to FragmentViewPagerAdapter, which does the work.
 */
package com.melrelix.hbstockwarning.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.List;

public class ChartViewPagerAdapter extends FragmentViewPagerAdapter {
	

	public ChartViewPagerAdapter(FragmentManager fm, ViewPager vp, List<Fragment> fragments ) {
		
		super(fm,vp,fragments);
		
		
	}
}
