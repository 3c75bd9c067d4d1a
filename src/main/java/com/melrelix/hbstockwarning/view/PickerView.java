package com.melrelix.hbstockwarning.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下拖动选择一项的选择器. 拖动时 scollerViewIsRoll 为 false, 外层 ControlScrollView 据此不拦截触摸.
 */
public class PickerView extends View {

	/** 外层滚动视图是否可以滚动 (选择器拖动时为 false) */
	public static boolean scollerViewIsRoll = true;

	public interface OnSelectListener {
		void onSelect(String text);
	}

	private final List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastDownY;
	private float mMoveLen;
	private OnSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.DKGRAY);
	}

	public void setData(List<String> data) {
		mDataList.clear();
		mDataList.addAll(data);
		mCurrentSelected = data.size() / 2;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / 5f : 40f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		mPaint.setTextSize(h * 0.5f);
		for (int i = -2; i <= 2; i++) {
			int index = mCurrentSelected + i;
			if (index >= 0 && index < mDataList.size()) {
				canvas.drawText(mDataList.get(index), getWidth() / 2f, getHeight() / 2f + i * h + mMoveLen, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scollerViewIsRoll = false;
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float h = itemHeight();
			while (mMoveLen > h / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= h;
			}
			while (mMoveLen < -h / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += h;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scollerViewIsRoll = true;
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
