/*
 * Shows a main-business breakdown as blocks of five text rows on a custom View. Each block has a
 * title row followed by fixed labels for income, cost, profit and share of income, each paired
 * with a right-aligned value. Five parallel string lists are passed through
 * setBigBigEventNotification and the block count through setDataSize. Those lists must hold at
 * least that many entries before the next measure and draw. onMeasure reserves exactly five
 * mColumnHeight rows per block, matching the fixed grid onDraw uses. A zero count shows one grey
 * notice row.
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

public class F10ProfileBusinessTextView extends View
{
    private static final int     DATA_HEIGHT = 20;

    private final Context        mContext;
    private int                  iLeft;
    private int                  iTop;
    private int                  iRight;
    private int                  iBottom;

    public int                   mColumnHeight;

    private int                  mColumnWidth;

    private Paint                paint;

    private Rect                 mBounds;

    private int                  mFontSize;

    private int                  mGravity;

    private int                  mLeftPadding;

    private ArrayList<String>    mTitle;
    private ArrayList<String>    mIncome;
    private ArrayList<String>    mCost;
    private ArrayList<String>    mProfit;
    private ArrayList<String>    mPercent;

    private int                  iDataLength;

    public F10ProfileBusinessTextView(Context context)
    {
        super(context);
        mContext = context;

        init(context);
    }

    public F10ProfileBusinessTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        init(context);

    }

    public F10ProfileBusinessTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;

        init(context);
    }

    private void init(Context context)
    {
        // Two columns: labels in the left half, values in the right. A getWidth of 1080 gives 540.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 2.0F);

        // Fixed row height; every box in onDraw is a multiple of it, so text that needs more room
        // is not given extra rows.
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);

        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);

        mGravity = Gravity.LEFT;

        mLeftPadding = 30;

        // paint is null on each constructor path here, so it is created once per view.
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
        // Restores the text colour, since the empty-state branch sets grey and the paint persists
        // between draws.
        paint.setColor(Color.parseColor("#ff2f2f2f"));

        // Block i spans mColumnHeight * 5i to mColumnHeight * (5i + 5): with mColumnHeight 60,
        // block 1 starts at 300 and its income row runs from 360 to 420.
        for (int i = 0; i < iDataLength; i++)
        {
            // The title sits flush left with no padding; null, "" or "一" falls back to the "一"
            // dash.
            if (mTitle.get(i) != null && !mTitle.get(i).equals("") && !mTitle.get(i).equals("一"))
            {
                DrawTextUtility.drawSimpleText(getContext(), 0, mColumnHeight * i * 5, mColumnWidth,
                        mColumnHeight * (i * 5 + 1), canvas, mFontSize, paint, mTitle.get(i), mGravity);
            }
            else
            {
                DrawTextUtility.drawSimpleText(getContext(), 0, mColumnHeight * i * 5, mColumnWidth,
                        mColumnHeight * (i * 5 + 1), canvas, mFontSize, paint, "一", mGravity);
            }

            // Labels are fixed text indented by mLeftPadding, each one row below the previous.
            DrawTextUtility.drawSimpleText(getContext(), mLeftPadding, mColumnHeight * (i * 5 + 1),
                    mLeftPadding + mColumnWidth, mColumnHeight * (i * 5 + 2), canvas, mFontSize, paint, "营业收入",
                    mGravity);

            if (mIncome.get(i) != null && !mIncome.get(i).equals("") && !mIncome.get(i).equals("一"))
            {
                // Values are right-aligned in a box shifted left by mLeftPadding: with 540-pixel
                // columns, 510 to 1050.
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 1), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 2),
                        canvas, mFontSize, paint, mIncome.get(i), Gravity.RIGHT);

            }
            else
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 1), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 2),
                        canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }

            DrawTextUtility.drawSimpleText(getContext(), mLeftPadding, mColumnHeight * (i * 5 + 2),
                    mLeftPadding + mColumnWidth, mColumnHeight * (i * 5 + 3), canvas, mFontSize, paint, "营业成本（元）",
                    mGravity);

            // Cost uses the same placeholder rule as income: null, empty or "一" becomes the dash.
            if (mCost.get(i) != null && !mCost.get(i).equals("") && !mCost.get(i).equals("一"))
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 2), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 3),
                        canvas, mFontSize, paint, mCost.get(i), Gravity.RIGHT);

            }
            else
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 2), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 3),
                        canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }

            DrawTextUtility.drawSimpleText(getContext(), mLeftPadding, mColumnHeight * (i * 5 + 3),
                    mLeftPadding + mColumnWidth, mColumnHeight * (i * 5 + 4), canvas, mFontSize, paint, "营业利润（元）",
                    mGravity);

            // Profit value for row 5i + 3.
            if (mProfit.get(i) != null && !mProfit.get(i).equals("") && !mProfit.get(i).equals("一"))
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 3), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 4),
                        canvas, mFontSize, paint, mProfit.get(i), Gravity.RIGHT);

            }
            else
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 3), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 4),
                        canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }

            // The share label fills the last row of the block, 5i + 4, which ends where block i +
            // 1 begins.
            DrawTextUtility.drawSimpleText(getContext(), mLeftPadding, mColumnHeight * (i * 5 + 4),
                    mLeftPadding + mColumnWidth, mColumnHeight * (i * 5 + 5), canvas, mFontSize, paint, "占总营业收入比例",
                    mGravity);

            // Percentage value, drawn as given, with the same dash fallback.
            if (mPercent.get(i) != null && !mPercent.get(i).equals("") && !mPercent.get(i).equals("一"))
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 4), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 5),
                        canvas, mFontSize, paint, mPercent.get(i), Gravity.RIGHT);
            }
            else
            {
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth - mLeftPadding,
                        mColumnHeight * (i * 5 + 4), mColumnWidth * 2 - mLeftPadding, mColumnHeight * (i * 5 + 5),
                        canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }
        }

        // No blocks were drawn, so the grey notice is centred across both columns in the first
        // row.
        if (iDataLength == 0)
        {
            paint.setColor(0xff8c8f94);
            DrawTextUtility.drawSimpleText(getContext(), 0, 0, mColumnWidth * 2, mColumnHeight, canvas, mFontSize,
                    paint, "此证券暂无主营业务信息", Gravity.CENTER);
        }
    }

    /**
     * Index i of all five lists describes block i; the lists are kept by reference, not copied.
     */
    public void setBigBigEventNotification(ArrayList<String> title, ArrayList<String> income, ArrayList<String> cost,
            ArrayList<String> profit, ArrayList<String> percent)
    {
        mTitle = title;
        mIncome = income;
        mCost = cost;
        mProfit = profit;
        mPercent = percent;
    }

    /**
     * Sets how many blocks onDraw walks and how tall onMeasure makes the view.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measured width comes straight from UICalculator.getWidth, not from mColumnWidth * 2.
        // The two differ by one pixel when the width is odd, since 1081 / 2 truncates to 540.
        int iWidth = (int) UICalculator.getWidth((Activity) mContext);

        if (iDataLength != 0)
        {
            // Five rows per block, so three blocks at mColumnHeight 60 measure 900 high.
            setMeasuredDimension(iWidth, mColumnHeight * iDataLength * 5);
        }
        else
        {
            // Zero blocks leave one row for the notice.
            setMeasuredDimension(iWidth, mColumnHeight);
        }
    }

}
