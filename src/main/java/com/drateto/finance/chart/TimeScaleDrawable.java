/*
 * Draws a chart's time scale by passing a Canvas and its own Layout to ChartView.onDrawTimeScale,
 * which does the painting. The Layout's position, size and frame fields are rebuilt from the
 * bounds on each setBounds call, and its padding fields come from the padding setters.
 */
package com.drateto.finance.chart;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TimeScaleDrawable extends Drawable {

	/**
	 * Handed to ChartView on every draw; setBounds and the padding setters write different fields
	 * of it, so neither overwrites the other.
	 */
	private Layout layout = new Layout();
	private ChartView chartView;
	private View view;

	public TimeScaleDrawable(ChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public void draw(Canvas canvas) {
		if (view != null) {
			// When a view is attached, each draw first resizes the bounds to that view, so the
			// layout follows the view's current size. Without a view, the last explicit bounds
			// stay in force.
			setBounds(0, 0, view.getWidth(), view.getHeight());
		}
		chartView.onDrawTimeScale(canvas, layout);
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
		// The super call comes first so that getBounds below reads the new values. The frame then
		// starts equal to the full bounds.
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

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
