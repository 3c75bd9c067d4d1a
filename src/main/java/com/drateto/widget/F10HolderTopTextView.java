/*
 * Renders a shareholder list as rows of name, percent and change text on a custom View. Data comes
 * in as three parallel string lists through setBigBigEventNotification, and setDataSize sets how
 * many rows to read. onMeasure sums the lines each name wraps to into a height, and onDraw draws
 * each row. In onDraw, the top of each row is the value returned when the previous row's name was
 * drawn. A count of zero draws a single grey notice row instead of the table.
 */
package com.drateto.widget;

import android.annotation.SuppressLint;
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

public class F10HolderTopTextView extends View
{
    /**
     * Raw per-row gap; the drawn row height is this value passed through
     * UICalculator.getRatioWidth.
     */
    private static final int DATA_HEIGHT = 20;

    private final Context    mContext;

    private int              iLeft;
    private int              iTop;
    private int              iRight;
    private int              iBottom;
    public int               mColumnHeight;

    private int              mColumnWidth;

    //paint for the text (color, size, style, font etc.)
    private Paint            paint;
    private Rect             mBounds;

    private int              mFontSize;
    private int              mGravity;
    private int              mLeftPadding;

    private ArrayList<String> mTopName;
    private ArrayList<String> mTopPercent;
    private ArrayList<String> mTopChange;

    private float            mColumnHeightSize;

    private int              iDataLength;

    private float            iTotalColumnSize;

    public F10HolderTopTextView(Context context)
    {
        super(context);
        mContext = context;

        init(context);
    }

