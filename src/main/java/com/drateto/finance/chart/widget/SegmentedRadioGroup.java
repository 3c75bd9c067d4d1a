/*
 * A RadioGroup drawn as a segmented control: once inflated, the first child gets a left
 * background, the last a right background, any between a middle one, and a lone child a
 * single-button background, and all children get one shared text color. The constructor's styled
 * attributes replace the default backgrounds, so they are in place before onFinishInflate calls
 * changeButtonsImages. Positions map to children by scanning them in order and comparing ids. The
 * child at index mToggleOn lets the group act as an on/off switch through isChecked and
 * setChecked.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drateto.finance.R;

public class SegmentedRadioGroup extends RadioGroup {
	/**
	 * 左方按钮的图片
	 */
	int mLeftButton = R.drawable.slt_seg_standard_left;
	/**
	 * 中间按钮的图片
	 */
	int mMiddleButton = R.drawable.slt_seg_standard_middle;
	/**
	 * 右方按钮的图片
	 */
	int mRightButton = R.drawable.slt_seg_standard_right;
	/**
	 * 当开关只有一个按钮时，显示的图片
	 */
	int mOneButton = R.drawable.slt_seg_standard_btn;
	/**
	 * 当有多个按钮时，指定开关型按钮的序号(从0开始)
	 */
	int mToggleOn = 0;

	/**
	 * Applied to every child in changeButtonsImages; stays null when the attribute is absent or
	 * the one-argument constructor is used, and then children keep their own color.
	 */
	ColorStateList mTextColor;
	/**
	 * Returned when no child matches; -1 lies outside the valid positions 0 to count-1.
	 */
	public final static int INVALID_POSITION = -1;

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {

		super(context, attrs);

		// 为了使eclipse的自动页面编辑器能够正确显示而加
		if (isInEditMode() == false) {
			TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SegRadioGroup);

			// 获得控件属性资源值，如果没有获得则使用默认值
			// 属性序号: 0左方 1中间 2右方 3单个按钮 4文字颜色 5开关按钮序号
			int resid = t.getResourceId(0, 0);
			// A resource id of 0 means the attribute was not set, so the default drawable is kept.
			if (resid != 0)mLeftButton = resid;
			
			resid = t.getResourceId(1, 0);
			if (resid != 0)mMiddleButton = resid;
			
			resid = t.getResourceId(2, 0);
			if (resid != 0) mRightButton = resid;
			
			resid = t.getResourceId(3, 0);
			if (resid != 0) mOneButton = resid;
			
			mTextColor = t.getColorStateList(4);
			// Defaults to 0, making the first child the "on" button.
			mToggleOn = t.getInt(5, 0);
			// Recycled only after the last read; the TypedArray must not be used after this.
			t.recycle();
		}
	}

	/**
	 * Reads no attributes, so the default drawables and a null text color remain.
	 */
	public SegmentedRadioGroup(Context context) {
		super(context);
	}
	
	/**
	 * 改变按钮的样式:入股独立一个按钮则用一个按钮样式，如有多个按钮，则用左、中、右方按钮的样式
	 */
	public void changeButtonsImages() {
		int count = super.getChildCount(); // 获得按钮数量
		
		// With four children the result is left, middle, middle, right; with two the middle loop
		// never runs; with none no background changes.
		if (count > 1) {
			// 改变最左和最右按钮的样式
			super.getChildAt(0).setBackgroundResource(mLeftButton);
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(mMiddleButton);
			}
			super.getChildAt(count - 1).setBackgroundResource(mRightButton);
		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(mOneButton);
		}

		for (int i = 0; i < count; i++) {
			if (mTextColor != null) {
				// Every child is cast to RadioButton here, so a child of another type throws
				// ClassCastException when a text color is set.
				RadioButton rb = (RadioButton) super.getChildAt(i);
				rb.setTextColor(mTextColor);
			}
		}
	}
	
	/**
	 * Scans children in order and returns the index of the first one whose id equals id, so with
	 * duplicate ids the lowest index wins.
	 */
	public int getItemPosition(int id) {
		int childCount = super.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (id == super.getChildAt(i).getId()) return i;
		}
		return INVALID_POSITION;
	}
	
	/** 
	 * 获取被选择的项的位置
	 * 
	 * @return 如果没有选择项，返回INVALID_POSITION
	 */
	public int getSelectedItemPosition() {
	    int id = super.getCheckedRadioButtonId();
	    // RadioGroup reports -1 when nothing is checked, so a negative id maps straight to
	    // INVALID_POSITION without scanning.
	    return (id < 0) ? INVALID_POSITION : getItemPosition(id);
	}

	public boolean isChecked() {
		int checkId = super.getCheckedRadioButtonId();
		// True only when the toggle index exists and that child is the checked one; e.g. mToggleOn
		// 1 with three children and the second checked gives true.
		return (mToggleOn < super.getChildCount() && checkId == super.getChildAt(mToggleOn).getId());
	}

	/* (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 为了使eclipse的自动页面编辑器能够正确显示而加
		if (isInEditMode() == false) {
			changeButtonsImages();
		}
	}

	/**
	 * Labels children in order and stops at the shorter of child count and array length; surplus
	 * labels are ignored and surplus buttons keep their text.
	 */
	public void setAdapter(String[] list) {
		int count = super.getChildCount();
		int i=0;
		while (i < count && i < list.length) {
			RadioButton button = (RadioButton)this.getChildAt(i);
			button.setText(list[i]);
			i++;
		}
	}

	public void setChecked(boolean isChecked) {
		if (mToggleOn < super.getChildCount()) {
			if (isChecked == true) {
				super.check(super.getChildAt(mToggleOn).getId());
			} else if (mToggleOn == 0 && super.getChildCount() == 1) {
				super.clearCheck();
			} else {
				// "Off" checks a different child: the first, or the second when the toggle is
				// itself the first; e.g. mToggleOn 0 with three children checks child 1.
				super.check((mToggleOn != 0) ? super.getChildAt(0).getId() : super.getChildAt(1).getId());
			}
		}
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Enables or disables each child in turn.
		for (int i = 0; i < super.getChildCount(); i++) {
			super.getChildAt(i).setEnabled(isEnabled);
		}
	}
	
	/**
	 * 设置选中的按钮
	 */
	public void setSelection(int position) {
		int itemSize = getChildCount();
		// Positions outside 0 to count-1 are ignored and leave the selection unchanged.
		if (position >= 0 && position < itemSize) {
			super.check(getChildAt(position).getId());
		}
	}
}
