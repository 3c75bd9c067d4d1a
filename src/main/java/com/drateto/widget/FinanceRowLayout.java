/*
 * Sizes and colours one row of a finance table each time it is measured. The height and background
 * are chosen from the cross-exchange, option, title and V3 flags set by the caller. Heights are
 * base units scaled by UICalculator.getRatioWidth, which needs the context to be an Activity.
 * computeScroll lets a ScrollerCompat supplied by the caller animate the row horizontally.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

public class FinanceRowLayout extends LinearLayout 
{
	private final String TAG = "FinanceRowLayout";
	private final boolean DEBUG = false;
	private final int DATA_HEIGHT_CROSS_EXCHANGE = 48;
	private final int TITLE_HEIGHT_CROSS_EXCHANGE = 48;
	private final int TITLE_HEIGHT = 32;
	private final int DATA_HEIGHT = 48;
	private final int DATA_HEIGHT_OPTION = 40;
	/**
	 * These are already scaled to pixels; the constructors and setters convert them from base
	 * units.
	 */
	private int mTitleRowHeight = 0;
	private int mDataRowHeight = 0;
	
	private final int IS_V3_TITLE_BACKGROUND_COLOR = 0xff090a0b;
	private final int IS_TITLE_BACKGROUND_COLOR = 0xff292929;
	private boolean mIsTitle = false;
	private boolean mIsOption = false;// 判斷是否為選擇權頁面
	private boolean mIsCrossExchange = false;
	
	private boolean mIsV3 = false;
	private Context mContext;
    
	ScrollerCompat scrollerCompat;
	
	public FinanceRowLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// The context is cast to Activity, so building the row with any other context fails here.
		mTitleRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.TITLE_HEIGHT);
		mDataRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.DATA_HEIGHT);
		mContext = context;
		mIsTitle = false;
		mIsOption = false;
		mIsCrossExchange = false;
		mIsV3 = false;
	}
	
	public FinanceRowLayout(Context context)
	{
		super(context);
		mTitleRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.TITLE_HEIGHT);
		mDataRowHeight = (int)UICalculator.getRatioWidth((Activity)context, this.DATA_HEIGHT);
		mContext = context;
		mIsTitle = false;
		mIsOption = false;
		mIsCrossExchange = false;
		mIsV3 = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Cross-exchange takes precedence over option, and option over the plain row. The
			// flags must be set before the row is measured to take effect. The height is written
			// into the layout params rather than the measured size, so it matters when the parent
			// next measures this row.
			if (mIsCrossExchange)
			{
				setBackgroundColor(0xff000000);
				if (mIsTitle)// for title background
				{
					// Cross-exchange rows ignore the stored heights and rescale their constants on
					// every measure.
					getLayoutParams().height = (int)UICalculator.getRatioWidth((Activity)mContext, TITLE_HEIGHT_CROSS_EXCHANGE);
				}
					
				else
				{
					getLayoutParams().height = (int)UICalculator.getRatioWidth((Activity)mContext, DATA_HEIGHT_CROSS_EXCHANGE);
				}
			}
			else if(mIsOption)
			{	
				if (mIsTitle)
				{	
					getLayoutParams().height = mTitleRowHeight;
					
				}
				else
				{
					// Option data rows use their own constant, while option titles share the
					// stored title height.
					getLayoutParams().height = (int)UICalculator.getRatioWidth((Activity)mContext, DATA_HEIGHT_OPTION);
				}
				setBackgroundColor(0xff000000);
			}
			else
			{
				if (mIsTitle)// for title background
				{
					if (!mIsV3)
					{
						setBackgroundColor(IS_TITLE_BACKGROUND_COLOR);
						getLayoutParams().height = mTitleRowHeight;
					}
					else
					{
						setBackgroundColor(SkinUtility.getColor(SkinKey.A05));
						getLayoutParams().height = mTitleRowHeight;
					}
				}
					
				else
				{
					// A V3 data row keeps whatever background it already has.
					if (!mIsV3)
						setBackgroundColor(0xff000000);
					getLayoutParams().height = mDataRowHeight;
				}
			}
	}

	@Override
	public void computeScroll() 
	{
		// While the scroller runs, each draw moves the row to its current x, keeps y at 0 and
		// requests another frame. With no scroller set, the row does not move.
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
		// Takes base units, like the constants, not pixels.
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
	
	public void setIsOption(boolean isOption) 
	{
		this.mIsOption = isOption;
	}
	
	public void setIsCrossExchange(boolean isCrossExchange) 
	{
		this.mIsCrossExchange = isCrossExchange;
	}
	
	public void setIsV3Version(boolean isV3)
	{
		this.mIsV3 = isV3;
	}
	
}
