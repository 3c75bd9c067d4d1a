/*
 * Keeps a horizontal strip of text tabs in step with a DratetoViewPager. setViewPager gives the
 * pager the strip's own page-change listener and builds the tabs. That listener records the
 * selected page, restyles the tabs and forwards each event to the listener set through
 * setOnPageChangeListener. Tabs share the strip's width equally, tapping one sets the pager's
 * current item, and only the tab at mCurrentPosition gets the selected colour.
 */
package com.drateto.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a DratetoViewPager: one tab per page title, the current one highlighted;
 * a tap selects its page.
 */
public class PagerSlidingTabStripEast extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xff2478e6;
	private static final int NORMAL_COLOR = 0xff333333;

	private final LinearLayout mTabsContainer;
	private DratetoViewPager mPager;
	/**
	 * Events reach this listener only through the strip's own listener installed in setViewPager,
	 * which forwards all three callbacks.
	 */
	private ViewPager.OnPageChangeListener mDelegateListener;
	private int mTextSize = 14;
	private int mCurrentPosition;

	public PagerSlidingTabStripEast(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStripEast(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStripEast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(DratetoViewPager pager) {
		mPager = pager;
		// Callers that want page events should register with the strip's setOnPageChangeListener,
		// since this call hands the pager the strip's listener.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mDelegateListener != null) {
					mDelegateListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				updateTabStyles();
				if (mDelegateListener != null) {
					mDelegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegateListener != null) {
					mDelegateListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	/** rebuilds the tabs from the pager's titles */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		// setViewPager must have run first because mPager is used here. A pager without an adapter
		// gives an empty strip.
		PagerAdapter adapter = mPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A missing title falls back to the 1-based page number, so page 0 shows "1".
			tab.setText(title == null ? String.valueOf(i + 1) : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the strip evenly; with three pages, each tab takes a
			// third.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Reads the pager's page so the highlight is correct straight after a rebuild.
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	public void setTextSize(int textSizeSp) {
		mTextSize = textSizeSp;
		updateTabStyles();
	}

	public void setCurrentPage(int position) {
		mCurrentPosition = position;
		if (mPager != null) {
			mPager.setCurrentItem(position);
		}
		// Restyles here so the highlight moves even when no pager is attached.
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// Both size and colour are reapplied to every tab. notifyDataSetChanged calls this
			// after building, so new tabs also get mTextSize.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			tab.setTextColor(i == mCurrentPosition ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}
}
