/*
 * Draws one row of an option quote table as a custom View. onDraw splits the row into equal
 * columns, picks one QuoteItem field per column and hands each cell to
 * DrawTextUtility.drawSimpleText. It adds a fixed-colour bar under any cell whose push flag is
 * set. The field order depends on the parity of the group position given to setQuoteItem: odd
 * positions run from openInterest to lastPrice, and even positions run the reverse way.
 * setAnimationPosition keeps its own nested Bundles of per-row, per-column timestamps and snaps
 * them to animation steps. Nothing is drawn until setQuoteItem supplies a non-null item.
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
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DrawTextUtility;

/**
 *選擇權看盤-報價表格
 */
public class OptionTFrameRowView extends View {
	private final String TAG = OptionTFrameRowView.class.getSimpleName();
	private final boolean DEBUG = false;

	/**
	 * Base height that the constructors convert with UICalculator.getRatioWidth into
	 * mColumnHeight, which is the bottom edge of every text cell and underline.
	 */
	private final int DATA_HEIGHT= 45;	//內容表格高
	/**
	 * Base size converted the same way into mFontSize, which is passed to every drawSimpleText
	 * call.
	 */
	private final int FONT_SIZE = 16;	//內容字型大小
	/**
	 * Divided by the colour array length to give mAnimationTime; with six colours each step is
	 * 1500 / 6 = 250 ms.
	 */
	private final int ANIMATION_TIME = 1500;	//有變色狀況顯示的動畫時間(毫秒)

	private int mColumnWidth;	//欄位的寬
	private int mColumnHeight;	//欄位的高
	private int mPadding;	//元件內部偏移量(四邊)
    private int mLeftPadding;   //元件內部偏移量(左)
    private int mRightPadding;  //元件內部偏移量(右)
	private int mUnderLinePadding;	//底線與上方文字偏移量
	private int mFontSize;	//字體大小
	private int mGravity;	//字的位置(置中或靠左)
	private int mTotalAnimationTime; //變色動畫顯示的時間(毫秒)
	private int mAnimationTime; //每個顏色動畫顯示的時間(以變色動畫時間 / 顏色個數得到，顏色個數 = mAnimationLineColorArray.length)
	private int mAnimationLineHeight;	//動畫底線的厚度
	private int []mAnimationLineColorArray;	//變色動畫底線的顏色
	/**
	 * Its parity picks the column order in onDraw. A negative odd value gives -1 from %, which
	 * matches neither branch, so that row stays blank.
	 */
	private int mGroupPosition;
	/**
	 * Source of every cell value and push flag; while it is null, onDraw draws nothing.
	 */
	private QuoteItem mQuoteItem;
	/**
	 * onDraw uses only the length of this array, as the column count; the key strings are never
	 * looked up, and the switch handles indices 0 to 7 only.
	 */
	private String[] mColumnKey;
	/**
	 * Divisor for the screen width: on a 1080-wide screen each column is 1080 / 8 = 135.
	 */
	private int mTotalCanSeeColCount = 8;
	private Paint mPaint;

	/**
	 * Maps a row code to a column Bundle, which maps a column key to a time Bundle holding that
	 * same key's timestamp; setAnimationPosition creates it on its first valid call.
	 */
	private Bundle mAnimationRowBundle;
	/**
	 * These two hold whichever inner Bundles setAnimationPosition last created or fetched, and
	 * later new entries are written into those same objects.
	 */
	private Bundle mAnimationColumnBundle;
	private Bundle mAnimationTimeBundle;
	private Bundle mUpdateColumnKey;
	private Bundle mUpdateTime;

	private String []mCallCodes; //call codes
	private String []mPutCodes; //put codes
    /**
     * Right inset for text cells only; the underline uses mRightPadding instead.
     */
    private int dealRightPadding;

