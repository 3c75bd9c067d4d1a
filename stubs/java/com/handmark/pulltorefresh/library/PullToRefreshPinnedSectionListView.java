/*
 * Stand-in for the app's own addition to its Android-PullToRefresh copy
 * (PullToRefreshPinnedSectionListView): a pull-to-refresh list whose list is a
 * com.hb.views.PinnedSectionListView (section headers stay pinned at the top).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hb.views.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshPinnedSectionListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshPinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}

	@Override
	public PinnedSectionListView getRefreshableView() {
		return (PinnedSectionListView) super.getRefreshableView();
	}
}
