package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView of the quotation lists: the header can show the page being loaded and the page
 * info, and the footer can be shown without load-more.
 */
public class XListViewQuotation extends XListView {

	public XListViewQuotation(Context context) {
		super(context);
	}

	public XListViewQuotation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewQuotation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param showFooter whether the footer row stays visible when load-more is off
	 */
	public void setPullLoadEnable(boolean enable, boolean showFooter) {
		// The base call hides the hint and removes the click. Showing it again brings the footer
		// back without load-more.
		setPullLoadEnable(enable);
		if (!enable && showFooter) {
			mFooterView.show();
		}
	}

	/** 頁數資訊 (e.g. 第1/5页) in the header's second line */
	public void setPageinfo(String info) {
		// Replaces whatever the second line held, such as the last-update time.
		mHeaderTime.setText(info);
	}

	/** text of the header while a page loads */
	public void setheaderLoad(String text) {
		// The next pull or stopRefresh overwrites this.
		mHeaderHint.setText(text);
	}
}
