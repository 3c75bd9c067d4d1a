package com.drateto.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws a dashed 1 px black rectangle around the text view before its content. The dash pattern is
 * 10 px on and 10 px off, repeated twice in the array, with a phase of 1.
 */
public class FrameDotLineTextView extends TextView {

    public FrameDotLineTextView(Context context) {
        super(context);
    }
    public FrameDotLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        int color = Color.BLACK;
        Paint mPaint = new Paint();
        PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10},1);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(effects);
        // The rectangle spans the full view bounds: 0 to width and 0 to height.
        Rect mRect = new Rect(0, 0, width, height);
        canvas.drawRect(mRect, mPaint);

        super.dispatchDraw(canvas);
    }

}
