/*
 * Draws a four-column share-change table across five column units, or a centred fixed message when
 * there are no rows. The columns span 0 to 1.5 and 1.5 to 2.5 units, then a wrapping column from
 * 2.5 to 3.5. Last comes a right-aligned wrapping column from 3.5 units to 25 px short of the
 * right edge. Each row starts below the lower of the two wrapping columns' returned y, and
 * onMeasure predicts this by taking the larger of their line counts. setBigBigEventNotification
 * and setDataSize must supply lists at least as long as the count before measuring.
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
import com.drateto.widget.utility.DrawTextUtility;

import java.util.ArrayList;

public class F10HolderStockChange extends View {

    private final Context mContext;

    public int mColumnHeight;
    private int mFontSize;
    private int mGravity;
    private int mLeftPadding;
    private int mColumnWidth;
    private float mAListColumnHeightSize;
    private float mReasonColumnHeightSize;

    private final static int DATA_HEIGHT = 20;
    private ArrayList<String> mChangeDate;
    private ArrayList<String> mTotal;
    private ArrayList<String> mAList;
    private ArrayList<String> mReason;
    private Paint paint;
    private Rect mBounds;

    private int iLeft;
    private int iRight;
    private int iTop;
    private int iBottom;
    private int iDataLength;
    private float iTotalColumnSize;

    public F10HolderStockChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);

    }

    public F10HolderStockChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);

    }

    public F10HolderStockChange(Context context) {
        super(context);
        this.mContext = context;
        init(context);

    }


    private void init(Context context) {
        // The column unit is a fifth of UICalculator.getWidth, and the context must be an Activity
        // or the cast throws.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 5.0F);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mGravity = Gravity.LEFT;
        mLeftPadding = 25;
        mAListColumnHeightSize = 0f;
        mReasonColumnHeightSize = 0f;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));
        }
        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset because the empty branch leaves the shared paint grey; drawF10Text sets the text
        // size itself on each call.
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        iTotalColumnSize = 0;
        for (int i = 0; i < iDataLength; i++) {
            // Null, empty or placeholder values become the placeholder string, so every cell is
            // drawn and returns a nonzero y.
            if (mChangeDate.get(i) != null && !mChangeDate.get(i).equals("") && !mChangeDate.get(i).equals("\u4E00")) {
                // Integer math multiplies before dividing: with mColumnWidth 216, 216 * 3 / 2 =
                // 324 px.
                F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth * 3 / 2, mColumnHeight
                        * (i + 1), canvas, mFontSize, paint, mChangeDate.get(i), mGravity);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth * 3 / 2, mColumnHeight
                        * (i + 1), canvas, mFontSize, paint, "\u4E00", mGravity);
            }
            if (mTotal.get(i) != null && !mTotal.get(i).equals("") && !mTotal.get(i).equals("\u4E00")) {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3 / 2, iTotalColumnSize,
                        mColumnWidth * 5 / 2, mColumnHeight * (i + 1), canvas, mFontSize, paint,
                        mTotal.get(i), mGravity);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3 / 2, iTotalColumnSize,
                        mColumnWidth * 5 / 2, mColumnHeight * (i + 1), canvas, mFontSize, paint,
                        "\u4E00", mGravity);
            }
            if (mAList.get(i) != null && !mAList.get(i).equals("") && !mAList.get(i).equals("\u4E00")) {
                // This column is one unit wide (mColumnWidth * 7 / 2 - mColumnWidth * 5 / 2). Its
                // returned y competes with the last column's for the row height.
                mAListColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 5 / 2,
                        iTotalColumnSize, mColumnWidth * 7 / 2, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, mAList.get(i), mGravity);
            } else {
                mAListColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 5 / 2,
                        iTotalColumnSize, mColumnWidth * 7 / 2, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, "\u4E00", mGravity);
            }
            if (mReason.get(i) != null && !mReason.get(i).equals("") && !mReason.get(i).equals("\u4E00")) {
                // Right-aligned at 5 * mColumnWidth - 25, with a wrap width of about 1.5 units
                // minus 25 px, matching onMeasure's divisor.
                mReasonColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 7 / 2,
                        iTotalColumnSize, mColumnWidth * 5 - mLeftPadding, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, mReason.get(i), Gravity.RIGHT);
            } else {
                mReasonColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 7 / 2,
                        iTotalColumnSize, mColumnWidth * 5 - mLeftPadding, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, "\u4E00", Gravity.RIGHT);
            }
            // The next row starts below whichever wrapping column ended lower; the first two
            // columns' heights are ignored.
            if (mReasonColumnHeightSize > mAListColumnHeightSize) {
                iTotalColumnSize = mReasonColumnHeightSize;
            } else {
                iTotalColumnSize = mAListColumnHeightSize;
            }
        }
        if (iDataLength == 0) {
            paint.setColor(0xFF8c8f94);
            // The empty message goes through DrawTextUtility.drawSimpleText across all five units
            // rather than through drawF10Text.
            DrawTextUtility.drawSimpleText(getContext(), 0, 0, mColumnWidth * 5,
                    mColumnHeight, canvas, mFontSize, paint, "此证券暂无股本变动信息", Gravity.CENTER);
        }

    }


    /**
     * Keeps the four list references in column order. Nothing is redrawn or relaid out until the
     * caller asks.
     */
    public void setBigBigEventNotification(ArrayList<String> iChangeDate, ArrayList<String> iTotal,
                                           ArrayList<String> iAList, ArrayList<String> iReason) {
        this.mChangeDate = iChangeDate;
        this.mTotal = iTotal;
        this.mAList = iAList;
        this.mReason = iReason;

    }

    /**
     * Must not exceed any list's size, or measuring and drawing index past the end.
     */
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

        int iTotalColumn = 0;
        int iReasonTextColumn;
        int iAListTextColumn;
        int padding = 10;
        for (int i = 0; i < iDataLength; i++) {
            // A row with a null in either wrapping column counts as one line.
            if (mReason.get(i) != null && mAList.get(i) != null) {
                String strReason = mReason.get(i);
                String strAList = mAList.get(i);

                float[] ftextSize = new float[strReason.length()];
                float totalTextWidth = 0;

                float[] fAListtextSize = new float[strAList.length()];
                float totalAListTextWidth = 0;
                paint.setTextSize(mFontSize);

                paint.getTextWidths(strReason, ftextSize);
                paint.getTextWidths(strAList, fAListtextSize);

                for (int j = 0; j < strReason.length(); j++) {
                    totalTextWidth += ftextSize[j];
                }
                for (int p = 0; p < strAList.length(); p++) {
                    totalAListTextWidth += fAListtextSize[p];
                }

                // Lines = floor(width / column width) + 1 for each wrapping column. Example:
                // mColumnWidth 216 gives a divisor of 324 - 25 = 299, so 600 px of text gives 3
                // lines. 150 px in the one-unit column gives 1, so the row adds 3.
                iReasonTextColumn = ((int) (totalTextWidth / (mColumnWidth * 3 / 2 - mLeftPadding))) + 1;
                iAListTextColumn = ((int) (totalAListTextWidth / (mColumnWidth))) + 1;

                if (iReasonTextColumn < 1 && iAListTextColumn < 1) {
                    iTotalColumn++;
                } else {
                    // The row takes the larger count, mirroring onDraw's choice of the lower of
                    // the two returned y values.
                    if (iReasonTextColumn > iAListTextColumn) {
                        iTotalColumn += iReasonTextColumn;
                    } else
                        iTotalColumn += iAListTextColumn;
                }
            } else
                iTotalColumn++;
        }
        if (iDataLength != 0) {
            // (mFontSize + 10) per line plus 20 per row, as in the other views. The specs are
            // ignored and the width is fixed at five units.
            setMeasuredDimension(mColumnWidth * 5,
                    ((mFontSize + padding) * iTotalColumn) + iDataLength * DATA_HEIGHT);
        } else {
            setMeasuredDimension(mColumnWidth * 5, mColumnHeight);
        }

    }


}
