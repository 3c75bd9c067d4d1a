package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Second XListView of the news screens; same refresh/load-more behaviour.
 */
public class XListViewV2 extends XListView {

	/**
	 * Adds nothing to XListView; the constructors are only passed through.
	 */
	public XListViewV2(Context context) {
		super(context);
	}

	public XListViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
