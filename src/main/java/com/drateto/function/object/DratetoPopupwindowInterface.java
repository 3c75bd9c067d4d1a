package com.drateto.function.object;

/**
 * Told when a popup window of the function layer is dismissed.
 */
public interface DratetoPopupwindowInterface {
	/**
	 * Implemented by code that has to react when the popup closes.
	 */
	void onDismissPopupwindow();
}
