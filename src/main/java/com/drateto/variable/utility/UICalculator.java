package com.drateto.variable.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Screen and text measurements. Sizes given by the layouts are designed for a 320-pixel-wide
 * screen; getRatioWidth scales them to the current screen width.
 */
public class UICalculator {
	/** 設計基準寬度 */
	private static final float BASE_WIDTH = 320f;

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static float getWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static float getHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	/** Scales size (designed for a 320-pixel-wide portrait screen) to this screen. */
	public static float getRatioWidth(Activity activity, int size) {
		DisplayMetrics dm = getMetrics(activity);
		// Uses the shorter side, so the result is the same in portrait and landscape. For a
		// 720x1280 screen and size 16: 16 * 720 / 320 = 36.
		float width = Math.min(dm.widthPixels, dm.heightPixels);
		// If the display reports no size, size is returned unscaled instead of 0.
		if (width <= 0) {
			return size;
		}
		return size * width / BASE_WIDTH;
	}

	public static int getTextWidth(String text, float textSize) {
		if (text == null) {
			return 0;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// Rounds up so a width compared against a limit never understates the text.
		return (int) Math.ceil(paint.measureText(text));
	}

	public static int getTextWidth(String text, int textSize) {
		return getTextWidth(text, (float) textSize);
	}

	public static float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height.
		float h = fm.descent - fm.ascent;
		// Without real font metrics fall back on the text size.
		return h > 0 ? h : paint.getTextSize();
	}

	/** size in dp to pixels. */
	public static int getDimensionPixelSize(Context context, int size) {
		// Cast truncates: at density 1.5, 3 dp is 4.5 px and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				context.getResources().getDisplayMetrics());
	}

	/** Shows text in the largest size up to size whose width fits maxWidth. */
	public static void setAutoText(TextView textView, String text, int maxWidth, float size) {
		float textSize = size;
		if (text != null && maxWidth > 0) {
			// Steps down 1 px at a time and stops at 1 even if the text is still too wide. With
			// null text or maxWidth <= 0, size is kept.
			while (textSize > 1 && getTextWidth(text, textSize) > maxWidth) {
				textSize--;
			}
		}
		// The size is in pixels, so the system font scale does not apply.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setText(text);
	}

	public static void setAutoText(TextView textView, String text, int maxWidth, float size, int color) {
		setAutoText(textView, text, maxWidth, size);
		textView.setTextColor(color);
	}
}
