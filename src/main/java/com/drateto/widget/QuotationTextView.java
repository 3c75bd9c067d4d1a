/*
 * Draws one row of quote figures from a single QuoteItem as equal-width text cells across a custom
 * View. Column keys are loaded from a message property in init or replaced by setColumnKey. They
 * decide which QuoteItem field each cell shows, and onDraw walks them left to right, picking a
 * color and format per key and drawing a short bar under any cell whose push flag is set. Most
 * size setters scale their argument through UICalculator.getRatioWidth, while column width and
 * animation times are stored as given. setAnimationPosition keeps nested Bundles of per-row,
 * per-column start times, using fade steps of mTotalAnimationTime divided by the color count, and
 * setContentItem must supply a QuoteItem before the view is first drawn.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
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
 * A single-row grid in which every cell has the same width and height. Nothing is measured from
 * the text, so all layout comes from the fields set in init or by the setters.
 */
@SuppressWarnings("deprecation")
public class QuotationTextView extends View {

	private final String TAG = QuotationTextView.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private Paint paint;
	
	/**
	 * Ordered column keys, where index i is the cell's position from the left, so reordering the
	 * keys moves the cells.
	 */
	private String[] mColumnKey;
	/**
	 * mColumnHeight is both the cell height and the y coordinate where underlines end. mColNumber
	 * mirrors mColumnKey.length and is kept in step only by init and setColumnKey.
	 */
	private int mColumnHeight, mColumnWidth, mColNumber, mFontSize;
	private int mGravity;
	private int mLeftPadding, mRightPadding;
	
	/**
	 * The quote whose fields onDraw reads. onDraw has no null check, so it must be set before the
	 * first draw.
	 */
	private QuoteItem quoteItems;

	/**
	 * Base cell height in unscaled units, which init converts to pixels through getRatioWidth.
	 */
	private final int DATA_HEIGHT = 40;
	
	private Context mContext;
	
	/**
	 * mAnimationTime is the length of one fade step in milliseconds; with the defaults it is 1500
	 * / 6 = 250.
	 */
	private int mAnimationTime, mAnimationLineHeight;
	private int mTotalAnimationTime;
	private int[] mAnimationLineColorArray;
	private String[] mStkCode;
	private int mRowNumber;
	
	/**
	 * The row bundle maps a stock code to a column bundle, and the column bundle maps a column key
	 * to a time bundle. The time bundle stores a start time in milliseconds under that same column
	 * key. The column and time fields are also left pointing at whichever entry was touched last.
	 */
	private Bundle mAnimationRowBundle;
	private Bundle mAnimationColumnBundle;
	private Bundle mAnimationTimeBundle;
	
	public QuotationTextView(Context context) {
		super(context);
		this.init(context);
	}

	public QuotationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public QuotationTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	/**
	 * Each UICalculator call here casts the context to Activity, so the view must be created with
	 * an Activity context.
	 */
	private void init(Context context) {
		// If the property is absent the default "" is used, and splitting "" on commas yields a
		// one-element array holding "". That gives a single column with no known key, which onDraw
		// fills with the placeholder.
		String temp = CommonUtility.getMessageProperties(context).getProperty("FINANCE_LIST_MANAGER_DEFAULT_COLUMN", "");
		mColumnKey = temp.split(",");		
		mColNumber = mColumnKey.length;
		
		// A quarter of the screen width, so four columns span the screen; a 1080 px wide screen
		// gives 270 px per column.
		mColumnWidth = (int) (UICalculator.getWidth((Activity) context) / 4f);
		
		mColumnHeight = (int) UICalculator.getRatioWidth((Activity) context, DATA_HEIGHT);
		mFontSize = (int) UICalculator.getRatioWidth((Activity) context, 16);
	
		// These defaults are raw pixels, unlike setLeftPadding and setRightPadding, which scale
		// their argument.
		mLeftPadding = 5;
		mRightPadding = 5;
		
		mGravity = Gravity.RIGHT;
		
		// for animation
		mAnimationLineHeight = (int) UICalculator.getRatioWidth((Activity) context, 3);
		// Six ARGB colors whose leading alpha byte steps down from 0xCC to 0x00; the last entry is
		// fully transparent.
		mAnimationLineColorArray = new int[]{0xCCFF23FF, 0x99FF23FF, 0x66FF23FF,
											 0x33FF23FF, 0x00FF23FF, 0x00000000};
		mTotalAnimationTime = 1500;
		// Integer division, so any remainder of the total is dropped; with six colors, 1500
		// becomes 250 ms per step.
		mAnimationTime = mTotalAnimationTime / mAnimationLineColorArray.length;
		// for animation
		
		mContext = context;
		
		// A single Paint is shared by every cell, so each branch sets its color before drawing.
		if(paint == null){
			paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setColor(SkinUtility.getColor(SkinKey.Z06));
		}
	}
	
