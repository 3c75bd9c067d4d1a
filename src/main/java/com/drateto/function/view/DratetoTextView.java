/*
 * A custom View that draws one string itself rather than using TextView. The setters store text,
 * gravity, size, margins and a lazily created Paint, and onDraw passes them with the view's
 * current size to DrawTextUtility.drawText. None of the setters calls invalidate, so a change
 * shows only when the view is next drawn.
 */
package com.drateto.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.widget.utility.DrawTextUtility;

public class DratetoTextView extends View {
	private int gravity;
	private float textSize;
	private String text;
	private int[] colorArray;
	private int height;
	private int width;
	private int textMargin;
	private int textVerMargin;
	private Paint paint;
	private boolean mIsStockDetailTopQuoteFrame = false;

	public DratetoTextView(Context context) {
		super(context);
		init();
	}

	public DratetoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DratetoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Shared by all three constructors: right gravity, size 10 and margins of 5 until a setter
	 * changes them; the Paint stays null until a color or text setter runs.
	 */
	private void init() 
	{
		gravity = Gravity.RIGHT;
		textSize = 10;
		textMargin = 5;
		textVerMargin = 5;
		mIsStockDetailTopQuoteFrame = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = getWidth();
		height = getHeight();
		// The horizontal margin is taken from both sides and the vertical one only offsets the
		// text, e.g. width 200 and margin 5 give x 5 and a text width of 190, while the full
		// height is still passed.
		DrawTextUtility.drawText(this.getContext(), this.text, this.textMargin, textVerMargin, width - this.textMargin * 2, height, canvas, this.textSize, this.gravity, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Only an UNSPECIFIED parent makes the view fall back to 100; EXACTLY and AT_MOST both
		// take the offered size as is, so wrap_content fills all the space on offer.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = 100;
		}
		
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = 100;
		}
		
		setMeasuredDimension(width, height);
	}

	public void setVerMargin( int Vmargin){
		textVerMargin = Vmargin;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		// Callers get "" rather than null when no text was ever set.
		return this.text == null ? "" :this.text;
	}
	
	public void setTextColor(int color) {
		setTextColor(color, false);
	}

	/**
	 * The Paint is built on first use with anti-aliasing; with isPaint true, setFlags replaces
	 * every flag with ANTI_ALIAS_FLAG alone, and both branches then set the same color.
	 */
	public void setTextColor(int color, boolean isPaint) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		if (isPaint) {
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
		}
		else{
			paint.setColor(color);
		}
	}
	
	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
	}
	
	public void setNormalText(String text) {
		setNormalText(text, false);
	}

	/**
	 * Forces centered gravity and white; the false branch goes through setTextColor, which behaves
	 * the same here because the Paint already exists.
	 */
	public void setNormalText(String text, boolean isPaint) {
		this.text = text;
		this.gravity = Gravity.CENTER;
		
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		if (isPaint) {
			paint.setColor(Color.WHITE);
		}
		else{
			setTextColor(Color.WHITE, false);
		}
	}

	public void setCustomText(String text, int gravity) {
		setCustomText(text, gravity, false);
	}

	public void setCustomText(String text, int gravity, boolean isPaint) {
		this.text = text;
		this.gravity = gravity;

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		if (isPaint) {
			paint.setColor(Color.WHITE);
		}
		else{
			setTextColor(Color.WHITE, false);
		}
	}

	public void setCustomText(String text, int color, int gravity) {
		setCustomText(text, color, gravity, false);
	}

	public void setCustomText(String text, int color, int gravity, boolean isPaint) {
		this.text = text;
		this.gravity = gravity;
		
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		if (isPaint) {
			paint.setColor(color);
		}
		else{
			setTextColor(color, false);
		}
	}
	
	public void setTextColorArray(int[] colorArray) {
		setTextColorArray(colorArray, false);
	}

	/**
	 * The Paint is touched only when isPaint is true; setFlags then gives it anti-aliasing even
	 * though this path skips setAntiAlias.
	 */
	public void setTextColorArray(int[] colorArray, boolean isPaint) {
		this.colorArray = colorArray;

		if (isPaint) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
		}
	}

	public void setIsStockDetailTopQuoteFrame(boolean isStockDetailTopQuoteFrame) {
		this.mIsStockDetailTopQuoteFrame = isStockDetailTopQuoteFrame;
	}

}
