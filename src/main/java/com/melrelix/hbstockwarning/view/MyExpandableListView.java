/*
 * The pinned header is never added as a child. It is measured in onMeasure, placed in onLayout and
 * updateHeader, and drawn by hand after the rows, so it floats over the top row. updateHeader runs
 * on every layout, every scroll callback and every setHeadViewIsShow call, and asks the
 * HeaderAdapter about the group of the first visible item. A separate non-selectable list header
 * serves pull-to-refresh. It appears while dragging down from the top and keeps its refreshing
 * text until onRefreshComplete.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 分组列表: 当前分组的组头悬停在顶部 (setHeaderView, 由 HeaderAdapter 决定显示/隐藏/被推上), 点击悬停组头的
 * "更多" (txt_more) 时把组号发给 setHandler 给出的 Handler; 在顶部下拉松手后调用 OnRefreshListener.
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 悬停组头的提供者, 由 adapter 实现 */
	public interface HeaderAdapter {
		/**
		 * getHeaderState returns one of these values. GONE hides the pinned header; PUSHED_UP
		 * shifts it up by as much as the first visible row's bottom sits above the header height.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	/**
	 * True only when the last updateHeader found something to draw. It controls both drawing and
	 * header taps.
	 */
	private boolean mHeaderVisible;
	/**
	 * While this is false the pinned header is never shown.
	 */
	private boolean mHeadViewIsShow;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * Group of the pinned header; a tap on more sends it as the message what. It stays -1 until
	 * first computed.
	 */
	private int mHeaderGroup = -1;
	private Handler mHandler;
	private OnRefreshListener mRefreshListener;
	private final TextView mRefreshHeader;
	private float mStartY = -1;
	/**
	 * Set when a refresh starts and cleared by onRefreshComplete. While it is set, drags neither
	 * restart nor hide the refresh header.
	 */
	private boolean mRefreshing;

	public MyExpandableListView(Context context) {
		this(context, null);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeader = new TextView(context);
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setText(R.string.mb_pull_to_refresh);
		mRefreshHeader.setVisibility(View.GONE);
		// As a list header it takes flat position 0, so a touch counts as starting from the top
		// only while this row is the first visible item.
		addHeaderView(mRefreshHeader, null, false);
		// The list listens to its own scrolling to keep the pinned header in sync. A later
		// setOnScrollListener call would replace this listener.
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// Width match-parent and wrap-content height are what measureChild reads below.
			mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setHeadViewIsShow(boolean show) {
		mHeadViewIsShow = show;
		updateHeader();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mRefreshHeader.setText(R.string.mb_pull_to_refresh);
		mRefreshHeader.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, so a match-parent header is as wide as the list.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Placed at the top first; updateHeader may then move it up.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			updateHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	private void updateHeader() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || !mHeadViewIsShow || !(adapter instanceof HeaderAdapter)) {
			mHeaderVisible = false;
			return;
		}
		// While the refresh header row is first, this position is PACKED_POSITION_VALUE_NULL, and
		// the check below treats that as no pinned header.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int group = ExpandableListView.getPackedPositionGroup(pos);
		int child = ExpandableListView.getPackedPositionChild(pos);
		if (group < 0 || pos == PACKED_POSITION_VALUE_NULL) {
			mHeaderVisible = false;
			return;
		}
		HeaderAdapter headerAdapter = (HeaderAdapter) adapter;
		int state = headerAdapter.getHeaderState(group, child);
		// The group is recorded even when the state turns out to be GONE.
		mHeaderGroup = group;
		if (state == HeaderAdapter.PINNED_HEADER_GONE) {
			mHeaderVisible = false;
			return;
		}
		// 255 is passed as alpha, so configureHeader always receives a fully opaque value here.
		headerAdapter.configureHeader(mHeaderView, group, child, 255);
		int y = 0;
		// Example: a 40px header over a first row whose bottom is at 25px gives y = -15, so the
		// header's bottom lines up with that row's edge.
		if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < mHeaderHeight) {
				y = bottom - mHeaderHeight;
			}
		}
		// The header is laid out again only when its top actually changes.
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
		}
		mHeaderVisible = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Header taps are checked only on release and only inside the header's current bounds.
		if (mHeaderVisible && mHeaderView != null && ev.getActionMasked() == MotionEvent.ACTION_UP
				&& ev.getY() <= mHeaderView.getBottom() && ev.getX() <= mHeaderWidth) {
			View more = mHeaderView.findViewById(R.id.txt_more);
			// The touch x is compared with more.getLeft(), which is relative to more's parent; the
			// header itself is laid out from x 0.
			if (more != null && ev.getX() >= more.getLeft() && mHandler != null && mHeaderGroup >= 0) {
				mHandler.sendEmptyMessage(mHeaderGroup);
				// Returning true keeps this release from the list, so no row click or refresh
				// check follows.
				return true;
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY >= 0 && !mRefreshing && ev.getY() - mStartY > 0) {
				mRefreshHeader.setVisibility(View.VISIBLE);
				// Unlike the scroll view, the full finger travel is compared here. At density 2 a
				// 130px drag passes 120px and shows release-to-refresh.
				mRefreshHeader.setText(ev.getY() - mStartY > refreshDistance() ? R.string.mb_release_to_refresh
						: R.string.mb_pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The header keeps its refreshing text until onRefreshComplete. A short pull hides it
			// again.
			if (mStartY >= 0 && !mRefreshing && ev.getY() - mStartY > refreshDistance()) {
				mRefreshing = true;
				mRefreshHeader.setText(R.string.mb_refreshing);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mRefreshHeader.setVisibility(View.GONE);
			}
			mStartY = -1;
			break;
		default:
			break;
		}
		// Down, move and up still reach the list, so rows keep scrolling normally during a pull.
		return super.onTouchEvent(ev);
	}

	private float refreshDistance() {
		return 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the pinned header's group and push-up offset current as rows move.
		updateHeader();
	}
}
