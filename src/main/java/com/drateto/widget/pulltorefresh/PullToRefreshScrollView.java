package com.drateto.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.drateto.widget.scrollview.StickyScrollView;

/**
 * Pull-to-refresh around a StickyScrollView (the stock page's root).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<StickyScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		StickyScrollView scrollView = new StickyScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}
}
