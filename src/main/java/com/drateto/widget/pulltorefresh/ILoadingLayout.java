package com.drateto.widget.pulltorefresh;

/**
 * Texts of the pull-to-refresh header.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
