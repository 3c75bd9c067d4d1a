/*
 * Draws a management-profile table of name, position, education, sex and age rows across six equal
 * columns, and measures its own height from how many wrapped lines each row needs. A caller passes
 * five parallel lists with setBigBigEventNotification and the row count with setDataSize.
 * onMeasure and onDraw both read entries 0 to iDataLength-1 of every list, so each list must be
 * set and hold at least that many entries before a non-zero count is set. The two methods share
 * one Paint and the sizes computed in init. With a count of zero, a single centred grey notice is
 * drawn in one row's height.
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

public class F10ProfileTextView extends View {

    private final Context mContext;
    private int mColumnWidth;
    /**
     * Row pitch in pixels, DATA_HEIGHT scaled by UICalculator.getRatioWidth; onDraw passes
     * mColumnHeight*(i+1) for row i, and an empty table measures to exactly this height.
     */
    public int mColumnHeight;
    private Paint paint;
    private Rect mBounds;
    /**
     * Unscaled design height per row; init and F10ProfileItemHeight scale it, but onMeasure adds
     * it unscaled once per row.
     */
    private static final int DATA_HEIGHT = 20;
    private int iDataLength;
    /**
     * Running top of the current row in onDraw, reset to 0 on every draw and moved on by the
     * tallest cell of the row just drawn.
     */
    private float iTotalColumnSize;

    /**
     * Heights returned by drawF10Text for the position, name and education cells of the current
     * row; sex and age heights are not kept because they do not move the next row down.
     */
    private float mColumnHeightSize;
    private int mFontSize;
    /**
     * Scaled gap taken off the right edge of the name column, both when drawing a real name and
     * when estimating its line count.
     */
    private int mSecondFontSize;
    private float mSecondColumnHeightSize;
    private float mThreeColumnHeightSize;

    private ArrayList<String> mName;
    private ArrayList<String> mPosition;
    private ArrayList<String> mEducation;
    private ArrayList<String> mSex;
    private ArrayList<String> mAge;

    /**
     * Alignment for the name and position columns; init sets LEFT and nothing here changes it.
     */
    private int mGravity;

    public F10ProfileTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public F10ProfileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public F10ProfileTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Every size comes from UICalculator with an Activity cast, so the context must be an Activity
     * or a ClassCastException is thrown. mColumnWidth is a truncated sixth of
     * UICalculator.getWidth, so for example a width of 1081 gives columns of 180 and a table 1080
     * wide.
     */
    private void init(Context context) {
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 6f);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mSecondFontSize = (int) UICalculator.getRatioWidth((Activity) context, 8);
        mGravity = Gravity.LEFT;
        if (paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ff2f2f2f"));
        }
        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restores the dark text colour, because the empty-table branch below leaves the paint
        // grey.
        paint.setColor(Color.parseColor("#ff2f2f2f"));
        paint.setTextSize(mFontSize);
        iTotalColumnSize = 0;
        // Cells are drawn in education, sex, age, name, position order, and any null, empty or "-"
        // value is replaced by the placeholder "一". Spans in units of mColumnWidth are name 0–1,
        // position 1–3, education 3–4, sex 4–5 and age 5–6.
        for (int i=0;i<iDataLength;i++){
            if (mEducation.get(i) != null && !mEducation.get(i).equals("") && !mEducation.get(i).equals("-")) {
                mThreeColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3, iTotalColumnSize, mColumnWidth * 4, mColumnHeight * (i+1), canvas, mFontSize, paint, mEducation.get(i), Gravity.RIGHT);
            } else {
                mThreeColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 3, iTotalColumnSize, mColumnWidth * 4, mColumnHeight * (i+1), canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }
            if (mSex.get(i) != null && !mSex.get(i).equals("") && !mSex.get(i).equals("-")) {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4, iTotalColumnSize, mColumnWidth * 5, mColumnHeight * (i+1), canvas, mFontSize, paint, mSex.get(i), Gravity.RIGHT);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 4, iTotalColumnSize, mColumnWidth * 5, mColumnHeight * (i+1), canvas, mFontSize, paint, "一", Gravity.RIGHT);
            }
            if (mAge.get(i) != null && !mAge.get(i).equals("") && !mAge.get(i).equals("-")) {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 5, iTotalColumnSize, mColumnWidth * 6, mColumnHeight * (i+1), canvas, mFontSize, paint, mAge.get(i), Gravity.CENTER);
            } else {
                F10AbstractTextView.drawF10Text(getContext(), mColumnWidth * 5, iTotalColumnSize, mColumnWidth * 6, mColumnHeight * (i+1), canvas, mFontSize, paint, "一", Gravity.CENTER);
            }
            if (mName.get(i) != null && !mName.get(i).equals("") && !mName.get(i).equals("-")) {
                // A real name's right edge is pulled in by mSecondFontSize, matching the width
                // onMeasure divides by; the placeholder keeps the full column.
                mSecondColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth - mSecondFontSize, mColumnHeight * (i+1), canvas, mFontSize, paint, mName.get(i), mGravity);
            } else {
                mSecondColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth, mColumnHeight * (i+1), canvas, mFontSize, paint, "一", mGravity);
            }

            if (mPosition.get(i) != null && !mPosition.get(i).equals("") && !mPosition.get(i).equals("-")) {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth, iTotalColumnSize, mColumnWidth * 3, mColumnHeight * (i+1), canvas, mFontSize, paint, mPosition.get(i), mGravity);
            } else {
                mColumnHeightSize = F10AbstractTextView.drawF10Text(getContext(), mColumnWidth, iTotalColumnSize, mColumnWidth * 3, mColumnHeight * (i+1), canvas, mFontSize, paint, "一", mGravity);
            }
            // The next row starts at the tallest of the position, name and education heights.
            // Example: position 60, name 90 and education 90 fail all three strict tests and reach
            // the else branch, which takes 90.
            if (mColumnHeightSize >= mSecondColumnHeightSize && mColumnHeightSize >= mThreeColumnHeightSize) {
                iTotalColumnSize = mColumnHeightSize;
            } else if (mSecondColumnHeightSize > mColumnHeightSize && mSecondColumnHeightSize > mThreeColumnHeightSize) {
                iTotalColumnSize = mSecondColumnHeightSize;
            } else if (mThreeColumnHeightSize > mColumnHeightSize && mThreeColumnHeightSize > mSecondColumnHeightSize) {
                iTotalColumnSize = mThreeColumnHeightSize;
            } else {
                // 姓名与学历同高且高于职位
                iTotalColumnSize = mSecondColumnHeightSize;
            }
        }
        // With no rows, the grey notice spans all six columns and one row height, matching what
        // onMeasure reports for this case.
        if (iDataLength == 0){
            paint.setColor(0xff8c8f94);
            DrawTextUtility.drawSimpleText(getContext(), 0, 0, mColumnWidth * 6, mColumnHeight, canvas, mFontSize, paint, "此证券暂无管理层信息", Gravity.CENTER);
        }
    }

    /**
     * 设定各栏资料
     * @param name   姓名
     * @param position  职位
     * @param education 学历
     * @param sex       性别
     * @param age       年龄
     */
    public void setBigBigEventNotification(ArrayList<String> name,
                                           ArrayList<String> position,
                                           ArrayList<String> education,
                                           ArrayList<String> sex,
                                           ArrayList<String> age) {
        // The lists are held by reference, so later changes by the caller show on the next measure
        // or draw; neither setter calls requestLayout or invalidate.
        mName = name;
        mPosition = position;
        mEducation = education;
        mSex = sex;
        mAge = age;
    }

    /**
     * 设定资料笔数，用于绘制及计算高度
     * @param iLength 资料笔数
     */
    public void setDataSize(int iLength){
        // Count of entries onMeasure and onDraw read from each list.
        iDataLength = iLength;
    }

    /**
     * Latest layout bounds from onLayout, relative to the parent.
     */
    private int iLeft, iTop, iRight, iBottom;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        iLeft = left;
        iTop = top;
        iRight = right;
        iBottom = bottom;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width is set to six columns in both branches below, whatever the measure specs
        // allow; only the height depends on the data.
        int iLastColumn = 0;
        int iTotalColumn = 0; //累计行数
        int padding = 10;
        for (int i=0;i<iDataLength;i++){
            // A null field is measured as the placeholder "一", since onDraw draws it with
            // placeholders.
            {
                String strName = mName.get(i) != null ? mName.get(i) : "一";
                String strPosition = mPosition.get(i) != null ? mPosition.get(i) : "一";
                String strEducation = mEducation.get(i) != null ? mEducation.get(i) : "一";

                float[] fNametextSize = new float[strName.length()];
                float totalNameTextWidth = 0;

                float[] fPostextSize = new float[strPosition.length()];
                float totalPosTextWidth = 0;

                float[] fEdutextSize = new float[strEducation.length()];
                float totalEduTextWidth = 0;

                int iTextColumn;
                int iSecondTextColumn;
                int iThreeTextColumn;

                // Per-character widths from getTextWidths are summed to get each string's full
                // width at mFontSize, the same size onDraw uses.
                paint.setTextSize(mFontSize);
                paint.getTextWidths(strName, fNametextSize);
                for (int j = 0; j < strName.length(); j++) {
                    totalNameTextWidth += fNametextSize[j];
                }
                paint.getTextWidths(strPosition, fPostextSize);
                for (int k = 0; k < strPosition.length(); k++) {
                    totalPosTextWidth += fPostextSize[k];
                }
                paint.getTextWidths(strEducation, fEdutextSize);
                for (int n = 0; n < strEducation.length(); n++) {
                    totalEduTextWidth += fEdutextSize[n];
                }

                // Lines needed are the text width divided by the column's usable width, truncated,
                // plus one. Example with mColumnWidth 180 and mSecondFontSize 12: a 400-pixel
                // position over 360 gives 2, a 170-pixel name over 168 gives 2, and a 150-pixel
                // education over 180 gives 1.
                iTextColumn = (int) (totalPosTextWidth / (mColumnWidth * 2)) + 1;
                //姓名栏宽度扣除mSecondFontSize
                iSecondTextColumn = (int) (totalNameTextWidth / (mColumnWidth - mSecondFontSize)) + 1;
                iThreeTextColumn = (int) (totalEduTextWidth / mColumnWidth)+1;

                //第2 列，第3列，第4列取最多行数的一列
                if (iTextColumn >= iSecondTextColumn && iTextColumn >= iThreeTextColumn) {
                    iLastColumn = iTextColumn;
                } else if (iSecondTextColumn > iTextColumn && iSecondTextColumn > iThreeTextColumn) {
                    iLastColumn = iSecondTextColumn;
                } else if (iThreeTextColumn > iTextColumn && iThreeTextColumn > iSecondTextColumn){
                    iLastColumn = iThreeTextColumn;
                } else {
                    // 姓名与学历行数相同且多于职位
                    iLastColumn = iSecondTextColumn;
                }
                if (iLastColumn < 1) {
                    iTotalColumn++;
                } else {
                    iTotalColumn += iLastColumn;
                }
            }
        }
        if (iDataLength != 0){
            // Each counted line adds mFontSize plus 10 pixels of padding, and each row adds the
            // unscaled DATA_HEIGHT. Example: mFontSize 26 with 5 lines over 3 rows gives 36*5 +
            // 20*3 = 240.
            setMeasuredDimension(mColumnWidth * 6, (mFontSize + padding) * iTotalColumn + iDataLength * DATA_HEIGHT);
        }else {
            setMeasuredDimension(mColumnWidth * 6, mColumnHeight);
        }
    }

    /**
     * Returns the same scaled row height as mColumnHeight, recomputed from the stored context,
     * which must be an Activity.
     */
    public int F10ProfileItemHeight(){
        return (int) UICalculator.getRatioWidth((Activity) mContext, DATA_HEIGHT);
    }
}
