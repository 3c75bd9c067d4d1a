/*
 * Renders a bordered panel of up to ten recent trade rows, each split into a time column, a price
 * column and a volume column. setItem copies the tick array, previous close, market and subtype
 * out of a QuoteItem and requests a redraw, and onDraw reads only those copied fields. Each price
 * is colored by comparing it with the previous close. When there is no usable tick data, every row
 * shows the character 一 in all three columns instead.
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
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DrawTextUtility;

/**
 * 此CLASS為反映Tick明細的物件
 */
public class TickView extends View {
	/**
	 * Passed to UICalculator.getRatioWidth and DrawTextUtility.drawSimpleText during drawing;
	 * either setItem overload sets it.
	 */
	private Activity activity;
    //畫布的寬高
    private int width, height;
    //畫邊線的Paint
    private Paint paint;
    
    //文字的Paint
    private Paint textPaint;
    /**
     * Base text size; onDraw casts it to int before scaling it through UICalculator.getRatioWidth,
     * so 12.7 is treated as 12.
     */
    private float textSize = 12;
    private final int frameColor = 0xFFDDDDDD;
    
    private String market;
    private String subType;
    /**
     * Rows as onDraw reads them: index 1 is a time string of at least four characters, index 2 is
     * the volume given to FormatUtility.formatVolume, and index 3 is a price string that must
     * parse as a float.
     */
    private String[][] tickItems;
    /**
     * Previous close as a numeric string; each drawn price is parsed and compared with it to
     * choose the text color.
     */
    private String yClose;

	public TickView(Context context) {
		super(context);
		init();
	}
	public TickView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TickView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	/**
	 * 設定字體大小
	 * @param size
	 */
	public void setTextSize(float size){
		// Redraws only on an actual change, so repeated calls with the same size cause no extra
		// invalidation.
		if(textSize != size){
			textSize = size;
			invalidate();
		}
	}
	
	/**
	 * 設定Activity
	 * @param activity
	 */
	public void setItem(Activity activity){
		// Only stores the activity and does not call invalidate.
		this.activity = activity;
	}
	
	/**
	 * 設定代碼資訊
	 * @param quoteItem
	 */
	public void setItem(Activity activity,QuoteItem quoteItem){
		this.activity = activity;
		if(quoteItem != null){
			tickItems = quoteItem.tradeTick;
			yClose = quoteItem.preClosePrice;
			market = quoteItem.market;
			subType = quoteItem.subtype;
		}else{
			// A null item clears all four fields, which sends the next onDraw into the placeholder
			// branch.
			tickItems = null;
			yClose = null;
			market = null;
			subType = null;
		}
		invalidate();
	}
	
 
	private void init(){
		paint = new Paint();
    	textPaint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read on every draw, so the frame and row positions follow the current bounds.
		width = getWidth();
		height = getHeight();
		
		paint.reset();
		paint.setColor(frameColor);
		paint.setStrokeWidth(2);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		//左邊線
		canvas.drawLine(0, 0, 0, height, paint);
		
		//上邊線
		canvas.drawLine(0, 0, width-1, 0, paint);
		
		//右邊線
		canvas.drawLine(width-1, 0, width-1, height, paint);
		
		//下邊線
		canvas.drawLine(0, height, width-1, height, paint);
	
		textPaint.reset();
		textPaint.setColor(Color.parseColor("#FFA6A6A6"));
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(UICalculator.getRatioWidth(activity,(int) textSize));
		// Integer division gives ten equal rows; a height of 305 gives 30, and the 5-pixel
		// remainder is left blank at the bottom.
		int deltaHeight = height/10;
		float strPad = (float)0.8;
		// Data rows are drawn only when at least two ticks exist, so a null or one-element array
		// takes the placeholder branch; at most the first ten rows are shown.
		if(tickItems != null && tickItems.length>1){
			for(int i=0;i<Math.min(10,tickItems.length);i++){
				//時間
				textPaint.reset();
				textPaint.setColor(Color.parseColor("#FFA6A6A6"));
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setTextSize(UICalculator.getRatioWidth(activity,(int) textSize));
				
		    	String drawText;
		    	float left;
		    	float top;
		    	float right;
		    	float bottom;
		    	
		    	//繪製交易時間
		    	drawText = tickItems[i][1].substring(0,2)+":"+tickItems[i][1].substring(2,4);
		    	left = 2;
		    	top = (i*deltaHeight)+strPad;
		    	// Columns use integer thirds of the width. With width 300, the time cell spans 2
		    	// to 93, the price cell 95 to 198 and the volume cell 204 to 298.
		    	right = width*1/3-5-2;
		    	bottom = ((i+1)*deltaHeight)+strPad;
		    	
		    	DrawTextUtility.drawSimpleText(activity,left, top, right, bottom, canvas, 
						UICalculator.getRatioWidth(activity,(int) textSize), textPaint, drawText, Gravity.LEFT);
		    	
				//價格
				textPaint.reset();
				
				//價格 漲跌顏色 
				if(Float.parseFloat(tickItems[i][3])>Float.parseFloat(yClose)){
					textPaint.setColor(Color.parseColor("#FFea4f4d"));	
				}else if(Float.parseFloat(tickItems[i][3])<Float.parseFloat(yClose)){
					textPaint.setColor(Color.parseColor("#FF34cb89"));	
				}else{
					textPaint.setColor(Color.parseColor("#FFC1C1C1"));	
				}
								
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		    	//繪製成交價格
		    	drawText = tickItems[i][3];
		    	left = width*1/3-5;
		    	top = (i*deltaHeight)+strPad;
		    	right = width*2/3-2;
		    	bottom = ((i+1)*deltaHeight)+strPad;
		    	
		    	DrawTextUtility.drawSimpleText(activity,left, top, right, bottom, canvas, 
						UICalculator.getRatioWidth(activity,(int) textSize), textPaint, drawText, Gravity.CENTER);
		    	
				// 交易量
				textPaint.reset();
				textPaint.setColor(Color.parseColor("#FF717070"));	
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				
		    	//繪製成交量
		    	left = width*2/3+4;
		    	top = (i*deltaHeight)+strPad;
		    	right = width-2;
		    	bottom = ((i+1)*deltaHeight)+strPad;
		    	
		    	DrawTextUtility.drawSimpleText(activity,left, top, right, bottom, canvas, 
						UICalculator.getRatioWidth(activity,(int) textSize), textPaint, FormatUtility.formatVolume(tickItems[i][2], market, subType), Gravity.RIGHT);	
			}	
		}else{
			for(int i=0;i<10;i++){
				//時間
				textPaint.reset();
				textPaint.setColor(Color.parseColor("#FFA6A6A6"));
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setTextSize(UICalculator.getRatioWidth(activity,(int) textSize));
				
				// Here strPad is a fraction of a row rather than pixels, so each baseline sits at
				// 80% of its row; with deltaHeight 30 the baselines are 24, 54, 84 and so on.
				canvas.drawText("一", 5, (i+strPad)*deltaHeight, textPaint);
				
				//價格
				textPaint.setTextAlign(Paint.Align.CENTER);
				// The same character is drawn left-aligned, centred and right-aligned to mirror
				// the three data columns.
				canvas.drawText("一", width/2, (i+strPad)*deltaHeight, textPaint);
				
				//量
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("一", width-5, (i+strPad)*deltaHeight, textPaint);
			}
		}

	}

}