	public OptionTFrameRowView(Context context) {
		super(context);
		// The casts require the context to be an Activity; any other Context throws
		// ClassCastException here.
		mColumnWidth = (int)(UICalculator.getWidth((Activity) context)/mTotalCanSeeColCount);
		mColumnKey = new String[]{"amount", "volume", "change", "buyPrice", "sellPrice", "changeRate", "lastPrice", "openInterest"};
		mColumnHeight = (int)UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
		mPadding = 5;
		mUnderLinePadding = 5;
		mFontSize = (int)UICalculator.getRatioWidth((Activity) context, FONT_SIZE);
		mGravity = Gravity.CENTER;
		mAnimationLineHeight = 3;
		mAnimationLineColorArray = new int []{0x00FF23FF, 0x33FF23FF, 0x66FF23FF, 0x99FF23FF, 0xCCFF23FF, 0};
		mTotalAnimationTime = ANIMATION_TIME;
		// Integer division: 1500 / 6 = 250 ms per colour step, which setAnimationPosition uses to
		// snap timestamps.
		mAnimationTime = mTotalAnimationTime / mAnimationLineColorArray.length;
		mPaint = new Paint();
		mUpdateColumnKey = new Bundle();
		mUpdateTime = new Bundle();
		// Only this constructor sets the left, right and text-cell right insets; the attribute
		// constructors leave all three at 0, so their cells start at the column edge.
		mLeftPadding = (int) UICalculator.getRatioWidth((Activity)context, 5);
		mRightPadding = (int) UICalculator.getRatioWidth((Activity)context, 5);
        dealRightPadding = (int) UICalculator.getRatioWidth((Activity)context, 10);
	}

	public OptionTFrameRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public OptionTFrameRowView(Context context, AttributeSet attrs, int defStyle) {
		// Runs the two-argument constructor, which already calls init, then calls init again; the
		// second pass replaces the Paint and the update Bundles, and defStyle never reaches the
		// superclass.
		this(context, attrs);
		init(context, attrs);
	}

