/*
 * Draws a four-column grid of fixed-height rows for organization-related strings. Four parallel
 * lists are passed to setBigBigEventNotification and the row count to setDataSize before
 * measuring. Each row i occupies y from mColumnHeight * i to mColumnHeight * (i + 1), drawn
 * through DrawTextUtility.drawSimpleText, whose result is not used. onMeasure sizes the view to
 * the screen width by rows * mColumnHeight.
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

public class F10AbstractForecastTextView extends View {
    public F10AbstractForecastTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public F10AbstractForecastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public F10AbstractForecastTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private final Context mContext;
    private Paint paint;
    private Rect mBounds;

    /**
     * Parallel per-row lists, each needing at least iDataLength entries. mOrganizatione fills the
     * first column and the others follow in declaration order below it.
     */
    private ArrayList<String> mNewOrganization;
    private ArrayList<String> mOrganizatione;
    private ArrayList<String> mLastOrganization;
    private ArrayList<String> mOrganizationDate;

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
    /**
     * Row count for both drawing and measuring, set only by setDataSize.
     */
    private int iDataLength;

    private void init(Context context) {
        // Requires an Activity context for the cast. Columns are a quarter of the screen width
        // each.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4f);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context,
                DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mGravity = Gravity.LEFT;
        // Shifts only the last column left, so it ends short of the right edge.
        mLeftPadding = 15;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));

        }
        mBounds = new Rect();

    }

    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#ff2f2f2f"));

        // Rows do not depend on text length. With mColumnHeight 60, row 2 spans y 120 to 180
        // whatever its text.
        for (int i = 0; i < iDataLength; i++) {
            // First column, x 0 to mColumnWidth. A null, empty or "一" value draws "一".
            if (mOrganizatione.get(i) == null || mOrganizatione.get(i).equals("")
                    || mOrganizatione.get(i).equals("一")) {
                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        0,
                        mColumnHeight * i,
                        mColumnWidth,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);
            } else {

                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        0,
                        mColumnHeight * i,
                        mColumnWidth,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mOrganizatione.get(i),
                        mGravity);
            }

            if (mNewOrganization.get(i) == null || mNewOrganization.get(i).equals("")
                    || mNewOrganization.get(i).equals("一")) {
                // Second column, x mColumnWidth to 2 * mColumnWidth.
                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth,
                        mColumnHeight * i,
                        mColumnWidth * 2,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);

            } else {

                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth,
                        mColumnHeight * i,
                        mColumnWidth * 2,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mNewOrganization.get(i),
                        mGravity);
            }

            if (mLastOrganization.get(i) == null || mLastOrganization.get(i).equals("")
                    || mLastOrganization.get(i).equals("一")) {
                // Third column, x 2 * mColumnWidth to 3 * mColumnWidth.
                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth * 2,
                        mColumnHeight * i,
                        mColumnWidth * 3,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);

            } else {

                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth * 2,
                        mColumnHeight * i,
                        mColumnWidth * 3,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mLastOrganization.get(i),
                        mGravity);
            }

            if (mOrganizationDate.get(i) == null || mOrganizationDate.get(i).equals("")
                    || mOrganizationDate.get(i).equals("一")) {
                // Last column, shifted left by mLeftPadding. With 270 px columns it spans x 795 to
                // 1065.
                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth * 3 - mLeftPadding,
                        mColumnHeight * i,
                        mColumnWidth * 4 - mLeftPadding,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        "一",
                        mGravity);

            } else {

                com.drateto.widget.utility.DrawTextUtility.drawSimpleText(getContext(),
                        mColumnWidth * 3 - mLeftPadding,
                        mColumnHeight * i,
                        mColumnWidth * 4 - mLeftPadding,
                        mColumnHeight * (i + 1),
                        canvas,
                        mFontSize,
                        paint,
                        mOrganizationDate.get(i),
                        mGravity);
            }

        }

    }

    /**
     * Parameter order differs from the field layout: the first argument feeds column one and the
     * second argument column two.
     */
    public void setBigBigEventNotification(
            ArrayList<String> organization, ArrayList<String> neworganization,
            ArrayList<String> lastorganization, ArrayList<String> organizationdate) {

        mOrganizatione = organization;
        mNewOrganization = neworganization;
        mLastOrganization = lastorganization;
        mOrganizationDate = organizationdate;
    }

    /**
     * Sets the row count for both onMeasure and onDraw; it must not exceed any list size.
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
        // Both measure specs are ignored: width is the full screen width through the Activity cast
        // of mContext. Height is rows * mColumnHeight, for example 5 * 60 = 300, and 0 when there
        // are no rows.
        int c = (int) UICalculator.getWidth((Activity) mContext);
        setMeasuredDimension(c, mColumnHeight * iDataLength);

    }

}
