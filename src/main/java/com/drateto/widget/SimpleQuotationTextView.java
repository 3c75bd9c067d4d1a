/*
 * Draws one quote row as two side-by-side cells on a canvas, reading its values from a QuoteItem
 * passed in through setContentItem. setPaintItem picks which configured column key fills the
 * second cell, and a non-empty status text switches the view into a status mode. In normal mode
 * onDraw draws two data cells, and in status mode it draws a price cell next to a status badge.
 * Cell geometry, font size and paddings are set in init and scaled through UICalculator against
 * the hosting Activity, so the Context must be an Activity. A separate store of timestamps is
 * filled by setAnimationPosition and read by checkAnimationLineStatus, and it steps a cell
 * underline through a fading color array as time passes.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DrawTextUtility;

/**
 * A custom View that never requests a redraw itself in this code. Callers must invalidate it after
 * changing the item, the keys or the status if onDraw is to show the change.
 */
public class SimpleQuotationTextView extends View {

    private final String TAG = "QuotationTextView";

    // 基本參數
    private String[] mColumnKey;
    /**
     * Width of one cell in pixels. Cell i spans x from mColumnWidth*i to mColumnWidth*(i+1). If
     * UICalculator.getWidth returns 1080, this is 360 and cell 1 covers 360 to 720.
     */
    private int mColumnWidth;
    /**
     * Cell height in pixels. Text boxes span from 0 to this value, and badges and underlines are
     * placed relative to its bottom edge.
     */
    private int mColumnHeight;
    /**
     * Alignment for every text cell except the last-price cells, which always pass Gravity.RIGHT.
     */
    private int mGravity;
    private int mFontSize;
    private int mLeftPadding;        //文字左邊Padding
    private int mRightPadding;       //文字右邊Padding
    /**
     * Horizontal inset of the colored badge rectangle inside a cell, applied on both sides.
     * mRectTBPadding is the matching vertical inset from the top and the bottom.
     */
    private int mRectLRPadding;
    private int mRectTBPadding;
    /**
     * Kept for the setters and measureText, which cast it to Activity for UICalculator scaling.
     */
    private Context mContext;
    /**
     * Right inset used only for last-price text, which is right-aligned. It is scaled from 10
     * while mRightPadding is scaled from 5, so that text stops further from the cell's right edge.
     */
    private int dealRightPadding;//文字右邊Padding

    // 動畫參數
    private int mAnimationLineHeight;        //動畫線的高度
    /**
     * Length of one color stage in milliseconds. init derives it as the total time divided by the
     * number of colors: 1500 / 6 = 250.
     */
    private int mAnimationTime;        //每段(六個顏色)的動畫時間片
    /**
     * Elapsed milliseconds from which checkAnimationLineStatus holds the line at the color at
     * index 4. Changing it through its setter does not recompute mAnimationTime.
     */
    private int mTotalAnimationTime; //變色總時間
    /**
     * checkAnimationLineStatus reads this array at indexes 0 through 5, so any replacement array
     * needs at least six entries.
     */
    private int[] mAnimationLineColorArray; //變色顏色陣列

    // 列表商品參數
    private String[] mStkCode;
    /**
     * Number of stock codes, kept equal to mStkCode.length by setStkCode. It bounds the outer loop
     * of checkAnimationLineStatus.
     */
    private int mRowNumber;
    private int mColNumber;
    /**
     * Outer bundle keyed by stock code. Each value is a column bundle keyed by column key, and
     * each column bundle's value is a time bundle that holds, under that same column key, the
     * start time in milliseconds.
     */
    private Bundle mAnimationRowBundle; //動畫的一個商品, 放mAnimationColumnBundle.
    /**
     * Also used as a cursor: setAnimationPosition and checkAnimationLineStatus overwrite it with
     * the column bundle they fetched or created last.
     */
    private Bundle mAnimationColumnBundle; //動畫的一列, 放mAnimationTimeBundle
    /**
     * Likewise a cursor onto the time bundle that was created or fetched last.
     */
    private Bundle mAnimationTimeBundle; //動畫的一小格, 存出來源時間

    // 畫筆
    private Paint paint;

    private final boolean DEBUG = false;
    /**
     * Base cell height before init scales it by ratio.
     */
    private final int DATA_HEIGHT = 40;

    public SimpleQuotationTextView(Context context) {
        super(context);
        init(context);
    }

