/*
 * Draws the frame of a chart split into an upper and a lower area. It draws the side borders, the
 * top and bottom lines, one horizontal line through the middle of the upper area, and regions
 * drawn by the parent.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * k线图
 */
public class KGridChart extends GridChart {
	public KGridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KGridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KGridChart(Context context) {
		super(context);
	}

	@Override
	protected void initDraw(Canvas canvas) {
		drawBorders(canvas, getHeight(), getWidth());
		drawLatitudes(canvas, getHeight(), getWidth(), 0);
		drawRegions(canvas, getHeight(), getWidth(), true);
	}

	/**
	 * Side edges are drawn only over the upper area (1 to mUperChartHeight) and the lower area
	 * (height - mLowerChartHeight to height), so the strip between the two stays open; top and
	 * bottom span the full width.
	 */
	@Override
	protected void drawBorders(Canvas canvas, int height, int width) {
		Paint forePaint = new Paint();
		forePaint.setColor(mBorderColor);

		// 图表边框
		// 左边
		canvas.drawLine(1, 1, 1, mUperChartHeight, forePaint);
		// 右边
		canvas.drawLine(width - 1, mUperChartHeight, width - 1, 1, forePaint);

		// 左边
		canvas.drawLine(1, height - mLowerChartHeight, 1, height, forePaint);
		// 右边
		canvas.drawLine(width - 1, height - mLowerChartHeight, width - 1,
				height, forePaint);

		// 上边
		canvas.drawLine(0, 0, width, 0, forePaint);
		// 下边
		canvas.drawLine(width, height - 1, 0, height - 1, forePaint);
	}

	/**
	 * The scale argument is ignored; one line is drawn at half of mUperChartHeight, e.g. at y =
	 * 100 for an upper area 200 px tall.
	 */
	@Override
	protected void drawLatitudes(Canvas canvas, int height, int width,
			float horizontalScale) {
		Paint forePaint = new Paint();
		forePaint.setAntiAlias(true);
		forePaint.setColor(mBorderColor);

		// 画分割线 中间
		canvas.drawLine(1, mUperChartHeight / 2.0f, width - 1,
				mUperChartHeight / 2.0f, forePaint);
	}
}
