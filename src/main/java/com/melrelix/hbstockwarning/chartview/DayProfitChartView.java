/*
 * Draws daily profit values as a line chart over a grid, with date labels along the bottom and
 * profit labels on the left. setData stores the list and either takes the caller's bounds or
 * derives rounded bounds and a grid step through computeProfitScale and getRoundPowScale, then
 * asks for a redraw. onDraw measures label text to size the margins, then derives the slot width
 * and the pixels-per-profit scale. The drawing methods all read those shared offsets, dayscalesnum
 * and uperRate, so labels, grid lines and the profit line stay aligned.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.DayProfitChartBean;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Description: 监控每日收益率图表<br>
 */
public class DayProfitChartView extends GridChart {
	private static final String TAG = "DayProfitChartView";
	/**
	 * Fewest x-axis slots drawn; with fewer data points the line fills only the left part of the
	 * plot.
	 */
	private static final int DAYSCALES_NUM_MIN = 9;
	private List<DayProfitChartBean> dayprofitList;
	/**
	 * Profit values mapped to the top and bottom edges of the plot area.
	 */
	private double maxProfit;
	private double minProfit;
	//上半部分的边界
	private float uperBottom;
	//上半部分的高度
	private float uperHeight;
	//下半部分的边界
	private float lowerBottom;
	//下半部分的高度
	private float lowerHeight;
	private float lowerHigh;
	//上半部分的放大比率
	private double uperRate;
	//x轴的放大比率
	private double xRate = 69;
	//数据点间隔
	private float dataSpacing = 71f;
	private float floatlinewidth;
	//时间线长度（左间隔，右边隔，时间高度）
	private int leftup_xoffset0 = 60;		//x轴的时间范围0刻度相对于控件左边的偏移量
	private int leftup_yoffset0 = 10;
	
	private int rightdown_xoffset0 = 30;
	private int rightdown_yoffset0 = 20;
	/**
	 * Profit distance between horizontal grid lines; reset to 200 by computeProfitScale and raised
	 * by getRoundPowScale.
	 */
	private double ydivspacing = 200;				//y轴刻度间隔
	private int profitscalenum = 5;				//y轴需要绘制的刻度数量
	/**
	 * Number of x-axis slots; setData sets it to the list size and initScaleRate raises it to at
	 * least DAYSCALES_NUM_MIN.
	 */
	private int dayscalesnum = DAYSCALES_NUM_MIN;
	
	private DecimalFormat mDecimalFormat;
	
