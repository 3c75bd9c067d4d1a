/*
 * Wraps a focusable PopupWindow that closes when the user touches outside it. The window can be
 * placed beside a region of an anchor view, sized to half the display, or centred on a parent at a
 * given size. The content view is fixed in the constructor.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DratetoPopWindow implements View.OnTouchListener {	
	private Context mContext;
	private PopupWindow mWindow;
	private View contentView;

	public DratetoPopWindow(Context context, OnResultListener l, final int button,
			View view) {
		mContext = context;
		contentView = view;
		mWindow = new PopupWindow(mContext);
		mWindow.setContentView(view);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Touches on the window go to onTouch first, and that is where an outside touch dismisses
		// it.
		mWindow.setTouchInterceptor(this);
	}



	/**
	 * Uses the whole anchor, in the anchor's own coordinates, as the region to sit beside.
	 */
	public void showAround(View parentView) {
		Rect rec = new Rect();
		rec.left = 0;
		rec.right = parentView.getWidth();
		rec.top = 0;
		rec.bottom = parentView.getHeight();		
		showAround(parentView,rec);
	}

	/**
	 * Places the popup beside rec, which is in the parent's coordinates. showAsDropDown measures
	 * offsets from the anchor's bottom-left corner, so each y subtracts the parent's height to
	 * measure from its top instead.
	 */
	public void showAround(View parentView,Rect rec) {		
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay(); 
		// The popup is always half the display's width and half its height.
		int width = display.getWidth()/2;
		int height = display.getHeight()/2;		
		mWindow.setWidth(width);
		mWindow.setHeight(height);		
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int x;
		// Goes right of the region if it fits on screen: display 1080, width 540, parent at x 100
		// and rec.right 300 gives 940 < 1080, so x is 300. Otherwise its right edge meets
		// rec.left.
		if(location[0] + rec.right + width < display.getWidth()){
			x = rec.right;
		}else{
			x = rec.left - width;
		}
		int y;
		// If there is room below, the popup's top lines up with rec.top. Otherwise its bottom
		// lines up with rec.bottom.
		if(location[1] + rec.top + height < display.getHeight()){
            y = rec.top - parentView.getHeight();
		}else{
			y = rec.bottom - parentView.getHeight() - height;
		}		
		mWindow.showAsDropDown(parentView,x,y);
	}

	public void showCenter(View parentView, int width, int height) {
		// Guards the content view passed to the constructor.
		if (contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");		
		mWindow.setWidth(width);
		mWindow.setHeight(height);
		mWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE arrives because the window is outside-touchable. Returning true consumes
		// it. Other touches return false and go on to the window as usual.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			mWindow.dismiss();
			return true;
		}
		return false;
	}
}
