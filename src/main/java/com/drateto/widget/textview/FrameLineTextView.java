/*
 * Draws a solid 1 px black rectangle around the text view's full bounds. The border is drawn
 * before the superclass draws, so any content is painted over it.
 */
package com.drateto.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 有框线的textview
 */
public class FrameLineTextView extends TextView{

    public FrameLineTextView(Context context) {
        super(context);
    }
    public FrameLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        int color = Color.BLACK;
        Paint mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        Rect mRect = new Rect(0, 0, width, height);
        canvas.drawRect(mRect, mPaint);

        super.dispatchDraw(canvas);
    }

}
