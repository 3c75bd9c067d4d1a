package com.drateto.widget.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;

/**
 * Shared static Rect and Paints are reused on every call, so these methods must only run on one
 * thread.
 */
public class DrawTextUtility {
	private static Rect        rect      = new Rect();
	private static Paint textPaint = new Paint();
	private static Paint bgPaint  = new Paint();
	
	/**
	 * draw string
	 * @param context 此檯頭文字的視窗
	 * @param text 繪製的字串
	 * @param x1 左邊界
	 * @param y1 上邊界
	 * @param x2 右邊界
	 * @param y2 下邊界
	 * @param canvas 外部canvas
	 * @param textSize 編輯文字大小
	 * @param gravity 繪製文字方式 左 置中 右   Gravity.Left、Gravity.Center、Gravity.Right
	 * @param paint 編輯文字所使用的畫筆
	 */
	public static void drawText(Context context, String text, float x1, float y1, float x2, float y2, Canvas canvas, float textSize, int gravity, Paint paint) {
		// The static paints are reset each call so settings left by an earlier caller never leak
		// into this one.
		textPaint.reset();
		bgPaint.reset();
		bgPaint.setColor(SkinUtility.getColor(SkinKey.Z04));
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		//文字
		textPaint.setColor(SkinUtility.getColor(SkinKey.Z06));

		textPaint.setTextSize(textSize);
		// A caller's paint replaces textPaint, and its size and alignment are changed in place.
		if (paint == null) {
			drawSimpleText(context, x1, y1, x2, y2, canvas, textSize, textPaint, text, gravity);
		} else {
			drawSimpleText(context, x1, y1, x2, y2, canvas, textSize, paint, text, gravity);
		}
	}
	
	/**
	 * draw string
	 * @param context 此檯頭文字的視窗
	 * @param x1 左邊界
	 * @param y1 上邊界
	 * @param x2 右邊界
	 * @param y2 下邊界
	 * @param canvas 外部canvas
	 * @param textSize 編輯文字大小
	 * @param paint 編輯文字所使用的畫筆
	 * @param text 繪製的字串
	 * @param gravity 繪製文字方式 左 置中 右   Gravity.Left、Gravity.Center、Gravity.Right
	 */
	public static void drawSimpleText(Context context, float x1, float y1, float x2, float y2, Canvas canvas, float textSize, Paint paint, String text, int gravity) {
		// A null text draws nothing; any other gravity than LEFT, CENTER or RIGHT also returns
		// before drawing.
		if (text == null) {
			return;
		}
		float m_x = 0;
		float m_y = 0;
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), rect);
		float width  = x2 - x1;
		float height = y2 - y1;
		// Shrinks the size one unit at a time until the bounds fit the box, e.g. 20 to 19 to 18;
		// stops at zero even if it still does not fit.
		while ((rect.width() > width) || (rect.height() > height)) {
			--textSize;
			if (textSize <= 0) {
				break;
			}
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), rect);
		}
		if (gravity == Gravity.LEFT) {
			paint.setTextAlign(Paint.Align.LEFT);
		} else if (gravity == Gravity.CENTER) {
			paint.setTextAlign(Paint.Align.CENTER);
			// Center offset is relative to x1: a box from 100 to 300 gives 100, drawn at x1 + 100
			// = 200.
			m_x = width / 2;
		} else if (gravity == Gravity.RIGHT) {
			paint.setTextAlign(Paint.Align.RIGHT);
			// Right alignment uses the absolute right edge x2, not an offset.
			m_x = x2;
		} else {
			return;
		}
		// Baseline is the box middle plus half the text height, minus rect.bottom for descenders;
		// e.g. height 40, text 20, bottom 4 gives y1 + 26.
		m_y = height / 2 + rect.height() / 2;
		if (gravity == Gravity.LEFT) {
			canvas.drawText(text, x1, y1 + m_y - rect.bottom, paint);
		} else if (gravity == Gravity.RIGHT) {
			canvas.drawText(text, m_x, y1 + m_y - rect.bottom, paint);
		} else {
			canvas.drawText(text, x1 + m_x, y1 + m_y - rect.bottom, paint);
		}
	}
}
