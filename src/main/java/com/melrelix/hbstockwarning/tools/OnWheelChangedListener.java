package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.view.WheelView;

/**
 * WheelView的变化事件
 */
public interface OnWheelChangedListener {
	/**
	 * WheelView 发生变化.
	 * @param wheel The wheel view
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
