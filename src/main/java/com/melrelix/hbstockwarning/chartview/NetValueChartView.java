/*
 * Draws a fund net-value trend as a line with a shaded area under it, plus date labels in a bottom
 * strip and max and min value labels in the plot. setChartData stores the list, finds the min and
 * max, derives the Y bounds, and requests a redraw. onDraw recomputes the scale from the current
 * view size on every pass, draws the middle line, and, only when data is present, draws the
 * labels, the path and the value labels. Drawing reads the bounds left by analyseChartData, so
 * data must be set through setChartData before points can be drawn.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.NetValueChartPoint;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.List;

public class NetValueChartView extends GridChart{
	private static final String TAG = "NetValueChartView";
	/**
	 * X offset of the plotted line; every point's x is shifted by it.
	 */
	private static final int ChartStartX = 2;
	/**
	 * Gap in pixels between labels and the left or right edge, also used above the max label.
	 */
	private static final int MarginToBorder = 5;
	private List<NetValueChartPoint> mDataList;
	private int mDotCount;
	
	/**
	 * Real extremes of the data, drawn as labels; the Y fields are the bounds the vertical scale
	 * maps onto the plot.
	 */
	private float mMaxNetValue;
	private float mMinNetValue;
	private float mMaxYNetValue;
	private float mMinYNetValue;
	
	/**
	 * Pixels per net-value unit and pixels between neighbouring points, both recomputed on every
	 * draw.
	 */
	private float mDotYRatio;
	private float mDotXSpace;

	private float linePriceStock;

	private Paint mLabelPaint;
	private Paint mLabelBgPaint;

	public NetValueChartView(Context context) {
		super(context);
		init();
	}

	private void init(){
		// Enlarges the inherited bottom label strip by half; plot height and label positions are
		// derived from it.
		mTitleAreaSize *= 1.5f;
		linePriceStock = getResources().getDimension(R.dimen.two_dp);
		
		initPaints();
	}
	
	private void initPaints() {
		mLabelBgPaint = new Paint();
		mLabelBgPaint.setColor(getResources().getColor(R.color.red));
		mLabelBgPaint.setStyle(Paint.Style.FILL);
		// Alpha 127 makes the red fill about half transparent.
		mLabelBgPaint.setAlpha(127);
		
		mLabelPaint = new Paint();
		mLabelPaint.setTextSize(mTitleSize);
		mLabelPaint.setColor(mAxisTitleColor);
	}
	
	@Override
	protected void initDraw(Canvas canvas) {
		drawBorders(canvas, getHeight(), getWidth());
		
		drawChartAndLableAreaSpitLine(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		claculateDrawParam();
		
		drawMiddleLine(canvas);
		
		// The middle line is drawn even with no data; the steps below index into mDataList and
		// need at least one point.
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		
		drawDateLabel(canvas);
		
		drawNetValueChart(canvas);
		
		drawMaxMinNetValueLabel(canvas);
	}

	/**
	 * 条件变量计算
	 */
	private void claculateDrawParam() {
		// The plot fills the height above the label strip, and its bottom edge is the base all Y
		// positions are measured from.
		mUperChartHeight = getHeight()-mTitleAreaSize;
		UPER_CHART_BOTTOM = mUperChartHeight;
		
		// Example: plot height 200, max 1.5, min 1.0, so lower bound 0.99: ratio = 196 / 0.51 ≈
		// 384.3, putting the max at y ≈ 200 - 0.51 * 384.3 ≈ 4 and keeping the top 2% free.
		mDotYRatio = mUperChartHeight*0.98f*10/10/(mMaxYNetValue -mMinYNetValue);
		// Spacing is computed in float so it is not truncated; with one point there is no spacing.
		mDotXSpace = mDotCount > 1 ? (float) getWidth()/(mDotCount-1) : 0;
	}
	
	private void drawMiddleLine(Canvas canvas){
		drawLatitudes(canvas, getHeight(), getWidth(), 0);
	}
	
	private void drawChartAndLableAreaSpitLine(Canvas canvas){
		Paint forePaint = new Paint();
		forePaint.setColor(mBorderColor);
		// Line at the top of the bottom label strip, separating it from the plot.
		int y = (int) (getHeight()-mTitleAreaSize);
		canvas.drawLine(0, y, getWidth(), y, forePaint);
	}
	
	private void drawDateLabel(Canvas canvas){
		//左向右：年-月-日，月-日，年-月-日
		drawLeftDateLabel(canvas, mLabelPaint);
		drawMiddleDateLabel(canvas, mLabelPaint);
		drawRightDateLabel(canvas, mLabelPaint);
	}

	private void drawNetValueChart(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float dotY = 0;

		Path p_area = new Path();
		Path pline_value = new Path();

		// Each value v maps to y = bottom - (v - lower bound) * ratio, so larger values sit
		// higher.
		NetValueChartPoint point = mDataList.get(0);
		float firstValue = point.getNetVaule();
		float y = UPER_CHART_BOTTOM - (firstValue - mMinYNetValue)
				* mDotYRatio;

		float x = 2;
		pline_value.moveTo(x, y);
		// The area path starts on the bottom edge, follows every point and ends on the bottom edge
		// below the last point, so filling it shades the region under the line.
		p_area.moveTo(x, UPER_CHART_BOTTOM);
		p_area.lineTo(x, y);

		for (int i = 1; i < mDotCount; i++) {
			point = mDataList.get(i);
			float value = point.getNetVaule();
			dotY = UPER_CHART_BOTTOM - (value - mMinYNetValue)
					* mDotYRatio;
			// Example: width 300 and 4 points give a spacing of 100, so x = 2, 102, 202, 302.
			x = ChartStartX + mDotXSpace * i;
			pline_value.lineTo(x, dotY);
			p_area.lineTo(x, dotY);
		}

		x = ChartStartX + mDotXSpace * (mDotCount - 1);
		y = UPER_CHART_BOTTOM;
		p_area.lineTo(x, y);

		// The translucent area is filled first so the stroked line drawn after it stays on top.
		paint.setColor(mResources.getColor(R.color.price_area));
		paint.setAlpha(150);
		paint.setAntiAlias(true);
		canvas.drawPath(p_area, paint);

		paint.setColor(mResources.getColor(R.color.cureent_price));
		paint.setStrokeWidth(linePriceStock);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(pline_value, paint);
		HBECLog.i(TAG, " 显示基金净值走势图==== 绘制完毕 ");
	}
	
	private void drawLeftDateLabel(Canvas canvas, Paint paint) {
		NetValueChartPoint point = mDataList.get(0);
		// Needs a trade date of at least 11 characters; the first 11 are drawn as the left label.
		String dateStr = point.getTradeDate().substring(0, 11);
		Rect rect = new Rect();
		paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
		
		// The baseline is placed so the text is vertically centred in the label strip;
		// rect.height() / 2 is integer division.
		float y = getHeight()-mTitleAreaSize/2f+rect.height()/2;
		float x = MarginToBorder;
		drawLable(canvas,paint,dateStr,x,y);
	}
	
	private void drawMiddleDateLabel(Canvas canvas, Paint paint){
		// Index mDotCount / 2 picks the middle point, e.g. index 2 for both 4 and 5 points.
		NetValueChartPoint point = mDataList.get(mDotCount/2);
		// Skips the first five characters, drawing characters 5 to 10.
		String dateStr = point.getTradeDate().substring(5, 11);
		Rect rect = new Rect();
		paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
		
		float y = getHeight()-mTitleAreaSize/2f+rect.height()/2;
		// Centres the label horizontally using its measured width.
		float x = (getWidth()-rect.width())/2;
		drawLable(canvas,paint,dateStr,x,y);
	}
	
	private void drawRightDateLabel(Canvas canvas, Paint paint){
		NetValueChartPoint point = mDataList.get(mDotCount-1);
		String dateStr = point.getTradeDate().substring(0, 11);
		Rect rect = new Rect();
		paint.getTextBounds(dateStr, 0, dateStr.length(), rect);
		
		float y = getHeight()-mTitleAreaSize/2f+rect.height()/2;
		// Right-aligns the label MarginToBorder pixels from the right edge.
		float x = getWidth()-rect.width()-MarginToBorder;
		drawLable(canvas,paint,dateStr,x,y);
	}
	
	private void drawMaxMinNetValueLabel(Canvas canvas){
		drawLeftUpMaxNetValueLabel(canvas, mLabelPaint);
		drawLeftUpMinNetValueLabel(canvas, mLabelPaint);
	}
	
	private void drawLeftUpMaxNetValueLabel(Canvas canvas, Paint paint){
		String maxValue = String.valueOf(mMaxNetValue);
		Rect rect = new Rect();
		paint.getTextBounds(maxValue, 0, maxValue.length(), rect);
		float x = MarginToBorder;
		// Baseline one text height plus two margins below the top, e.g. 20 for a text 10 px tall.
		float y = rect.height()+2*MarginToBorder;
		drawLable(canvas,paint,maxValue,x,y);
	}
	
	private void drawLeftUpMinNetValueLabel(Canvas canvas, Paint paint){
		String maxValue = String.valueOf(mMinNetValue);
		Rect rect = new Rect();
		paint.getTextBounds(maxValue, 0, maxValue.length(), rect);
		float x = MarginToBorder;
		// Baseline half a text height above the plot's bottom edge, near where the lowest point is
		// drawn.
		float y = UPER_CHART_BOTTOM-rect.height()/2;
		drawLable(canvas,paint,maxValue,x,y);
	}
	
	private void drawLable(Canvas canvas, Paint paint,String txt,float x,float y){
		canvas.drawText(txt, x, y, paint);
	}

	/**
	 * The list is kept by reference and its size is cached in mDotCount; an empty list skips
	 * analysis and repaint, and onDraw draws no data for it if a redraw happens.
	 */
	public void setChartData(List<NetValueChartPoint> dataList) {
		// dataList must not be null, since its size is read before any check.
		HBECLog.i(TAG, " 显示基金净值走势图==== 点的总个数为："+dataList.size());
		mDataList = dataList;
		mDotCount = mDataList.size();
		if (mDataList.size() <= 0) {
			HBECLog.e(TAG, " 显示基金净值走势图==== 无数据");
		} else {
			analyseChartData();
			postInvalidate();
		}
	}

	private void analyseChartData() {
		// Both scans start from the first element, so they need a non-empty list, which
		// setChartData ensures before calling.
		mMaxNetValue = claculateMaxNetValue();
		mMinNetValue = claculateMinNetValue();
		claculateMaxAndMinYNetvalue();
	}

	private float claculateMaxNetValue() {
		float v = mDataList.get(0).getNetVaule();
		float maxv = v;
		for (NetValueChartPoint point : mDataList) {
			if (point.getNetVaule() > maxv)
				maxv = point.getNetVaule();
		}
		return maxv;
	}

	private float claculateMinNetValue() {
		float v = mDataList.get(0).getNetVaule();
		float minv = v;
		for (NetValueChartPoint point : mDataList) {
			if (point.getNetVaule() < minv)
				minv = point.getNetVaule();
		}
		return minv;
	}
	
	private void claculateMaxAndMinYNetvalue(){
		mMaxYNetValue = mMaxNetValue;
		// The lower bound sits 1% below the minimum so the lowest point is drawn slightly above
		// the bottom edge; e.g. min 1.0 gives 0.99.
		mMinYNetValue = mMinNetValue*0.99f;
	}
}
