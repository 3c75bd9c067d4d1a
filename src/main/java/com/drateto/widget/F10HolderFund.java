/*
 * Draws a three-column holdings table, one row per index, or a centred fixed message when the row
 * count is 0. The first column is left-aligned and wraps over half the width; the other two are
 * right-aligned in the third and fourth quarters. All text goes through
 * F10AbstractTextView.drawF10Text, so its baseline and line spacing come from that class's static
 * font size, not this view's mFontSize. setBigBigEventNotification and setDataSize must supply
 * lists at least as long as the count before measuring. One Paint serves every column and the
 * empty message.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class F10HolderFund extends View {

    private final Context mContext;

    public int mColumnHeight;
    private int mFontSize;
    private int mGravity;
    private int mLeftPadding;
    private int mColumnWidth;
    private float mColumnHeightSize;

    private final static int DATA_HEIGHT = 20;
    private ArrayList<String> mIndustry;
    private ArrayList<String> mHold;
    private ArrayList<String> mPercent;
    private Paint paint;
    private Rect mBounds;

    private int iLeft;
    private int iRight;
    private int iTop;
    private int iBottom;
    private int iDataLength;
    private float iTotalColumnSize;

    public F10HolderFund(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    public F10HolderFund(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public F10HolderFund(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }


    private void init(Context context) {
        // This cast throws if the context is not an Activity. The view is four of these quarter
        // columns wide.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4.0F);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mGravity = Gravity.LEFT;
        // Shifts the last column 30 px left of the view's right edge.
        mLeftPadding = 30;

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));
        }
        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is reset on every draw because the empty branch leaves the shared paint grey.
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        paint.setTextSize(mFontSize);
        iTotalColumnSize = 0;
        for (int i = 0; i < iDataLength; i++) {
            // Null, empty or placeholder values are replaced with the placeholder string itself,
            // so every cell is drawn.
            if (mHold.get(i) != null && !mHold.get(i).equals("") && !mHold.get(i).equals("\u4E00")) {
                // Right-aligned between x 2 * mColumnWidth and 3 * mColumnWidth; the returned y is
                // dropped.
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 2, iTotalColumnSize, mColumnWidth * 3,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, mHold.get(i), Gravity.RIGHT);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 2, iTotalColumnSize, mColumnWidth * 3,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, "\u4E00", Gravity.RIGHT);
            }
            if (mPercent.get(i) != null && !mPercent.get(i).equals("") && !mPercent.get(i).equals("\u4E00")) {
                // The right edge is 4 * mColumnWidth - mLeftPadding, for example 4 * 270 - 30 =
                // 1050 for a 1080 px width.
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3 - mLeftPadding, iTotalColumnSize, mColumnWidth * 4 - mLeftPadding,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, mPercent.get(i), Gravity.RIGHT);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3 - mLeftPadding, iTotalColumnSize, mColumnWidth * 4 - mLeftPadding,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, "\u4E00", Gravity.RIGHT);
            }
            if (mIndustry.get(i) != null && !mIndustry.get(i).equals("") && !mIndustry.get(i).equals("\u4E00")) {
                // Only this column's returned y moves the next row down.
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize,
                        mColumnWidth * 2, mColumnHeight * (i + 1), canvas, mFontSize, paint, mIndustry.get(i), mGravity);
            } else {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize,
                        mColumnWidth * 2, mColumnHeight * (i + 1), canvas, mFontSize, paint, "\u4E00", mGravity);
            }
            iTotalColumnSize = mColumnHeightSize;
        }

        if (iDataLength == 0) {
            // Grey for the empty message only; the next onDraw restores the dark colour at its
            // start.
            paint.setColor(0xFF8c8f94);
            F10AbstractTextView.drawF10Text(getContext(), 0, 0, mColumnWidth * 4,
                    mColumnHeight, canvas, mFontSize, paint, "此证券暂无最新基金持股信息", Gravity.CENTER);
        }

    }


    /**
     * Keeps references only, mapping the lists to the first, second and third columns in that
     * order. No redraw or relayout is requested.
     */
    public void setBigBigEventNotification(ArrayList<String> iHolderName,
                                           ArrayList<String> iHolderAcount,
                                           ArrayList<String> iHoldPrice) {
        this.mIndustry = iHolderName;
        this.mHold = iHolderAcount;
        this.mPercent = iHoldPrice;
    }

    public void setDataSize(int iLength) {
        this.iDataLength = iLength;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.iLeft = left;
        this.iTop = top;
        this.iRight = right;
        this.iBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The line count uses the first column's tight bounds width over its 2 * mColumnWidth draw
        // width. The specs are ignored.
        Rect boundsIndustry = new Rect();
        Rect boundsHold = new Rect();
        Rect boundsPercentage = new Rect();
        int iTotalColumn = 0;
        int iTextColumn;
        int padding = 10;
        for (int i = 0; i < iDataLength; i++) {
            // A row with any null entry adds no lines, only its 20 px share below.
            if (mIndustry.get(i) != null && mHold.get(i) != null && mPercent.get(i) != null) {
                String strName = mIndustry.get(i);
                String strHold = mHold.get(i);
                String strPercent = mPercent.get(i);
                paint.setTextSize(mFontSize);
                paint.getTextBounds(strName, 0, strName.length(), boundsIndustry);
                paint.getTextBounds(strPercent, 0, strPercent.length(), boundsPercentage);
                paint.getTextBounds(strHold, 0, strHold.length(), boundsHold);

                // Example: a 700 px bounds width over 540 px gives 1 + 1 = 2 lines.
                iTextColumn = (boundsIndustry.width() / (mColumnWidth * 2)) + 1;
                if (iTextColumn < 1)
                    iTotalColumn++;
                else
                    iTotalColumn += iTextColumn;
            }
        }

        if (iDataLength != 0) {
            // (mFontSize + 10) per line plus 20 per row matches the advance drawF10Text returns
            // for each row.
            setMeasuredDimension(mColumnWidth * 4,
                    ((mFontSize + padding) * iTotalColumn) + iDataLength * DATA_HEIGHT);
        } else {
            setMeasuredDimension(mColumnWidth * 4, mColumnHeight);
        }
    }
}
