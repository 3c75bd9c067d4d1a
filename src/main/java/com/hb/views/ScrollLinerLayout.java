package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A list row whose content slides sideways (SlideGroupListView scrolls it to uncover the row's
 * action menu on the right).
 */
public class ScrollLinerLayout extends LinearLayout {

	private static final int SNAP_DURATION = 250;

	private final Scroller mScroller;

	public ScrollLinerLayout(Context context) {
		this(context, null);
	}

	public ScrollLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/** Animates the horizontal scroll to x (0 = closed). */
	public void snapToScreen(int x) {
		// Cancelling first leaves the view at its current scroll, and the new animation then runs
		// from getScrollX(), the position actually on screen.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int startX = getScrollX();
		mScroller.startScroll(startX, 0, x - startX, 0, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw. It keeps requesting frames until the Scroller reports the animation
		// done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
