/*
 * Draws a ten-level order book from a QuoteItem, with ten sell rows above a divider and ten buy
 * rows below it. setItem fills four ten-slot string arrays and resets unused or zero-volume sell
 * rows, and zero-volume buy rows, to the placeholder "一". onDraw draws a frame and then plain
 * canvas text at computed baselines: labels on the left, prices from one third of the width, and
 * volumes right-aligned. The Activity stored by setItem is needed by UICalculator during onDraw.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.UICalculator;

public class BestTenView extends View
{
	private Paint paint;
	
	private Paint textPaint;

	private Activity activity;

	private String yclose;
	private String market;
	private String subType;

	/**
	 * The base size that UICalculator.getRatioWidth scales into the paint's text size.
	 */
	private int textSize = 8;

	/**
	 * Sets the bound of every copy loop, the draw loops and the padding divisor.
	 */
	private int rowCount = 10;

	private String buyPrice[] = 
	{ "一", "一", "一", "一", "一", "一", "一", "一", "一", "一" };
	private String buyVolume[] =
	{ "一", "一", "一", "一", "一", "一", "一", "一", "一", "一" };
	private String sellPrice[] =
	{ "一", "一", "一", "一", "一", "一", "一", "一", "一", "一" };
	private String sellVolume[] =
	{ "一", "一", "一", "一", "一", "一", "一", "一", "一", "一" };

	public BestTenView(Context context)
	{
		super(context);

		init();
	}

	public BestTenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public BestTenView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	public void setTextSize(int size)
	{
		if (textSize != size)
		{
			textSize = size;

			invalidate();
		}
	}
	
	/**
	 * The view is invalidated only when item is non-null; a null item leaves the old rows on
	 * screen.
	 */
	public void setItem(Activity ctx, QuoteItem item)
	{
		activity = ctx;

		if(item != null)
		{
			this.yclose = item.preClosePrice;
			this.market = item.market;
			this.subType = item.subtype;
	    	
	    	if( item.buyPrices != null && item.buyPrices.size() > 0 && !item.buyPrices.equals("-") )
	    	{
	    		int i = 0;
	    		int max = 0;
	    		
	    		// Copies at most rowCount levels from the end of the list, e.g. twelve prices give
	    		// buyPrice[0] = get(11) through buyPrice[9] = get(2).
	    		for(i = 0, max = item.buyPrices.size() - 1;
	    				i < (item.buyPrices.size() >= rowCount ? rowCount : item.buyPrices.size());i++, max--)
	    		{
	    			buyPrice[i] = item.buyPrices.get(max);
	    		}		
	    	}
	    	
	    	if( item.buyVolumes != null && item.buyVolumes.size() > 0 && !item.buyVolumes.equals("-") )
	    	{
	    		int i = 0;
	    		int max = 0;
	    		
	    		for(i = 0, max = item.buyVolumes.size() - 1;
	    				i < (item.buyVolumes.size() >= rowCount ? rowCount : item.buyVolumes.size());i++, max--)
	    		{
	    			// Zero volumes become the placeholder, so no stale value stays in that row.
	    			if(!item.buyVolumes.get(max).equals("0"))
	    			{
	    				buyVolume[i] = item.buyVolumes.get(max);
	    			}
	    			else
	    			{
	    				buyVolume[i] = "一";
	    			}
	    		}		
	    	}
	    	
	    	if( item.sellPrices != null && item.sellPrices.size() > 0 && !item.sellPrices.equals("-") )
	    	{
	    		int i = 0;
	    		int max = 0;
	    		
	    		// Sell lists are read from the start into the bottom row upward, so the first element
	    		// sits beside 卖1; rows left unfilled are reset to the placeholder.
	    		for(i = 0, max = rowCount - 1;
	    				i < (item.sellPrices.size() >= rowCount ? rowCount : item.sellPrices.size());i++, max--)
	    		{
	    			sellPrice[max] = item.sellPrices.get(i);
	    		}
	    		for(; max >= 0; max--)
	    		{
	    			sellPrice[max] = "一";
	    		}
	    	}
	    	
	    	if( item.sellVolumes != null && item.sellVolumes.size() > 0 && !item.sellVolumes.equals("-") )
	    	{
	    		int i = 0;
	    		int max = 0;
	    		
	    		// This follows the same bottom-up order as the sell prices, and rows past the
	    		// list's end are cleared by the loop that follows.
	    		for(i = 0, max = rowCount - 1;
	    				i < (item.sellVolumes.size() >= rowCount ? rowCount : item.sellVolumes.size());i++, max--)
	    		{
	    			if(!item.sellVolumes.get(i).equals("0"))
	    			{
	    				sellVolume[max] = item.sellVolumes.get(i);
	    			}
	    			else
	    			{
	    				sellVolume[max] = "一";
	    			}
	    		}
	    		for(; max >= 0; max--)
	    		{
	    			sellVolume[max] = "一";
	    		}
	    	}
	    	
	    	invalidate();
		}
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

		paint.reset();
		paint.setColor(Color.GRAY);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The frame stops five pixels above the bottom edge, and blockHeight below is taken from
		// the same reduced height.
		canvas.drawLine(0, 0, 0, height - 5, paint);
		canvas.drawLine(0, 0, width - 1, 0, paint);
		canvas.drawLine(width - 1, 0, width - 1, height - 5, paint);
		canvas.drawLine(0, height - 5, width - 1, height - 5, paint);
		canvas.drawLine(0, (height - 5) / 2, width - 1, (height - 5) / 2, paint);

		float bigTextSize = UICalculator.getRatioWidth(activity,36);
		
		textPaint.reset();
		textPaint.setColor(0x33CCCCCC);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(bigTextSize);
		
		int bigFontHeight = (int) UICalculator.getTextHeight(textPaint);
		int bigFontWidth = UICalculator.getTextWidth("難", bigTextSize);
		int fontX = (width - bigFontWidth) / 2;
		// For example, a height of 405 gives 200 per half.
		int blockHeight = (height - 5) / 2;
		int fontY = (blockHeight - bigFontHeight) / 2 + bigFontHeight - bigFontHeight/3;
		
		canvas.drawText("卖", fontX, fontY, textPaint);
		
		canvas.drawText("买", fontX, blockHeight + 1 + fontY, textPaint);
		
		float fiveTextSize = UICalculator.getRatioWidth(activity,textSize);
		
		textPaint.reset();
		textPaint.setColor(Color.GRAY);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(fiveTextSize);

		int xCord = 5;

		String[] orderSell = new String[]{"卖10", "卖9", "卖8", "卖7", "卖6", "卖5", "卖4",
				"卖3", "卖2", "卖1"};

		String[] orderBuy = new String[]{"买1", "买2", "买3", "买4", "买5", "买6", "买7",
				"买8", "买9", "买10"};

		int fiveFontHeight = (int) UICalculator.getTextHeight(textPaint);
		// With a half of 200 and a font height of 15, (200 - 150) / 10.5 truncates to 4.
		int padding = (int) (((blockHeight - rowCount * fiveFontHeight) / 10.5));
		for (int i = 0; i < rowCount; i++)
		{
			// The baseline of row i is (padding + fontHeight) * (i + 1), e.g. 19, 38, and so on up
			// to 190 in the example above.
			canvas.drawText(orderSell[i], xCord, (padding + fiveFontHeight) * (i + 1),
					textPaint);
			canvas.drawText(orderBuy[i], xCord, (padding + fiveFontHeight) * (i + 1)
					+ blockHeight, textPaint);
		}
		
		textPaint.reset();
		textPaint.setColor(Color.WHITE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(fiveTextSize);
		
		// Prices are left-aligned from one third of the width and prefixed with a space.
		xCord = width / 3;
		
		for (int i = 0; i < rowCount; i++)
		{
			STKItemUtility.formatColor(textPaint,yclose, sellPrice[i]);
			
			canvas.drawText(" " + sellPrice[i], xCord, (padding + fiveFontHeight) * (i + 1),
					textPaint);
			
			STKItemUtility.formatColor(textPaint,yclose, buyPrice[i]);
			
			canvas.drawText(" " + buyPrice[i], xCord, (padding + fiveFontHeight) * (i + 1)
					+ blockHeight, textPaint);
		}
			
		textPaint.reset();
		textPaint.setColor(0xFF8A8A8A);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(fiveTextSize);
		
		// Volumes are right-aligned against a point five pixels inside the right edge.
		xCord = width - 5;

		for (int i = 0; i < rowCount; i++)
		{
			
			canvas.drawText(sellVolume[i].equals("一") ? sellVolume[i] : FormatUtility.formatVolume(sellVolume[i],market,subType), 
					xCord, (padding + fiveFontHeight) * (i + 1),
					textPaint);

			canvas.drawText(buyVolume[i].equals("一") ? buyVolume[i] : FormatUtility.formatVolume(buyVolume[i],market,subType), 
					xCord, (padding + fiveFontHeight) * (i + 1)
					+ blockHeight, textPaint);
		}
	}
}
