/*
 * Adds a pull-down refresh header to an ExpandableListView as its first, non-selectable header
 * row. While a refresh listener is set and no refresh is running, downward drags with the first
 * row visible grow the header by the finger's travel divided by 1.8. Releasing past 50 dp starts a
 * refresh and holds the header at that height; otherwise the header collapses. stopRefresh ends
 * the refresh, collapses the header and shows the given update time. Every touch event is still
 * passed to ExpandableListView afterwards.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.R;

/**
 * ExpandableListView with a pull-down refresh header.
 */
public class XExpandableListview extends ExpandableListView {

	private IXListViewRefreshListener mRefreshListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height, 50 dp in pixels. A pull taller than this arms the refresh.
	 */
	private int mHeaderHeight;
	/**
	 * Height shown now, never negative. At 0 the header is set to GONE.
	 */
	private int mHeaderVisible;
	/**
	 * -1 means no previous Y is known, so the next move counts as zero travel.
	 */
	private float mLastY = -1;
	private boolean mRefreshing;

	public XExpandableListview(Context context) {
		super(context);
		init(context);
	}

	public XExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XExpandableListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.pull_to_refresh);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** ends the refresh and shows the time of the last update */
	public void stopRefresh(String time) {
		mRefreshing = false;
		mHeaderHint.setText(R.string.pull_to_refresh);
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
		setHeaderVisibleHeight(0);
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderVisible = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// A header that is not yet attached has no layout params, so list-row params are
			// created on the first call from init.
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderVisible);
		}
		lp.height = mHeaderVisible;
		mHeaderView.setLayoutParams(lp);
		mHeaderView.setVisibility(mHeaderVisible == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Acts only while the first row is visible. Once the header shows, upward moves
				// shrink it too; for example, a 90 px downward move adds 50 px (90 / 1.8).
				if (getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
					setHeaderVisibleHeight(mHeaderVisible + (int) (deltaY / 1.8f));
					mHeaderHint.setText(mHeaderVisible > mHeaderHeight ? R.string.release_to_refresh
							: R.string.pull_to_refresh);
				}
				break;
			default:
				// Every action other than down and move, including up and cancel, ends the gesture
				// and decides between refresh and collapse.
				mLastY = -1;
				if (mHeaderVisible > mHeaderHeight) {
					// Set before the listener is called, so later touches skip the pull logic
					// until stopRefresh clears it.
					mRefreshing = true;
					mHeaderHint.setText(R.string.refreshing);
					setHeaderVisibleHeight(mHeaderHeight);
					mRefreshListener.onRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
