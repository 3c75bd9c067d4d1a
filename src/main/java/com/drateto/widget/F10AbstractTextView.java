/*
 * Draws a two-column list of dated entries, each row a date in the left quarter and wrapping
 * content text across the rest, or a centred fixed message when there are no rows. Callers hand in
 * the lists with setBigBigEventNotification and the row count with setDataSize. onMeasure and
 * onDraw then index both lists from 0 up to that count, so each list must hold at least that many
 * entries before the view is measured. The static drawF10Text places all text and returns the y
 * below what it drew; onDraw uses that y as the next row's top, and other views in this package
 * call it the same way. Font size, row height, right padding and the bounds rect are static, so
 * each instance's init overwrites the values drawF10Text reads.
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

public class F10AbstractTextView extends View {

    private ArrayList<String> mContent;
    private ArrayList<String> mDate;
    /**
     * Number of rows to measure and draw. It is set only through setDataSize and is never derived
     * from the list sizes.
     */
    private int iDataLength;
    /**
     * Running top y of the current row during onDraw. It is reset to 0 at the start of each draw.
     */
    private float iTotalColumnSize;
    /**
     * The y returned by the last content draw, which becomes the next row's top.
     */
    private float mColumnHeightSize;
    private int mGravity;

    /**
     * Static, like mFontSize and iRightPadding: shared by all instances, rewritten by each init,
     * and read by the static drawF10Text.
     */
    private static int mColumnHeight;
    private static int mFontSize;
    private int mColumnWidth;
    private static int iRightPadding;
    /**
     * Scaled into mColumnHeight in init, but onMeasure adds it unscaled once per row, matching the
     * constant 20 that drawF10Text adds below each row.
     */
    private final int DATA_HEIGHT = 20;
    /**
     * Shared scratch bounds filled by getTextBounds in drawF10Text. Because it is static, any call
     * from any view overwrites it.
     */
    private static Rect rect = new Rect();
    private Paint mDatePaint;
    private Paint mConetentPaint;
    private Paint mNullEventPaint;

    public F10AbstractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public F10AbstractTextView(Context context) {
        super(context);
        init(context);
    }

    public F10AbstractTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity or this cast throws ClassCastException. The view is four
        // of these quarter columns wide.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4.0F);
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 13);
        mGravity = Gravity.LEFT;
        mColumnHeightSize = 0;
        iTotalColumnSize = 0;
        // The right padding equals the font size, and the content column loses twice this from its
        // right edge.
        iRightPadding = mFontSize;

        // Each paint is created once per instance and keeps one colour: grey for dates, dark for
        // content, muted for the empty message.
        if (mDatePaint == null) {
            mDatePaint = new Paint();
            mDatePaint.setAntiAlias(true);
            mDatePaint.setTextSize(mFontSize);
            mDatePaint.setColor(Color.parseColor("#FF888888"));//888888
        }
        if (mConetentPaint == null) {
            mConetentPaint = new Paint();
            mConetentPaint.setAntiAlias(true);
            mConetentPaint.setTextSize(mFontSize);
            mConetentPaint.setColor(Color.parseColor("#FF2F2F2F"));
        }
        if (mNullEventPaint == null) {
            mNullEventPaint = new Paint();
            mNullEventPaint.setAntiAlias(true);
            mNullEventPaint.setTextSize(mFontSize);
            mNullEventPaint.setColor(Color.parseColor("#FF8c8f94"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows stack downward from 0 on every draw, each starting at the y the previous row's
        // content draw returned.
        iTotalColumnSize = 0;
        for (int i = 0; i < iDataLength; i++) {
            // Null, empty or "-" dates are replaced with the placeholder string, so drawF10Text
            // always gets non-null text here.
            if (mDate.get(i) != null && !mDate.get(i).equals("") && !mDate.get(i).equals("-")) {
                // The date spans x 0 to mColumnWidth. drawF10Text never reads its y2 argument, and
                // the date's returned y is dropped, so only the content column moves the row down.
                drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth,
                        mColumnHeight * (i + 1), canvas, mFontSize, mDatePaint, mDate
                                .get(i), mGravity);
            } else {
                drawF10Text(getContext(), 0, iTotalColumnSize, mColumnWidth,
                        mColumnHeight * (i + 1), canvas, mFontSize, mDatePaint,
                        "\u4E00", mGravity);
            }
            if (mContent.get(i) != null && !mContent.get(i).equals("") && !mContent.get(i).equals("-")) {
                // The content spans x mColumnWidth to 4 * mColumnWidth - 2 * iRightPadding. That
                // gives a wrap width of 3 * mColumnWidth - 2 * iRightPadding, the same divisor
                // onMeasure uses.
                mColumnHeightSize = drawF10Text(getContext(), mColumnWidth,
                        iTotalColumnSize, mColumnWidth * 4 - iRightPadding * 2,
                        mColumnHeight * (i + 1), canvas, mFontSize,
                        mConetentPaint, mContent.get(i), mGravity);
            } else {
                mColumnHeightSize = drawF10Text(getContext(), mColumnWidth,
                        iTotalColumnSize, mColumnWidth * 4 - iRightPadding * 2,
                        mColumnHeight * (i + 1), canvas, mFontSize,
                        mConetentPaint, "\u4E00", mGravity);
            }
            // Example: with mFontSize 39, a row starting at y 0 whose content wraps to 2 lines
            // returns (39 + 10) * 2 + 0 + 20 = 118, the next row's top.
            iTotalColumnSize = mColumnHeightSize;
        }

        // With no rows the loop is skipped, and only the empty message is drawn, centred across
        // the full width.
        if (iDataLength == 0) {
            drawF10Text(getContext(), 0, 0, mColumnWidth * 4,
                    mColumnHeight, canvas, mFontSize, mNullEventPaint,
                    "此证券暂无大事提醒", Gravity.CENTER);
        }

    }

    /**
     * Stores the caller's list references and requests no layout or redraw, so the caller must
     * trigger one.
     */
    public void setBigBigEventNotification(ArrayList<String> iDate,
                                           ArrayList<String> iContent) {

        this.mDate = iDate;
        this.mContent = iContent;
    }

    /**
     * Only sets the row count. If it exceeds either list's size, onMeasure and onDraw throw
     * IndexOutOfBoundsException.
     */
    public void setDataSize(int iLength) {
        this.iDataLength = iLength;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counts text lines over all rows. The width and height specs are ignored, and the width
        // is always 4 * mColumnWidth.
        int iTotalColumn = 0;
        int iTextColumn;
        int iPadding = 10;
        for (int i = 0; i < iDataLength; i++) {
            if (mContent.get(i) != null) {
                String strContent = mContent.get(i);
                float totalTextWidth = 0;
                float[] ftextSize = new float[strContent.length()];

                mConetentPaint.setTextSize(mFontSize);
                mConetentPaint.getTextWidths(strContent, ftextSize);

                for (int j = 0; j < strContent.length(); j++) {
                    totalTextWidth += ftextSize[j];
                }

                // Lines = floor(text width / wrap width) + 1, using the content column's wrap
                // width from onDraw. Example: 700 px of text over a 600 px column gives 1 + 1 = 2
                // lines.
                iTextColumn = (int) (totalTextWidth / (mColumnWidth * 3 - iRightPadding * 2)) + 1;

                iTotalColumn += iTextColumn;

            } else {
                // A null content is drawn as the one-line placeholder, so it counts as one line.
                iTotalColumn++;
            }
        }

        if (iDataLength != 0) {
            // The height mirrors what drawF10Text adds per row: (mFontSize + 10) per line plus 20
            // per row. Example: mFontSize 39 with rows of 1 and 2 lines gives 49 * 3 + 2 * 20 =
            // 187.
            setMeasuredDimension(mColumnWidth * 4,
                    ((mFontSize + iPadding) * iTotalColumn) + iDataLength * DATA_HEIGHT);
        } else {
            // With no rows the view is one row tall, enough for the centred message.
            setMeasuredDimension(mColumnWidth * 4, mColumnHeight);
        }

    }

    /**
     * Draws text into the given column, wrapping it over several lines when it is wider than the column.
     *
     * @return the y position below the drawn text, or 0 when text is null
     */
    public static float drawF10Text(Context ctx, float x1, float y1, float x2, float y2,
                                    Canvas canvas, float textSize, Paint paint, String text, int gravity) {

        String strContent = text;
        // Null text draws nothing and returns 0, which a caller that chains rows would read as the
        // view's top.
        if (strContent != null) {
            // This mutates the caller's Paint: the text size here and the alignment set below both
            // persist after the call.
            paint.setTextSize(textSize);
            paint.getTextBounds(strContent, 0, strContent.length(), rect);
            final float tempWidth = x2 - x1;
            // The baseline and the line step use the static mFontSize, not textSize. That value
            // comes from the last F10AbstractTextView initialised, or is 0 if none has been.
            float paintY = y1 + (mFontSize);
            //initial space between column & sentences
            int iPadding = 10;
            int iRate;
            float[] ftextSize = new float[strContent.length()];

            // This is a rough line count from the tight bounds width. It is recomputed below from
            // the summed glyph widths when the text wraps, then bumped by one for the last line.
            iRate = (int) (rect.width() / tempWidth);

            float totalTextWidth = 0;
            paint.getTextWidths(strContent, ftextSize);
            //get total text width
            for (int i = 0; i < strContent.length(); i++) {
                totalTextWidth += ftextSize[i];
            }

            // Text wraps only when its summed glyph widths exceed the column; text exactly as wide
            // stays on one line.
            if (totalTextWidth > tempWidth) {
                // Lines = floor(total / width) + 1. Each itextOneColumn slot first sums one line's
                // glyph widths. It is then overwritten with the index of the character where that
                // sum reached the width, and the next line's drawn text starts at that index.
                iRate = (int) (totalTextWidth / tempWidth);
                float[] itextOneColumn = new float[iRate + 1];
                int iPreIndex = 0;
                if (iRate > 0) {
                    iRate++;
                }
                for (int i = 0; i < iRate; i++) {
                    int j;
                    for (j = iPreIndex; j < strContent.length(); j++) {
                        if (itextOneColumn[i] < tempWidth) {
                            itextOneColumn[i] += ftextSize[j];
                        } else {
                            itextOneColumn[i] = j;
                            break;
                        }
                    }
                    // Text that runs out before the counted lines end makes this line the last.
                    if (j == strContent.length()) {
                        iRate = i + 1;
                    }
                    // A slot still holding a width, because the text ran out first, becomes the
                    // last character index when that width exceeds the length. In the example, 30
                    // > 25 gives 24.
                    if (itextOneColumn[i] > strContent.length()) {
                        itextOneColumn[i] = j - 1;
                    }
                    // RIGHT anchors each line's right end at x2 and LEFT anchors at x1. The
                    // middle-line branch sets iPreIndex first so the slice ends at this line's
                    // break index.
                    if (gravity == Gravity.RIGHT) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (i == 0) {
                            canvas.drawText(strContent.substring(0, Math
                                    .round(itextOneColumn[i])), x2, paintY, paint);
                        } else if (i == iRate - 1) {
                            canvas.drawText(strContent.substring(iPreIndex - 1,
                                    strContent.length()), x2, paintY
                                    + (mFontSize + iPadding) * i, paint);
                        } else {
                            iPreIndex = Math.round(itextOneColumn[i]);
                            canvas.drawText(strContent.substring(Math
                                            .round(itextOneColumn[i - 1]), iPreIndex), x2,
                                    paintY + (mFontSize + iPadding) * i, paint);
                        }
                    } else if (gravity == Gravity.CENTER) {
                        // CENTER does not split the text: each pass draws the whole string centred
                        // on the first baseline.
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(strContent, x1 + tempWidth / 2, paintY,
                                paint);
                    } else if (gravity == Gravity.LEFT) {
                        paint.setTextAlign(Paint.Align.LEFT);
                        if (i == 0) {
                            canvas.drawText(strContent.substring(0, Math
                                    .round(itextOneColumn[i])), x1, paintY, paint);
                        } else if (i == iRate - 1) {
                            canvas.drawText(strContent.substring(iPreIndex - 1,
                                    strContent.length()), x1, paintY
                                    + (mFontSize + iPadding) * i, paint);
                        } else {
                            iPreIndex = Math.round(itextOneColumn[i]);
                            canvas.drawText(strContent.substring(Math
                                            .round(itextOneColumn[i - 1]), iPreIndex), x1,
                                    paintY + (mFontSize + iPadding) * i, paint);
                        }
                    }
                    // The next line's width sum starts one past this line's break index, and the
                    // last-line branch subtracts that one back.
                    iPreIndex = Math.round(itextOneColumn[i]) + 1;
                }
            } else {
                // One-line text is drawn at baseline y1 + mFontSize. A gravity other than LEFT,
                // RIGHT or CENTER draws nothing but still counts as one line.
                iRate = 1;
                if (gravity == Gravity.RIGHT) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(strContent, x2, mFontSize * iRate + y1,
                            paint);
                } else if (gravity == Gravity.CENTER) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(strContent, x1 + tempWidth / 2, mFontSize
                            * iRate + y1, paint);
                } else if (gravity == Gravity.LEFT) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(strContent, x1,
                            mFontSize * (iRate) + y1, paint);
                }

            }
            // Example: one line at y1 0 with mFontSize 39 returns 49 + 0 + 20 = 69.
            return (mFontSize + iPadding) * iRate + y1 + 20;
        }
        return 0;
    }

}
