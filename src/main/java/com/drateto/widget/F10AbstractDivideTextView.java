/*
 * Draws a three-column table of notice date, distribution scheme and exit date, or a centred grey
 * message when there are no rows. Three parallel lists come in through setBigBigEventNotification
 * and the row count through setDataSize; onMeasure and onDraw both index the lists up to that
 * count. onMeasure sums per-character widths of each scheme to estimate wrapped lines. onDraw
 * takes each row's top from the value returned by drawing the scheme column. A null, single-space
 * or "一" value is drawn as "一".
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

public class F10AbstractDivideTextView extends View {
    public F10AbstractDivideTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public F10AbstractDivideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public F10AbstractDivideTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private final Context mContext;
    private Paint paint;
    private Rect mBounds;

    /**
     * Parallel lists indexed by row; each must have at least iDataLength entries.
     */
    private ArrayList<String> mNoticeDate;
    private ArrayList<String> mDivideScheme;
    private ArrayList<String> mExitDate;

    private int mFontSize;
    private int mGravity;
    private static final int DATA_HEIGHT = 20;
    public int mColumnHeight;
    private int mColumnWidth;
    private int mLeftPadding;

    private int iLeft;
    private int iTop;
    private int iRight;
    private int iBottom;
    private int iDataLength;

    private float iTotalColumnSize;
    private float mColumnHeightSize;
    private static float mpaintHeight;

    private void init(Context context) {
        // The cast requires an Activity context. Each column is a quarter of the screen width.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4f);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context,
                DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mGravity = Gravity.LEFT;
        // Raw pixel offset moving the scheme/exit-date boundary left of the three-column mark.
        mLeftPadding = 30;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));

        }
        mBounds = new Rect();

    }

    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        // Sets the text size before the loop, which is also the size onMeasure measures at.
        paint.setTextSize(mFontSize);
        // Resets so that each draw begins at the top of the view.
        iTotalColumnSize = 0;

        for (int i = 0; i < iDataLength; i++) {
            // The placeholder test here matches a single space, not the empty string, so "" is
            // passed through and drawn unchanged.
            if (mNoticeDate.get(i) == null || mNoticeDate.get(i).equals(" ")
                    || mNoticeDate.get(i).equals("一")) {
                F10AbstractTextView.drawF10Text(getContext(),
                        0,
                        iTotalColumnSize,
                        mColumnWidth,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);
            } else {

                F10AbstractTextView.drawF10Text(getContext(),
                        0,
                        iTotalColumnSize,
                        mColumnWidth,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mNoticeDate.get(i),
                        mGravity);
            }

            if (mExitDate.get(i) == null || mExitDate.get(i).equals(" ")
                    || mExitDate.get(i).equals("一")) {
                // The exit date fills x from mColumnWidth * 3 - mLeftPadding to the full width,
                // centred. With 270 px columns that is 780 to 1080.
                F10AbstractTextView.drawF10Text(getContext(),
                        mColumnWidth * 3 - mLeftPadding,
                        iTotalColumnSize,
                        mColumnWidth * 4,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        Gravity.CENTER);

            } else {

                F10AbstractTextView.drawF10Text(getContext(),
                        mColumnWidth * 3 - mLeftPadding,
                        iTotalColumnSize,
                        mColumnWidth * 4,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mExitDate.get(i),
                        Gravity.CENTER);
            }

            if (mDivideScheme.get(i) == null || mDivideScheme.get(i).equals(" ")
                    || mDivideScheme.get(i).equals("一")) {
                // The scheme column spans mColumnWidth to mColumnWidth * 3 - mLeftPadding, for
                // example 270 to 780, which is 510 px. It is drawn last in the row, and only its
                // returned value is kept.
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(),
                        mColumnWidth,
                        iTotalColumnSize,
                        mColumnWidth * 3 - mLeftPadding,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);

            } else {

                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(),
                        mColumnWidth,
                        iTotalColumnSize,
                        mColumnWidth * 3 - mLeftPadding,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mDivideScheme.get(i),
                        mGravity);
            }

            // The scheme draw's return becomes the next row's top, so only this column sets row
            // spacing.
            iTotalColumnSize = mColumnHeightSize;

        }
        // The empty state spans all four columns and one row height, which matches the height
        // onMeasure gives for zero rows.
        if (iDataLength == 0) {
            // This switches the shared paint to grey; the colour is reset at the start of onDraw,
            // so later draws are unaffected.
            paint.setColor(0xff8c8f94);
            F10AbstractTextView.drawF10Text(getContext(),
                    0,
                    0,
                    mColumnWidth * 4,
                    mColumnHeight,
                    canvas,
                    mFontSize,
                    paint,
                    "此证券暂无分红配送信息",
                    Gravity.CENTER);
        }

    }

    /**
     * Keeps references to the caller's lists. Argument order is notice date, scheme, then exit
     * date, and they are stored in those same fields.
     */
    public void setBigBigEventNotification(ArrayList<String> noticedate,
            ArrayList<String> divideschme, ArrayList<String> exitdate) {

        mNoticeDate = noticedate;
        mDivideScheme = divideschme;
        mExitDate = exitdate;
    }

    /**
     * Must not be larger than any of the three lists.
     */
    public void setDataSize(int iLength) {
        iDataLength = iLength;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        iLeft = left;
        iTop = top;
        iRight = right;
        iBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iTotalColumn = 0;
        int padding = 10;

        for (int i = 0; i < iDataLength; i++) {
            // A null scheme adds no lines, although onDraw still gives that row a "一" entry.
            if (mDivideScheme.get(i) != null) {
                String strDivideScheme = mDivideScheme.get(i);
                // getTextWidths fills one width per char, and the loop adds them up to get the
                // full string width.
                float[] ftextSize = new float[strDivideScheme.length()];
                float totalTextWidth = 0;
                paint.setTextSize(mFontSize);
                paint.getTextWidths(strDivideScheme, ftextSize);
                for (int j = 0; j < strDivideScheme.length(); j++) {
                    totalTextWidth = totalTextWidth + ftextSize[j];
                }
                // The divisor equals the drawn scheme width, 2 * mColumnWidth - mLeftPadding. For
                // example, a 1200 px scheme over a 510 px column gives 1200 / 510 = 2, plus 1, so
                // 3 lines.
                int iTextColumn = ((int) ((totalTextWidth) / (mColumnWidth * 2 - mLeftPadding))) + 1;
                iTotalColumn += iTextColumn;
            }
        }
        if (iDataLength != 0) {
            // Ignores the measure specs. Height is (font + 10) per estimated line plus an unscaled
            // 20 per row; zero rows fall back to one row height for the message.
            setMeasuredDimension(mColumnWidth * 4, (mFontSize + padding) * iTotalColumn + iDataLength * DATA_HEIGHT);
        } else {
            setMeasuredDimension(mColumnWidth * 4, mColumnHeight);
        }

    }
}
