/*
 * Two static view helpers. One turns off overscroll on a view and on the list views that are its
 * direct children. The other measures a view that has not been laid out, so its measured size can
 * be read.
 */
package com.melrelix.hbstockwarning.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 视图小工具.
 */
public class Tools {

	/** 关闭列表的越界回弹 (列表本身或其中的列表) */
	public static void disableScrollMode(View view) {
		if (view == null) {
			return;
		}
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A list view is not searched further. For other groups only direct children are checked,
		// so a list nested two levels down keeps its overscroll mode.
		if (!(view instanceof AbsListView) && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof AbsListView) {
					group.getChildAt(i).setOverScrollMode(View.OVER_SCROLL_NEVER);
				}
			}
		}
	}

	/** 量出未布局视图的大小 (之后可读 getMeasuredWidth/Height) */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED. A fixed width gives an exact spec of that width,
		// while match-parent or wrap-content leave the width unbounded.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a positive fixed height is exact; for example, 40 gives EXACTLY 40. Zero,
		// wrap-content and match-parent (negative constants) measure unbounded.
		int childHeightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}
}
