/*
 * Gives a ScrollView that stops intercepting touch events while the static
 * PickerView.scollerViewIsRoll flag is false, so a child picker receives the drag instead of the
 * scroll view. When the flag is true, interception falls back to ScrollView's normal behaviour.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 
 * <div> 
 *      控制是否可以滑动的scrollview 
 * </div> 
 */  
public class ControlScrollView extends ScrollView {  
    public ControlScrollView(Context context) {  
        super(context);  
        init(context);  
    }  

    public ControlScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    private void init(Context context) {  
    }  
      
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // scollerViewIsRoll 为 false 时不拦截，事件交给子View
        if(PickerView.scollerViewIsRoll==false)
        {
        	// Always returns false here, so the child keeps the whole gesture. The flag is static,
        	// so one picker's setting affects every instance.
        	return PickerView.scollerViewIsRoll;
        }
        return super.onInterceptTouchEvent(ev); 
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
        return super.onTouchEvent(ev);  
    }  
}
