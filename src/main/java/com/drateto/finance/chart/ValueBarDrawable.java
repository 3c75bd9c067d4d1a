/*
 * Draws a chart's value bar by passing a Canvas and its own Layout to ChartView.onDrawValueBar.
 * The Layout's position, size and frame fields are copied from the bounds on each setBounds call,
 * and its padding from the setters. It never resizes itself, so the owner must call setBounds
 * before the layout has a size.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ValueBarDrawable extends Drawable {

	private ChartView chartView;
	/**
	 * Passed to ChartView on every draw, it keeps its values between draws until setBounds or a
	 * padding setter changes them.
	 */
	private Layout layout = new Layout();

	public ValueBarDrawable(ChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public void draw(Canvas canvas) {
		chartView.onDrawValueBar(canvas, layout);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// The super call comes first so that getBounds reads the new values, and the frame starts
		// equal to the full bounds.
		super.setBounds(left, top, right, bottom);
		Rect rect = this.getBounds();
		layout.left = rect.left;
		layout.top = rect.top;
		layout.width = rect.width();
		layout.height = rect.height();
		layout.frameLeft = layout.left;
		layout.frameTop = layout.top;
		layout.frameWidth = layout.width;
		layout.frameHeight = layout.height;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void setPadding(int top, int bottom, int left, int right) {
		layout.paddingTop = top;
		layout.paddingBottom = bottom;
		layout.paddingLeft = left;
		layout.paddingRight = right;
	}

	public void setPaddingBottom(int paddingBottom) {
		layout.paddingBottom = paddingBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		layout.paddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		layout.paddingRight = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		layout.paddingTop = paddingTop;
	}
}
