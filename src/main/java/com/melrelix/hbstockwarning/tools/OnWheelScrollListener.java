package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.view.WheelView;

/**
 * Listener for a WheelView's scroll lifecycle; each callback receives the wheel whose scrolling
 * state changed.
 */
public interface OnWheelScrollListener {
	   /**
	    * Callback method to be invoked when scrolling started.
	    * @param wheel the wheel view whose state has changed.
	    */
	   void onScrollingStarted(WheelView wheel);
	   
	   /**
	    * Callback method to be invoked when scrolling ended.
	    * @param wheel the wheel view whose state has changed.
	    */
	   void onScrollingFinished(WheelView wheel);
}