    public F10HolderTopTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        init(context);

    }

    public F10HolderTopTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;

        init(context);
    }

    private void init(Context context)
    {
         // Width split into six columns: the name takes columns 0 to 2, the percent column 3 and
         // the change columns 4 and 5. A non-Activity context fails at the cast.
         mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 6.0F);

        // Scaled row height, passed to drawF10Text as each row's bottom edge and used as the
        // empty-state height.
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);

        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);

        mGravity = Gravity.LEFT;

        mLeftPadding = 30;

        // Only the constructors reach init, and paint is null there, so the paint is created once
        // with anti-aliasing.
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));
        }

        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Needed before the rows because an earlier empty-state draw may have left the paint grey.
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        paint.setTextSize(mFontSize);

        // Running top edge, reset so a redraw does not start below the previous pass.
        iTotalColumnSize = 0;

        for (int i = 0; i < iDataLength; i++)
        {
            // Null, "" and "一" are treated alike and drawn as the "一" dash, keeping the percent
            // column filled.
            if (mTopPercent.get(i) != null && !mTopPercent.get(i).equals("") && !mTopPercent.get(i).equals(
                    "一"))
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3, iTotalColumnSize, mColumnWidth * 4,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, mTopPercent.get(i),
                        Gravity.RIGHT);
            }
            else
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3, iTotalColumnSize, mColumnWidth * 4,
                        mColumnHeight * (i + 1), canvas, mFontSize, paint, "一",
                        Gravity.RIGHT);
            }

            // Present and placeholder change values use the same box, shifted left by mLeftPadding
            // so the right-aligned text clears the right edge: with 180-pixel columns, 690 to
            // 1050.
            if (mTopChange.get(i) != null && !mTopChange.get(i).equals("") && !mTopChange.get(i).equals("一"))
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4 - mLeftPadding,
                        iTotalColumnSize, mColumnWidth * 6 - mLeftPadding, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, mTopChange.get(i), Gravity.RIGHT);

            }
            else
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4 - mLeftPadding,
                        iTotalColumnSize, mColumnWidth * 6 - mLeftPadding, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, "一", Gravity.RIGHT);
            }

            // Drawn after the other two columns so its return value can decide the next row's top.
            if (mTopName.get(i) != null && !mTopName.get(i).equals("") && !mTopName.get(i).equals("一"))
            {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize,
                        mColumnWidth * 3, mColumnHeight * (i + 1), canvas, mFontSize, paint, mTopName.get(i),
                        mGravity);
            }
            else
            {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize,
                        mColumnWidth * 3, mColumnHeight * (i + 1), canvas, mFontSize, paint, "一", mGravity);
            }

            // Rows never overlap: a three-line name returns a lower edge and the next row starts
            // there.
            iTotalColumnSize = mColumnHeightSize;
        }

        // Nothing was drawn in the loop, so the centred grey notice covers the full six-column
        // width.
        if (iDataLength == 0)
        {
            paint.setColor(0xff8c8f94);
            F10AbstractTextView.drawF10Text(getContext(), 0, 0, mColumnWidth * 6, mColumnHeight, canvas,
                    mFontSize, paint, "此证券暂无最新十大股东信息", Gravity.CENTER);
        }
    }

    /**
     * Stores the three lists by reference; index i of each list belongs to the same row.
     */
    public void setBigBigEventNotification(ArrayList<String> topname, ArrayList<String> toppercent,
            ArrayList<String> topchange)
    {
        mTopName = topname;
        mTopPercent = toppercent;
        mTopChange = topchange;
    }

    /**
     * Must not exceed the size of any list from setBigBigEventNotification, or get(i) throws
     * IndexOutOfBoundsException.
     */
    public void setDataSize(int iLength)
    {
        iDataLength = iLength;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        iLeft = left;
        iTop = top;
        iRight = right;
        iBottom = bottom;

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Rect mStockNameBounds = new Rect();
        Rect mStockPercentBounds = new Rect();
        Rect mStockReasonBounds = new Rect();

        String strTopName;
        String strTopPercent;
        String strTopChange;

        int iTotalColumn = 0;
        int iTextColumn = 0;
        int iDistance = 10;

        for (int i = 0; i < iDataLength; i++)
        {
            // A row with any null field is measured by its name alone, with "一" for a null name,
            // as onDraw renders it.
            if (mTopName.get(i) != null && mTopPercent.get(i) != null && mTopChange.get(i) != null)
            {
                strTopName = mTopName.get(i);

                strTopPercent = mTopPercent.get(i);

                strTopChange = mTopChange.get(i);

                // Text size must match onDraw so the measured widths agree with what is drawn.
                paint.setTextSize(mFontSize);
                paint.getTextBounds(strTopName, 0, strTopName.length(), mStockNameBounds);
                paint.getTextBounds(strTopPercent, 0, strTopPercent.length(), mStockPercentBounds);
                paint.getTextBounds(strTopChange, 0, strTopChange.length(), mStockReasonBounds);

                // Integer division plus one, so a name of 0 to 539 pixels counts as one line and
                // 540 to 1079 as two, with 180-pixel columns.
                iTextColumn = mStockNameBounds.width() / (mColumnWidth * 3) + 1;

                if (iTextColumn < 1)
                {
                    ++iTotalColumn;
                }
                else
                {
                    iTotalColumn += iTextColumn;
                }
            }
            else
            {
                strTopName = mTopName.get(i) != null ? mTopName.get(i) : "一";
                paint.setTextSize(mFontSize);
                paint.getTextBounds(strTopName, 0, strTopName.length(), mStockNameBounds);
                // Same line count as above; a null name measures the "一" dash, which gives one
                // line.
                iTotalColumn += mStockNameBounds.width() / (mColumnWidth * 3) + 1;
            }
        }

        if (iDataLength != 0)
        {
            // Each counted line adds mFontSize + 10 and each row adds DATA_HEIGHT; three rows of
            // one, two and one lines at font 39 give 49 * 4 + 60 = 256.
            setMeasuredDimension(mColumnWidth * 6, (mFontSize + iDistance) * iTotalColumn + iDataLength * DATA_HEIGHT);
        }
        else
        {
            // Zero rows leave room for the single notice line only.
            setMeasuredDimension(mColumnWidth * 6, mColumnHeight);
        }
    }

}
