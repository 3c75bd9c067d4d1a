/*
 * Draws a five-level order book for the quote given to setItem: sell rows fill the top half of the
 * view and buy rows the bottom half, with columns for level labels, prices and volumes. setItem
 * copies up to five prices and volumes per side from a QuoteItem into fixed string arrays. It then
 * calls invalidate, and onDraw lays the arrays out on a grid worked out from the view's current
 * width and height. setItem must have been called before the first draw, because onDraw hands the
 * stored Activity to UICalculator and DrawTextUtility for scaling and text layout.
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

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DrawTextUtility;

public class BestFiveView extends View
{
	private Paint paint;
	private Paint textPaint;

	private Activity activity;
	
	private String yclose;
	private String market;
	private String subType;

	/**
	 * A base size, not pixels: onDraw scales it through UICalculator.getRatioWidth before it sets
	 * the paint.
	 */
	private int textSize = 12;

	/**
	 * onDraw splits the height into rowCount * 2 equal rows, five for the sell side and five for
	 * the buy side.
	 */
	private static final int rowCount = 5;
	private final int frameColor = -2236963;
	/**
	 * Index 0 is the top row of each half; "一" is the placeholder that onDraw shows as is, and
	 * volumes equal to it skip formatVolume.
	 */
	private String buyPrice[] =
	{ "一", "一", "一", "一", "一" };
	private String buyVolume[] =
	{ "一", "一", "一", "一", "一" };
	private String sellPrice[] =
	{ "一", "一", "一", "一", "一" };
	private String sellVolume[] =
	{ "一", "一", "一", "一", "一" };

	public BestFiveView(Context context)
	{
		super(context);

		init();
	}

	public BestFiveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public BestFiveView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Redraws only when the size really changes.
	 */
	public void setTextSize(int size)
	{
		if(textSize != size)
		{
			textSize = size;

			invalidate();
		}
	}

	/**
	 * The activity is stored even when item is null, since onDraw needs it, and the view is
	 * invalidated in both cases.
	 */
	public void setItem(Activity ctx, QuoteItem item)
	{
		activity = ctx;
		
		if (item != null)
		{
			this.yclose = item.preClosePrice;
			this.market = item.market;
			this.subType = item.subtype;
			
			if( item.buyPrices != null && item.buyPrices.size() > 0 && !item.buyPrices.equals("-") )
	    	{
	    		int i = 0;
	    		int limit = 0;
	    		int max = item.buyPrices.size();
	    		
	    		// Caps the copy at five levels, as the arrays hold only five rows.
	    		if(max > 5)
	    		{
	    			limit = 5;
	    		}
	    		else
	    		{
	    			limit = max;
	    		}
	    		
	    		// The buy list is read from its end, e.g. with seven prices buyPrice[0] = get(6)
	    		// and buyPrice[4] = get(2).
	    		for(i = 0, max = item.buyPrices.size() - 1;i < limit;i++, max--)
	    		{
	    			buyPrice[i] = item.buyPrices.get(max);
	    		}		
	    	}
	    	
	    	if( item.buyVolumes != null && item.buyVolumes.size() > 0 && !item.buyVolumes.equals("-") )
	    	{
	    		int i = 0;
	    		int limit = 0;
	    		int max = item.buyVolumes.size();
	    		
	    		if(max > 5)
	    		{
	    			limit = 5;
	    		}
	    		else
	    		{
	    			limit = max;
	    		}
	    		
	    		for(i = 0, max = item.buyVolumes.size() - 1;i < limit;i++, max--)
	    		{
	    			// A "0" volume is not copied, so that row keeps whatever string it already
	    			// held.
	    			if(!item.buyVolumes.get(max).equals("0"))
	    			{
	    				buyVolume[i] = item.buyVolumes.get(max);
	    			}
	    		}		
	    	}
    	
		    if( item.sellPrices != null && item.sellPrices.size() > 0 && !item.sellPrices.equals("-") )
	    	{
	    		int i = 0;
	    		int limit = 0;
	    		int max = item.sellPrices.size();
	    		
	    		if(max > 5)
	    		{
	    			limit = 5;
	    		}
	    		else
	    		{
	    			limit = max;
	    		}
	    		
	    		// Sell prices are written bottom up, e.g. with three prices sellPrice[4] = get(0),
	    		// sellPrice[3] = get(1) and sellPrice[2] = get(2), so the first element sits
	    		// beside 卖1.
	    		for(i = 0;i < limit;i++)
	    		{
	    			sellPrice[4-i] = item.sellPrices.get(i);
	    		}		
	    	}
	    	
	    	if( item.sellVolumes != null && item.sellVolumes.size() > 0 && !item.sellVolumes.equals("-") )
	    	{
	    		int i = 0;
	    		int limit = 0;
	    		int max = item.sellVolumes.size();
	    		
	    		if(max > 5)
	    		{
	    			limit = 5;
	    		}
	    		else
	    		{
	    			limit = max;
	    		}
	    		
	    		for(i = 0;i < limit;i++)
	    		{
	    			if(!item.sellVolumes.get(i).equals("0"))
	    			{
	    				sellVolume[4-i] = item.sellVolumes.get(i);
	    			}
	    		}		
	    	}
		}
		
		invalidate();
	}

	private void init()
	{
		paint = new Paint();

		textPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		// With a height of 400 each row is 40 pixels and each half is 200.
		int row = height / (rowCount * 2);

		paint.reset();
		paint.setColor(frameColor);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawLine(0, 0, 0, height, paint);
		canvas.drawLine(0, 0, width - 1, 0, paint);
		canvas.drawLine(width - 1, 0, width - 1, height, paint);
		canvas.drawLine(0, height, width - 1, height, paint);
		// The middle line divides the sell half above from the buy half below.
		canvas.drawLine(0, height / 2, width - 1, height / 2, paint);

		float bigTextSize = UICalculator.getRatioWidth(activity,36);
		
		textPaint.reset();
		textPaint.setColor(0x33CCCCCC);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(bigTextSize);
		
		int bigFontHeight = (int) UICalculator.getTextHeight(textPaint);
		int bigFontWidth = UICalculator.getTextWidth("難", bigTextSize);
		int fontX = (width - bigFontWidth) / 2;
		int blockHeight = height / 2;
		// Centres the large watermark glyph vertically in a half and raises it by a third of its
		// height, e.g. half 200 and glyph height 48 give (152 / 2) + 48 - 16 = 108.
		int fontY = (blockHeight - bigFontHeight) / 2 + bigFontHeight - bigFontHeight/3;
		
		canvas.drawText("卖", fontX, fontY, textPaint);
		// The same offset is reused one half lower, one pixel past the divider.
		canvas.drawText("买", fontX, blockHeight + 1 + fontY, textPaint);

		float fiveTextSize = UICalculator.getRatioWidth(activity,textSize);
		textPaint.reset();
		textPaint.setColor(Color.parseColor("#FFA6A6A6"));
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(fiveTextSize);

		String[] orderSell = new String[]{"卖5", "卖4","卖3", "卖2","卖1"};

		String[] orderBuy = new String[]{"买1", "买2", "买3", "买4", "买5"};

		int fiveFontHeight = (int) UICalculator.getTextHeight(textPaint);
		// Spreads the space left over by five text lines, e.g. (200 - 5 * 20) / 6.5 gives 15
		// pixels, added to the top of every row.
		int padding = (int) (((blockHeight - fiveFontHeight * 5) / 6.5));

		int i;
		// Level labels go in the left third, indented by a quarter of the text size.
		for (i = 0; i < 5; i++)
		{
			DrawTextUtility.drawSimpleText(activity, fiveTextSize/4, row * i + padding,
	    			width*1/3 - fiveTextSize/4, row * (i+1) + padding, canvas, 
	    			fiveTextSize, textPaint, orderSell[i], Gravity.LEFT);
	    	
	    	DrawTextUtility.drawSimpleText(activity, fiveTextSize/4, row * i + blockHeight + padding, 
	    			width*1/3 - fiveTextSize/4 , row * (i+1) + blockHeight + padding, canvas, 
	    			fiveTextSize, textPaint, orderBuy[i], Gravity.LEFT);
		}

		
		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(fiveTextSize);

		UICalculator.getTextWidth("买19", fiveTextSize);
		
		// The paint is shared, so formatColor is called again before each price to set it for that
		// price against yclose.
		for (i = 0; i < 5; i++)
		{
			STKItemUtility.formatColor(textPaint,yclose, sellPrice[i]);
	    	DrawTextUtility.drawSimpleText(activity, width*1/3 - fiveTextSize/4, row * i + padding,
	    			width*2/3, row * (i+1) + padding, canvas, 
	    			fiveTextSize, textPaint, 
	    			sellPrice[i].equals("-") ? "一" : sellPrice[i], Gravity.CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL);
	    	
	    	STKItemUtility.formatColor(textPaint,yclose, buyPrice[i]);
	    	DrawTextUtility.drawSimpleText(activity, width*1/3 - fiveTextSize/4, row * i + blockHeight + padding, 
	    			width*2/3, row * (i+1) + blockHeight + padding, canvas, 
	    			fiveTextSize, textPaint, 
	    			buyPrice[i].equals("-") ? "一" : buyPrice[i], Gravity.CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL);

			// The reset drops the colour left by the last formatColor call, so the volumes use one
			// fixed grey.
			textPaint.reset();
			textPaint.setColor(Color.parseColor("#FF717070"));
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setTextSize(fiveTextSize);

			DrawTextUtility.drawSimpleText(activity, width*2/3 + fiveTextSize/4, row * i + padding,
	    			width - fiveTextSize/4, row * (i+1) + padding, canvas, 
	    			fiveTextSize, textPaint, 
	    			sellVolume[i].equals("一") ? sellVolume[i] : FormatUtility.formatVolume(sellVolume[i],market,subType),
	    					Gravity.RIGHT);
	    					
			DrawTextUtility.drawSimpleText(activity, width*2/3 + fiveTextSize/4, row * i + blockHeight + padding, 
	    			width - fiveTextSize/4, row * (i+1) + blockHeight + padding, canvas, 
	    			fiveTextSize, textPaint, 
	    			buyVolume[i].equals("一") ? buyVolume[i] : FormatUtility.formatVolume(buyVolume[i],market,subType), 
	    					Gravity.RIGHT);
		}
	}
}
