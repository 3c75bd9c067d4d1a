/*
 * Shows one centred hint line below the list. setState records the state and sets the matching
 * hint. setText replaces the hint without changing the state. XListView reads getState on release
 * to decide whether to start a load.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.R;

/**
 * Footer row of the XListView family: one hint line (xlistview_footer_hint_textview) that
 * shows "load more", "loading" or the page info.
 */
public class XListViewFooterQuotation extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private TextView mHintView;
	private int mState = STATE_NORMAL;

	public XListViewFooterQuotation(Context context) {
		this(context, null);
	}

	public XListViewFooterQuotation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		mHintView = new TextView(context);
		mHintView.setId(R.id.xlistview_footer_hint_textview);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setText("查看更多");
		addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setState(int state) {
		mState = state;
		if (state == STATE_LOADING) {
			mHintView.setText("正在加载…");
		} else if (state == STATE_READY) {
			mHintView.setText("松开载入更多");
		} else {
			mHintView.setText("查看更多");
		}
	}

	public int getState() {
		return mState;
	}

	public void setText(String text) {
		mHintView.setText(text);
	}

	public void show() {
		mHintView.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// Only the hint is hidden, so the row keeps its padding and still takes space. show makes
		// both the hint and the row visible again.
		mHintView.setVisibility(View.GONE);
	}
}
