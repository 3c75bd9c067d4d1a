/*
 * Lets a list scroll only vertically by rewriting each touch event before the list sees it.
 */
package com.drateto.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SyncHorizontalListView extends ListView {

    private View mView;

    public SyncHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 固定X座標,只保留垂直方向的移動
        MotionEvent event = MotionEvent.obtain(ev.getDownTime(),
                ev.getEventTime(), ev.getAction() & 0x000000ff, 1.0f, ev
                        .getY(), ev.getMetaState());

        // If the list rejects the event with IllegalArgumentException, the trace is printed and
        // false is returned, meaning the event is not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setToughView(View v) {
        mView = v;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
