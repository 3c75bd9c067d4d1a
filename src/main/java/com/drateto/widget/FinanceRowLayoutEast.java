/*
 * Measures one row of the east table. Titles get a fixed colour and the title height; data rows
 * get a drawable background and the data height, applied on every measure. Heights are base units
 * scaled by UICalculator.getRatioWidth with the context cast to Activity. computeScroll animates
 * the row horizontally from a ScrollerCompat supplied by the caller.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drateto.finance.R;
import com.drateto.variable.utility.UICalculator;

public class FinanceRowLayoutEast extends LinearLayout 
{
	private final String TAG = "FinanceRowLayoutEast";
	private final boolean DEBUG = false;
	
	private final int TITLE_HEIGHT = 32;
	private final int DATA_HEIGHT = 40;
	/**
	 * These are pixel heights, converted from the base-unit constants at construction or by the
	 * setters.
	 */
	private int mTitleRowHeight = 0;
	private int mDataRowHeight = 0;
	
	private final int IS_TITLE_BACKGROUND_COLOR = 0x101419;
	private boolean mIsTitle = false;
	
	private Context mContext;
    
	ScrollerCompat scrollerCompat;
	
	public FinanceRowLayoutEast(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mTitleRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.TITLE_HEIGHT);
		mDataRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.DATA_HEIGHT);
		mContext = context;
		mIsTitle = false;
	}
	
	public FinanceRowLayoutEast(Context context)
	{
		super(context);
		mTitleRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.TITLE_HEIGHT);
		mDataRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.DATA_HEIGHT);
		mContext = context;
		mIsTitle = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		{
			// The flag is read on every measure, so setIsTitle must be called before the row is
			// measured.
			if (mIsTitle)// for title background
			{
				setBackgroundColor(IS_TITLE_BACKGROUND_COLOR);
				getLayoutParams().height = mTitleRowHeight;
			}
				
			else
			{
				setBackgroundResource(R.drawable.finance_row_bg);
				getLayoutParams().height = mDataRowHeight;
			}
		}
	}

	@Override
	public void computeScroll() 
	{
		// Each draw scrolls to the scroller's current x with y fixed at 0, and invalidates until
		// the scroller finishes.
		if (scrollerCompat != null && scrollerCompat.computeScrollOffset()) 
		{
			scrollTo(scrollerCompat.getCurrX(), 0);
			invalidate();
		}
	}
	
	public void setScroller(ScrollerCompat scroller)
	{
		this.scrollerCompat = scroller;
	}
	
	public ScrollerCompat getScroller()
	{
		return scrollerCompat;
	}
	
	public void setTitleRowHeight(int height)
	{
		// Takes base units and scales them, the same way the constructor does.
		mTitleRowHeight = (int)UICalculator.getRatioWidth((Activity)mContext, height);
	}
	
	public void setDataRowHeight(int height)
	{
		mDataRowHeight = (int)UICalculator.getRatioWidth((Activity)mContext, height);
	}
	
	public void setIsTitle(boolean mIsTitle) 
	{
		this.mIsTitle = mIsTitle;
	}
	
	/**
	 * Returns the scaled pixel height, not the base units passed to setTitleRowHeight.
	 */
	public int getTitleHeight()
	{
		return mTitleRowHeight;
	}
	
}