	public DayProfitChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The "0000" pattern pads to at least four digits, so the measured left margin never fits
		// fewer than four digits.
		mDecimalFormat = new DecimalFormat("0000");
		init();
	}	
	public DayProfitChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDecimalFormat = new DecimalFormat("0000");
		init();
	}
	
	public DayProfitChartView(Context context) {
		super(context);
		mDecimalFormat = new DecimalFormat("0000");
		init();
	}
	
	public DayProfitChartView(Context context, int style) {
		super(context);
		mDecimalFormat = new DecimalFormat("0000");
		init();
	}
	
	/**
	 * 初始化参数
	 */
	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);
		HBECLog.i(TAG, "oncreate->init()");
		uperBottom = 0;
		uperHeight = 0;
		lowerHeight = 0;
		lowerHigh = 0;
		uperRate = 0.0;
		xRate = 0.0;
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until setData has supplied a non-empty list.
		if (dayprofitList == null || dayprofitList.size() <= 0) {
			return;
		}
		// The offsets must be measured first, because the scale rates and every drawing step below
		// read them.
		initOffset();
		// This runs before the next calls divide by dayscalesnum - 1; with one data point
		// dayscalesnum is 1 until the clamp here raises it.
		initScaleRate();
		drawDayScales(canvas, getHeight());
		drawLongitudes(canvas, getHeight(), getWidth() / (dayscalesnum - 1));
		drawProfitScales(canvas);
		drawLatitudes(canvas, getHeight(), getWidth(), 0);
		drawLines(canvas);
	}
	
	/**
	 * 设置数据集
	 * @param list 每日收益数据
	 * @param max 收益率上限，为0时根据数据计算
	 * @param min 收益率下限
	 */
	public void setData(List<DayProfitChartBean> list, float max, float min) {
		// An empty or null list is ignored and the previous data stays on screen.
		if (list == null || list.size() <= 0) {
			return;
		}
		dayprofitList = list;
		dayscalesnum = dayprofitList.size();
		// A max of 0 selects automatic bounds. Otherwise ydivspacing keeps whatever value it
		// already had.
		if (max == 0) {
			computeProfitScale(dayprofitList);
		} else {
			maxProfit = max;
			minProfit = min;
		}
		// postInvalidate lets setData be called from a non-UI thread.
		postInvalidate();
		
	}
	/**
	 * 计算代表收益率的上下限
	 * @param list
	 */
	private void computeProfitScale(List<DayProfitChartBean> list) {
		// Starting at 1000 and 0 makes the range always cover 0..1000, so minProfit is never above
		// 0 and maxProfit is never below 1000.
		maxProfit = 1000;
		minProfit = 0;
		ydivspacing = 200;
		if (list == null || list.size() == 0) {
			return;
		}
		for (DayProfitChartBean item : list) {
			if (item.profit > maxProfit) {
				maxProfit = item.profit;
			}
			if (item.profit < minProfit) {
				minProfit = item.profit;
			}
		}
		// Both bounds are rounded outward. Through getRoundPowScale, either one may also widen
		// ydivspacing.
		maxProfit  = getRoundPowScale(maxProfit);
		minProfit = getRoundPowScale(minProfit);
	}
    
	/**
	 * 获取最接近的dif*10^n，作为最大的y轴收益率
	 * @param input
	 * @return
	 */
	private double getRoundPowScale(double input) {
		// Rounds the absolute value up to a step of 100 × 10^n times 3, 5, 8 or 10, keeping the
		// sign. Magnitudes of 100 or less return ±100.
		double target = 100;
		double newtarget = 100;
		double posvalue = input;
		boolean positiveflg = true;
		double ydiv = 0;
		
		if (input == 0) {
			return 0;
		}
		if (input < 0) {
			posvalue = -input;
			positiveflg = false;
		}
		// Worked cases: 1000 fails every step and exits with 1000 and no spacing change. 2500
		// fails 300..1000, then tries 3000 (greater than 2500) and returns 3000 with ydiv 1000.
		// Values equal to a step move to the next step, so 3000 gives 5000.
		while (newtarget < posvalue) {
			target = newtarget;
			newtarget = target*3;
			if (newtarget > posvalue) {
				ydiv = target;
				break;
			}
			newtarget = target*5;
			if (newtarget > posvalue) {
				ydiv = target;
				break;
			}
			newtarget = target*8;
			if (newtarget > posvalue) {
				// The 8× and 10× steps use a double divisor, which keeps the number of grid lines
				// small.
				ydiv = 2*target;
				break;
			}
			newtarget = target*10;
			if (newtarget > posvalue) {
				ydiv = 2*target;
				break;
			}
		}
		
		// For a minimum of -250, 300 is the first step above 250, so -300 is returned with ydiv
		// 100.
		if (!positiveflg) {
			newtarget = -newtarget;
		}
		
		// ydivspacing only grows here; computeProfitScale resets it for each new data set.
		if (ydiv > ydivspacing) {
			ydivspacing = ydiv;
		}
		return newtarget;
	}
	
	/**
	 * 初始化缩放比率
	 */
	private void initScaleRate() {
		if (dayscalesnum < DAYSCALES_NUM_MIN) {
			dayscalesnum = DAYSCALES_NUM_MIN;
		}
		// Integer division, because every operand is an int.
		xRate = (getWidth() - leftup_xoffset0 - rightdown_xoffset0) / (dayscalesnum - 1);
		if(maxProfit - minProfit> 0) {
			// Pixels per profit unit, so that maxProfit to minProfit spans the height between the
			// top and bottom offsets. If the range is not positive, the previous rate is kept.
			uperRate = (double)(getHeight() - leftup_yoffset0 - rightdown_yoffset0)*10/10/(maxProfit - minProfit);
		}
	}
	
	/**
	 * 初始化偏移量
	 */
	private void initOffset() {
		Paint paint = new Paint();
		paint.setTextSize(mTitleSize);
		Rect rect = new Rect();
		
		// The label text at maxProfit sets the left margin (text width + 10). Half its height is
		// kept at the top so the top label is not clipped.
		String leftxtxt = mDecimalFormat.format(maxProfit);
		paint.getTextBounds(leftxtxt, 0, leftxtxt.length(), rect);
		leftup_xoffset0 = rect.width() + 10;
		leftup_yoffset0 = rect.height() / 2;

		// The first date's width and height set the right and bottom margins; with one data point
		// the previous margins stay.
		if (dayprofitList != null && dayprofitList.size() > 1) {
			String rightxtxt = dayprofitList.get(0).datestr;
			paint.getTextBounds(rightxtxt, 0, rightxtxt.length(), rect);
			rightdown_xoffset0 = rect.width() / 2;
			rightdown_yoffset0 = rect.height() + 10;
		}
	}
	
	/**
	 * 绘制日期刻度
	 * @param canvas Canvas
	 * @param ypos 在Y轴的位置
	 */
	private void drawDayScales(Canvas canvas, float ypos) {
		// Same integer slot width as drawLongitudes and drawLines, so each date is centred under
		// its grid line and data point. For example, width 480 with margins 40 and 20 over 9 slots
		// gives 420 / 8 = 52.
		float xdiv = (getWidth() - leftup_xoffset0 - rightdown_xoffset0) / (dayscalesnum - 1);
		Rect rect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(mTitleSize);
		paint.setColor(mAxisTitleColor);
		DayProfitChartBean item = null;
		String dayscale_str = null;
		int size = dayprofitList.size();
		for (int i = 0; i < size; i++) {
			item = dayprofitList.get(i);
			dayscale_str = item.datestr;
			paint.getTextBounds(dayscale_str, 0, dayscale_str.length(), rect);
			// The baseline is at the bottom of the view, inside the margin reserved by
			// rightdown_yoffset0.
			canvas.drawText(dayscale_str, leftup_xoffset0 + i*xdiv - rect.width()/2, ypos, paint);
		}
	}
	
	/**
	 * 绘制纵坐标
	 */
	@Override
	protected void drawLongitudes(Canvas canvas, int viewHeight,
			float longitudeSpacing) {
		Paint paint = new Paint();
		paint.setColor(mAxisColor);
		float xdiv = (getWidth() - leftup_xoffset0 - rightdown_xoffset0) / (dayscalesnum - 1);
		for(int i = 0; i < dayscalesnum; i++) {
			//上半部分的纵坐标
			canvas.drawLine(i*xdiv + leftup_xoffset0, leftup_yoffset0, i*xdiv + leftup_xoffset0, viewHeight - rightdown_yoffset0, paint);
		}
	}
	
	/**
	 * 绘制收益率刻度
	 * @param canvas Canvas
	 */
	private void drawProfitScales(Canvas canvas) {
		ydivspacing = ydivspacing;
		int viewHeight = getHeight();
		float yDex = getResources().getDimension(R.dimen.two_dp);//文字离边缘的距离
		//背景
		Paint bgPaint = new Paint();
		bgPaint.setColor(getResources().getColor(R.color.title_bg));
		bgPaint.setStyle(Paint.Style.FILL);
		//透明度
		bgPaint.setAlpha(127);
		
		//参数
		Paint paint = new Paint();
		paint.setTextSize(mTitleSize);
		paint.setColor(mAxisTitleColor);
		Rect rect = new Rect();
		
		//收益率刻度，0刻度不绘制
		for (int i = 0; i < profitscalenum; i++) {
			if (i == 0) {
				continue;
			}
			// Profit i × ydivspacing above minProfit is measured up from the bottom of the plot
			// area.
			int yoffset = (int)(i * ydivspacing * uperRate);
			yoffset = viewHeight - rightdown_yoffset0 - yoffset;
			Integer profity = (int)(i * ydivspacing + minProfit);
			String txt2 =String.valueOf(profity);
			
			paint.getTextBounds(txt2, 0, txt2.length(), rect);
			
			// The label is right-aligned just left of the grid and centred on its grid line.
			canvas.drawText(txt2, leftup_xoffset0 - 2*yDex - rect.width(),
					yoffset + rect.height()/2 + yDex, paint);
			
		}
	}
	
	
	/**
	 * 绘制横坐标
	 */
	@Override
	protected void drawLatitudes(Canvas canvas, int viewHeight, int viewWidth,
			float ypos) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAxisColor);
		// One line per step from minProfit up to maxProfit. For example, a range of 0..1000 with a
		// spacing of 200 gives 6 lines.
		profitscalenum = (int)((maxProfit - minProfit) * 100 / ydivspacing / 100) + 1;
		for (int i = 0; i < profitscalenum; i++) {
			int yoffset = (int)(i * ydivspacing * uperRate);
			yoffset = viewHeight - rightdown_yoffset0 - yoffset;
			canvas.drawLine(leftup_xoffset0 , yoffset, viewWidth - rightdown_xoffset0, yoffset, paint);
		}
	}
	
	/**
	 * 绘制走势线
	 * @param canvas Canvas
	 */
	private void drawLines(Canvas canvas) {
		float lastpointx = 0;
		float lastpointy = 0;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAxisTitleColor);
		paint.setAlpha(150);
		paint.setAntiAlias(true);
		paint.setColor(mResources.getColor(R.color.cureent_price));
		int size = dayprofitList.size();
		float circle_w = getResources().getDimension(R.dimen.three_dp);
		float xdiv = (getWidth() - leftup_xoffset0 - rightdown_xoffset0) / (dayscalesnum - 1);
		floatlinewidth = getResources().getDimension(R.dimen.two_dp);
		paint.setStrokeWidth(floatlinewidth);
		HBECLog.i("chart", " total point num: " + dayprofitList.size());
		for (int i = 0; i < size && i < dayscalesnum; i++) {
			DayProfitChartBean pointitem = dayprofitList.get(i);
			// maxProfit maps to the top offset and minProfit to the bottom of the plot area,
			// because uperRate scales the full range to that height.
			float pointy = (float) (leftup_yoffset0 + (maxProfit - pointitem.profit) * uperRate);
			float pointx = leftup_xoffset0 + i*xdiv;
			if (i == 0) {
				lastpointx = pointx;
				lastpointy = pointy;
				// A single value has no segment to draw, so it is shown as a point.
				if (size == 1) {
					canvas.drawPoint(pointx, pointy, paint);
					break;
				}
			} else {
				canvas.drawLine(lastpointx, lastpointy, pointx, pointy, paint);
				lastpointx = pointx;
				lastpointy = pointy;
			}
		}
	}

	/**
	 * 计算每日收益的平均值
	 */
	private float getDayAverage() {
		// Mean of all profit values, summed as a float; an empty or null list gives 0.
		if (dayprofitList == null || dayprofitList.size() <= 0) {
			return 0;
		}
		int len = dayprofitList.size();
		float total = 0;
		for (DayProfitChartBean item : dayprofitList) {
			total += item.profit;
		}
		float average = total/len;
		HBECLog.i("DayProfitChartView", "DayAverage = " + average);
		return average;
	}
}