	/**
	 *初始化元件
	 */
	private void init(Context context, AttributeSet attrs) {
		// Repeats the single-argument constructor's setup value for value, so any change to a
		// default must be made in both places.
		mColumnWidth = (int)(UICalculator.getWidth((Activity) context)/mTotalCanSeeColCount);
		mColumnKey = new String[]{"amount", "volume", "change", "buyPrice", "sellPrice", "changeRate", "lastPrice", "openInterest"};
		mColumnHeight = (int)UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
		mPadding = 5;
		mUnderLinePadding = 5;
		mFontSize = (int)UICalculator.getRatioWidth((Activity) context, FONT_SIZE);
		mGravity = Gravity.CENTER;
		mAnimationLineHeight = 3;
		mAnimationLineColorArray = new int []{0x00FF23FF, 0x33FF23FF, 0x66FF23FF, 0x99FF23FF, 0xCCFF23FF, 0};
		mTotalAnimationTime = ANIMATION_TIME;
		mAnimationTime = mTotalAnimationTime / mAnimationLineColorArray.length;
		mPaint = new Paint();
		mUpdateColumnKey = new Bundle();
		mUpdateTime = new Bundle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new text Paint is made on every frame; its size comes from a base of 14, not from
		// mFontSize, which drawSimpleText receives separately.
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(UICalculator.getRatioWidth((Activity) getContext(), 14));

		for (int i = 0; i < mColumnKey.length; i++) {
			// Resetting per column keeps the underline paint independent of earlier cells.
			mPaint.reset();
			mPaint.setAntiAlias(true);
			if (mQuoteItem != null) {
				// Reapplied for every column, because the yellow volume and amount text and the
				// white placeholders change textPaint; without this the next cell would inherit
				// that colour.
				textPaint.setColor(STKItemUtility.getColor(mQuoteItem.upDownFlag));
			}
			// Odd group positions, left to right: openInterest, amount, volume, sellPrice,
			// buyPrice, change, changeRate, lastPrice.
			if(mQuoteItem != null && mGroupPosition%2 == 1) {
	    		switch (i) {
	            	case 0:
	            		// A value counts as present only when it is non-null, non-empty and not
	            		// "-"; otherwise a white placeholder is drawn with no underline, whatever
	            		// the push flag says.
	            		if (mQuoteItem.openInterest != null && mQuoteItem.openInterest.length() != 0 && !mQuoteItem.openInterest.equals("-")) {
	            			// Cell box: left is column start + mLeftPadding and right is next
	            			// column start - dealRightPadding. With 135-wide columns, column 2
	            			// spans 270 + mLeftPadding to 405 - dealRightPadding.
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.openInterest, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.OPEN_INTEREST_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 1:
	            		if (mQuoteItem.amount != null && mQuoteItem.amount.length() != 0 && !mQuoteItem.amount.equals("-")) {
	                		// The formatter truncates its StringBuilder in place, so a new builder
	                		// is made from the item's string.
	                		StringBuilder volume = new StringBuilder(mQuoteItem.amount);
	                		// Amount and volume use this fixed yellow instead of the up/down
	                		// colour.
	                		textPaint.setColor(0xFFFFFF00);
	                		DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, formatChineseUnitWithValue(volume), Gravity.CENTER);
	                		drawUnderLine(canvas, mQuoteItem.push[QuoteItem.AMOUNT_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 2:
	            		if (mQuoteItem.volume != null && mQuoteItem.volume.length() != 0 && !mQuoteItem.volume.equals("-")) {
	            			textPaint.setColor(0xFFFFFF00);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.volume, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.VOLUME_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 3:
	            		if (mQuoteItem.sellPrice != null && mQuoteItem.sellPrice.length() != 0 && !mQuoteItem.sellPrice.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.sellPrice, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.SELL_PRICE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 4:
	            		if (mQuoteItem.buyPrice != null && mQuoteItem.buyPrice.length() != 0 && !mQuoteItem.buyPrice.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.buyPrice, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.BUY_PRICE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 5:
	            		if (mQuoteItem.change != null && mQuoteItem.change.length() != 0 && !mQuoteItem.change.equals("-")) {
	            			// Drops the first character, so "+12" becomes "12"; a one-character
	            			// value leaves an empty string.
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.change.substring(1, mQuoteItem.change.length()), Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.CHANGE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 6:
                        if (mQuoteItem.changeRate != null && mQuoteItem.changeRate.length() != 0 && !mQuoteItem.changeRate.equals("-")) {
                            // Appends a percent sign, so "1.25" becomes "1.25%".
                            DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, new StringBuilder(mQuoteItem.changeRate).append("%").toString(), Gravity.CENTER);
                            drawUnderLine(canvas, mQuoteItem.push[QuoteItem.CHANGE_RATE_PSUH], i);
                        }else{
                        	textPaint.setColor(Color.WHITE);
                            DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
                        }
                        break;
	            	case 7:
                        if (mQuoteItem.lastPrice != null && mQuoteItem.lastPrice.length() != 0 && !mQuoteItem.lastPrice.equals("-")) {
                            DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.lastPrice, Gravity.CENTER);
                            drawUnderLine(canvas, mQuoteItem.push[QuoteItem.LAST_PRICE_PSUH], i);
                        }else{
                        	textPaint.setColor(Color.WHITE);
                            DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
                        }
                        break;
	            }
			}else if(mQuoteItem != null && mGroupPosition%2 == 0) {
				// Even group positions use the reverse order, lastPrice first and openInterest
				// last, with the same formatting for each field.
				switch (i) {
	            	case 0:
	            		if (mQuoteItem.lastPrice != null && mQuoteItem.lastPrice.length() != 0 && !mQuoteItem.lastPrice.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.lastPrice, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.LAST_PRICE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 1:
	            		if (mQuoteItem.changeRate != null && mQuoteItem.changeRate.length() != 0 && !mQuoteItem.changeRate.equals("-")) {
	                		DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, new StringBuilder(mQuoteItem.changeRate).append("%").toString(), Gravity.CENTER);
	                		drawUnderLine(canvas, mQuoteItem.push[QuoteItem.CHANGE_RATE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 2:
	            		if (mQuoteItem.change != null && mQuoteItem.change.length() != 0 && !mQuoteItem.change.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.change.substring(1, mQuoteItem.change.length()), Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.CHANGE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 3:
	            		if (mQuoteItem.buyPrice != null && mQuoteItem.buyPrice.length() != 0 && !mQuoteItem.buyPrice.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.buyPrice, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.BUY_PRICE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 4:
	            		if (mQuoteItem.sellPrice != null && mQuoteItem.sellPrice.length() != 0 && !mQuoteItem.sellPrice.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.sellPrice, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.SELL_PRICE_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 5:
	            		if (mQuoteItem.volume != null && mQuoteItem.volume.length() != 0 && !mQuoteItem.volume.equals("-")) {
	            			textPaint.setColor(0xFFFFFF00);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.volume, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.VOLUME_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 6:
	            		if (mQuoteItem.amount != null && mQuoteItem.amount.length() != 0 && !mQuoteItem.amount.equals("-")) {
	                		StringBuilder volume = new StringBuilder(mQuoteItem.amount);
	                		textPaint.setColor(0xFFFFFF00);
	                		DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, formatChineseUnitWithValue(volume), Gravity.CENTER);
	                		drawUnderLine(canvas, mQuoteItem.push[QuoteItem.AMOUNT_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	case 7:
	            		if (mQuoteItem.openInterest != null && mQuoteItem.openInterest.length() != 0 && !mQuoteItem.openInterest.equals("-")) {
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, mQuoteItem.openInterest, Gravity.CENTER);
	            			drawUnderLine(canvas, mQuoteItem.push[QuoteItem.OPEN_INTEREST_PSUH], i);
	            		}else{
	            			textPaint.setColor(Color.WHITE);
	            			DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 0, mColumnWidth * (i + 1) - dealRightPadding, mColumnHeight, canvas, mFontSize, textPaint, "一", Gravity.CENTER);
	            		}
	            		break;
	            	}
			}
		}
	}

	/**
	 * When push is true, draws a 4-pixel-high bar at the bottom of column i, from its start +
	 * mLeftPadding to its end - mRightPadding. The thickness is fixed here and does not come from
	 * mAnimationLineHeight.
	 */
	private void drawUnderLine(Canvas canvas, boolean push, int i) {
		if(push) {
			mPaint.setColor(0xFFFF23FF);
			canvas.drawRect(mColumnWidth * i + mLeftPadding, mColumnHeight - 4, mColumnWidth * (i + 1) - mRightPadding,
					mColumnHeight, mPaint);
		}
	}

	/**
	 *將文字轉為中文單位
	 */
	private String formatChineseUnitWithValue(StringBuilder volume) {
		// Keeps the untouched string so inputs of four characters or fewer come back unchanged;
		// longer inputs also truncate the caller's builder.
		String text = volume.toString();

		// Scaling goes by character count, so any sign or decimal point in the input counts as a
		// digit.
		int len = volume.length();
		if(len > 11){
			// Twelve or more characters: drop the last 8, so "123456789012" becomes "1234亿".
			volume.setLength(len - 8);
			text = volume.append("亿").toString();
		}else if(len > 10) {
			// Eleven characters: keep 4 and put a point before the last, so "12345678901" becomes
			// "123.4亿".
			volume.setLength(len - 7);
			volume.insert(volume.length() - 1, ".");
			text = volume.append("亿").toString();
		}else if(len > 9) {
			// Ten characters: keep 4 with two decimals, so "1234567890" becomes "12.34亿".
			volume.setLength(len - 6);
			volume.insert(volume.length() - 2, ".");
			text = volume.append("亿").toString();
		}else if(len > 8) {
			// Nine, eight and seven characters all drop the last 4 with no decimal, so "123456789"
			// becomes "12345万" and "1234567" becomes "123万".
			volume.setLength(len - 4);
			text = volume.append("万").toString();
		}else if(len > 7) {
			volume.setLength(len - 4);
			text = volume.append("万").toString();
		}else if(len > 6) {
			volume.setLength(len - 4);
			text = volume.append("万").toString();
		}else if(len > 5) {
			// Six characters: keep 4 with two decimals, so "123456" becomes "12.34万".
			volume.setLength(len - 2);
			volume.insert(volume.length() - 2, ".");
			text = volume.append("万").toString();
		}else if(len > 4) {
			// Five characters: keep 3 and insert the point after the first, so "12345" becomes
			// "1.23万".
			volume.setLength(len - 2);
			volume.insert(volume.length() - 2, ".");
			text = volume.append("万").toString();
		}

		return text;
	}

	/**
	 * 設定哪幾個column需要顯示動畫; 如果String||key||code == null的話，爆警告,否則記錄動畫時間
	 * @param whichRowCode 第幾row的code
	 * @param whichColumnKey 哪幾個column需要畫底線
	 */
	public void setAnimationPosition(String whichRowCode, String whichColumnKey){

		// A null or empty argument only prints to stderr and leaves all Bundles untouched.
		if(whichRowCode == null || whichRowCode.length() == 0 || whichColumnKey == null || whichColumnKey.length() == 0){
			System.err.println("whichRowCode || whichColumnKey ERROR!");
			return;
		}else{
			// First valid call: creates all three levels and stamps the current time under
			// whichColumnKey.
			if(mAnimationColumnBundle == null){
				mAnimationRowBundle = new Bundle();
				mAnimationColumnBundle = new Bundle();
				mAnimationTimeBundle = new Bundle();
				mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
				mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
				mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
			}else{
				// Known row: fetches its column Bundle and checks the column key at that level.
				if(mAnimationRowBundle.containsKey(whichRowCode)){
					mAnimationColumnBundle = mAnimationRowBundle.getBundle(whichRowCode);
					if(mAnimationColumnBundle.containsKey(whichColumnKey)){
						mAnimationTimeBundle = mAnimationColumnBundle.getBundle(whichColumnKey);
						// The timestamp is stored in the time Bundle under the same column key
						// used one level up.
						if(mAnimationTimeBundle.containsKey(whichColumnKey)){
							Long lineShowTime = mAnimationTimeBundle.getLong(whichColumnKey);
							// A zero stamp restarts the column at the current time.
							if(lineShowTime == 0){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
							}else{

								// Snaps the stamp so that elapsed time lands on a multiple of
								// mAnimationTime (250 ms by default). Anything over 1500 ms is
								// clamped to exactly 1500, and elapsed times of 1000–1249,
								// 750–999, 500–749 or 250–499 round down to 1000, 750, 500 or 250.
								// A stamp 600 ms old becomes now - 500.
								if(System.currentTimeMillis() - lineShowTime > mTotalAnimationTime){
									mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mTotalAnimationTime);
								}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 4
										&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 5){
									mAnimationTimeBundle.putLong(whichColumnKey,
											System.currentTimeMillis() - mAnimationTime * 4);
								}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 3
										&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 4){
									mAnimationTimeBundle.putLong(whichColumnKey,
											System.currentTimeMillis() - mAnimationTime * 3);
								}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 2
										&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 3){
									mAnimationTimeBundle.putLong(whichColumnKey,
											System.currentTimeMillis() - mAnimationTime * 2);
								}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime
										&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 2){
									mAnimationTimeBundle.putLong(whichColumnKey,
											System.currentTimeMillis() - mAnimationTime);
								}else{
									// Elapsed times under 250 ms, or from 1250 to 1500 ms, keep
									// the stamp unchanged.
									mAnimationTimeBundle.putLong(whichColumnKey, lineShowTime);
								}
							}
						}else{
							mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
							mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
						}
					}else{
						// New column for a known row: the stamp goes into the Bundle currently
						// held in mAnimationTimeBundle, which is then filed under the key.
						mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
						mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
					}
				}else{
					// New row: the key is written into the column and time Bundles held from the
					// previous call, and that column Bundle is filed under the new row code.
					mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
					mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
					mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
				}
			}
		}
	}

	/**
	 * 設定欄位的寬
	 * @param colomnWidth
	 */
	public void setColumnWidth(int colomnWidth) {
		// Replaces the screen width / 8 value; onDraw multiplies it by the column index to place
		// each cell and underline.
		this.mColumnWidth = colomnWidth;
	}

	/**
	 * 設定欄位的高
	 * @param columnHeight
	 */
	public void setColumnHeight(int columnHeight) {
		// Sets the bottom of each text cell and the underline's vertical range, from mColumnHeight
		// - 4 to mColumnHeight.
		this.mColumnHeight = columnHeight;
	}

	/**
	 * 設定元件內部偏移量
	 * @param padding
	 */
	public void setPadding(int padding) {
		this.mPadding = padding;
	}

	/**
	 * 設定底線與上方文字偏移量
	 * @param padding
	 */
	public void setUnderLinePadding(int padding) {
		this.mUnderLinePadding = padding;
	}

	/**
	 * 設定字體大小
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		// Passed to every drawSimpleText call; textPaint's own size is set separately in onDraw.
		this.mFontSize = fontSize;
	}

	/**
	 * 設定文字位置
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}

	public void setQuoteItem(QuoteItem quoteItem, int groupPosition) {
		// Nothing is redrawn here. The parity of groupPosition picks the column order on the next
		// onDraw, and a null item blanks the row.
		this.mQuoteItem = quoteItem;
		this.mGroupPosition = groupPosition;
	}

	public void setColumnKey(String[] columnKey) {
		// Only the array's length is used, as the column count; entries past index 7 produce no
		// cell.
		this.mColumnKey = columnKey;
	}

	/**
	 * 設定變色動畫顯示的時間(毫秒)
	 * @param totalAnimationTime
	 */
	public void setTotalAnimationTime(int totalAnimationTime) {
		// Changes the clamp limit in setAnimationPosition; the step length mAnimationTime keeps
		// the value computed in the constructor.
		this.mTotalAnimationTime = totalAnimationTime;
	}

	/**
	 * 設定變色動畫底線的厚度
	 * @param animationLineHeight
	 */
	public void setAnimationLineHeight(int animationLineHeight) {
		this.mAnimationLineHeight = animationLineHeight;
	}

	/**
	 * 設定變色動畫底線的顏色
	 * @param animationColorArray
	 */
	public void setAnimationColorArray(int[] animationColorArray) {
		// mAnimationTime stays derived from the six-colour array set in the constructor.
		this.mAnimationLineColorArray = animationColorArray;
	}

	public void setCallCodes(String []callCodes) {
		// Stores the array reference as given; getCallCodes returns that same array.
		this.mCallCodes = callCodes;
	}

	public String[] getCallCodes() {
		return mCallCodes;
	}

	public void setPutCodes(String []putCodes) {
		// Stores the reference as given, the same way as the call codes.
		this.mPutCodes = putCodes;
	}

	public String[] getPutCodes() {
		return mPutCodes;
	}

	/**
	 * 變色動畫所需的參數
	 * @param updateColumnKey
	 */
	public void setUpdateColumnKey(Bundle updateColumnKey) {
		// Replaces the Bundle created in the constructor with the caller's instance.
		this.mUpdateColumnKey = updateColumnKey;
	}

	public void setUpdateTime(Bundle updateTime) {
		this.mUpdateTime = updateTime;
	}
}
