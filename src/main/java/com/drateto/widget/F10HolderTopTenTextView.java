/*
 * Draws a shareholder table on a custom View. Each row has a name in the left three sixths of the
 * width, a percent in the fourth sixth and a change value across the last two sixths. Callers hand
 * over three parallel string lists through setBigBigEventNotification and the row count through
 * setDataSize. Both must be set before the next measure and draw, because onMeasure and onDraw
 * index each list up to that count. onMeasure estimates the height from how many lines each name
 * wraps to, while onDraw stacks rows using the value drawF10Text returns for the name. With a
 * count of zero, one grey message line is drawn instead.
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

public class F10HolderTopTenTextView extends View
{
    /**
     * Unscaled row spacing: init scales it through UICalculator.getRatioWidth into mColumnHeight,
     * while onMeasure adds it per row as it stands.
     */
    private static final int        DATA_HEIGHT     = 20;

    private final Context           mContext;
    private int                     iLeft;
    private int                     iTop;
    private int                     iRight;
    private int                     iBottom;
    public int                      mColumnHeight;

    private int                     mColumnWidth;

    //paint for the text (color, size, style, font etc.)
    private Paint                   paint;
    private Rect                    mBounds;

    private int                     mFontSize;
    private int                     mGravity;
    private int                     mLeftPadding;

    private ArrayList<String>       mTopName;
    private ArrayList<String>       mTopPercent;
    private ArrayList<String>       mTopChange;

    private float                   mColumnHeightSize;

    private int                     iDataLength;

    private float                   iTotalColumnSize;

    public F10HolderTopTenTextView(Context context)
    {
        super(context);
        mContext = context;

        init(context);
    }

    public F10HolderTopTenTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        init(context);

    }

    public F10HolderTopTenTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;

        init(context);
    }

    private void init(Context context)
    {
        // Six equal columns: a getWidth of 1080 gives 180, so names span 0 to 540, percents 540 to
        // 720 and changes 690 to 1050 after mLeftPadding. The cast throws ClassCastException
        // unless the context is an Activity.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 6.0F);

        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);

        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);

        mGravity = Gravity.LEFT;

        mLeftPadding = 30;

        // paint is still null on every constructor path here, so this block runs once per
        // instance.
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
        // The colour is reset each draw because the empty-state branch leaves the paint grey,
        // which would otherwise carry into the next draw.
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        paint.setTextSize(mFontSize);

        // Top edge of the current row; starting from zero lays every draw out from the top.
        iTotalColumnSize = 0;

        for (int i = 0; i < iDataLength; i++)
        {
            // A null, empty or already "一" percent all draw as "一", so a missing value still shows
            // a dash in its column.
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

            // The placeholder box here runs from mColumnWidth * 4 to mColumnWidth * 6,
            // mLeftPadding further right than the box for a present value.
            if (mTopChange.get(i) != null && !mTopChange.get(i).equals("") && !mTopChange.get(i).equals("一"))
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4 - mLeftPadding,
                        iTotalColumnSize, mColumnWidth * 6 - mLeftPadding, mColumnHeight * (i + 1), canvas,
                        mFontSize, paint, mTopChange.get(i), Gravity.RIGHT);

            }
            else
            {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4, iTotalColumnSize,
                        mColumnWidth * 6, mColumnHeight * (i + 1), canvas, mFontSize, paint, "一",
                        Gravity.RIGHT);
            }

            // The name is drawn last because its return value decides where the next row starts; a
            // name that wraps pushes every later row down.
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

            // The next row's top comes from the name call, not from mColumnHeight * (i + 1), which
            // is only passed in as the bottom.
            iTotalColumnSize = mColumnHeightSize;
        }

        // With no rows, one grey centred message fills a single row across all six columns.
        if (iDataLength == 0)
        {
            paint.setColor(0xff8c8f94);
            F10AbstractTextView.drawF10Text(getContext(), 0, 0, mColumnWidth * 6, mColumnHeight, canvas,
                    mFontSize, paint, "此证券暂无最新十大流通股股东信息", Gravity.CENTER);
        }
    }

    /**
     * Keeps references to the caller's lists, so later changes to them show on the next draw; each
     * list must hold at least iDataLength entries.
     */
    public void setBigBigEventNotification(ArrayList<String> topname, ArrayList<String> toppercent,
            ArrayList<String> topchange)
    {
        mTopName = topname;
        mTopPercent = toppercent;
        mTopChange = topchange;
    }

    /**
     * Only stores the count; a nonzero count with unset lists throws NullPointerException in
     * onMeasure and onDraw.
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
            // A row with any null field adds no lines to iTotalColumn.
            if (mTopName.get(i) != null && mTopPercent.get(i) != null && mTopChange.get(i) != null)
            {
                strTopName = mTopName.get(i);

                strTopPercent = mTopPercent.get(i);

                strTopChange = mTopChange.get(i);

                paint.setTextSize(mFontSize);
                paint.getTextBounds(strTopName, 0, strTopName.length(), mStockNameBounds);
                paint.getTextBounds(strTopPercent, 0, strTopPercent.length(), mStockPercentBounds);
                paint.getTextBounds(strTopChange, 0, strTopChange.length(), mStockReasonBounds);

                // Lines the name needs in its three-column box: with 180-pixel columns a
                // 1200-pixel name gives 1200 / 540 + 1 = 3, and a name narrower than 540 gives 1.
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
        }

        if (iDataLength != 0)
        {
            // Height is (font size + 10) per counted line plus DATA_HEIGHT per row; with mFontSize
            // 39 and two one-line rows, 49 * 2 + 2 * 20 = 138.
            setMeasuredDimension(mColumnWidth * 6, (mFontSize + iDistance) * iTotalColumn + iDataLength * DATA_HEIGHT);
        }
        else
        {
            // The empty state is one mColumnHeight tall, the same as the message box onDraw uses.
            setMeasuredDimension(mColumnWidth * 6, mColumnHeight);
        }
    }

}
