/*
 * A TextView that picks its text size from a sorted list of candidate sizes read from resources.
 * It tries them from largest to smallest and uses the first one whose text bounds fit strictly
 * inside the padded view. This is rerun whenever the text, size or layout changes, once the view
 * has a non-zero size.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.drateto.finance.R;

import java.util.Arrays;

public class MutiSizeTextView extends TextView {
	/**
	 * Candidate sizes, sorted ascending in the constructor. It stays null in the layout editor,
	 * and calculateSize then does nothing.
	 */
	private int[] mMutiTextSize;

	public MutiSizeTextView(Context context) {
		this(context,null);
	}

	public MutiSizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.style_mutisize_textview);
	}

	/**
	 * defStyle is used as the default style resource for this view's attributes, while the
	 * TextView itself is built with the platform textViewStyle.
	 */
	public MutiSizeTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, android.R.attr.textViewStyle);

		if(!isInEditMode()){
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MutiSizeTextView, 0, defStyle);			
			// Falls back to R.array.mts_default when the attribute at index 1 is not set.
			int resourceId = a.getResourceId(1, R.array.mts_default);
			mMutiTextSize = getResources().getIntArray(resourceId);			
			// Sorting lets calculateSize walk from the largest size down.
			Arrays.sort(mMutiTextSize);
			a.recycle();
		}
	}	

	/**
	 * With sizes {12, 16, 20}, 20 is measured first; if it overflows and 16 fits, 16 is applied.
	 * If none fits, the loop ends on the smallest size, which is applied anyway. Values are
	 * applied as dp.
	 */
	private void calculateSize(String text){
		int width = getWidth();
		int height = getHeight();		
		if(width <= 0 || height <= 0 || mMutiTextSize == null || mMutiTextSize.length <= 0
				|| text == null || text.length() <= 0)
			return;
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int viewW = width - getPaddingRight() - getPaddingLeft();
		int viewH = height - getPaddingBottom() - getPaddingTop();
		TextPaint textPaint = getPaint();
		textPaint.setAntiAlias(true);
		Rect rectText = new Rect();
		int fontSizeSp = 0;
		// Measuring changes the view's own paint, so its size is saved and restored before the
		// chosen size is set through setTextSize.
		float oldSize = textPaint.getTextSize();
		for(int i = mMutiTextSize.length - 1; i >= 0; i--){
			fontSizeSp = mMutiTextSize[i];
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSizeSp, dm));
			textPaint.getTextBounds(text, 0, text.length(), rectText);
			// Both limits are strict, so text exactly as wide as the content area is rejected.
			if(viewW > rectText.width()&&viewH>rectText.height()){
				break;
			}
		}
		textPaint.setTextSize(oldSize);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSizeSp);		
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text is passed on as null. On the first call, made from the TextView
		// constructor, the size is 0, so calculateSize returns early.
		calculateSize(text == null ? null : text.toString());	
		super.setText(text,type);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The new width and height are now available, so the size chosen earlier against zero or
		// older bounds is redone.
		calculateSize(getText().toString());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		calculateSize(getText().toString());
	}
}
