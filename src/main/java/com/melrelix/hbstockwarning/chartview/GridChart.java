/*
 * Draws the empty frame of a two-part chart, an upper area over a lower one with a title strip
 * between them and an optional title band on top, and cycles the lower chart's tab title on taps
 * in that strip. onSizeChanged calls layoutAreas, which stores heights and the y positions
 * UPER_CHART_BOTTOM and LOWER_CHART_TOP in protected fields shared by the drawing methods and
 * subclasses. onDraw lays out first if needed, paints the background, calls the overridable
 * initDraw, then draws the tab title last, on top of everything else.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melrelix.hbstockwarning.R;

/**
 * 图表网格底板：上部价格区、中间标题区、下部成交量区，子类在其上画线。
 * The upper chart ends at UPER_CHART_BOTTOM, the title strip of mTitleAreaSize follows, and the
 * lower chart starts at LOWER_CHART_TOP and runs to the bottom of the view.
 */
public class GridChart extends View {

	/** 点击下部图表标签的回调 */
	public interface OnTabClickListener {
		void onTabClick(int indext);
	}

	/** Own copy of the resources: View.mResources is not visible to subclasses. */
	protected Resources mResources;

	protected int mBackgroundColor;
	protected int mBorderColor;
	protected int mAxisColor;
	protected int mAxisTitleColor;

	/** 上部图表底边、下部图表顶边 */
	protected float UPER_CHART_BOTTOM;
	protected float LOWER_CHART_TOP;
	protected float mUperChartHeight;
	protected float mLowerChartHeight;
	/** 上下图表之间的标题区高度 */
	protected float mTitleAreaSize;
	protected float mTitleSize;
	protected float topTitleHeight;

	private boolean showLowerChartTabs = true;
	private boolean showTopTitles = true;
	private String[] mLowerChartTabTitles = new String[] {"成交量"};
	private int mLowerChartTabIndex;
	private OnTabClickListener mOnTabClickListener;

