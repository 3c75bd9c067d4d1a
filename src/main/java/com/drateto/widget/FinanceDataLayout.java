/*
 * Row or title strip for a horizontally scrolling finance table. After normal measuring it
 * rewrites its own layout height according to the title, option and cross-exchange flags. In
 * computeScroll it follows an externally supplied ScrollerCompat along x. The flag setters and
 * setScroller only store values, which are read at the next measure and the next draw.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drateto.variable.utility.UICalculator;

public class FinanceDataLayout extends LinearLayout {
	private final String TAG = "FinanceDataLayout";

	private final boolean DEBUG = false;

	private ScrollerCompat scrollerCompat;
	private int mTotalRowWidth;

	private Context mContext;
	
	/**
	 * 各种DATA_HEIGHT
	 */
	// 预设DATA_HEIGHT
	private final int DATA_HEIGHT = 48;
	// 预设DATA_HEIGHT_CROSS_EXCHANGE
	private final int DATA_HEIGHT_CROSS_EXCHANGE = 48;
	// 预设TITLE_HEIGHT_CROSS_EXCHANGE
	private final int TITLE_HEIGHT_CROSS_EXCHANGE = 48;
	// 预设DATA_HEIGHT_OPTION
	private final int DATA_HEIGHT_OPTION = 25;
	// 预设TITLE_HEIGHT
	private final int TITLE_HEIGHT = 32;

	private boolean mIsTitle = false;

	/**
	 * When set, computeScroll subtracts mTotalRowWidth from the scroller's x before scrolling.
	 */
	private boolean mIsLeft = false;
	
	private boolean mIsOption = false;
	
	private boolean mIsCrossExchange = false;

	public FinanceDataLayout(Context context) {
		super(context);
		mIsTitle = false;
		mIsLeft = false;
		mIsOption = false;
		mIsCrossExchange = false;
        mContext = context;
	}

	public FinanceDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIsTitle = false;
		mIsLeft = false;
		mIsOption = false;
		mIsCrossExchange = false;
        mContext = context;
	}

	public FinanceDataLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
		mIsTitle = false;
		mIsLeft = false;
		mIsOption = false;
		mIsCrossExchange = false;
        mContext = context;
	}

	/**
	 * The measured size comes from super.onMeasure; the new height goes into the layout params,
	 * which the parent reads when it next measures, so the view must already have params from a
	 * parent. Cross-exchange takes precedence over option, which takes precedence over the
	 * default. Only cross-exchange also paints the background black, and option data rows take
	 * MATCH_PARENT instead of a fixed height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mIsCrossExchange){
			setBackgroundColor(Color.BLACK);
			if (mIsTitle) {
				getLayoutParams().height = (int) UICalculator.getRatioWidth((Activity) mContext, TITLE_HEIGHT_CROSS_EXCHANGE);
			} else {
				getLayoutParams().height = (int) UICalculator.getRatioWidth((Activity) mContext, DATA_HEIGHT_CROSS_EXCHANGE);
			}
		} else if (mIsOption) {
			if (mIsTitle) {
				getLayoutParams().height = (int) UICalculator.getRatioWidth((Activity) mContext, TITLE_HEIGHT);
			} else {
				getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
		} else {
			if (mIsTitle) {
				getLayoutParams().height = (int) UICalculator.getRatioWidth((Activity) mContext, TITLE_HEIGHT);
			} else {
				getLayoutParams().height = (int) UICalculator.getRatioWidth((Activity) mContext, DATA_HEIGHT);
			}
		}
	}

	/**
	 * Runs during drawing; while the scroller's animation is unfinished it copies the current x,
	 * and invalidate schedules another pass until computeScrollOffset returns false. Example for a
	 * left strip: currX 300 with mTotalRowWidth 200 scrolls to 100.
	 */
	@Override
	public void computeScroll() {
		if (scrollerCompat != null && scrollerCompat.computeScrollOffset()) {
			if (mIsLeft) {
				scrollTo((scrollerCompat.getCurrX()-mTotalRowWidth), 0);
			} else {
				scrollTo(scrollerCompat.getCurrX(), 0);
			}
			invalidate();
		}
	}
	
	public void setScroller(ScrollerCompat scrollerCompat) {
		this.scrollerCompat = scrollerCompat;
	}
	
	// mIsLeft时scrollTo所扣除的偏移量
	public void setTotalRowWidth(int totalRowWidth) {
		this.mTotalRowWidth = totalRowWidth;
	}
	
	public void isLeft(boolean bool) {
		mIsLeft = bool;
	}

	public void setIsTitle(boolean bool) {
		mIsTitle = bool;
	}

	public void setIsOption(boolean bool) {
		mIsOption = bool;
	}

	public void setIsCrossExchange(boolean bool) {
		mIsCrossExchange = bool;
	}
}
