/*
 * Draws one row of three text cells from a RankingItem straight onto the canvas: bankupname, the
 * change value and bankuuppercent, each right-aligned in its own quarter of the screen width. init
 * fixes the cell size, font and padding once from the hosting Activity. setContentItem stores the
 * item, and onDraw reads it on every redraw. The change and percent cells take their colour from
 * the sign of bankuup, and the name is drawn in white. A missing value is shown as "一" in the
 * skin's Z06 colour.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.core.RankingItem;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DrawTextUtility;

public class QuotationTextViewForBlock extends View {

	private Paint paint;

	/**
	 * Must be set through setContentItem before the first draw, because onDraw reads its fields
	 * without a null check.
	 */
	private RankingItem quoteItems;
	/**
	 * A quarter of the screen width, but only three cells are drawn. On a 1080-pixel screen the
	 * cells cover x 0 to 810 and the last quarter stays empty.
	 */
	private int mColumnWidth;
	private int mColumnHeight;
	/**
	 * A fixed 5 pixels, not scaled through UICalculator, trimmed from each side of a cell.
	 */
	private int mLeftPadding;
	private int mRightPadding;
	private int mGravity;
	private int mFontSize;

	/**
	 * Row height in ratio units, turned into pixels by UICalculator.getRatioWidth in init.
	 */
	private final int DATA_HEIGHT = 40;

	public QuotationTextViewForBlock(Context context) {
		super(context);
		init(context);
	}

	public QuotationTextViewForBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuotationTextViewForBlock(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs);
	}

	private void init(Context context) {
		// The context is cast to Activity here and below, so the view can only be built with an
		// Activity context.
		mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4f);
		mColumnHeight = ((int) UICalculator.getRatioWidth((Activity) context,
				DATA_HEIGHT));
		mFontSize = (int) (UICalculator.getRatioWidth((Activity) context, 16));
		mLeftPadding = 5;
		mRightPadding = 5;
		mGravity = Gravity.RIGHT;

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(SkinUtility.getColor(SkinKey.Z06));
		}

	}

	/**
	 * The array position is the cell index, so reordering it moves the cells. onDraw picks each
	 * cell's source field by matching these strings.
	 */
	private String mColumnKey[] = { "bankupname", "bankup", "bankuuppercent" };

	@Override
	protected void onDraw(Canvas canvas) {
		String value = "";
		for (int i = 0; i < 3; i++) {
			paint.setColor(SkinUtility.getColor(SkinKey.Z06));
			// The colour comes from the sign of bankuup: no "-" gives the "+" colour, except a
			// value of "0", which gets the "=" colour; a "-" gives the "-" colour.
			if (quoteItems.bankuup.indexOf("-") < 0 && !quoteItems.bankuup.equals("0")) {
				paint.setColor(STKItemUtility.getColor("+"));
			} else {
				if (quoteItems.bankuup.equals("0"))
					paint.setColor(STKItemUtility.getColor("="));
				else
					paint.setColor(STKItemUtility.getColor("-"));
			}
			if (mColumnKey[i].equals("bankupname")) {
				// Null, empty and "-" all count as missing and show the "一" placeholder in Z06
				// instead of the sign colour.
				if (quoteItems.bankupname == null
						|| quoteItems.bankupname.equals("")
						|| quoteItems.bankupname.equals("-")) {
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					value = "一";
					// Cell i spans x from mColumnWidth*i+5 to mColumnWidth*(i+1)-5 over the full
					// row height. With a 270-pixel column, cell 1 runs from 275 to 535.
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, value, mGravity);
				} else {
					paint.setColor(STKItemUtility.getColor("upDownnFlag"));
					paint.setColor(Color.WHITE);
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, quoteItems.bankupname, mGravity);
				}
			} else if (mColumnKey[i].equals("bankup")) {
				if (quoteItems.bankup == null
						|| quoteItems.bankup.equals("")
						|| quoteItems.bankup.equals("-")) {
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					value = "一";
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, value, mGravity);
				} else {
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, quoteItems.bankuup, mGravity);
				}
			} else if (mColumnKey[i].equals("bankuuppercent")) {
				if (quoteItems.bankuuppercent == null
						|| quoteItems.bankuuppercent.equals("")
						|| quoteItems.bankuuppercent.equals("-")) {
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					value = "一";
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, value, mGravity);
				} else {
					DrawTextUtility.drawSimpleText(this.getContext(), mColumnWidth
							* i + mLeftPadding, 0, mColumnWidth * (i + 1)
							- mRightPadding, mColumnHeight, canvas, mFontSize,
							paint, quoteItems.bankuuppercent, mGravity);
				}
			}
		}
	}

	/**
	 * Only stores the reference and does not invalidate, so the caller must trigger a redraw to
	 * show new data.
	 */
	public void setContentItem(RankingItem quoteItems) {
		this.quoteItems = quoteItems;
	}

}
