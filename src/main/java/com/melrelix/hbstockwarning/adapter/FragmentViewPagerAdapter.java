/*
 * Serves ViewPager pages from a list of Fragments. instantiateItem adds a fragment to the
 * FragmentManager only if it is not yet added, with no container, and puts its root view into the
 * pager; destroyItem only takes that view out, so the fragment stays added while its page is off
 * screen. The view is the page key, matched by identity. Because getItemPosition answers
 * POSITION_NONE for every page, the notifyDataSetChanged in updateViewPagerItem makes the pager
 * rebuild all pages from the shared list.
 */
package com.melrelix.hbstockwarning.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的页面为一组 Fragment: 每个 Fragment 只添加一次到 FragmentManager, 翻页时只增删它的视图.
 * 构造时即设为 viewPager 的 adapter. updateViewPagerItem 用新 Fragment 替换某一页.
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private final List<Fragment> fragments;
	private final FragmentManager fragmentManager;
	private final ViewPager viewPager;

	/**
	 * setAdapter reads the page count from this adapter, so fragments must already be non-null
	 * here.
	 */
	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName() + position);
			ft.commitAllowingStateLoss();
			// Runs the add now rather than later, so the getView call below can see the fragment's
			// view within this same call.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A view that still has a parent is already in the pager, and adding it again would throw
		// IllegalStateException. A null view is returned as is.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** 用 newFragment 替换第 index 页的 oldFragment */
	public void updateViewPagerItem(Fragment oldFragment, Fragment newFragment, int index) {
		if (oldFragment == newFragment) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// A null or never-added old fragment needs no removal; the empty transaction is still
		// committed and only the list entry changes.
		if (oldFragment != null && oldFragment.isAdded()) {
			if (oldFragment.getView() != null && oldFragment.getView().getParent() != null) {
				((ViewGroup) oldFragment.getView().getParent()).removeView(oldFragment.getView());
			}
			ft.remove(oldFragment);
		}
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		// index must lie within the list, or set throws IndexOutOfBoundsException.
		fragments.set(index, newFragment);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so edits made through it take effect at the next
	 * notifyDataSetChanged.
	 */
	public List<Fragment> getFragments() {
		return fragments;
	}
}
