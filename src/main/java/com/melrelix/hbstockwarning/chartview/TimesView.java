/*
 * Draws an intraday price chart with a volume panel beneath it, on top of the GridChart grid.
 * setTimesData keeps the point list, and getTimesData stores in fields a price range made
 * symmetric around the previous price, the matching percent changes and the largest volume; a
 * redraw is then posted. onDraw combines those fields with the layout heights from the parent to
 * get pixels-per-unit rates, then draws the time labels, the corner titles, the price, average and
 * area paths and the volume bars. Until a list with at least one point arrives, only the time
 * labels and the dotted line are drawn.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.PerformanceStatisticsTest;
import com.melrelix.hbstockwarning.tools.T;

import java.text.DecimalFormat;
import java.util.List;

public class TimesView extends GridChart {
	private static final String TAG = "TimesView";

	/**
	 * Only this style changes drawing: it gives drawLines a per-point x step (dexX); with
	 * CHART_STYLE_DAY_TIMES that step stays 0.
	 */
	public final static int CHART_STYLE_SECOND_TIMES = 0;
	public final static int CHART_STYLE_DAY_TIMES = 1;

	/**
	 * Becomes dotCount, which divides the width into x slots, sets the volume bar width and caps
	 * the loop in drawLines at dotCount + 1 points.
	 */
	private final int DATA_MAX_COUNT = 240;

	private List<StockBean> timesList;
	private List<String> mTradeDateList;

	private float minPrice, maxPrice;
	private float minChangePercent, maxChangePercent;

	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	private float uperBottom, uperHeight, lowerHeight;
	private double lowerHigh;
	/**
	 * Pixels per price unit and pixels per volume unit, recomputed in onDraw from the current
	 * layout.
	 */
	private float uperRate, lowerRate;

	private float linePriceStock, lineAverageStock;
	private float dataSpacing;
	private float lowerBottom;
	private int dotCount;

	private int mStyle = CHART_STYLE_SECOND_TIMES;

	public TimesView(Context context) {
		super(context);
		init();
	}
	
	public TimesView(Context context, int style) {
		super(context);
		mStyle = style;
		init();
	}

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);
		HBECLog.i(TAG, "oncreate->init()");
		// 变量初始化
		timesList = null;
		uperBottom = uperHeight = lowerHeight = 0;
		lowerHigh = 0;
		uperRate = lowerRate = 0f;
		linePriceStock = getResources().getDimension(R.dimen.two_dp);
		lineAverageStock = getResources().getDimension(R.dimen.one_dp);
		dotCount = DATA_MAX_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read on every draw rather than once in init, because the parent's layout sizes can
		// change between draws.
		uperBottom = UPER_CHART_BOTTOM;
		uperHeight = getUperChartHeight();
		lowerBottom = getHeight();
		lowerHeight = getLowerChartHeight();

		// One x slot per point. For example, a width of 480 gives 480 / 240 = 2 px; the * 10 / 10
		// leaves the value unchanged.
		dataSpacing = getWidth() * 10.0f / 10.0f / (dotCount);

		drawTimeLabel(canvas);
		
		if(timesList != null && timesList.size() > 0) {
			// The price range fills 98% of the upper height. For example, a height of 300 and a
			// range of 2 give 147 px per unit. With a zero range the previous rate is kept, and
			// drawLines centres the lines instead.
			if (maxPrice - minPrice > 0)
				uperRate = uperHeight * 0.98f * 10.0f / 10.0f / (maxPrice - minPrice);
			
			// Scales volume so that the largest bar spans the whole lower height. When the largest
			// volume is 0, the previous rate stays.
			if (lowerHigh > 0) {
				HBECLog.v(TAG, "lowerHigh totalNum = " + lowerHigh);
				lowerRate = (float) (lowerHeight / lowerHigh);
			}
			
			// 画左右标题
			drawTitles(canvas);
			
			// 画线
			drawLines(canvas);
			
			// 画中间虚线
			drawCenterDottedLine(canvas);
			
			if (MyApplication.isDebug) {
				PerformanceStatisticsTest.getInstance().mData.setDrawTimesChartEnd(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Runs before the data check in onDraw, so the labels also show on an empty chart.
	 */
	private void drawTimeLabel(Canvas canvas) {
		HBECLog.v(TAG, "dddd drawTimeLabel()");
		Paint paint = new Paint();
		paint.setTextSize(mTitleSize);
		paint.setColor(mAxisTitleColor);

		// 坐标底部的标题值
		drawXAxis(canvas, paint, (uperBottom + mTitleAreaSize));

		// 画中间虚线
		drawCenterDottedLine(canvas);
	}

	/**
	 * Each corner label gets a half-transparent box sized by getTextBounds; the one Rect is reused
	 * for all four labels. The percents are stored as percent values, so they are divided by 100
	 * for the % pattern: 1.5 prints as "1.50%".
	 */
	private void drawTitles(Canvas canvas) {
		float canvasWidth = getWidth();
		float yDex = getResources().getDimension(R.dimen.two_dp);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.title_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(127);
		
		Paint labelPaint = new Paint();
		labelPaint.setTextSize(mTitleSize);
		labelPaint.setColor(mAxisTitleColor);
		/*left bottom*/
		String minPriceText = mDecimalFormat.format(minPrice) + " ";
		Rect rect = new Rect();
		labelPaint.getTextBounds(minPriceText, 0, minPriceText.length(),rect);
		canvas.drawRect(2, uperBottom-yDex-rect.height(), rect.width(), uperBottom-yDex, paint);
		canvas.drawText(minPriceText, 2, uperBottom-yDex, labelPaint);
		/*Right bottom*/
		String minPercentText = new DecimalFormat("0.00%").format(minChangePercent / 100) + " ";
		labelPaint.getTextBounds(minPercentText, 0, minPercentText.length(), rect);
		canvas.drawRect(canvasWidth - rect.width() - 5, uperBottom - yDex - rect.height(), canvasWidth, uperBottom - yDex, paint);
		canvas.drawText(minPercentText, canvasWidth - rect.width() - 5, uperBottom - yDex , labelPaint);
		/*Left top*/
		String maxPriceText = mDecimalFormat.format(maxPrice) + " ";
		labelPaint.getTextBounds(maxPriceText, 0, maxPriceText.length(), rect);
		canvas.drawRect(2, yDex+0, rect.width(), yDex + rect.height(), paint);
		canvas.drawText(maxPriceText, 2, yDex + rect.height(), labelPaint);
		/*Right top*/
		String maxPercentText = new DecimalFormat("0.00%").format(maxChangePercent / 100) + " ";
		labelPaint.getTextBounds(maxPercentText, 0, maxPercentText.length(), rect);
		canvas.drawRect(canvasWidth - rect.width() - 5, yDex, canvasWidth, (rect.height() + yDex), paint);
		canvas.drawText(maxPercentText, canvasWidth - rect.width() - 5, yDex + rect.height(), labelPaint);
	}

	/**
	 * A y value is uperBottom minus the distance above minPrice times uperRate, clamped so that it
	 * never falls below uperBottom. The x of the path vertex is advanced by dexX and then reset to
	 * dataSpacing * i. Point i therefore lands at dataSpacing * (i - 1) + dexX, while its volume
	 * bar sits at dataSpacing * i.
	 */
	private void drawLines(Canvas canvas) {
		float x = 0;
		float dexX=0;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Path lineAreaPath = new Path();//价格白色区域（去掉闭合线
		Path linePricePath = new Path();//价格白色
		Path lineAveragePath = new Path();//均价黄色
		float endWhiteY, endYelloY;
		
		int size = timesList.size();
		if (mStyle == CHART_STYLE_SECOND_TIMES) {
			dexX = getResources().getDimension(R.dimen.one1_dp);
		}
		
		HBECLog.i("chart", "点的总个数 = " + timesList.size());
		// Stops at whichever comes first: the list end or dotCount + 1 points (241).
		for (int i = 0; i < size && i< dotCount + 1; i++) {
			StockBean fenshiData = timesList.get(i);
			endWhiteY = uperBottom - (fenshiData.getCurrentPrice() - minPrice) * uperRate;
			HBECLog.i("chart", i + " endWhiteY = " + endWhiteY + " uperBottom=" + uperBottom);
			if (endWhiteY>uperBottom) {
				endWhiteY=uperBottom;
			}
			// getTimesAverage rescans every earlier point, so this loop costs time quadratic in
			// the number of points.
			float averagePrice = getTimesAverage(i); // 平均价格
			HBECLog.i("averagePrice", " averagePrice = " + averagePrice);
			endYelloY = uperBottom - (averagePrice - minPrice) * uperRate; // 平均线的y轴坐标
			HBECLog.i("chart", i + " endYelloY = " + endYelloY + " uperBottom=" + uperBottom);
			if (endYelloY>uperBottom) {
				endYelloY=uperBottom;
			}
			// A flat range would give a zero or stale rate, so both lines are drawn at half of
			// uperBottom.
			if (maxPrice == minPrice) {
				endWhiteY = uperBottom / 2;
				endYelloY = endWhiteY;
			}

			// The area path starts on the bottom edge and rises to the first price, so the fill is
			// enclosed along the bottom.
			if (i == 0) {
				lineAreaPath.moveTo(x, UPER_CHART_BOTTOM);
				lineAreaPath.lineTo(x, endWhiteY);// 面积的路径
				linePricePath.moveTo(x, endWhiteY);// 价格线的路径
				lineAveragePath.moveTo(x, endYelloY);// 均价线的路径
			} else {
				x += dexX;

				// Moves a y of exactly 0, the top edge, down by one pixel.
				if (endWhiteY == 0) {
					endWhiteY = 1;
				}
				// At the last point the area path also drops back to the bottom edge.
				if (i != size - 1) {
					lineAreaPath.lineTo(x, endWhiteY);
					linePricePath.lineTo(x, endWhiteY);
					lineAveragePath.lineTo(x, endYelloY);
				} else {
					lineAreaPath.lineTo(x, endWhiteY);
					lineAreaPath.lineTo(x, UPER_CHART_BOTTOM);
					linePricePath.lineTo(x, endWhiteY);
					lineAveragePath.lineTo(x, endYelloY);
				}

				// Volume bars are drawn directly on the canvas as they are computed. Each bar
				// takes 87% of a slot, which leaves gaps between bars. Point 0 gets no bar.
				x = dataSpacing * i;
				double totalNum = fenshiData.getTotalNum();
				HBECLog.i("chart", fenshiData.getDate() + "   getTotalNum = " + totalNum);
				paint.setColor(mResources.getColor(R.color.trade_sum));
				paint.setStrokeWidth(getWidth() * 0.87f / dotCount);
				canvas.drawLine(x, lowerBottom, x, (float) (lowerBottom-lowerRate*totalNum), paint);
				// Resets to hairline width, so that the area fill drawn later is not affected by
				// the bar width.
				paint.setStrokeWidth(0);
			}
		}        
		// Closes the area down to the bottom at the last x reached; the paint still has the
		// default FILL style at this point.
		lineAreaPath.lineTo(x, UPER_CHART_BOTTOM);
		
		paint.setColor(mResources.getColor(R.color.price_area));
		paint.setAlpha(150);
		paint.setAntiAlias(true);
		canvas.drawPath(lineAreaPath, paint);
		
		
		paint.setColor(mResources.getColor(R.color.cureent_price));
		paint.setStrokeWidth(linePriceStock);
		// Switched to STROKE only after the fill, so the price and average paths are drawn as
		// lines.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePricePath, paint);
		
		paint.setColor(mResources.getColor(R.color.average_price));
		paint.setStrokeWidth(lineAverageStock);
		canvas.drawPath(lineAveragePath, paint);
		
	}

	/**
	 * 画中间虚线
	 */
	private void drawCenterDottedLine(Canvas canvas) {
		int uperLatitudeNum = 0;
		drawLatitudes(canvas, getHeight(), getWidth(), uperLatitudeNum);
	}

	@Override
	protected void drawLongitudes(Canvas canvas, int longitudeNum, float colSpacing) {
		Paint paint = new Paint();
		paint.setColor(mAxisColor);
		for (int i = 0; i <= 6; i++) {
			canvas.drawLine(i * colSpacing, 0, i * colSpacing, longitudeNum, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Null or empty data keeps the previous list and fields and only redraws. postInvalidate lets
	 * this be called off the UI thread.
	 */
	public void setTimesData(TimesChartBean chartData) {
		HBECLog.i(TAG, "dddddd  setTimesData()");
		if(MyApplication.isDebug) {
			PerformanceStatisticsTest.getInstance().mData.setDrawTimesChartStart(System.currentTimeMillis());
		}
		if (chartData == null) {
			postInvalidate();
		} else if (chartData.getStockTimesList() != null && chartData.getStockTimesList().size() > 0){
			timesList = chartData.getStockTimesList();
			mTradeDateList = chartData.getmTradeDateList();
			
			getTimesData(chartData);
			HBECLog.i(TAG, "bbb maxPrice = " + maxPrice + ", maxChangePercent = " + maxChangePercent + ", minPrice = " + minPrice + ", minChangePercent = " + minChangePercent
					+ ", centerPrice = " + chartData.getPrePrice());

			postInvalidate();
		}else{
			postInvalidate();
		}
	}

	/**
	 * Example: previous price 10, high 10.5, low 9.8. The upper distance 0.5 is at least 0.2, so
	 * the range becomes 9.5 to 10.5, which is -5% to +5%. If every price is 9, max is 9 and min
	 * becomes 11; the swap then restores min 9 and max 11.
	 */
	private void getTimesData(TimesChartBean chartData) {
		float centerPrice = chartData.getPrePrice();

		HBECLog.i("data", "分时的中间线=" + centerPrice + "  chartData.isUp() = " + chartData.isUp());
		
		float uperPrice = claculateMaxPrice(); // 得到最大值
		float lowerPrice = claculateMinPrice(); // 得到最小值
		float uperDex=Math.abs(uperPrice-centerPrice);  //得到最大值跟正中间的距离
		float lowerDex=Math.abs(lowerPrice-centerPrice); //得到最小值跟正中间的距离
		if (uperDex>=lowerDex) {
		    maxPrice = uperPrice;
		    minPrice = 2 * centerPrice - maxPrice;
		}else{
		    minPrice = lowerPrice;
		    maxPrice = 2 * centerPrice - minPrice;
		}
		if (minPrice>maxPrice) {
            float tempp=maxPrice;
            maxPrice=minPrice;
            minPrice=tempp;
        }
		// Divides by centerPrice, so a previous price of 0 gives infinite or NaN percents.
		maxChangePercent = (maxPrice - centerPrice) / centerPrice * 100;
		minChangePercent = (minPrice - centerPrice) / centerPrice * 100;
		HBECLog.i("max", "数据修后前数据=======> maxPrice = " + maxPrice + ", maxChangePercent = " + maxChangePercent + ", minPrice = " + minPrice
				+ ", minChangePercent = " + minChangePercent);
		lowerHigh = getMaxTotalNum();
		// A largest volume of 0 or less only triggers a short notice; drawing still goes ahead.
		if (lowerHigh <= 0) {
			T.showDShort(getContext(), "最大交易量为0");
		}
	}

	/**
	 * 得到最大交易量
	 */
	private double getMaxTotalNum() {
		double high;
		high = timesList.get(0).getTotalNum();
		int size = timesList.size();
		for (int i = 1; i < size; i++) {
			double temp = timesList.get(i).getTotalNum();
			if (temp > high) {
				high = temp;
			}
		}
		return high;
	}

	/**
	 * 得到最高价
	 */
	private float claculateMaxPrice() {
		float maxPrice = 0.0f;

		maxPrice = timesList.get(0).getCurrentPrice();
		
		for (StockBean point : timesList) {
			if (point.getCurrentPrice() > maxPrice) {
				maxPrice = point.getCurrentPrice();
			}
		}
		return maxPrice;
	}

	/**
	 * 得到最低价（忽略为0的价格）
	 */
	private float claculateMinPrice() {
		float minPrice = 0.0f;
		minPrice = timesList.get(0).getCurrentPrice();
		for (StockBean point : timesList) {
		    HBECLog.i("max", "数据修后前数据=======> maxPrice   point.getCurrentPrice() = " + point.getCurrentPrice() + " time = " + point.getTheDate());
			// A zero price never replaces the running minimum, and a running minimum of 0 is
			// replaced by the next point, so a 0 anywhere in the list does not pin the minimum at 0.
			if (point.getCurrentPrice() != 0 && (point.getCurrentPrice() < minPrice || minPrice == 0)) {
				minPrice = point.getCurrentPrice();
			}
		}
		return minPrice;
	}

	/**
	 * 坐标底部的标题值
	 */
	private void drawXAxis(Canvas canvas, Paint paint, float y) {

		canvas.drawText("09:30", 2, y, paint);

		Rect rect = new Rect();
		String text = "11:30/13:00";
		paint.getTextBounds(text, 0, text.length(), rect);
		int w = rect.width();
		canvas.drawText(text, getWidth() / 2.0f - w / 2, y, paint);

		String text2 = "15:00";
		paint.getTextBounds(text2, 0, text2.length(), rect);
		w = rect.width();
		canvas.drawText(text2, getWidth() - 2 - w, y, paint);
	}

	/**
	 * Drops the first five characters, so "YYYY-MM-DD" gives "MM-DD". A string shorter than 5
	 * characters throws StringIndexOutOfBoundsException.
	 */
	public static String strMMDD(String string) {
		return string.substring(5, string.length());
	}

	/**
	 * 得到前i+1个点的均价（不计价格为0的点）
	 */
	private float getTimesAverage(int i) {
		float average = 0;

		StockBean fenshiData;
		float price;
		int priceZero = 0;
		for (int j = 0; j <= i; j++) {
			fenshiData = timesList.get(j);
			price = fenshiData.getCurrentPrice();
			if (price == 0){
				priceZero = priceZero + 1;
			}
			average += price;
		}
		// Zero-price points are summed but not counted in the divisor, e.g. prices 10, 0, 11 give
		// 21 / 2 = 10.5; for i == 0 the single price is returned, even when it is 0. If every
		// point up to i is 0 the division is skipped and the result is 0.
		if(i!=0 && priceZero <= i)
			average =average / (i + 1 - priceZero);
		return average;
	}

	public DecimalFormat getDecimalFormat() {
		return mDecimalFormat;
	}

	/**
	 * Affects only the two price labels; the percent labels build their own format each time.
	 */
	public void setDecimalFormat(DecimalFormat mDecimalFormat) {
		this.mDecimalFormat = mDecimalFormat;
	}
}
