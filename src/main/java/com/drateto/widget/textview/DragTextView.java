/*
 * Text cells that show a border and can swap their labels by drag and drop. Each view's tag holds
 * its committed text, while its displayed text may hold a temporary preview. Entering a target
 * previews the swap, exiting restores texts from the tags, and dropping commits the swap into both
 * texts and tags before notifying the listener.
 */
package com.drateto.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.drateto.finance.R;

public class DragTextView extends TextView {

    public DragTextView(Context context) {
        super(context);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        // A 2 px anti-aliased stroke in the text_dark color is drawn around the full bounds,
        // before the children.
        int color = getResources().getColor(R.color.text_dark);
        Paint mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        Rect mRect = new Rect(0, 0, width, height);
        canvas.drawRect(mRect, mPaint);

        super.dispatchDraw(canvas);
    }

    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            // The drag's local state must be the DragTextView being dragged; every branch casts
            // it. Returning true here keeps this view receiving the later events of the drag.
            case DragEvent.ACTION_DRAG_STARTED:
                DragTextView mDragView = (DragTextView) event.getLocalState();
                mDragView.setVisibility(View.GONE);
                mDragView.setVisibility(View.VISIBLE);
                return true;
            case DragEvent.ACTION_DROP:
                mDragView = (DragTextView) event.getLocalState();
                // Tags must be Strings, or the casts fail.
                String dragText = (String) mDragView.getTag();
                String thisText = (String) this.getTag();

                mDragView.setText(thisText);
                mDragView.setTag(thisText);
                this.setText(dragText);
                this.setTag(dragText);

                // The listener must be set before a drop, or this call throws. It receives the two
                // texts as they were before the swap.
                mDragTextViewListener.dragEnd(dragText, thisText);
                return false;
            case DragEvent.ACTION_DRAG_ENTERED:
                mDragView = (DragTextView) event.getLocalState();
                dragText = (String) mDragView.getTag();
                thisText = (String) this.getTag();

                // Preview only: the displayed texts are swapped but the tags are unchanged, so an
                // exit can undo it.
                mDragView.setText(thisText);
                this.setText(dragText);
                return false;
            case DragEvent.ACTION_DRAG_EXITED:
                mDragView = (DragTextView) event.getLocalState();

                // Casting getText to String assumes the text was set as a plain String.
                String dragT = (String) mDragView.getText();
                String dragTag = (String) mDragView.getTag();
                Boolean isWOrk = dragT.equals(dragTag);
                if (!isWOrk) {
                    mDragView.setText(dragTag);
                }

                String waitT = (String) this.getText();
                String waitTag = (String) this.getTag();
                Boolean waitisWOrk = waitT.equals(waitTag);
                if (!waitisWOrk) {
                    this.setText(waitTag);
                }
                return false;
            default:
                break;
        }
        return false;
    }

    private DragTextViewListener mDragTextViewListener;

    public interface DragTextViewListener {
        public void dragEnd(String dragedTexg, String thisText);
    }

    public void setDragTextViewListener(DragTextViewListener l) {
        mDragTextViewListener = l;
    }
}
