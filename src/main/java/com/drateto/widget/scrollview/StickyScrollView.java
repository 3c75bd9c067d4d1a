package com.drateto.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a ScrollStatus listener.
 */
public class StickyScrollView extends ScrollView {

	/** status 0 = the view scrolled to (left, top) */
	public interface ScrollStatus {
		void status(int status, int left, int top);
	}

	public static final int STATUS_SCROLLED = 0;

	private ScrollStatus mScrollStatus;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollStatus(ScrollStatus scrollStatus) {
		mScrollStatus = scrollStatus;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollStatus != null) {
			mScrollStatus.status(STATUS_SCROLLED, l, t);
		}
	}
}
