/*
 * Draws a two-cell strip from a RankingItem. The first cell always shows bankupname, bold and
 * right-aligned, and the second shows whichever of the name, change value or percent setPaintItem
 * selects. The change and percent cells are drawn as a filled box coloured by the sign of bankuup,
 * with centred text in the skin's Z06 colour on top. Cell size, paddings and fonts are fixed once
 * in init from the hosting Activity. setContentItem and setPaintItem only store state that onDraw
 * reads on the next draw, and nothing is drawn while no item is set.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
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

public class SimpleQuotationTextViewForBlock extends View {

	private Paint p;

	private RankingItem quoteItems;
	/**
	 * A third of the screen width, but only two cells are drawn, so the last third stays empty.
	 */
	private int mColumnWidth;
	private int mColumnHeight;
	private int mLeftPadding;
	private int mRightPadding;
	/**
	 * Right inset used only for the name cell, twice the 5-unit inset of the other cells.
	 */
	private int dealRightPadding;
	/**
	 * mRectLRPadding and mRectTBPadding inset the coloured box from the cell's sides and from its
	 * top and bottom.
	 */
	private int mRectLRPadding;
	private int mRectTBPadding;
	private int mGravity;
	private int mFontSize;
	/**
	 * Kept so measureText can reach the Activity for its ratio conversion.
	 */
	private Context mContext;

	private final int DATA_HEIGHT = 40;

	public SimpleQuotationTextViewForBlock(Context context) {
		super(context);
		init(context);
	}

	public SimpleQuotationTextViewForBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimpleQuotationTextViewForBlock(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs);
	}

	private void init(Context context) {

		mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 3f);
		mColumnHeight = ((int) UICalculator.getRatioWidth((Activity) context,
				DATA_HEIGHT));
		mFontSize = (int) (UICalculator.getRatioWidth((Activity) context, 16));
		mLeftPadding = ((int) UICalculator.getRatioWidth((Activity) context, 5));
		mRightPadding = ((int) UICalculator.getRatioWidth((Activity) context,
				5));
		dealRightPadding = ((int) UICalculator.getRatioWidth(
				(Activity) context, 10));
		mRectLRPadding = ((int) UICalculator
				.getRatioWidth((Activity) context, 15));
		mRectTBPadding = ((int) UICalculator
				.getRatioWidth((Activity) context, 7));

		mGravity = Gravity.CENTER;

		mContext = context;
		if (p == null) {
			p = new Paint();
			p.setAntiAlias(true);
			p.setColor(SkinUtility.getColor(SkinKey.Z06));
		}

	}

	private String mColumnKey[] = { "bankupname", "bankup", "bankuuppercent" };

	/**
	 * Holds one mColumnKey index per drawn cell. Until setPaintItem runs, both entries are 0, so
	 * the name is drawn twice.
	 */
	int[] items = new int[2];

	/**
	 * key picks the second cell: 0 for the name, 1 for the change, 2 for the percent. Any other
	 * value makes onDraw throw ArrayIndexOutOfBoundsException when it indexes mColumnKey.
	 */
	public void setPaintItem(int key) {
		items[0] = 0;
		items[1] = key;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String value = "";
		if (quoteItems != null) {
			for (int i = 0; i < items.length; i++) {
				// Bold is reset for each cell because only the name cell turns it on.
				p.setFakeBoldText(false);
				if (mColumnKey[items[i]].equals("bankupname")) {
					if (quoteItems.bankupname == null
							|| quoteItems.bankupname.equals("")
							|| quoteItems.bankupname.equals("-")) {
						p.setFakeBoldText(true);
						p.setColor(SkinUtility.getColor(SkinKey.Z06));
						value = "一";
						DrawTextUtility.drawSimpleText(
								this.getContext(),
								mColumnWidth * i + mLeftPadding,
								0,
								mColumnWidth * (i + 1) - dealRightPadding,
								mColumnHeight, canvas, mFontSize, p,
								value, Gravity.RIGHT);
					} else {
						p.setColor(SkinUtility.getColor(SkinKey.Z06));
						p.setFakeBoldText(true);
						DrawTextUtility.drawSimpleText(this.getContext(),
								mColumnWidth * i + mLeftPadding, 0,
								mColumnWidth * (i + 1) - dealRightPadding,
								mColumnHeight, canvas, mFontSize, p,
								quoteItems.bankupname, Gravity.RIGHT);
					}
				} else if (mColumnKey[items[i]].equals("bankup")) {
					if (quoteItems.bankuup == null
							|| quoteItems.bankuup.equals("")
							|| quoteItems.bankuup.equals("-")) {
						// This box is drawn in the Z06 colour the paint already holds, since the
						// name cell before it always leaves Z06 set.
						canvas.drawRect(mColumnWidth * i + mRectLRPadding,
								mRectTBPadding, mColumnWidth * (i + 1)
										- mRectLRPadding, mColumnHeight
										- mRectTBPadding, p);
						p.setColor(SkinUtility.getColor(SkinKey.Z06));
						value = "一";
						DrawTextUtility.drawSimpleText(this.getContext(),
								mColumnWidth * i + mLeftPadding, 0,
								mColumnWidth * (i + 1) - mRightPadding,
								mColumnHeight, canvas, mFontSize, p, value,
								mGravity);
					} else {
						// The box colour follows the sign of bankuup: any "-" gives the "-"
						// colour, "0" gives "=", otherwise "+".
						if (quoteItems.bankuup.indexOf("-") < 0 && !quoteItems.bankuup.equals("0")) {
							p.setColor(STKItemUtility.getSimpleColor("+"));
						} else {
							if (quoteItems.bankuup.equals("0"))
								p.setColor(STKItemUtility.getSimpleColor("="));
							else
								p.setColor(STKItemUtility.getSimpleColor("-"));
						}
						// With example values mColumnWidth 360, mRectLRPadding 15, mRectTBPadding
						// 7 and mColumnHeight 40, the box in cell 1 spans x 375 to 705 and y 7 to
						// 33.
						canvas.drawRect(mColumnWidth * i + mRectLRPadding,
								mRectTBPadding, mColumnWidth * (i + 1)
										- mRectLRPadding, mColumnHeight
										- mRectTBPadding, p);

						// The colour is reset after the box so the text is not drawn in the box
						// colour and lost against it.
						p.setColor(SkinUtility.getColor(SkinKey.Z06));
						int reCalSz = measureText(quoteItems.bankuup);

						DrawTextUtility.drawSimpleText(this.getContext(),
								mColumnWidth * i + mLeftPadding, 0,
								mColumnWidth * (i + 1) - mRightPadding,
								mColumnHeight, canvas, reCalSz, p,
								quoteItems.bankuup, mGravity);
					}
				} else if (mColumnKey[items[i]].equals("bankuuppercent")) {
					// The percent box is coloured from bankuup, not from bankuuppercent, and
					// a null bankuup gives the "+" colour.
					if (quoteItems.bankuup == null || quoteItems.bankuup.indexOf("-") < 0 && !quoteItems.bankuup.equals("0")) {
						p.setColor(STKItemUtility.getSimpleColor("+"));
					} else {
						if (quoteItems.bankuup.equals("0"))
							p.setColor(STKItemUtility.getSimpleColor("="));
						else
							p.setColor(STKItemUtility.getSimpleColor("-"));
					}

					canvas.drawRect(mColumnWidth * i + mRectLRPadding,
							mRectTBPadding, mColumnWidth * (i + 1)
									- mRectLRPadding, mColumnHeight
									- mRectTBPadding, p);

					p.setColor(SkinUtility.getColor(SkinKey.Z06));

					// The box is already drawn at this point, so a missing percent still shows a
					// coloured box behind "一".
					if (quoteItems.bankuuppercent == null
							|| quoteItems.bankuuppercent.equals("")
							|| quoteItems.bankuuppercent.equals("-")) {

						DrawTextUtility.drawSimpleText(
								this.getContext(),
								mColumnWidth * i + mLeftPadding,
								0,
								mColumnWidth * (i + 1) - mRightPadding,
								mColumnHeight, canvas, mFontSize, p, "一",
								mGravity);
					} else {
						int reCalSz = measureText(quoteItems.bankuuppercent);
						DrawTextUtility.drawSimpleText(
								this.getContext(),
								mColumnWidth * i + mLeftPadding,
								0,
								mColumnWidth * (i + 1) - mRightPadding,
								mColumnHeight, canvas, reCalSz, p,
								quoteItems.bankuuppercent, mGravity);
					}
				}
			}
		}

	}

	public void setContentItem(RankingItem quoteItems) {
		this.quoteItems = quoteItems;
	}

	/**
	 * Texts longer than this many characters switch to the smaller font. For example, "+12.34%"
	 * has 7 characters and keeps mFontSize, while "-123.45%" has 8 and gets 12 ratio units.
	 */
	private int MAXTEXT_LENGTH = 7;

	// Long texts are drawn with a smaller font so they fit the column
	private int measureText(String text) {
		if (text.length() > MAXTEXT_LENGTH)
			return (int) UICalculator.getRatioWidth((Activity) mContext, 12);

		return mFontSize;
	}

}
