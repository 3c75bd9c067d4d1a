/*
 * Base fragment for market pages that fills a two-child title bar, fitting each text through
 * UICalculator.
 */
package com.drateto.function;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.variable.utility.UICalculator;

public class BaseMarketPageFragment extends BaseFragment {
	private final boolean DEBUG = false;
	private final String TAG = "BaseMarketPageFragment";
	private int titleTextSize = 16;
	private int titleMoreSize = 14;
	private int itemTextSize = 14;
	private String moreStr = "更多";

	public BaseMarketPageFragment() {

	}

	/**
	 * Child 0 must be the title TextView and child 1 the label; each is capped at 40% of
	 * UICalculator.getWidth, e.g. 432 when that is 1080.
	 */
	public void setTitleText(RelativeLayout title, String titleStr) {
		UICalculator.setAutoText((TextView) title.getChildAt(0), titleStr,
				(int) (UICalculator.getWidth(activity) * 0.4),
				UICalculator.getRatioWidth(activity, titleTextSize));
		UICalculator.setAutoText((TextView) title.getChildAt(1), moreStr,
				(int) (UICalculator.getWidth(activity) * 0.4),
				UICalculator.getRatioWidth(activity, titleMoreSize));
	}
}
