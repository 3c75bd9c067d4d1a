package com.drateto.widget.viewflow;

/**
 * Supplies the title shown for each page position.
 */
public interface TitleProvider {
	/**
	 * Get the title for a View at position position
	 * 
	 * @param position
	 * @return title
	 */
	public String getTitle(int position);
}
