/*
 * Serves ViewPager pages from a fixed View array, each view being its own page key; a null array
 * gives zero pages.
 */
package com.melrelix.hbstockwarning.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的页面为一组固定的 View.
 */
public class ViewPageViewAdapter extends PagerAdapter {

	private final View[] views;

	public ViewPageViewAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views[position];
		// The parent check keeps a view that is still attached from being added twice, which would
		// throw IllegalStateException.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
