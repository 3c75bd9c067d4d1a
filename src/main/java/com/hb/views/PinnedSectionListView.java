package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the pinned-section list (de.halfbit pinned-section-listview): section rows
 * of a PinnedSectionListAdapter stay pinned at the top while the list scrolls.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Puts rows back to their resting state; lists with row gestures override it. */
	public void reset() {
	}
}
