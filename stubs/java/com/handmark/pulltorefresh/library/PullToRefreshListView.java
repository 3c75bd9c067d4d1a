/*
 * Stand-in for the app's changed copy of Android-PullToRefresh (PullToRefreshListView): a
 * PullToRefreshBase around a ListView, with the list calls the app makes on the wrapper. As in the
 * library, the list has one header row (the library's loading frame, empty here), so the app's
 * item positions count it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int count = lv.getCount();
		if (count == 0 || lv.getChildCount() == 0) {
			return true;
		}
		int last = lv.getLastVisiblePosition();
		if (last < count - 1) {
			return false;
		}
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= lv.getBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Puts the view in the list's frame; the list shows it while it has no rows. */
	public void setEmptyView(View emptyView) {
		View old = getRefreshableView().getEmptyView();
		if (old != null && old.getParent() == getRefreshableViewWrapper()) {
			getRefreshableViewWrapper().removeView(old);
		}
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			getRefreshableViewWrapper().addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	/**
	 * The app's change: the divider goes between the list's rows (keeping the divider height), not
	 * between this layout's children.
	 */
	@Override
	public void setDividerDrawable(Drawable divider) {
		ListView lv = getRefreshableView();
		if (lv == null) {
			// LinearLayout's constructor, before the list exists
			super.setDividerDrawable(divider);
			return;
		}
		int height = lv.getDividerHeight();
		lv.setDivider(divider);
		lv.setDividerHeight(height > 0 ? height : 1);
	}
}