	/**
	 * Cell i spans x from mColumnWidth * i + mLeftPadding to mColumnWidth * (i + 1) -
	 * mRightPadding, and y from 0 to mColumnHeight. With a 270 px width and 5 px padding, cell 1
	 * runs from 275 to 535.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		for(int i = 0 ; i < mColumnKey.length ; i++){
			// The color is reset on each pass because drawUnderLine and the previous cell leave
			// the paint recolored. The totalVolume, flowVolume and netAsset branches rely on this
			// Z06 color.
			paint.setColor(SkinUtility.getColor(SkinKey.Z06));
			if(mColumnKey[i].equals("lastPrice")){
				// A value counts as missing when it is null, empty or "-". A missing value is
				// drawn as the placeholder "一" in the Z06 color, and its push flag is not read.
				if(quoteItems.lastPrice != null && !quoteItems.lastPrice.equals("") && !quoteItems.lastPrice.equals("-")){
					// lastPrice, changeRate and change are all colored by the item's upDownFlag
					// through STKItemUtility.
					paint.setColor(STKItemUtility.getColor(quoteItems.upDownFlag));
					
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.lastPrice, mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.LAST_PRICE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("changeRate")){
				if(quoteItems.changeRate != null && !quoteItems.changeRate.equals("") && !quoteItems.changeRate.equals("-")){
					paint.setColor(STKItemUtility.getColor(quoteItems.upDownFlag));

					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.changeRate + "%", mGravity);
					
					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.CHANGE_RATE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("change")){
				if(quoteItems.change != null && !quoteItems.change.equals("") && !quoteItems.change.equals("-")){
					paint.setColor(STKItemUtility.getColor(quoteItems.upDownFlag));

					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, 
							quoteItems.change.substring(1, quoteItems.change.length()), mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.CHANGE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("volume")){
				// A08 is set before the check so a present volume is drawn in A08. The missing
				// branch overrides it with Z06.
				paint.setColor(SkinUtility.getColor(SkinKey.A08));
				if(quoteItems.volume != null && !quoteItems.volume.equals("") && !quoteItems.volume.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, 
							FormatUtility.formatVolume(quoteItems.volume, quoteItems.market, quoteItems.subtype), mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.VOLUME_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("amount")){
				paint.setColor(SkinUtility.getColor(SkinKey.A08));
				if(quoteItems.amount != null && !quoteItems.amount.equals("") && !quoteItems.amount.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, 
							FormatUtility.formatAmount(quoteItems.amount), mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.AMOUNT_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("highPrice")){
				if (quoteItems.highPrice != null && !quoteItems.highPrice.equals("") && !quoteItems.highPrice.equals("-")){
					// formatColor sets the paint color by comparing this price with preClosePrice,
					// rather than using upDownFlag.
					STKItemUtility.formatColor(paint, quoteItems.preClosePrice, quoteItems.highPrice);

					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.highPrice, mGravity);
					
					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.HIGH_PRICE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("lowPrice")){
				if (quoteItems.lowPrice != null && !quoteItems.lowPrice.equals("") && !quoteItems.lowPrice.equals("-")){
					// lowPrice uses the same comparison against preClosePrice as highPrice.
					STKItemUtility.formatColor(paint, quoteItems.preClosePrice, quoteItems.lowPrice);
					
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.lowPrice, mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.LOW_PRICE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("turnoverRate")){
				paint.setColor(SkinUtility.getColor(SkinKey.A08));
				if(quoteItems.turnoverRate != null && !quoteItems.turnoverRate.equals("") && !quoteItems.turnoverRate.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.turnoverRate + "%", mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.TURNOVER_RATE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("PE")){
				paint.setColor(SkinUtility.getColor(SkinKey.A08));
				if(quoteItems.pe != null && !quoteItems.pe.equals("") && !quoteItems.pe.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.pe, mGravity);

					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.PE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("totalVolume")){
				// The "totalVolume" key reads the totalValue field and formats it with
				// formatAmount, drawn in the Z06 color set at the top of the loop.
				if (quoteItems.totalValue != null && !quoteItems.totalValue.equals("") && !quoteItems.totalValue.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, FormatUtility.formatAmount(quoteItems.totalValue), mGravity);
					
					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.TOTAL_VALUE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("flowVolume")){
				// The "flowVolume" key likewise reads flowValue and uses formatAmount.
				if (quoteItems.flowValue != null && !quoteItems.flowValue.equals("") && !quoteItems.flowValue.equals("-")){
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, FormatUtility.formatAmount(quoteItems.flowValue), mGravity);
					
					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.FLOW_VALUE_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else if(mColumnKey[i].equals("netAsset")){
				if (quoteItems.netAsset != null && !quoteItems.netAsset.equals("") && !quoteItems.netAsset.equals("-")){
					// netAsset is drawn exactly as stored, without formatting.
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, quoteItems.netAsset, mGravity);
					
					this.drawUnderLine(canvas, quoteItems.push[QuoteItem.NET_ASSET_PSUH], i);
				}else{
					paint.setColor(SkinUtility.getColor(SkinKey.Z06));
					DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
							0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
				}
			}else{
				paint.setColor(SkinUtility.getColor(SkinKey.Z06));
				DrawTextUtility.drawSimpleText(getContext(), mColumnWidth * i + mLeftPadding, 
						0, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, canvas, mFontSize, paint, "一", mGravity);
			}
		}
	}
	
	/**
	 * Draws a bar 4 px tall across the bottom of cell i, inside its padding, when push is true.
	 * The 4 px is not scaled. It recolors the shared paint, which is why onDraw resets the color
	 * for each cell.
	 */
	private void drawUnderLine(Canvas canvas, boolean push, int i){
		if(push){
			paint.setColor(0xFFFF23FF);
			canvas.drawRect(mColumnWidth * i + mLeftPadding, mColumnHeight - 4, mColumnWidth * (i + 1) - mRightPadding, mColumnHeight, paint);
		}
	}
	
