/*
 * Hosts a three-tab market pager; getFragment gives tab "01" an EastMarketSZSE and the other tabs
 * empty BaseFragment pages. onCreate restores tabIndex from config, and onCreateView builds the
 * tab strip and pager, then posts a handler message that selects that tab. Each page selection
 * removes the market notification listeners, clears NetworkManager and signals the new page
 * through onActivityResult. It also records the page's position in tabIndex1, which onDestroyView
 * copies back into tabIndex for the next view.
 */
package com.drateto.function.MarketFragmentPackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.network.NetworkManager;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.IFragmentEvent;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStripEast;

import java.util.ArrayList;

public class EastMarkets extends BaseFragment {

	public static int REQUEST_SEND_TELEGRAM = 10001;
	public static int REQUEST_HIDE_ACTION_BAR = 10002;
	public static int REQUEST_SHOW_ACTION_BAR = 10003;

	private PagerSlidingTabStripEast tabLayout;
	private DratetoViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager.OnPageChangeListener pageListener;
	private View layout;

	private String tabIDs[];
	private String tabNames[];

	private int tabIndex = 0;

	/**
	 * onCreate and onDestroyView both overwrite tabIndex, so a value set before onCreate is lost.
	 */
	public void setTabIndex(int index) {
		this.tabIndex = index;
	}
	/**
	 * Holds the position of the last selected page whose fragment was found; it starts at 0, so if
	 * no selection recorded one, onDestroyView resets tabIndex to 0.
	 */
	private int tabIndex1;
	/**
	 * onCreateView fills this with one placeholder per tab and getItem replaces the entry at its
	 * position, so it must hold at least tabIDs.length entries or set() throws.
	 */
	private ArrayList<IFragmentEvent> fragmentList = new ArrayList<IFragmentEvent>();
	private int BTN_TEXT_COLOR = 0xFF7C8389;
	private int BTN_TEXT_BGCOLOR = 0xFF193E5B;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabIndex = config.getInt("tab_index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		function.setBottomMenuEnable(true, "Markets");
		
		tabIDs = "01,02,03".split(",");
		tabNames = "沪深,板块,港股".split(",");

		for (int i = 0; i < tabIDs.length; i++)
			fragmentList.add(new BaseFragment());

		layout = inflater.inflate(R.layout.fragment_east_markets, container,
				false);
		tabLayout = (PagerSlidingTabStripEast) layout
				.findViewById(R.id.stock_detail_frame_tab);
		tabLayout.setTextSize(14);
		viewPager = (DratetoViewPager) layout
				.findViewById(R.id.stock_detail_frame_view_page);
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		tabLayout.setViewPager(viewPager);

		pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				// Finds the fragment the adapter already added for this position; it is null if
				// that page has not been created yet, and then the page is not signalled and
				// tabIndex1 keeps its old value.
				BaseFragment page = viewPagerAdapter.getCurrentFragment(arg0);
				DratetoMonitor monitor = DratetoMonitor.getInstance();
				monitor.removeNotificationListener("MarketSZSE");
				monitor.removeNotificationListener("MarketBlock");
		    	monitor.removeNotificationListener("MarketHK");
		    	
		    	NetworkManager.getInstance().clear();

				if (page != null) {
					page.onActivityResult(REQUEST_SEND_TELEGRAM, 0, null);
					tabIndex1 = arg0;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		tabLayout.setOnPageChangeListener(pageListener);
		// Posted rather than run directly, so the tab switch happens on a later pass of the
		// handler's looper, after this method has returned the layout.
		handler.sendEmptyMessage(HANDLER_CHANGE_TAB_INDEX);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tabIndex = tabIndex1;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab_index", tabIndex);
	}
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = getFragment(tabIDs[position]);

			Bundle bundle = new Bundle();
			bundle.putBoolean("Composite", true);
			bundle.putInt("PAGE ", position);
			// The "More" flag depends on the current tabIndex, not on position, so while tabIndex
			// is 0 and config has "More" set, every page built receives it.
			if (tabIndex == 0
					&& config.getBoolean("More"))
				bundle.putBoolean("More", true);

			fragment.setArguments(bundle);
			fragmentList.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabIDs.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "　" + tabNames[position] + "　";
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged treat every page as gone, so the
			// pager rebuilds all of them.
			return POSITION_NONE;
		}
		
		public void clear() {
			if (fragmentList != null) {

				FragmentTransaction ft = fm.beginTransaction();

				for (IFragmentEvent f : fragmentList) {
					ft.remove(f.getFragment());
				}
				ft.commit();

				fragmentList.clear();

				for (int i = 0; i < tabIDs.length; i++)
					fragmentList.add(new BaseFragment());
			}
		}

		public BaseFragment getCurrentFragment(int position) {
			// Rebuilds the tag FragmentPagerAdapter gives its fragments, made from the pager's
			// view id and, by default, the position as item id.
			return (BaseFragment) fm.findFragmentByTag("android:switcher:"
					+ R.id.stock_detail_frame_view_page + ":" + position);
		}
	}

	private BaseFragment getFragment(String name) {
		BaseFragment tempFragment;

		// Only id "01" maps to a market page; "02", "03" and any other id yield an empty
		// BaseFragment.
		if (name.equals("01")) {
			tempFragment = new EastMarketSZSE();
		}
		else {
			tempFragment = new BaseFragment();
		}

		return tempFragment;

	}
    private final int HANDLER_CHANGE_TAB_INDEX = 1;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHANGE_TAB_INDEX:
				viewPager.setCurrentItem(tabIndex);
				tabLayout.setCurrentPage(tabIndex);
				break;
			}
			return false;
		}
	});
}