    public SimpleQuotationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor, so defStyle never reaches the superclass.
     */
    public SimpleQuotationTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Fills the layout, animation and paint fields from the hosting Activity. Each (Activity) cast
     * throws ClassCastException if the view is built with any other Context.
     */
    private void init(Context context) {

        // 項目是哪些
        mColumnKey = CommonUtility.getMessageProperties(context).getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN", "").split(",");
        // With no property set, "".split(",") yields a single empty string. mColNumber then
        // becomes 1, and index 0 is the only valid key index.
        mColNumber = mColumnKey.length;

        // Sized for three cells per width, although onDraw only draws cells 0 and 1.
        mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 3f);
        // DATA_HEIGHT goes through the same ratio scaling as the font size and the paddings.
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
        mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 16);
        mLeftPadding = (int) UICalculator.getRatioWidth((Activity) context, 5);
        mRightPadding = (int) UICalculator.getRatioWidth((Activity) context, 5);
        dealRightPadding = (int) UICalculator.getRatioWidth((Activity) context, 10);
        mRectLRPadding = (int) UICalculator.getRatioWidth((Activity) context, 15);
        mRectTBPadding = (int) UICalculator.getRatioWidth((Activity) context, 7);
        mGravity = Gravity.CENTER;

        // Height of the animated line. It is separate from the fixed 4-pixel bar that
        // drawUnderLine draws.
        mAnimationLineHeight = (int) UICalculator.getRatioWidth((Activity) context, 3);
        // 同一顏色逐步變淡
        mAnimationLineColorArray = new int[]{
                0xCCFF23FF,
                0x99FF23FF,
                0x66FF23FF,
                0x33FF23FF,
                0x00FF23FF,
                0,
        };
        // The color array above lowers its top (alpha) byte by 0x33 per step, from 0xCC down to
        // 0x00, and ends with 0. The line therefore fades to transparent.
        mTotalAnimationTime = 1500;
        // Integer division gives 1500 / 6 = 250, so stage k covers elapsed times from 250*k up to
        // 250*(k+1) milliseconds.
        mAnimationTime = mTotalAnimationTime / mAnimationLineColorArray.length; // 每個顏色停留的時間

        mContext = context;

        // paint is still null the first time init runs for an instance, so this block creates it.
        // The default text color comes from skin key Z06.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(SkinUtility.getColor(SkinKey.Z06));
        }
    }

    // 要畫的兩個欄位索引
    int[] items = new int[2];
    /**
     * An empty value means normal two-cell mode. Any other text switches onDraw to status mode and
     * is drawn in cell 1. The items array above holds the mColumnKey indexes for cells 0 and 1 and
     * starts as {0, 0}.
     */
    String mstatus = "";

    /**
     * Cell 0 always shows mColumnKey[0]. key is the mColumnKey index for cell 1 and must be below
     * mColNumber, or onDraw throws ArrayIndexOutOfBoundsException. StatusText must not be null,
     * because onDraw calls isEmpty on it.
     */
    public void setPaintItem(int key, String StatusText) {
        items[0] = 0;
        items[1] = key;
        mstatus = StatusText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setContentItem must have been called first, because every branch reads quoteItems fields
        // directly.
        if (mstatus.isEmpty()) {
            for (int i = 0; i < items.length; i++) {
                // Cleared for each cell because several branches turn fake bold on, and the next
                // cell would otherwise inherit it.
                paint.setFakeBoldText(false);
                // Each branch matches the key string exactly. A key that matches none of them
                // falls to the final else, which draws the last price in its up/down color.
                if (mColumnKey[items[i]].equals("lastPrice")) {
                    // A value counts as present only when it is non-null, non-empty and not "-".
                    // Otherwise the cell shows the placeholder "一".
                    if (quoteItems.lastPrice != null && !quoteItems.lastPrice.equals("") && !quoteItems.lastPrice.equals("-")) {
                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        paint.setFakeBoldText(true);
                        //最新-字體
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - dealRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.lastPrice,
                                Gravity.RIGHT);
                        // The underline appears only while the item's push flag for the last price
                        // is true.
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.LAST_PRICE_PSUH], i);
                    } else {
                        // Bold, Z06 and right alignment make the placeholder sit where a real
                        // price would.
                        paint.setFakeBoldText(true);
                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - dealRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                Gravity.RIGHT);
                    }

                } else if (mColumnKey[items[i]].equals("changeRate")) {
                    // Here both the present branch and the empty branch draw their own badge. In
                    // the columns below, the badge is drawn once, before the value check.
                    if (quoteItems.changeRate != null && !quoteItems.changeRate.equals("") && !quoteItems.changeRate.equals("-")) {
                        // 底部背景
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                        // Badge rectangle inset on each side. Example: cell 1 with a 360-pixel
                        // width and a 40-pixel height, insets of 15 and 7, spans x 375 to 705 and
                        // y 7 to 33.
                        canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                        - mRectLRPadding, mColumnHeight - mRectTBPadding,
                                paint);
                        // 幅度場內顯示字體
                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        // The font size is chosen from the raw rate string, before "%" is
                        // appended.
                        int size = measureText(quoteItems.changeRate);

                        // The text box runs from the left padding to mRightPadding short of the
                        // cell edge, over the full cell height, and is aligned with mGravity.
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.changeRate + "%", mGravity);
                        // Each data column reads its own index into quoteItems.push for its
                        // underline flag.
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.CHANGE_RATE_PSUH], i);
                    } else {
                        // A null flag is replaced by "!", so getSimpleColor receives a string on
                        // this path.
                        if (quoteItems.upDownFlag == null) {
                            paint.setColor(STKItemUtility.getSimpleColor("!"));
                        } else {
                            paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                        }
                        canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                        - mRectLRPadding, mColumnHeight - mRectTBPadding,
                                paint);
                        // 幅度場內顯示字體
                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("change")) {
                    // From this column on, the badge is painted before the value check, so an
                    // empty value still gets a colored background under its placeholder.
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    if (quoteItems.change != null && !quoteItems.change.equals("") && !quoteItems.change.equals("-")) {
                        // The size is measured on the full string, even though the first character
                        // is dropped when drawing.
                        int size = measureText(quoteItems.change);
                        // substring(1) removes the first character of change. A one-character
                        // value is drawn as an empty string.
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.change.substring(1, quoteItems.change.length()), mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.CHANGE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("volume")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    // Volume, amount and the value-based columns use the fixed mFontSize rather
                    // than measureText, because their text comes from FormatUtility.
                    if (quoteItems.volume != null && !quoteItems.volume.equals("") && !quoteItems.volume.equals("-")) {
                        // formatVolume receives the item's market and subtype along with the raw
                        // volume.
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint,
                                FormatUtility.formatVolume(quoteItems.volume, quoteItems.market, quoteItems.subtype), mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.VOLUME_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("amount")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    if (quoteItems.amount != null && !quoteItems.amount.equals("") && !quoteItems.amount.equals("-")) {
                        // The raw amount is formatted by FormatUtility.formatAmount before it is
                        // drawn.
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, FormatUtility.formatAmount(quoteItems.amount),
                                mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.AMOUNT_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("highPrice")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }

                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    // Price-like columns (high, low, turnover rate, PE, net asset) switch to the
                    // small font through measureText when their text is longer than MAXTEXT_LENGTH
                    // characters.
                    if (quoteItems.highPrice != null && !quoteItems.highPrice.equals("") && !quoteItems.highPrice.equals("-")) {
                        int size = measureText(quoteItems.highPrice);
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.highPrice, mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.HIGH_PRICE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("lowPrice")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    if (quoteItems.lowPrice != null && !quoteItems.lowPrice.equals("") && !quoteItems.lowPrice.equals("-")) {
                        int size = measureText(quoteItems.lowPrice);
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.lowPrice, mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.LOW_PRICE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("turnoverRate")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    // turnoverRate gets a "%" suffix, like changeRate.
                    if (quoteItems.turnoverRate != null && !quoteItems.turnoverRate.equals("") && !quoteItems.turnoverRate.equals("-")) {
                        int size = measureText(quoteItems.turnoverRate);
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.turnoverRate + "%", mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.TURNOVER_RATE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("PE")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    if (quoteItems.pe != null && !quoteItems.pe.equals("") && !quoteItems.pe.equals("-")) {
                        int size = measureText(quoteItems.pe);
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.pe, mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.PE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("totalVolume")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    // The "totalVolume" column reads totalValue and formats it as an amount. Its
                    // underline flag is push[QuoteItem.TOTAL_VALUE_PSUH].
                    if (quoteItems.totalValue != null && !quoteItems.totalValue.equals("") && !quoteItems.totalValue.equals("-")) {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, FormatUtility.formatAmount(quoteItems.totalValue),
                                mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.TOTAL_VALUE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("flowVolume")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    // The "flowVolume" column reads flowValue and formats it as an amount. Its
                    // underline flag is push[QuoteItem.FLOW_VALUE_PSUH].
                    if (quoteItems.flowValue != null && !quoteItems.flowValue.equals("") && !quoteItems.flowValue.equals("-")) {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, FormatUtility.formatAmount(quoteItems.flowValue),
                                mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.FLOW_VALUE_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else if (mColumnKey[items[i]].equals("netAsset")) {
                    if (quoteItems.upDownFlag == null) {
                        paint.setColor(STKItemUtility.getSimpleColor("!"));
                    } else {
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                    }
                    canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                    - mRectLRPadding, mColumnHeight - mRectTBPadding,
                            paint);
                    paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                    if (quoteItems.netAsset != null && !quoteItems.netAsset.equals("") && !quoteItems.netAsset.equals("-")) {
                        int size = measureText(quoteItems.netAsset);
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.netAsset, mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.NET_ASSET_PSUH], i);
                    } else {
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                } else {
                    // Fallback for unrecognised keys: the last price is drawn without a badge.
                    if (quoteItems.lastPrice != null && !quoteItems.lastPrice.equals("") && !quoteItems.lastPrice.equals("-")) {
                        int size = measureText(quoteItems.lastPrice);
                        // getColor tints the text itself by the up/down flag, where the badge
                        // branches use getSimpleColor for a background.
                        paint.setColor(STKItemUtility.getColor(quoteItems.upDownFlag));
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, size, paint,
                                quoteItems.lastPrice, mGravity);
                        drawUnderLine(canvas, quoteItems.push[QuoteItem.LAST_PRICE_PSUH], i);
                    } else {
                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);

                        // 底部背景
                        paint.setColor(STKItemUtility.getSimpleColor(quoteItems.upDownFlag));
                        canvas.drawRect(mColumnWidth * i + mRectLRPadding, mRectTBPadding, mColumnWidth * (i + 1)
                                        - mRectLRPadding, mColumnHeight - mRectTBPadding,
                                paint);

                        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
                        DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1)
                                        - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                                mGravity);
                    }

                }

            }
        } else {
            // Status mode ignores the items array. It always draws the last price in cell 0 and
            // the status badge in cell 1.
            if (quoteItems.lastPrice != null && !quoteItems.lastPrice.equals("") && !quoteItems.lastPrice.equals("-")) {
                paint.setColor(STKItemUtility.getColor(quoteItems.upDownFlag));
                // Not bold here, unlike the last-price cell in normal mode.
                paint.setFakeBoldText(false);
                //最新-字體
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * 0 + mLeftPadding, 0, mColumnWidth * (0 + 1)
                                - dealRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.lastPrice,
                        Gravity.RIGHT);
                // Cell 0's underline uses the same last-price push flag as in normal mode.
                drawUnderLine(canvas, quoteItems.push[QuoteItem.LAST_PRICE_PSUH], 0);
            } else {
                // This branch keeps whatever color the paint already holds.
                paint.setFakeBoldText(true);
                DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * 0 + mLeftPadding, 0, mColumnWidth * (0 + 1)
                                - dealRightPadding, mColumnHeight, canvas, mFontSize, paint, "一",
                        Gravity.RIGHT);
            }


            // The badge color is the one getSimpleColor returns for "=", whatever the item's
            // upDownFlag is.
            paint.setColor(STKItemUtility.getSimpleColor("="));
            paint.setFakeBoldText(false);
            canvas.drawRect(mColumnWidth * 1 + mRectLRPadding, mRectTBPadding, mColumnWidth * (1 + 1)
                            - mRectLRPadding, mColumnHeight - mRectTBPadding,
                    paint);

            // The status text is drawn in plain white rather than a skin color.
            paint.setColor(Color.WHITE);
            DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * 1 + mLeftPadding, 0, mColumnWidth * (1 + 1)
                            - mRightPadding, mColumnHeight, canvas, mFontSize, paint, mstatus,
                    mGravity);
            // Column 1 in status mode reuses the changeRate push flag.
            drawUnderLine(canvas, quoteItems.push[QuoteItem.CHANGE_RATE_PSUH], 1);

        }

    }

    /**
     * Draws a solid bar 4 raw pixels tall (not ratio-scaled) along the bottom of cell i when push
     * is true. It leaves the paint color changed, and every caller sets a color again before its
     * next drawing.
     */
    private void drawUnderLine(Canvas canvas, boolean push, int i) {
        if (push) {
            paint.setColor(0xFFFF23FF);
            // The bar spans the same horizontal range as the text box: from mLeftPadding to
            // mRightPadding inside the cell.
            canvas.drawRect(mColumnWidth * i + mLeftPadding, mColumnHeight - 4, mColumnWidth * (i + 1)
                            - mRightPadding, mColumnHeight,
                    paint);
        }
    }

    /**
     * 依經過的時間畫出動畫底線的顏色
     *
     * @param canvas
     */
    private void checkAnimationLineStatus(Canvas canvas) {
        // Walks every stock code and every column key. For each stored start time, it paints the
        // animated line at the bottom of cell j with the color for the elapsed stage. With 250 ms
        // stages, 600 ms elapsed falls in [500, 750) and uses index 1, and 1500 ms or more uses
        // index 4.
        for (int i = 0; i < mRowNumber; i++) {
            if (mAnimationRowBundle == null)
                break;
            // Overwrites the shared mAnimationColumnBundle. A code with no entry yields null,
            // which ends the column loop for that row.
            mAnimationColumnBundle = mAnimationRowBundle.getBundle(mStkCode[i]);
            for (int j = 0; j < mColNumber; j++) {
                if (mAnimationColumnBundle == null)
                    break;
                // Also overwrites the shared mAnimationTimeBundle with this column's time bundle.
                mAnimationTimeBundle = mAnimationColumnBundle.getBundle((mColumnKey[j]));
                if (mAnimationTimeBundle != null) {
                    if (mAnimationTimeBundle.containsKey((mColumnKey[j]))) {
                        if (paint != null) {
                            // reset clears color, bold and every other paint setting, and only
                            // anti-aliasing is restored. Later drawing must therefore set its own
                            // paint state again.
                            paint.reset();
                            paint.setAntiAlias(true);
                        }
                        // 從mAnimationTimeBundle中抓取毫秒資料
                        if (System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) >= mTotalAnimationTime) { // 預設總動畫時間到清掉底線
                            // Once the total time has passed, the line is held at index 4 rather
                            // than skipped.
                            paint.setColor(mAnimationLineColorArray[4]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);
                        } else if (System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) >= mAnimationTime * 4
                                && System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) < mAnimationTime * 5) {
                            paint.setColor(mAnimationLineColorArray[3]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);

                        } else if (System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) >= mAnimationTime * 3
                                && System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) < mAnimationTime * 4) {
                            paint.setColor(mAnimationLineColorArray[2]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);

                        } else if (System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) >= mAnimationTime * 2
                                && System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) < mAnimationTime * 3) {
                            paint.setColor(mAnimationLineColorArray[1]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);

                        } else if (System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) >= mAnimationTime
                                && System.currentTimeMillis() - mAnimationTimeBundle.getLong((mColumnKey[j])) < mAnimationTime * 2) {
                            paint.setColor(mAnimationLineColorArray[0]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);

                        } else {
                            // Elapsed times below one stage land here and use index 5.
                            paint.setColor(mAnimationLineColorArray[5]);
                            canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth
                                            * (j + 1) - mRightPadding, mColumnHeight,
                                    paint);

                        }
                    }
                }
            }
        }
    }

    /**
     * Set by setContentItem and read field by field in onDraw. The reference is stored as given.
     */
    private QuoteItem quoteItems;

    public void setContentItem(QuoteItem quoteItems) {
        this.quoteItems = quoteItems;
    }

    /**
     * Strings longer than this many characters are drawn in the smaller font.
     */
    private int MAXTEXT_LENGTH = 7;

    /**
     * Returns a font size, not a width. "12345.67" has 8 characters, more than 7, so it gets 12
     * scaled by getRatioWidth. "123.45" gets mFontSize.
     */
    private int measureText(String string) {

        int textSize = string.length() > MAXTEXT_LENGTH ? (int) UICalculator.getRatioWidth((Activity) mContext, 12)
                : mFontSize;
        return textSize;

    }

    /**
     * 設定畫面項目的欄位(設定參數時需要同步定義)
     *
     * @param columnKey 欄位項目
     */
    public void setColumnKey(String[] columnKey) {
        // Keeps mColNumber equal to the new length; a null array throws NullPointerException. Any
        // index already passed to setPaintItem must still be in range for the new array.
        mColumnKey = columnKey;
        mColNumber = mColumnKey.length;
    }

    /**
     * 取得欄位科目
     *
     * @return 欄位項目
     */
    public String[] getColumnKey() {
        return mColumnKey;
    }

    /**
     * 設定欄位寬度
     *
     * @param columnWidth
     */
    public void setColumnWidth(int columnWidth) {
        // Taken as raw pixels. The height, font and padding setters instead scale their argument
        // through getRatioWidth.
        mColumnWidth = columnWidth;
    }

    /**
     * @return 取得欄位寬度
     */
    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * 設定欄位高度
     *
     * @param columnHeight
     */
    public void setColumnHeight(int columnHeight) {
        // The argument is a base value scaled the same way init scales DATA_HEIGHT, not a pixel
        // count.
        mColumnHeight = (int) UICalculator.getRatioWidth((Activity) mContext, columnHeight);
    }

    /**
     * @return 取得欄位高度
     */
    public int getColumnHeight() {
        return mColumnHeight;
    }

    /**
     * 設定商品文字內容字型大小
     *
     * @param fontSize
     */
    public void setFontSize(int fontSize) {
        // Scaled the same way. The small size that measureText returns does not follow this
        // setter.
        mFontSize = (int) UICalculator.getRatioWidth((Activity) mContext, fontSize);
    }

    /**
     * @return 取得商品文字內容字型大小
     */
    public int getFontSize() {
        return mFontSize;
    }

    /**
     * 設定商品文字內容靠左、靠中還是靠右
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * @return 取得商品文字內容靠左、靠中還是靠右
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * 設定商品文字內容的左側距離
     *
     * @param leftPadding
     */
    public void setLeftPadding(int leftPadding) {
        mLeftPadding = (int) UICalculator.getRatioWidth((Activity) mContext, leftPadding);
    }

    /**
     * @return 取得商品文字內容的左側距離
     */
    public int getLeftPadding() {
        return mLeftPadding;
    }

    /**
     * 設定商品文字內容的右側距離
     *
     * @param rightPadding
     */
    public void setRightPadding(int rightPadding) {
        mRightPadding = (int) UICalculator.getRatioWidth((Activity) mContext, rightPadding);
    }

    /**
     * @return 取得商品文字內容的右側距離
     */
    public int getRightPadding() {
        return mRightPadding;
    }

    /**
     * 設定動畫中每一個階段的顯示的時間
     *
     * @param animationTime
     */
    public void setAnimationTime(int animationTime) {
        // Raw milliseconds per stage, set independently of mTotalAnimationTime. Both the drawing
        // and the re-anchoring logic compare elapsed time against multiples of this value.
        mAnimationTime = animationTime;
    }

    /**
     * @return 取得動畫中每一個階段的顯示的時間（ms）
     */
    public int getAnimationTime() {
        return mAnimationTime;
    }

    /**
     * 設定變色線的高度
     *
     * @param lineHeight
     */
    public void setAnimationLineHeight(int lineHeight) {
        mAnimationLineHeight = (int) UICalculator.getRatioWidth((Activity) mContext, lineHeight);
    }

    /**
     * @return 取得變色線的高度
     */
    public int getAnimationLineHeight() {
        return mAnimationLineHeight;
    }

    /**
     * 設定動畫的顏色陣列
     *
     * @param animationColorArray
     */
    public void setAnimationColorArray(int[] animationColorArray) {
        // Stored by reference. It needs at least six entries for checkAnimationLineStatus.
        mAnimationLineColorArray = animationColorArray;
    }

    /**
     * 設定動畫總時間
     *
     * @param totalAnimationTime
     */
    public void setTotalAnimationTime(int totalAnimationTime) {
        // mAnimationTime keeps its old value; call setAnimationTime as well to change the stage
        // length.
        mTotalAnimationTime = totalAnimationTime;
    }

    /**
     * @return 取得動畫總時間
     */
    public int getTotalAnimationTime() {
        return mTotalAnimationTime;
    }

    /**
     * 設定商品代號
     *
     * @param stkCode
     */
    public void setStkCode(String[] stkCode) {
        // Also sets mRowNumber, which checkAnimationLineStatus uses as the bound for indexing this
        // array.
        mStkCode = stkCode;
        mRowNumber = mStkCode.length;
    }

    /**
     * @return 獲得商品代碼陣列
     */
    public String[] getStkCode() {
        return mStkCode;
    }

    /**
     * @return 取得商品數目
     */
    public int getRowNumber() {
        return mRowNumber;
    }

    /**
     * @return 取得欄位數目
     */
    public int getColumnNumber() {
        return mColNumber;
    }

    /**
     * 能設定動畫開始的位置
     *
     * @param whichRowCode   需要設定的商品代號
     * @param whichColumnKey 需要設定的商品欄位
     */
    public void setAnimationPosition(String whichRowCode, String whichColumnKey) {
        // 檢查參數
        if (whichRowCode != null && whichRowCode.length() != 0 && whichColumnKey != null && whichColumnKey.length() != 0) {
            // first time, create new bundles
            if (mAnimationColumnBundle == null) {
                // The first valid call builds all three bundles and nests them as row code, then
                // column key, then time bundle. The start time is stored under the column key.
                mAnimationRowBundle = new Bundle();
                mAnimationColumnBundle = new Bundle();
                mAnimationTimeBundle = new Bundle();
                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis()); // 設定開始變色的時間
                mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
                mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
            }
            // list run this
            else {
                // find from row
                if (mAnimationRowBundle.containsKey(whichRowCode)) {
                    // For a known row, its column bundle becomes the shared cursor that the
                    // branches below write into.
                    mAnimationColumnBundle = mAnimationRowBundle.getBundle(whichRowCode);
                    // find from column
                    if (mAnimationColumnBundle.containsKey(whichColumnKey)) {
                        mAnimationTimeBundle = mAnimationColumnBundle.getBundle(whichColumnKey);
                        // find from time
                        if (mAnimationTimeBundle.containsKey(whichColumnKey)) {
                            // Re-anchors an existing entry so that a repeated trigger keeps the
                            // line in its current stage. With 250 ms stages and 600 ms elapsed,
                            // the start becomes now minus 500, which keeps index 1 but restarts
                            // that stage's timer.
                            Long lineShowTime = mAnimationTimeBundle.getLong((whichColumnKey));
                            // A stored start of 0 restarts the animation from now.
                            if (lineShowTime == 0) {
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
                            } else if (System.currentTimeMillis() - lineShowTime > mTotalAnimationTime) {
                                // Past the total, the start is pinned to exactly the total time
                                // ago, which keeps checkAnimationLineStatus on its final color at
                                // index 4.
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mTotalAnimationTime);
                            } else if (System.currentTimeMillis() - lineShowTime >= mAnimationTime * 4
                                    && System.currentTimeMillis() - lineShowTime < mAnimationTime * 5) {
                                // color array content might change , must use mAnimationTime
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 4);
                            } else if (System.currentTimeMillis() - lineShowTime >= mAnimationTime * 3
                                    && System.currentTimeMillis() - lineShowTime < mAnimationTime * 4) {
                                // Same re-anchoring for the stage from 3 to 4 stage lengths.
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 3);
                            } else if (System.currentTimeMillis() - lineShowTime >= mAnimationTime * 2
                                    && System.currentTimeMillis() - lineShowTime < mAnimationTime * 3) {
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 2);
                            } else if (System.currentTimeMillis() - lineShowTime >= mAnimationTime
                                    && System.currentTimeMillis() - lineShowTime < mAnimationTime * 2) {
                                mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime);
                            } else {
                                // When none of the ranges match, including elapsed times under one
                                // stage, the original start time is written back unchanged.
                                mAnimationTimeBundle.putLong(whichColumnKey, lineShowTime);
                            }
                        } else {
                            // When the time bundle lacks this key, the start time is written into
                            // the time bundle just fetched, which is then stored back under the
                            // column key.
                            mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
                            mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
                        }
                    } else {
                        // When the column is not yet present, the start time goes into
                        // mAnimationTimeBundle as it stands, that is, the time bundle last created
                        // or fetched. That same bundle is then stored under the new column key.
                        mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
                        mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
                    }
                } else {
                    // For a new row code, this writes into the time and column bundles currently
                    // held in the fields and registers that column bundle under the new code. Rows
                    // added this way share those bundle objects.
                    mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
                    mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
                    mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
                }
            }
        }

    }

}
