/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both reporting to one
 * IXListViewListener. The header, 50 dp at full height, grows with downward drags while the first
 * row is visible and starts a refresh when released past full height. The footer is attached on
 * the first setAdapter and starts a load when tapped, or when the user pulls up at the last row
 * and releases. The list is its own scroll listener, tracking the item count and forwarding scroll
 * events to the listener given through setOnScrollListener. Callers end each operation with
 * stopRefresh or stopLoadMore.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.finance.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is the list's
 * first row, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Divisor applied to finger travel before it grows the header: 90 px of drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	protected IXListViewListener mListViewListener;
	protected LinearLayout mHeaderView;
	protected TextView mHeaderHint;
	protected TextView mHeaderTime;
	protected XListViewFooterQuotation mFooterView;

	private int mHeaderHeight;
	private int mHeaderVisible;
	/**
	 * -1 means there is no reference Y, so onTouchEvent takes the current event's Y instead.
	 */
	private float mLastY = -1;
	protected boolean mEnablePullRefresh = true;
	protected boolean mPullRefreshing = false;
	protected boolean mEnablePullLoad;
	protected boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * Item count from the last onScroll, header and footer included, used to tell that the last
	 * row is visible.
	 */
	private int mTotalItemCount;
	private AbsListView.OnScrollListener mScrollListener;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls super because this class's own setOnScrollListener only stores the caller's
		// listener; the list itself must be the registered one.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (50 * density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.pull_to_refresh);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		setHeaderVisibleHeight(0);
		// Added in the constructor, before any adapter is set, so the header is always row 0.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooterQuotation(context);
		// Tapping the footer starts a load. setPullLoadEnable(false) and haveNoDataFooter remove
		// this listener.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag stops a second setAdapter call from adding the footer again.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Storing the listener instead of installing it keeps the list as the real scroll
		// listener, which forwards both callbacks.
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Clears any unfinished load so that a tap or pull can start a new one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooterQuotation.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Always collapses the header, even when no refresh was running.
		mHeaderHint.setText(R.string.pull_to_refresh);
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooterQuotation.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** 沒有資料: the footer says so and load-more stops */
	public void haveNoDataFooter() {
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterView.show();
		mFooterView.setText("暂无更多数据");
		mFooterView.setOnClickListener(null);
	}

	public void startLoadMore() {
		// Prevents overlapping loads: taps and pulls do nothing until stopLoadMore clears the
		// flag.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooterQuotation.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	protected void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText(R.string.refreshing);
		// Holds the header at full height while the refresh runs.
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public XListViewFooterQuotation getFooterView() {
		return mFooterView;
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderVisible = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderVisible);
		}
		lp.height = mHeaderVisible;
		mHeaderView.setLayoutParams(lp);
		mHeaderView.setVisibility(mHeaderVisible == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives without a preceding down takes its reference Y from the event
		// itself, so its travel is zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Refresh takes priority; the footer is considered only when the header branch does
			// not apply.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(mHeaderVisible + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderVisible > mHeaderHeight ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& deltaY < 0) {
				// An upward move (negative deltaY) with the last row visible arms the footer, and
				// the load starts on release.
				mFooterView.setState(XListViewFooterQuotation.STATE_READY);
			}
			break;
		default:
			// Any action other than down and move ends the gesture. For example, with a 50 px full
			// height, a header shown at 60 px starts a refresh, while one at 30 px collapses.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisible > 0) {
				if (mHeaderVisible > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			} else if (mEnablePullLoad && !mPullLoading
					&& mFooterView.getState() == XListViewFooterQuotation.STATE_READY) {
				startLoadMore();
			}
			break;
		}
		// The event always reaches ListView, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Saved for the last-row check in onTouchEvent before being forwarded.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
