/*
 * Static helpers that paint chart series, axis labels and grid lines onto an Android Canvas. Each
 * drawing method maps a data index to an x position through TimeScale (indexStart is the first
 * visible index, unitWidth the pixel width of one slot) and a value to a y position through
 * ValueScale's min and max against the given height. Each then walks only the indices that fit on
 * screen. The line, SAR, background and select-line methods share one static Paint, so its
 * settings carry over between calls, while the bar methods create a fresh Paint on every call.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.text.DecimalFormat;

/**
 * Render is declared abstract and has only static members, so callers use its static methods
 * directly rather than through instances.
 */
public abstract class Render<T> {
	/**
	 * Kept between calls, so any setting a method does not overwrite stays as the previous caller
	 * left it.
	 */
	private static Paint paint = new Paint();

	/**
	 * Looks up a color in Constant.COLORS by position; an index outside that array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getColor(int index) {
		return Constant.COLORS[index];
	}

	/**
	 * Draws one bar per visible index, from the value's y position down to the bottom edge,
	 * colored by tend: -1 green, 1 red, anything else yellow. tend must cover every index drawn
	 * from p.
	 */
	public static void drawBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[] p, byte[] tend) {
		Paint paint = new Paint();
		// Pixels per value unit. Example: height 200, min 10, max 60 gives 4 pixels per unit, so a
		// value of 35 has its top at 200 - 25 * 4 = 100.
		double dis = screenHeight / (valueScale.max - valueScale.min);
		int start = Math.max(0, timeScale.indexStart);
		// Last index to draw is the number of whole slots that fit in screenWidth plus one partial
		// slot, capped at the array end. Example: width 300, unitWidth 10, indexStart 50 gives 50
		// + 30 + 1 = 81.
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		for (int index = start; index <= end; index++) {
			// Slot position relative to the first visible index; each bar fills its slot minus one
			// pixel on the right, which leaves a gap between neighbours. Example: unitWidth 10 and
			// selectIndex 3 span x 30 to 39.
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (screenHeight - (p[index] - valueScale.min) * dis);

			if (tend[index] == -1) {
				paint.setColor(Color.GREEN);
			} else if (tend[index] == 1) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.YELLOW);
			}
			canvas.drawRect(x_start, y_start, x_end, screenHeight, paint);
		}
	}

	/**
	 * Draws yellow bars for column line of each row, using the absolute value measured up from the
	 * bottom edge; valueScale.min is not subtracted here, so the bar height is |value| * dis.
	 */
	public static void drawBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, long[][] p, int line) {
		Paint paint = new Paint();
		double dis = screenHeight / (valueScale.max - valueScale.min);
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (screenHeight - Math.abs(p[index][line]) * dis);
			
			paint.setColor(Color.YELLOW);
			canvas.drawRect(x_start, y_start, x_end, screenHeight, paint);
		}
	}
	
	/**
	 * Same drawing as the long[][] overload, but the absolute value is cast to int first, so
	 * fractions are dropped: 7.9 draws as 7.
	 */
	public static void drawBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[][] p, int line) {
		Paint paint = new Paint();
		double dis = screenHeight / (valueScale.max - valueScale.min);
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (screenHeight - ((int) Math.abs(p[index][line])) * dis);
			
			paint.setColor(Color.YELLOW);
			canvas.drawRect(x_start, y_start, x_end, screenHeight, paint);
		}
	}
	
	/**
	 * Draws bars whose height is proportional to |value|, with color following the sign: negative
	 * green, positive red, zero yellow.
	 */
	public static void drawAbsBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[][] p, int line) {
		Paint paint = new Paint();
		// Scales against the larger magnitude of min and max, so that magnitude fills the full
		// height. Example: min -50, max 20 gives 50; with height 200, dis is 4, so -25 yields a
		// green bar 100 pixels tall.
		double max = Math.max(Math.abs(valueScale.max), Math.abs(valueScale.min));
		double dis = screenHeight / (max);
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (screenHeight - Math.abs(p[index][line]) * dis);
			
			if(p[index][line] < 0)
				paint.setColor(Color.GREEN);
			else if(p[index][line] > 0)
				paint.setColor(Color.RED);
			else
				paint.setColor(Color.YELLOW);
				
			canvas.drawRect(x_start, y_start, x_end, screenHeight, paint);
		}
	}	

	/**
	 * Connects the midpoints of the visible slots with straight segments in the given color.
	 */
	public static void drawLine(Canvas canvas, int color, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[] p, int stepLeft) {
		// Using screenHeight - 1 puts the min value on the last pixel row. Example: height 101,
		// min 0, max 50 gives dis 2, so value 50 lands at y 0 and value 0 at y 100.
		double dis = (screenHeight - 1) / (valueScale.max - valueScale.min);

		float last_x = 0;
		float last_y = 0;
		paint.setColor(color);

		// Starts one index left of the visible range, so the first segment comes in from a
		// negative x instead of beginning at the left edge.
		int start = Math.max(0, timeScale.indexStart - 1);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);
		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			// Midpoint of the slot. Example: unitWidth 10 and selectIndex 2 give x 20 to 29, so
			// the midpoint is 24.5.
			float x = (x_start + x_end) / 2;
			float y = (float) ((valueScale.max - p[index]) * dis);

			// Segments are drawn only from stepLeft on. Earlier points still set last_x and last_y
			// so the first drawn segment connects properly. The first point in range only sets
			// them, since it has no previous point.
			if (index >= stepLeft && index > start) {
				canvas.drawLine(last_x, last_y, x, y, paint);
			}
			last_x = x;
			last_y = y;
		}
	}

	/**
	 * Same drawing as the double[] drawLine, but it reads column line of each row and has no
	 * stepLeft cut-off.
	 */
	public static void drawLine(Canvas canvas, int color, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, long[][] p, int line) {
		double dis = (screenHeight - 1) / (valueScale.max - valueScale.min);

		float last_x = 0;
		float last_y = 0;
		paint.setColor(color);

		int start = Math.max(0, timeScale.indexStart - 1);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);
		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float x = (x_start + x_end) / 2;
			float y = (float) ((valueScale.max - p[index][line]) * dis);

			// The first point in range only sets last_x and last_y. Segments start from the
			// second point.
			if (index > start) {
				canvas.drawLine(last_x, last_y, x, y, paint);
			}
			last_x = x;
			last_y = y;
		}
	}

	/**
	 * Identical to the long[][] overload, applied to double data.
	 */
	public static void drawLine(Canvas canvas, int color, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[][] p, int line) {
		double dis = (screenHeight - 1) / (valueScale.max - valueScale.min);

		float last_x = 0;
		float last_y = 0;
		paint.setColor(color);

		int start = Math.max(0, timeScale.indexStart - 1);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);
		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float x = (x_start + x_end) / 2;
			float y = (float) ((valueScale.max - p[index][line]) * dis);

			if (index > start) {
				canvas.drawLine(last_x, last_y, x, y, paint);
			}
			last_x = x;
			last_y = y;
		}
	}	
	
	/**
	 * Draws each visible value as a bar between the baseline at mid_value and the value's own y:
	 * green below mid_value, red above it, white when equal.
	 */
	public static void drawMidBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[] p, double mid_value, int stepLeft) {
		Paint paint = new Paint();
		double dis = screenHeight / (valueScale.max - valueScale.min);
		// Indices before stepLeft - 1 are never drawn; when indexStart is larger, drawing starts
		// at indexStart.
		int start = Math.max(stepLeft - 1, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		// Baseline pixel row. Example: height 200, min 0, max 100 (dis 2) and mid_value 50 give
		// y_mid 100.
		float y_mid = (float) (screenHeight - (mid_value - valueScale.min) * dis);

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (screenHeight - (p[index] - valueScale.min) * dis);
			// Clamps the bar end into 1 .. screenHeight - 1, so values outside min..max draw a bar
			// that stops at the edge.
			if (y_start <= 0) {
				y_start = 1;
			}
			if (y_start >= screenHeight) {
				y_start = screenHeight - 1;
			}
			// For a value below mid_value its y is greater than y_mid, so y_mid is passed as the
			// top; the other branches pass y_start first. When the value equals mid_value, top and
			// bottom coincide unless the clamp moved y_start.
			if (mid_value > p[index]) {
				paint.setColor(Color.GREEN);
				canvas.drawRect(x_start, y_mid, x_end, y_start, paint);
			} else if (mid_value < p[index]) {
				paint.setColor(Color.RED);
				canvas.drawRect(x_start, y_start, x_end, y_mid, paint);
			} else {
				paint.setColor(Color.WHITE);
				canvas.drawRect(x_start, y_start, x_end, y_mid, paint);
			}
		}
	}

	/**
	 * Draws column line of each row as a bar from the vertical center, upward for positive and
	 * downward for negative values, colored red, green or white for positive, negative or zero.
	 */
	public static void drawMidBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, long[][] p, int line) {
		Paint paint = new Paint();
		
		double scale = Math.max(Math.abs(valueScale.max), Math.abs(valueScale.min)); 
		// Both min and max being zero would leave nothing to scale against, so nothing is drawn.
		if(scale <= 0.0D)
			return;
		
		// The largest magnitude reaches half the height. screenHeight/2 is integer division.
		// Example: height 201, min -40, max 20 give scale 40 and dis 100 / 40 = 2.5, so a value of
		// -20 ends at y 100 + 50 = 150.
		double dis = (screenHeight/2) / scale;
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		float y_mid = screenHeight / 2;

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (y_mid - p[index][line] * dis);
			float y_end = y_mid;
			// Only the lower edge is clamped, to screenHeight - 1.
			if (y_start >= screenHeight) {
				y_start = screenHeight - 1;
			}
			if (p[index][line] < 0) {
				paint.setColor(Color.GREEN);
			} else if (p[index][line] > 0) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.WHITE);
			}
			canvas.drawRect(x_start, y_start, x_end, y_end, paint);
		}
	}

	/**
	 * Same layout and colors as the long[][] overload, applied to double data.
	 */
	public static void drawMidBar(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[][] p, int line) {
		Paint paint = new Paint();
		double scale = Math.max(Math.abs(valueScale.max), Math.abs(valueScale.min)); 
		
		double dis = (screenHeight/2) / scale;
		
		int start = Math.max(0, timeScale.indexStart);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);

		float y_mid = screenHeight / 2;

		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;
			float x_end = timeScale.unitWidth * (selectIndex + 1) - 1;
			float y_start = (float) (y_mid - p[index][line] * dis);
			float y_end = y_mid;
			if (y_start >= screenHeight) {
				y_start = screenHeight - 1;
			}
			if (p[index][line] < 0) {
				paint.setColor(Color.GREEN);
			} else if (p[index][line] > 0) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.WHITE);
			}
			canvas.drawRect(x_start, y_start, x_end, y_end, paint);
		}
	}
	
	/**
	 * Draws two red polylines, one from p[0] and one from p[1], which are read at the same
	 * indices. A segment is drawn only when both of its end values differ from a marker value:
	 * Double.MAX_VALUE for p[0] and Double.MIN_VALUE for p[1]. A marker value therefore breaks the
	 * line.
	 */
	public static void drawSarLines(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[][] p) {
		double dis = screenHeight / (valueScale.max - valueScale.min);

		float last_x_of_up = 0;
		// Seeded with the marker values so that no segment is drawn into the first point.
		double last_value_of_up = Double.MAX_VALUE;
		float last_y_of_up = 0;
		float last_x_of_dn = 0;
		double last_value_of_dn = Double.MIN_VALUE;
		float last_y_of_dn = 0;

		paint.setColor(Color.RED);

		int start = Math.max(0, timeScale.indexStart - 1);
		// The visible range is bounded by the length of p[0].
		int end = Math.min(p[0].length - 1, timeScale.indexStart+ screenWidth / timeScale.unitWidth + 1);
		for (int index = start; index <= end; index++) {
			int selectIndex = index - timeScale.indexStart;
			float x_start = timeScale.unitWidth * selectIndex;

			// (unitWidth - 1) / 2 is integer division, so with unitWidth 10 the point sits at
			// x_start + 4.
			float x = x_start + (timeScale.unitWidth - 1) / 2;
			double value_of_up = p[0][index];
			double value_of_dn = p[1][index];

			float y_of_up = (float) (screenHeight - (value_of_up - valueScale.min)
					* dis);
			float y_of_dn = (float) (screenHeight - (value_of_dn - valueScale.min)
					* dis);

			if (last_value_of_up != Double.MAX_VALUE)
				if(value_of_up != Double.MAX_VALUE)
					canvas.drawLine(last_x_of_up, last_y_of_up, x, y_of_up, paint);
			
			if (last_value_of_dn != Double.MIN_VALUE)
				if(value_of_dn != Double.MIN_VALUE)
					canvas.drawLine(last_x_of_dn, last_y_of_dn, x, y_of_dn, paint);			

			last_value_of_up = value_of_up;
			last_x_of_up = x;
			last_y_of_up = y_of_up;
			last_value_of_dn = value_of_dn;
			last_x_of_dn = x;
			last_y_of_dn = y_of_dn;
		}
	}
	
	/**
	 * Marks each visible value with a short horizontal tick over the middle of its slot, in the
	 * first color of Constant.COLORS.
	 */
	public static void drawSarPoint(Canvas canvas, int screenWidth, int screenHeight, TimeScale timeScale,
			ValueScale valueScale, double[] p) {
		int colorIndex = 0;
		int color = Render.getColor(colorIndex);
		paint.setColor(color);

		int index;
		int selectIndex;
		float x_start;
		float x_end;
		float y;

		int start = Math.max(0, timeScale.indexStart - 1);
		int end = Math.min(p.length - 1, timeScale.indexStart + screenWidth / timeScale.unitWidth + 1);
		double dis = screenHeight / (valueScale.max - valueScale.min);
		for (index = start; index <= end; index++) {
			selectIndex = index - timeScale.indexStart;
			// Example: unitWidth 10 and selectIndex 2 give a tick from 20 + 2 = 22 to 20 + 7 = 27,
			// since 10/4 and 30/4 truncate.
			x_start = timeScale.unitWidth * selectIndex + timeScale.unitWidth / 4;
			x_end = timeScale.unitWidth * selectIndex + timeScale.unitWidth * 3 / 4;
			y = (float) (screenHeight - (p[index] - valueScale.min) * dis);

			canvas.drawLine(x_start, y, x_end, y, paint);
		}
	}

	/**
	 * Writes value labels, right-aligned in the scale area: max at the top, min at the bottom, and
	 * lines_number evenly spaced values between them, each formatted with df.
	 */
	public static void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, final ValueScale valueScale,
			int textSize, int lines_number, final DecimalFormat df) {
		TextPaint p = new TextPaint();
		p.setTextSize(textSize);

		// Example: min 0, max 100 and lines_number 4 give a value step of 20, so labels 80, 60, 40
		// and 20 are placed at one to four fifths of the layout height.
		double dis = (valueScale.max - valueScale.min) / (lines_number + 1);
		float dis_height = layoutScale.height / (lines_number + 1);

		// Holds the rectangles returned for the top and bottom labels; this array is passed to
		// every later Utility.drawText call.
		Rect[] rectRrevent = new Rect[2];

		// draw high limit
		String value = df.format(valueScale.max);
		rectRrevent[0] = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_TOP, 0, null,
				new Rect[0]);
		// draw low limit
		value = df.format(valueScale.min);
		rectRrevent[1] = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_BOTTOM, layoutScale.height,
				null, rectRrevent);

		for (int i = 1; i <= lines_number; i++) {
			value = df.format((valueScale.max - i * dis));
			Rect rectText = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, dis_height * i, null,
					rectRrevent);

			// Grows the first rectangle to enclose each middle label that was drawn; a null result
			// leaves it unchanged.
			if (rectText != null) {
				if (rectRrevent[0].left > rectText.left) {
					rectRrevent[0].left = rectText.left;
				}
				if (rectRrevent[0].right < rectText.right) {
					rectRrevent[0].right = rectText.right;
				}
				if (rectRrevent[0].top > rectText.top) {
					rectRrevent[0].top = rectText.top;
				}
				if (rectRrevent[0].bottom < rectText.bottom) {
					rectRrevent[0].bottom = rectText.bottom;
				}
			}
		}
	}

	/**
	 * Same label layout as onDrawScale, but each formatted value is shortened by its character
	 * count: 7 or more characters drop the last six and gain M, while 4 to 6 characters drop the
	 * last three and gain K.
	 */
	public static void onDrawVolScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, final ValueScale valueScale,
			int textSize, int lines_number, final DecimalFormat df) {
		TextPaint p = new TextPaint();
		p.setTextSize(textSize);

		double dis = (valueScale.max - valueScale.min) / (lines_number + 1);
		float dis_height = layoutScale.height / (lines_number + 1);

		Rect[] rectRrevent = new Rect[2];

		// draw high limit
		String value = df.format(valueScale.max);
		// Example: 1234567 becomes 1M and 45678 becomes 45K; the count includes any separators or
		// decimals that df produces.
		if (value.length() >= 7) {
			value = value.substring(0, value.length() - 6) + "M";
		} else if (value.length() >= 4) {
			value = value.substring(0, value.length() - 3) + "K";
		}
		rectRrevent[0] = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_TOP, 0, null,
				new Rect[0]);
		// draw low limit
		value = df.format(valueScale.min);
		if (value.length() >= 7) {
			value = value.substring(0, value.length() - 6) + "M";
		} else if (value.length() >= 4) {
			value = value.substring(0, value.length() - 3) + "K";
		}
		rectRrevent[1] = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_BOTTOM, layoutScale.height,
				null, rectRrevent);

		for (int i = 1; i <= lines_number; i++) {
			value = df.format((valueScale.max - i * dis));
			if (value.length() >= 7) {
				value = value.substring(0, value.length() - 6) + "M";
			} else if (value.length() >= 4) {
				value = value.substring(0, value.length() - 3) + "K";
			}
			Rect rectText = Utility.drawText(canvas, p, 4, Color.WHITE, 0, value, Utility.ALIGN_H_RIGHT, layoutScale.width, Utility.ALIGN_V_CENTER, dis_height * i, null,
					rectRrevent);

			if (rectText != null) {
				if (rectRrevent[0].left > rectText.left) {
					rectRrevent[0].left = rectText.left;
				}
				if (rectRrevent[0].right < rectText.right) {
					rectRrevent[0].right = rectText.right;
				}
				if (rectRrevent[0].top > rectText.top) {
					rectRrevent[0].top = rectText.top;
				}
				if (rectRrevent[0].bottom < rectText.bottom) {
					rectRrevent[0].bottom = rectText.bottom;
				}
			}
		}
	}

	/**
	 * Draws the chart frame inside the layout bounds, then lines_number dashed horizontal lines
	 * spaced evenly between top and bottom.
	 */
	public static void drawBackground(Canvas canvas, Layout layoutChart, int lines_number) {
		// Clears whatever earlier callers left on the shared Paint before switching it to an
		// outline style.
		paint.reset();
		paint.setColor(-12961222);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, paint);

		// Dashes of 2 pixels on and 2 pixels off.
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		// Example: height 101 and lines_number 4 give a spacing of 20, so lines fall at y 20, 40,
		// 60 and 80.
		float dis_height = (layoutChart.height - 1) / (lines_number + 1);
		for (int i = 1; i <= lines_number; i++) {
			canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
		}
		// Clears the stroke style and dash effect so later users of the shared Paint do not
		// inherit them.
		paint.reset();
	}

	/**
	 * Draws a vertical line through the center of the selected slot; select -1 means there is no
	 * selection.
	 */
	public static void drawTimeSelectLine(Canvas canvas, Layout layoutChart, TimeScale timeScale) {
		if (timeScale.select != -1) {
			int selectIndex = timeScale.select - timeScale.indexStart;
			// Computed in integer math before widening to float. Example: unitWidth 10 with the
			// selection 5 slots after indexStart gives (100 + 9) / 2 = 54.
			float x_m = (timeScale.unitWidth * 2 * selectIndex + timeScale.unitWidth - 1) / 2;

			paint.setColor(-1022976);
			canvas.drawLine(x_m, 0, x_m, layoutChart.height, paint);
		}
	}
}
