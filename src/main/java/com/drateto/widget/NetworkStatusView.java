/*
 * Draws a one-line status strip of up to five labelled segments, each on its own translucent
 * colour and laid out left to right. A grey block then fills the rest of the width and shows a
 * right-aligned reconnect message read from the message properties. Callers set the segment
 * strings and the text size through setters, and onDraw reads them on each pass. A change
 * therefore appears only after the view is invalidated or redrawn.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.utility.DrawTextUtility;

import java.util.Properties;

public class NetworkStatusView extends View
{
	private float textSize;
	/**
	 * Horizontal padding in pixels added to each segment's measured text width, split evenly on
	 * both sides of the centred text.
	 */
	private int margin = 8;
	/**
	 * Alpha of 170 out of 255, applied to every background fill.
	 */
	private int alpha = 170;
	/**
	 * Scratch values recomputed at the start of each onDraw. tempX is the running left edge of the
	 * next segment.
	 */
	private int width, height, tempWidth, tempX;
	private String strQuery, strPush, strDelayQuery, strDelayPush, strTP;
	private Paint paint, bgPaint;
	private Rect rect;
	protected Properties messageProperties;

	public NetworkStatusView(Context context)
	{
		super(context);

		init();
	}

	public NetworkStatusView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public NetworkStatusView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	private void init()
	{
		messageProperties = CommonUtility.getMessageProperties(getContext());

		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextAlign(Align.CENTER);

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);

		rect = new Rect();

		// Default text size in pixels, since Paint.setTextSize takes pixels.
		textSize = 10;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		width = getWidth();
		height = getHeight();
		tempX = 0;

		paint.setTextSize(textSize);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.WHITE);

		// A null or empty string skips its segment entirely, so later segments shift left. For
		// example, text 40 px wide gives a 48 px box starting at tempX, the text is centred at
		// tempX + 24, and tempX then advances by 48.
		if(strQuery != null && strQuery.length() > 0)
		{
			paint.getTextBounds(strQuery, 0, strQuery.length(), rect);
			tempWidth = rect.width() + margin;

			bgPaint.setColor(Color.RED);
			// setAlpha must follow setColor, because setColor replaces the alpha with the colour's
			// own.
			bgPaint.setAlpha(alpha);

			canvas.drawRect(tempX, 0, tempX + tempWidth, height, bgPaint);
			// The baseline is the vertical centre plus half the text-bounds height, using integer
			// division. With a height of 30 and a bounds height of 10, the baseline lands at 20.
			canvas.drawText(strQuery, tempX + tempWidth/2, height/2+rect.height()/2, paint);
			tempX += tempWidth;
		}

		if(strPush != null && strPush.length() > 0)
		{
			paint.getTextBounds(strPush, 0, strPush.length(), rect);
			tempWidth = rect.width() + margin;

			bgPaint.setColor(0xFFFF8000);
			bgPaint.setAlpha(alpha);

			canvas.drawRect(tempX, 0, tempX + tempWidth, height, bgPaint);
			canvas.drawText(strPush, tempX + tempWidth/2, height/2 + rect.height()/2, paint);
			tempX += tempWidth;
		}

		// Segments are drawn in the order query, push, TP, delayed query, delayed push, which
		// differs from the order the fields are declared.
		if(strTP != null && strTP.length() > 0)
		{
			paint.getTextBounds(strTP, 0, strTP.length(), rect);
			tempWidth = rect.width() + margin;

			bgPaint.setColor(0xFFFFFF00);
			bgPaint.setAlpha(alpha);

			canvas.drawRect(tempX, 0, tempX + tempWidth, height, bgPaint);
			canvas.drawText(strTP, tempX + tempWidth/2, height/2 + rect.height()/2, paint);
			tempX += tempWidth;
		}

		if(strDelayQuery != null && strDelayQuery.length() > 0)
		{
			paint.getTextBounds(strDelayQuery, 0, strDelayQuery.length(), rect);
			tempWidth = rect.width() + margin;

			bgPaint.setColor(0xFF00FFFF);
			bgPaint.setAlpha(alpha);

			canvas.drawRect(tempX, 0, tempX + tempWidth, height, bgPaint);
			canvas.drawText(strDelayQuery, tempX + tempWidth/2, height/2 + rect.height()/2, paint);
			tempX += tempWidth;
		}

		if(strDelayPush != null && strDelayPush.length() > 0)
		{
			paint.getTextBounds(strDelayPush, 0, strDelayPush.length(), rect);
			tempWidth = rect.width() + margin;

			bgPaint.setColor(0xFF00FF00);
			bgPaint.setAlpha(alpha);

			canvas.drawRect(tempX, 0, tempX + tempWidth, height, bgPaint);
			canvas.drawText(strDelayPush, tempX + tempWidth/2, height/2 + rect.height()/2, paint);
			tempX += tempWidth;
		}

		// Remaining width holds the reconnect hint
		bgPaint.setColor(0xFF888888);
		bgPaint.setAlpha(alpha);

		// The grey block runs from the end of the last segment to the view's right edge, and the
		// reconnect text is placed within that same horizontal range.
		canvas.drawRect(tempX, 0, width, height, bgPaint);
		DrawTextUtility.drawSimpleText(getContext(), tempX, 0, width, height, canvas, textSize, paint, messageProperties.getProperty("NETWORK_STATUS_WIDGET_RECONNECT"), Gravity.RIGHT);
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	/**
	 * These setters only store values; none of them triggers a redraw.
	 */
	public void setStrQuery(String strQuery)
	{
		this.strQuery = strQuery;
	}

	public void setStrPush(String strPush)
	{
		this.strPush = strPush;
	}

	public void setStrDelayQuery(String strDelayQuery)
	{
		this.strDelayQuery = strDelayQuery;
	}

	public void setStrDelayPush(String strDelayPush)
	{
		this.strDelayPush = strDelayPush;
	}

	public void setStrTP(String strTP)
	{
		this.strTP = strTP;
	}
}