	public GridChart(Context context) {
		super(context);
		init();
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mResources = getResources();
		mBackgroundColor = Color.WHITE;
		mBorderColor = mResources.getColor(R.color.light_gray2);
		mAxisColor = mResources.getColor(R.color.gLightGray);
		mAxisTitleColor = mResources.getColor(R.color.axis_title);
		mTitleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, mResources.getDisplayMetrics());
		// The strip is 1.6 times the text size, leaving room around the text; with 20px text it is
		// 32px.
		mTitleAreaSize = mTitleSize * 1.6f;
		topTitleHeight = mTitleAreaSize;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutAreas(h);
	}

	/** The upper chart takes three quarters of what is left after the title strip. */
	private void layoutAreas(int height) {
		float top = showTopTitles ? topTitleHeight : 0;
		// Example: height 400, strip and band 32 each: rest 336, upper 252, lower 84,
		// UPER_CHART_BOTTOM 284, LOWER_CHART_TOP 316. Math.max keeps heights at 0 rather than
		// negative when the view is shorter than the strips.
		float rest = Math.max(0, height - top - mTitleAreaSize);
		mUperChartHeight = rest * 3 / 4;
		mLowerChartHeight = rest - mUperChartHeight;
		UPER_CHART_BOTTOM = top + mUperChartHeight;
		LOWER_CHART_TOP = UPER_CHART_BOTTOM + mTitleAreaSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero means layout has not yet been computed, so it is taken from the current height
		// before anything is drawn.
		if (UPER_CHART_BOTTOM == 0 && getHeight() > 0) {
			layoutAreas(getHeight());
		}
		canvas.drawColor(mBackgroundColor);
		initDraw(canvas);
		if (showLowerChartTabs) {
			drawLowerChartTabs(canvas);
		}
	}

	/** 画边框、网格和区域；子类可改写。 */
	protected void initDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		drawBorders(canvas, height, width);
		// A quarter of the width gives three vertical lines; at width 400 they sit at 100, 200 and
		// 300, and 400 fails the loop's x < 399 test.
		drawLongitudes(canvas, height, width / 4.0f);
		drawLatitudes(canvas, height, width, 4);
		drawRegions(canvas, height, width, false);
	}

	protected void drawBorders(Canvas canvas, int height, int width) {
		Paint paint = new Paint();
		paint.setColor(mBorderColor);
		float top = showTopTitles ? topTitleHeight : 0;
		canvas.drawLine(1, top, width - 1, top, paint);
		canvas.drawLine(1, top, 1, UPER_CHART_BOTTOM, paint);
		canvas.drawLine(width - 1, top, width - 1, UPER_CHART_BOTTOM, paint);
		canvas.drawLine(1, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM, paint);
		canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, paint);
		canvas.drawLine(1, LOWER_CHART_TOP, 1, height - 1, paint);
		canvas.drawLine(width - 1, LOWER_CHART_TOP, width - 1, height - 1, paint);
		canvas.drawLine(1, height - 1, width - 1, height - 1, paint);
	}

	/** 画纬线：上部图表分为 latitudeNum 等份。 */
	protected void drawLatitudes(Canvas canvas, int height, int width, float latitudeNum) {
		if (latitudeNum <= 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(mAxisColor);
		float top = showTopTitles ? topTitleHeight : 0;
		float spacing = mUperChartHeight / latitudeNum;
		// With 4 divisions and an upper height of 252 the spacing is 63, so lines fall at y 95,
		// 158 and 221 below a 32px band.
		for (int i = 1; i < latitudeNum; i++) {
			float y = top + spacing * i;
			canvas.drawLine(1, y, width - 1, y, paint);
		}
		float lowerMiddle = LOWER_CHART_TOP + mLowerChartHeight / 2;
		canvas.drawLine(1, lowerMiddle, width - 1, lowerMiddle, paint);
	}

	/** 画经线，间隔 longitudeSpacing。 */
	protected void drawLongitudes(Canvas canvas, int height, float longitudeSpacing) {
		// A zero or negative spacing would never advance x in the loop below, so it is rejected
		// first.
		if (longitudeSpacing <= 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(mAxisColor);
		for (float x = longitudeSpacing; x < getWidth() - 1; x += longitudeSpacing) {
			canvas.drawLine(x, showTopTitles ? topTitleHeight : 0, x, UPER_CHART_BOTTOM, paint);
			canvas.drawLine(x, LOWER_CHART_TOP, x, height - 1, paint);
		}
	}

	/** 给上下两个图表区域铺底色；isFill 为 false 时只画区域分隔。 */
	protected void drawRegions(Canvas canvas, int height, int width, boolean isFill) {
		Paint paint = new Paint();
		paint.setColor(mBorderColor);
		if (isFill) {
			// Alpha 24 of 255 gives a faint tint; the rectangle covers the title strip between
			// UPER_CHART_BOTTOM and LOWER_CHART_TOP.
			paint.setAlpha(24);
			canvas.drawRect(1, UPER_CHART_BOTTOM, width - 1, LOWER_CHART_TOP, paint);
		} else {
			canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, paint);
		}
	}

	private void drawLowerChartTabs(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(mTitleSize);
		paint.setColor(mAxisTitleColor);
		String title = mLowerChartTabTitles[mLowerChartTabIndex];
		// The baseline sits half the spare strip height above LOWER_CHART_TOP; with strip 32 and
		// text 20 it is 316 minus 6, so 310.
		canvas.drawText(title, 4, LOWER_CHART_TOP - (mTitleAreaSize - mTitleSize) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap on the title strip switches to the next lower-chart tab.
		if (showLowerChartTabs && event.getAction() == MotionEvent.ACTION_UP
				&& event.getY() >= UPER_CHART_BOTTOM && event.getY() <= LOWER_CHART_TOP) {
			// Modulo wraps past the last title back to 0; with the default single title the index
			// stays 0, yet the listener is still called.
			mLowerChartTabIndex = (mLowerChartTabIndex + 1) % mLowerChartTabTitles.length;
			if (mOnTabClickListener != null) {
				mOnTabClickListener.onTabClick(mLowerChartTabIndex);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public float getUperChartHeight() {
		return mUperChartHeight;
	}

	public float getLowerChartHeight() {
		return mLowerChartHeight;
	}

	public String[] getLowerChartTabTitles() {
		return mLowerChartTabTitles;
	}

	public void setLowerChartTabTitles(String[] titles) {
		// The index goes back to 0 so the next draw reads a valid entry; no invalidate is called,
		// so the change shows at the next redraw.
		mLowerChartTabTitles = titles;
		mLowerChartTabIndex = 0;
	}

	public void setShowLowerChartTabs(boolean show) {
		this.showLowerChartTabs = show;
	}

	public void setShowTopTitles(boolean show) {
		this.showTopTitles = show;
		// Before the first size is known there is no height to use; onSizeChanged will then lay
		// out with the new flag.
		if (getHeight() > 0) {
			layoutAreas(getHeight());
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.mOnTabClickListener = listener;
	}
}
