/*
 * Static chart helpers: packing ints into bytes, placing single- or multi-line labels on a Canvas
 * around an anchor point using the ALIGN constants, formatting large volume strings with unit text
 * from a message Properties table, and measuring text height. Each draw method fills a background
 * box only when backColor has non-zero alpha.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.finance.chart.tools.ChartMessageUtility;
import com.drateto.widget.utility.DrawTextUtility;

import java.util.Properties;

public class Utility {

	public static final int ALIGN_H_CENTER = 0;
	public static final int ALIGN_H_LEFT = 1;
	public static final int ALIGN_H_RIGHT = 2;
	public static final int ALIGN_V_CENTER = 0;
	public static final int ALIGN_V_TOP = 1;
	public static final int ALIGN_V_BOTTOM = 2;
	/**
	 * Package-level switch read by the single-line drawText. True draws through DrawTextUtility
	 * inside the padded box; false uses Canvas.drawText at the box's bottom-left.
	 */
	static boolean useDrawTextUtility = true;
	protected static Properties chartMessageProp = ChartMessageUtility
			.getMessageProperties();

	/**
	 * Reads four bytes little-endian, lowest first. For example, bytes 0x01,0x02,0x00,0x00 give 1
	 * + (2 << 8) = 513. start + 3 must lie inside the array.
	 */
	public static int convertByteArrayToInt(byte[] byteData, int start) {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			int bits = i * 8;
			n += (byteData[start + i] & 0xFF) << bits;
		}
		return n;
	}

	public static void convertIntToByteArray(byte[] byteData, int start, int n) {
		byteData[start + 0] = (byte) ((n >> 0) & 0xFF);
		byteData[start + 1] = (byte) ((n >> 8) & 0xFF);
		byteData[start + 2] = (byte) ((n >> 16) & 0xFF);
		byteData[start + 3] = (byte) ((n >> 24) & 0xFF);
	}

	public static Rect drawText(Canvas canvas, Paint paint, int paddingText,
			int textColor, int backColor, String txt, int alignH, float x,
			int alignV, float y) {
		return drawText(canvas, paint, paddingText, textColor, backColor, txt,
				alignH, x, alignV, y, null, null);
	}

	/**
	 * Returns the box the text was placed in, or null when the box overlaps any non-null rectangle
	 * in rectRrevents. In the null case nothing is drawn.
	 */
	public static Rect drawText(Canvas canvas, Paint paint, int paddingText,
			int textColor, int backColor, String txt, int alignH, float x,
			int alignV, float y, Rect rectAllow, Rect[] rectRrevents) {

		paint.setAntiAlias(true);
		Rect rect = new Rect();
		paint.getTextBounds(txt, 0, txt.length(), rect);
		rect.right += paddingText * 2;
		rect.bottom += paddingText * 2;
		int w = rect.width();
		int h = rect.height();
		int moveX = 0;
		int moveY = 0;
		// Any alignH other than LEFT or RIGHT centres the box. With x = 100 and w = 40, LEFT gives
		// left 100, RIGHT gives 60 and CENTER gives 80.
		int left = (alignH == ALIGN_H_LEFT) ? (int) x
				: ((alignH == ALIGN_H_RIGHT) ? ((int) x - w)
						: ((int) x - w / 2));
		int top = (alignV == ALIGN_V_TOP) ? (int) y
				: ((alignV == ALIGN_V_BOTTOM) ? ((int) y - h)
						: ((int) y - h / 2));

		rect.offsetTo(left, top);

		if (rectAllow != null) {
			// Shifts the box back inside rectAllow. The left and top checks run last, so when the
			// box is larger than rectAllow, its left and top edges win.
			if (rectAllow.right < rect.right) {
				moveX = rectAllow.right - rect.right;
			}
			if (rectAllow.left > rect.left) {
				moveX = rectAllow.left - rect.left;
			}
			if (rectAllow.bottom < rect.bottom) {
				moveY = rectAllow.bottom - rect.bottom;
			}
			if (rectAllow.top > rect.top) {
				moveY = rectAllow.top - rect.top;
			}
			rect.offset(moveX, moveY);
		}

		boolean isRrevent = false;
		if (rectRrevents != null) {
			for (int i = 0; i < rectRrevents.length; i++) {
				Rect rectRrevent = rectRrevents[i];
				if (rectRrevent != null) {
					isRrevent |= rect.intersect(rectRrevent);
				}
			}
		}

		if (isRrevent) {
			rect = null;
		} else {
			if ((backColor & 0xFF000000) != 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(backColor);
				canvas.drawRect(rect, paint);
			}
			paint.setColor(textColor);

			if (useDrawTextUtility) {
				DrawTextUtility.drawSimpleText(null, rect.left + paddingText,
						rect.top + paddingText, rect.right - paddingText,
						rect.bottom - paddingText, canvas, paint.getTextSize(),
						paint, txt, 5);
			} else {
				canvas.drawText(txt, rect.left + paddingText, rect.bottom
						- paddingText, paint);
			}
		}

		return rect;
	}

	/**
	 * Stacks the lines from the bottom up: txt[0] sits on the bottom line and each later entry one
	 * line higher. Returns the widest line's width plus padding on both sides.
	 */
	public static float drawText(Canvas canvas, Paint paint, int paddingText,
			int textColor, int backColor, String txt[], int alignH, float x,
			int alignV, float y) {
		paint.setAntiAlias(true);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float w = 0;
		float h = 0;
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		for (int i = 0; i < txt.length; i++) {
			w = Math.max(w, paint.measureText(txt[i]) + paddingText * 2);
		}
		h = fontMetrics.descent - fontMetrics.ascent;
		left = (alignH == ALIGN_H_LEFT) ? x : ((alignH == ALIGN_H_RIGHT) ? x - w
				: (x - w / 2));
		right = left + w;
		// The box spans txt.length line heights around y. With 3 lines of height 20 and
		// ALIGN_V_BOTTOM at y = 200, it runs from 140 to 200.
		top = (alignV == ALIGN_V_TOP) ? y
				: ((alignV == ALIGN_V_BOTTOM) ? y - txt.length * h : (y - txt.length
						* h / 2));
		bottom = (alignV == ALIGN_V_TOP) ? y + txt.length * h
				: ((alignV == ALIGN_V_BOTTOM) ? y : (y + txt.length * h / 2));

		if ((backColor & 0xFF000000) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(textColor);
		for (int i = 0; i < txt.length; i++) {
			canvas.drawText(txt[i], paddingText + left, bottom - i * h
					- fontMetrics.descent, paint);
		}

		return w;
	}

	public static void drawScaleText(Canvas canvas, Paint paint,
			int paddingText, int textColor, int backColor, String txt,
			int alignH, float x, int alignV, float y) {
		paint.setAntiAlias(true);
		Rect rect = new Rect();
		paint.getTextBounds(txt, 0, txt.length(), rect);
		rect.right += paddingText * 2;
		rect.bottom += paddingText * 2;
		// Width comes from the advance width given by measureText, while height still comes from
		// the glyph bounds. No clamping or overlap test is made.
		int w = (int) paint.measureText(txt) + paddingText * 2;
		int h = rect.height();
		int left = (alignH == ALIGN_H_LEFT) ? (int) x
				: ((alignH == ALIGN_H_RIGHT) ? ((int) x - w)
						: ((int) x - w / 2));
		int top = (alignV == ALIGN_V_TOP) ? (int) y
				: ((alignV == ALIGN_V_BOTTOM) ? ((int) y - h)
						: ((int) y - h / 2));
		rect.offsetTo(left, top);
		if ((backColor & 0xFF000000) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backColor);
			canvas.drawRect(rect, paint);
		}
		paint.setColor(textColor);
		canvas.drawText(txt, rect.left + paddingText, rect.bottom - paddingText,
				paint);
	}

	/**
	 * Null, empty or "0" input returns a fixed placeholder, and values below 1,000,000 come back
	 * unchanged. Larger values drop digits by character position through moveDot and append a unit
	 * text from chartMessageProp. For example, "12345678" becomes "1234" plus TENTHOUSAND, and
	 * "123456789" becomes "1.23" plus HUNDMILLION. Digits are cut, not rounded, and non-numeric
	 * text makes parseDouble throw.
	 */
	public static String formatVolumnStyle(String str) {
		String strRet = "";
		if (str == null || str.length() == 0 || str.equals("0")) {
			strRet = "\u4E00";
		} else {
			double dblValue = Double.parseDouble(str);
			if (dblValue < 1000000) {
				strRet = str;
			} else {
				if (dblValue < 100000000) {
					strRet = moveDot(str, 4, 0)+ chartMessageProp.getProperty("TENTHOUSAND");
				} else if (dblValue < 1000000000) {
					strRet = moveDot(str, 8, 2)+ chartMessageProp.getProperty("HUNDMILLION");
				} else if (dblValue < 10000000000L) {
					strRet = moveDot(str, 8, 2)+ chartMessageProp.getProperty("HUNDMILLION");
				} else {
					strRet = moveDot(str, 8, 0)+ chartMessageProp.getProperty("HUNDMILLION");
				}
			}
		}
		return strRet;
	}

	/**
	 * Builds a fresh Paint at the given size each call and returns the line height as descent
	 * minus ascent, since ascent is negative.
	 */
	public static float getTextHeight(int size) {

		Paint p = new Paint();
		p.setTextSize(size);

		Paint.FontMetrics mtrics1 = p.getFontMetrics();
		return mtrics1.descent - mtrics1.ascent;
	}

	/**
	 * Treats the last l characters as the fraction: it keeps everything before them and, when r >
	 * 0, adds a dot and the first r of them. Null or empty input returns unchanged, and a string
	 * shorter than l makes substring throw.
	 */
	public static String moveDot(String str, int l, int r) {
		if (str != null && str.length() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(str.substring(0, str.length() - l));
			if (r > 0) {
				buf.append(".");
				buf.append(str.substring(str.length() - l, str.length() - l
						+ r));
			}

			str = buf.toString();
		}
		return str;
	}
}
