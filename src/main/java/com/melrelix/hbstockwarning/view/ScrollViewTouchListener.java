/*
 * Single-method callback that receives a touch MotionEvent forwarded from a scroll view.
 */
package com.melrelix.hbstockwarning.view;

import android.view.MotionEvent;

public interface ScrollViewTouchListener {
    void onScrollViewTouchEvent(MotionEvent ev);
}
