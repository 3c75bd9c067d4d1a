package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * News list that measures to the full height of its rows, so it can sit inside a scroll view.
 */
public class NewsListView extends ListView {

	public NewsListView(Context context) {
		super(context);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
