package com.drateto.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's name for com.edmodo.rangebar.RangeBar (rangebar), a bar with two thumbs on ticks.
 * Its listener gets this class.
 */
public class RangeBar extends com.edmodo.rangebar.RangeBar {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	public RangeBar(Context context) {
		super(context);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRangeBarChangeListener(final OnRangeBarChangeListener listener) {
		super.setOnRangeBarChangeListener(new com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(com.edmodo.rangebar.RangeBar rangeBar, int left, int right) {
				listener.onIndexChangeListener(RangeBar.this, left, right);
			}
		});
	}
}
