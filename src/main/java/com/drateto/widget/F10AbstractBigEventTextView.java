/*
 * Draws a two-column list of event rows, with a date on the left and content text filling the
 * remaining three quarters of the screen width. The caller hands over two parallel string lists
 * with setBigBigEventNotification and a row count with setDataSize; both onMeasure and onDraw
 * index the lists from 0 to that count, so both setters must be called before the view is
 * measured. onMeasure estimates the height from the pixel width of each content string, and onDraw
 * stacks rows using the value returned by F10AbstractTextView.drawF10Text for the content column.
 * A missing, empty or "一" value is drawn as "一".
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class F10AbstractBigEventTextView extends View {
    public F10AbstractBigEventTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public F10AbstractBigEventTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public F10AbstractBigEventTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private final Context mContext;
    private Paint paint;
    private Rect mBounds;

    /**
     * Parallel lists read by index in onMeasure and onDraw; each must hold at least iDataLength
     * entries, or get(i) throws.
     */
    private ArrayList<String> mBigDate;
    private ArrayList<String> mBigContent;

    private int mFontSize;
    private int mGravity;
    /**
     * Used twice: scaled through UICalculator for mColumnHeight, and added unscaled once per row
     * in the measured height.
     */
    private static final int DATA_HEIGHT = 20;
    public int mColumnHeight;
    private int mColumnWidth;
    private int mLeftPadding;

    private int iLeft;
    private int iTop;
    private int iRight;
    private int iBottom;
    /**
     * Row count driving both loops, set only through setDataSize and never checked against the
     * list sizes.
     */
    private int iDataLength;

    /**
     * Top edge of the row being drawn; onDraw resets it to 0 and then moves it down row by row.
     */
    private float iTotalColumnSize;
    private float mColumnHeightSize;

    private void init(Context context) {
        // Every constructor casts its context to Activity here, so the view must be built from an
        // Activity context or this cast throws. The column width is a quarter of the screen width,
        // for example 1080 / 4 = 270.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4f);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context,
                DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 12);
        mGravity = Gravity.LEFT;
        mLeftPadding = 30;
        // init runs only from the constructors, so paint is still null here and the block always
        // runs.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(SkinUtility.getColor(SkinKey.Z06));

        }
        mBounds = new Rect();

    }

    protected void onDraw(Canvas canvas) {
        // The skin colour is looked up again on every draw, so each draw uses whatever SkinUtility
        // returns at that time.
        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
        iTotalColumnSize = 0;

        for (int i = 0; i < iDataLength; i++) {
            // The date column spans x 0 to mColumnWidth. Its draw result is discarded, so the
            // row's height comes from the content column alone.
            if (mBigDate.get(i) == null || mBigDate.get(i).equals("")
                    || mBigDate.get(i).equals("一")) {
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
                        mBigDate.get(i),
                        mGravity);
            }

            // The content column spans x mColumnWidth to mColumnWidth * 4, which is three column
            // widths. This matches the divisor used in onMeasure.
            if (mBigContent.get(i) == null || mBigContent.get(i).equals("")
                    || mBigContent.get(i).equals("一")) {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(),
                        mColumnWidth,
                        iTotalColumnSize,
                        mColumnWidth * 4,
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
                        mColumnWidth * 4,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mBigContent.get(i),
                        mGravity);
            }

            // The next row starts wherever the content draw reports, not at a fixed multiple of
            // mColumnHeight.
            iTotalColumnSize = mColumnHeightSize;

        }

    }

    /**
     * Stores the caller's list references; it does not call requestLayout or invalidate, so the
     * caller is responsible for layout and redraw.
     */
    public void setBigBigEventNotification(
            ArrayList<String> bigdate, ArrayList<String> bigcontent) {

        mBigDate = bigdate;
        mBigContent = bigcontent;

    }

    /**
     * Must not exceed the size of either list.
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
        Rect rectStockDate = new Rect();
        Rect rectStockContent = new Rect();
        int iTotalColumn = 0;
        int padding = 10;

        for (int i = 0; i < iDataLength; i++) {
            // A row whose content is null adds no height here, though onDraw still draws
            // "一" for it.
            if (mBigContent.get(i) == null) {
                
            }else {

                // A null date becomes "一" so that getTextBounds gets a non-null string. The date
                // bounds are measured, but only the content width feeds the line count.
                String strBigDate = mBigDate.get(i) == null ? "一" : mBigDate.get(i);
                String strBigContent = mBigContent.get(i);
                // Sets the size text is measured at, since onDraw never sets a text size on this
                // paint.
                paint.setTextSize(mFontSize);
                paint.getTextBounds(strBigDate, 0,
                        strBigDate.length(),
                        rectStockDate);
                paint.getTextBounds(strBigContent, 0,
                        strBigContent.length(),
                        rectStockContent);
                // Estimates wrapped lines as the content width divided by three column widths,
                // plus one. For example, 1700 px content with 270 px columns gives 1700 / 810 = 2,
                // plus 1, so 3 lines.
                int iTextColumn = (rectStockContent.width()) / (mColumnWidth * 3) + 1;

                if (iTextColumn < 1) {
                    iTotalColumn += 1;
                }
                else {
                    iTotalColumn += iTextColumn;
                }
            }

        }

        if (iDataLength != 0) {
            // Both measure specs are ignored. With mFontSize 36, 3 lines over 2 rows: (36 + 10) *
            // 3 + 2 * 20 = 178 px high, and 4 * 270 = 1080 wide.
            setMeasuredDimension(mColumnWidth * 4, (mFontSize + padding) * iTotalColumn + iDataLength * DATA_HEIGHT);
        }
        else {
            // With no rows the view keeps one row height, which onDraw leaves blank.
            setMeasuredDimension(mColumnWidth * 4, mColumnHeight);
        }

    }

}
