/*
 * An on/off switch that inflates the switch_button layout into itself after inflation and shows
 * either the on_bg and on_layout views or the off_bg and off_layout views. A click first asks the
 * changing listener, which may veto. It then flips the state through setChecked, which refreshes
 * the drawable state (adding state_checked), notifies the changed listener and swaps the visible
 * views. mLayout stays null until onFinishInflate runs outside edit mode, so changeView does
 * nothing before then and a state set earlier is shown at inflation.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;

import com.drateto.finance.R;

public class SwitchButton extends LinearLayout {

	private static final int[] CHECKED_STATE_SET = { 
		android.R.attr.state_checked };
	/**
	 * Starts false, so the off views show first.
	 */
	private boolean			mChecked;

	private OnCheckedChangingListener mChangingListener = null;
	private OnCheckedChangedListener mChangedListener = null;

	/**
	 * Set while the changed listener runs. A nested setChecked from inside the listener still
	 * updates mChecked and the drawable state but skips notification, and the outer call's
	 * changeView then shows the latest value.
	 */
	private boolean			mBroadcasting;
	/**
	 * View.inflate with this as the parent returns the parent, so this holds the switch itself;
	 * the on/off children are looked up through it.
	 */
	private View			mLayout;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否为选中状态
	 * 
	 * @return
	 */
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * 设置是否选中
	 * 
	 * @param checked 
	 */
	public void setChecked(boolean checked) {
		// Setting the current value returns early with no refresh or notification.
		if (mChecked != checked) {
			mChecked = checked;
			
			refreshDrawableState(); //刷新状态

			//通知选中改变事件
			if (!mBroadcasting) {
				mBroadcasting = true;
				if (mChangedListener != null) {
					mChangedListener.onCheckedChanged(this, mChecked);
				}
				
				changeView();
				mBroadcasting = false;
			}
		}
	}
	
	/**
	 * 设置选中状态改变前监听器
	 * 
	 * @param listener
	 */
	public void setOnCheckedChangingListener(OnCheckedChangingListener listener)
	{
		mChangingListener = listener;
	}
	
	/**
	 * 设置选中状态改变后监听器
	 * 
	 * @param listener
	 */
	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		mChangedListener = listener;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 为了使eclipse的自动页面编辑器能够正确显示而加
		if (isInEditMode() == false) {
			mLayout = View.inflate(getContext(), R.layout.switch_button, this);
			// Made clickable so touches reach performClick.
			setClickable(true);
			changeView();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#performClick()
	 */
	@Override
	public boolean performClick() {
		// The listener receives the proposed new value. Returning false vetoes the change: no
		// sound, no state change, click listeners are not called, and the click is still reported
		// as handled.
		if (mChangingListener == null || mChangingListener.onCheckedChanging(this, !mChecked)) {
			playSoundEffect(SoundEffectConstants.CLICK);
			setChecked(!mChecked);
			// Runs after the state flip, so click listeners see the new value.
			return super.performClick();
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onCreateDrawableState(int)
	 */
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
	    // One extra slot is reserved for state_checked, merged below when checked.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

	    if (isChecked()) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}
	
	private void changeView() {
		if (mLayout == null) {
			return;
		}
		if (mChecked) {
			mLayout.findViewById(R.id.on_bg).setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.on_layout).setVisibility(View.VISIBLE);
			
			mLayout.findViewById(R.id.off_bg).setVisibility(View.GONE);
			mLayout.findViewById(R.id.off_layout).setVisibility(View.GONE);
			
			
		} else {
			mLayout.findViewById(R.id.on_bg).setVisibility(View.GONE);
			mLayout.findViewById(R.id.on_layout).setVisibility(View.GONE);

			mLayout.findViewById(R.id.off_bg).setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.off_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 改变状态前监听!
	 */
	public interface OnCheckedChangingListener {
		public boolean onCheckedChanging(SwitchButton switchButton, boolean isChecked);
	}
	
	/**
	 * 改变状态后监听!
	 */
	public interface OnCheckedChangedListener {
		public void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
	}

}