	private void checkAnimationLineStatus(Canvas canvas){
		for(int i = 0 ; i < mRowNumber && mAnimationRowBundle != null ; i++){
			mAnimationColumnBundle = mAnimationRowBundle.getBundle(mStkCode[i]);
			for(int j = 0 ; j < mColNumber && mAnimationColumnBundle != null ; j++){
				mAnimationTimeBundle = mAnimationColumnBundle.getBundle(mColumnKey[j]);
				
				if(mAnimationTimeBundle != null && mAnimationTimeBundle.containsKey(mColumnKey[j])){
					if(paint != null){
						paint.reset();
						paint.setAntiAlias(true);
					}

					if(System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) >= mTotalAnimationTime){
						paint.setColor(mAnimationLineColorArray[4]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}else if(System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) >= mAnimationTime * 4 
							&& System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) < mAnimationTime * 5){
						paint.setColor(mAnimationLineColorArray[3]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}else if(System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) >= mAnimationTime * 3 
							&& System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) < mAnimationTime * 4){
						paint.setColor(mAnimationLineColorArray[2]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}else if(System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) >= mAnimationTime * 2 
							&& System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) < mAnimationTime * 3){
						paint.setColor(mAnimationLineColorArray[1]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}else if(System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) >= mAnimationTime 
							&& System.currentTimeMillis() - mAnimationTimeBundle.getLong(mColumnKey[j]) < mAnimationTime * 2){
						paint.setColor(mAnimationLineColorArray[0]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}else{
						paint.setColor(mAnimationLineColorArray[5]);
						canvas.drawRect(mColumnWidth * j + mLeftPadding, mColumnHeight - mAnimationLineHeight, mColumnWidth * (j + 1) - mRightPadding, mColumnHeight, paint);
					}
				}
			}
		}
	}
	
	/**
	 * No redraw is requested here; the new item appears at the view's next draw. The same holds
	 * for every setter below.
	 */
	public void setContentItem(QuoteItem item){
		this.quoteItems = item;
	}
	
	/**
	 * Keeps mColNumber equal to the new array's length.
	 */
	public void setColumnKey(String[] columns){
		this.mColumnKey = columns;
		this.mColNumber = mColumnKey.length;
	}
	
	public String[] getColumnKey(){
		return this.mColumnKey;
	}
	
	/**
	 * Stored as raw pixels, unlike the height, font size and padding setters, which scale their
	 * argument.
	 */
	public void setColumnWidth(int width){
		mColumnWidth = width;
	}
	
	public int getColumnWidth(){
		return mColumnWidth;
	}
	
	public void setColumnHeight(int height){
		// The argument is in the same base units as DATA_HEIGHT and is scaled to pixels.
		mColumnHeight = (int) UICalculator.getRatioWidth((Activity) mContext, height);
	}
	
	public int getColumnHeight(){
		return mColumnHeight;
	}
	
	public void setFontSize(int size){
		mFontSize = (int) UICalculator.getRatioWidth((Activity) mContext, size);
	}
	
	public int getFontSize(){
		return mFontSize;
	}
	
	public void setGravity(int gravity){
		mGravity = gravity;
	}
	
	public int getGravity(){
		return mGravity;
	}

	public void setLeftPadding(int leftPadding){
		mLeftPadding = (int) UICalculator.getRatioWidth((Activity) mContext, leftPadding);
	}
	
	public int getLeftPadding(){
		return mLeftPadding;
	}
	
	public void setRightPadding(int rightPadding){
		mRightPadding = (int) UICalculator.getRatioWidth((Activity) mContext, rightPadding);
	}
	
	public int getRightPadding(){
		return mRightPadding;
	}
	
	/**
	 * Sets the step length on its own. It is not derived from the total time, nor the total from
	 * it, so changing one without the other moves the step boundaries used in
	 * setAnimationPosition.
	 */
	public void setAnimationTime(int animationTime){
		this.mAnimationTime = animationTime;
	}
	
	public int getAnimationTime(){
		return this.mAnimationTime;
	}
	
	/**
	 * Scaled like the other size setters.
	 */
	public void setAnimationLineHeight(int lineHeight){
		this.mAnimationLineHeight = (int) UICalculator.getRatioWidth((Activity) mContext, lineHeight);
	}
	
	public int getAnimationLineHeight(){
		return this.mAnimationLineHeight;
	}
	
	public void setAnimationColorArray(int[] animationColorArray){
		this.mAnimationLineColorArray = animationColorArray;
	}
	
	/**
	 * Only the threshold used to pin old entries changes; mAnimationTime is not recomputed.
	 */
	public void setTotalAnimationTime(int totalAnimationTime){
		this.mTotalAnimationTime = totalAnimationTime;
	}
	
	public int getTotalAnimationTime(){
		return mTotalAnimationTime;
	}
	
	public void setStkCode(String[] stkCode){
		// mRowNumber follows the length of the code array.
		this.mStkCode = stkCode;
		mRowNumber = mStkCode.length;
	}
	
	public String[] getStkCode(){
		return this.mStkCode;
	}
	
	public int getRowNumber(){
		return mRowNumber;
	}
	
	public int getColumnNumber(){
		return mColNumber;
	}
	
	/**
	 * Records or adjusts the fade start time for one cell, keyed by row code and column key. Calls
	 * with a null or empty argument are ignored.
	 */
	public void setAnimationPosition(String whichRowCode, String whichColumnKey){
		if(whichRowCode == null || whichRowCode.length() == 0 || whichColumnKey == null || whichColumnKey.length() == 0){
			return;
		}
		
		// The first call builds all three bundles around a single entry that starts now.
		if(mAnimationColumnBundle == null){
			mAnimationRowBundle     = new Bundle();
			mAnimationColumnBundle  = new Bundle();
			mAnimationTimeBundle    = new Bundle();
			
			mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
			mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
			mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
			
		}else{
			// A known row reuses its column bundle, which then becomes the current one.
			if(mAnimationRowBundle.containsKey(whichRowCode)){
				mAnimationColumnBundle = mAnimationRowBundle.getBundle(whichRowCode);

				if(mAnimationColumnBundle.containsKey(whichColumnKey)){
					mAnimationTimeBundle = mAnimationColumnBundle.getBundle(whichColumnKey);

					if(mAnimationTimeBundle.containsKey(whichColumnKey)){
						Long lineShowTime = mAnimationTimeBundle.getLong(whichColumnKey);
						
						// A stored zero is treated as unset, and the animation restarts at the
						// current time.
						if(lineShowTime.longValue() == 0){
							mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
						}else{
							// Otherwise the age is snapped down to the start of its step. With 250
							// ms steps, an entry 1100 ms old lies in [1000, 1250) and is rewritten
							// as now - 1000. An entry older than 1500 ms is pinned at now - 1500.
							if(System.currentTimeMillis() - lineShowTime > mTotalAnimationTime){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mTotalAnimationTime);
							}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 4 
									&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 5){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 4);
							}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 3 
									&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 4){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 3);
							}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime * 2
									&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 3){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime * 2);
							}else if(System.currentTimeMillis() - lineShowTime >= mAnimationTime
									&& System.currentTimeMillis() - lineShowTime < mAnimationTime * 2){
								mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis() - mAnimationTime);
							}else{
								// Reached when the age is under one step, or, with the defaults,
								// between 1250 and 1500 ms, which no range above covers; the
								// stored time is kept.
								mAnimationTimeBundle.putLong(whichColumnKey, lineShowTime);
							}
						}
					}else{
						// The time bundle exists but lacks this key, so the animation starts now.
						mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
						mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
					}
				}else{
					mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
					mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
				}
			}else{
				mAnimationTimeBundle.putLong(whichColumnKey, System.currentTimeMillis());
				mAnimationColumnBundle.putBundle(whichColumnKey, mAnimationTimeBundle);
				mAnimationRowBundle.putBundle(whichRowCode, mAnimationColumnBundle);
			}
		}
	}
	
}
