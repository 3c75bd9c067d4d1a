/*
 * Pull-to-refresh pinned-section list whose only change is the inner list type; every constructor
 * just forwards to the parent.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hb.views.SlideGroupListView;

public class PullToRefreshSlidePinnedSectionListView extends PullToRefreshPinnedSectionListView {

    public PullToRefreshSlidePinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshSlidePinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSlidePinnedSectionListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshSlidePinnedSectionListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

	/**
	 * Overrides the parent's list factory so the wrapped list is a SlideGroupListView, giving rows
	 * their sideways swipe while refresh and pinned headers stay with the parent.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
        return new SlideGroupListView(context, attrs);
	}
}
