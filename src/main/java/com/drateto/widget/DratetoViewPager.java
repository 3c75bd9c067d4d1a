/*
 * ViewPager whose swiping can be switched off at runtime. Paging starts enabled, and
 * setPagingEnabled flips a single flag that both touch handlers read on every event.
 */
package com.drateto.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DratetoViewPager extends ViewPager
{
	private final String TAG = "DratetoViewPager";

	private final boolean DEBUG = false;

	private boolean isPagingEnabled;

	public DratetoViewPager(Context context)
	{
		super(context);

		init();
	}

	public DratetoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	private void init()
	{
		isPagingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(isPagingEnabled)
		{
			return super.onTouchEvent(event);
		}

		return false;
	}

	/**
	 * When paging is disabled, returning false here lets child views receive the gesture. Because
	 * onTouchEvent also returns false, the pager itself never scrolls.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (isPagingEnabled)
		{

			return super.onInterceptTouchEvent(event);
        }

        return false;
    }

	public void setPagingEnabled(boolean enabled)
	{
		isPagingEnabled = enabled;
	}
}
