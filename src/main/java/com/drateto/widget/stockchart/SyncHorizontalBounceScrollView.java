/*
 * Gives a horizontal scroller a rubber-band edge effect. When the single child is wider than the
 * view and already scrolled to the left or right end, finger moves shift the child's layout
 * sideways instead of scrolling. On release the child is animated back to the position saved when
 * the shift began. The saved rectangle links the touch handler and the release animation: it is
 * filled on the first edge shift and emptied after snapping back.
 */
package com.drateto.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class SyncHorizontalBounceScrollView extends HorizontalScrollView {
    /**
     * Static, so the value is shared by every instance of this view.
     */
    private static int deltaX = 1;
    private View view;
    /**
     * Child's layout bounds before any edge shift; empty means the child is not displaced.
     */
    private Rect normalRt = new Rect();
    /**
     * Last finger x, used to compute the per-move distance.
     */
    private float tmpX;

    public SyncHorizontalBounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalBounceScrollView(Context context) {
        super(context);
    }

    /**
     * 設置在佈局中的子控件,但有且只能有一個
     */
    @Override
    protected void onFinishInflate() {
        // Only the first child takes part in the bounce.
        if (getChildCount() > 0) {
            view = getChildAt(0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (view != null) {
            onTouchEventImpl(ev);
        }
        // The event is always passed on, so normal scrolling and flinging still happen alongside
        // the edge shift.
        return super.onTouchEvent(ev);
    }

    private void onTouchEventImpl(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tmpX = ev.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                tmpX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (isNeedAnimation()) {
                    animationImpl();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                // The cast binds to the difference before dividing, so a 40 px move gives 40 / 4 =
                // 10 px of shift, and 42 px gives 10 as well.
                final int dx = (int) (tmpX - x) / 4;
                tmpX = x;

                // Large jumps are ignored: a 44 px move gives 11, which exceeds 10, so nothing
                // shifts. Moves are also ignored unless the view is at an edge.
                if (Math.abs(dx) > 10 || !isLayoutMove()) {
                    break;
                }

                // Records the resting bounds only once per drag, so later moves don't overwrite
                // them with shifted positions.
                if (normalRt.isEmpty()) {
                    normalRt.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                }

                deltaX = 1;
                deltaX = Math.abs(dx);

                // The direction depends on the edge, not on the finger. The absolute value is
                // used, so at the left end the child always moves right (left minus a negative
                // value), and at the right end it moves left.
                if (getScrollX() == 0) {
                    deltaX = -deltaX;
                }

                final int left = view.getLeft() - deltaX;
                view.layout(left, view.getTop(), view.getRight() - deltaX, view.getBottom());
                break;
        }
    }

    /**
     * 手指鬆開,佈局執行動畫
     */
    private void animationImpl() {
        TranslateAnimation ta = new TranslateAnimation(view.getLeft(), normalRt.left, 0, 0);
        ta.setDuration(50);
        view.startAnimation(ta);
        // The layout is restored immediately and the 50 ms animation only covers the visual jump.
        // The bounds are then cleared so the next drag records fresh ones.
        view.layout(normalRt.left, normalRt.top, normalRt.right, normalRt.bottom);
        normalRt.setEmpty();
    }

    /**
     * 是否需要開啟動畫
     */
    private boolean isNeedAnimation() {
        return !normalRt.isEmpty();
    }

    /**
     * 是否需要移動佈局:子控件比自身寬,且已捲動到最左或最右
     */
    private boolean isLayoutMove() {
        boolean result = false;
        // Scrollable range. With a 1200 px child in a 1000 px view, offset is 200 and the edges
        // are scrollX 0 and 200.
        int offset = view.getMeasuredWidth() - getWidth();
        if (offset > 0) {
            final int scrollX = getScrollX();
            if (scrollX == 0 || scrollX == offset) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Once scrolling is clamped at a horizontal edge, the parent may intercept touches again.
        if (clampedX) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
