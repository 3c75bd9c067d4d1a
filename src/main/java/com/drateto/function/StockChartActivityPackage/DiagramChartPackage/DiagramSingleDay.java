/*
 * Draws an intraday price-and-volume chart for one quote as an Android view, and lets the user
 * long-press and drag to read the values at a touched minute. setData stores the samples and the
 * quote. It then calls caculateData, which drops samples outside the market's two trading sessions
 * and turns each remaining sample into a trading-minute X index plus ratios against the previous
 * close and the peak volume. onDraw lays out a price panel above a volume panel from the view size
 * and calls the drawing helpers in a fixed order. drawVaLue fills qureyXY with screen points that
 * drawQueryPriceLine later searches. Touch handling toggles mIsOpenPriceLine, moves the query
 * position and reports the chosen sample's figures to the StockQuote passed to setData.
 */
package com.drateto.function.StockChartActivityPackage.DiagramChartPackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.drateto.core.MarketInfo;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.function.StockQuote;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.pulltorefresh.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The hosting Context must be an Activity, because init, onDraw, touch handling and the double tap
 * all cast it to one.
 */
public class DiagramSingleDay extends View {
	/**
	 * Light grey used for both panel frames and for every grid line.
	 */
	private final int frameColor = 0xFFDDDDDD;
	/**
	 * Recreated at the start of each onDraw and shared by every draw helper; helpers that skip
	 * reset() inherit the stroke, style and path effect left by the helper before them.
	 */
	private Paint mypaint; // 畫圖用的筆
	/**
	 * Gap in pixels between text or grid ends and the frame or view edge.
	 */
	private float TEXT_PADDING = 5;
	/**
	 * Vertical gap between the price and volume panels; onDraw sets it to 60 in landscape and 0
	 * otherwise, and every Y layout formula subtracts it before splitting the height.
	 */
	private float LAND_PADDING = 0;
	/**
	 * Left margin of the plot area; it is computed only when labels sit outside the frame, and is
	 * then the wider of the previous-close and peak-volume label widths.
	 */
	private float LAND_PADDING_X = 0;
	/**
	 * Right margin, sized to the half-range percent label plus TEXT_PADDING when labels sit
	 * outside the frame.
	 */
	private float LAND_PADDING_X_Right = 0;

	private Path path;
	/**
	 * True only when the quote has a non-empty source previous close, which is the same condition
	 * under which caculateData fills the label texts and mSubtype that onDraw reads.
	 */
	private boolean isHaveData = false;
	/**
	 * When true, price labels are right-aligned into the left margin instead of being drawn inside
	 * the plot; setSparateFrameLine forces it on in landscape.
	 */
	private boolean isSpratePriceFromFrameLine = false;

	private float textSize, lineStrokeWidth;

	private float WIDTH;
	private float HEIGHT, TEXT_HEIGHT;
	private Rect bounds;

	private float CAHNGE_HEIGHT;// 扣掉時間長度後的高度

	/**
	 * Edges of the price and volume panels, rewritten on every drawFrameLine call.
	 */
	private BlockVertex vertexPrice, vertexVolume;

	/**
	 * Holds the caller's list itself, not a copy: caculateData removes out-of-session samples from
	 * it and writes change and changeRate into its items.
	 */
	private ArrayList<OHLCItem> chartItemsList;
	private QuoteItem quoteItem;
	private Paint rectPaint;
	/**
	 * Number of samples that received an X position; the draw loops and qureyXY use it as their
	 * bound.
	 */
	private int drawDataSize;
	/**
	 * Raw integer price and volume extremes parsed from the sample strings, before market
	 * formatting.
	 */
	private long maxClosePrice, minClosePrice, maxVolume;

	/**
	 * Touch X, in view pixels, where the query crosshair should land.
	 */
	private float mQueryPriceLinePosition;
	/**
	 * Set by a long press and cleared when a touch ends; while it is set, onDraw draws the
	 * crosshair and drag events move it.
	 */
	private boolean mIsOpenPriceLine;
	private GestureDetector mGesture;
	private String mSubtype;
	private StockQuote mQuote;

	/**
	 * Indices of samples outside trading hours, collected in ascending order so they can be
	 * removed from the end backwards.
	 */
	private ArrayList<Integer> removeCache;
	/**
	 * Per sample, the minutes since the morning open with the midday break taken off, so 0 is the
	 * open and TradeTime is the close.
	 */
	ArrayList<Long> timeXratialList;
	/**
	 * Per sample, volume divided by the day's peak volume, from 0 to 1.
	 */
	ArrayList<Float> timeXVolumeratialList;
	/**
	 * Per sample, close minus previous close divided by the largest distance from the previous
	 * close, so from -1 to 1.
	 */
	ArrayList<Float> timeYratialList;
	/**
	 * Same ratio as the close list, but for each sample's average price.
	 */
	ArrayList<Float> AVPYratialList;

	/**
	 * Screen X and Y of each drawn close-price point, filled by drawVaLue, plus one trailing row
	 * one minute past the last point that closes the final search interval in drawQueryPriceLine.
	 */
	Float[][] qureyXY;

	/**
	 * Session bounds as HH:mm text, e.g. 0930 becomes 09:30.
	 */
	private String CloseTimeONE, CloseTimeTWO;
	private String openingTimeONE, openingTimeTWO;
	/**
	 * Session lengths in minutes: the morning, the afternoon, their sum, and the midday break
	 * between them.
	 */
	private int FirstPlateTime, SecondPlateTime, TradeTime, HughPlateTime;

	/**
	 * Formatted axis labels, computed once per setData so that each draw only paints them.
	 */
	private String topPriceText, subTopPriceText, MidPreClose,
			subBottomPriceText, bottomPriceText, PricePercentText,
			subPercentpPriceText, formatSubVolume, formatVolume, unit;

	/**
	 * Every constructor runs init and enables long clicks so that the long-press crosshair can
	 * start.
	 */
	public DiagramSingleDay(Context context) {
		super(context);
		init();
		this.setLongClickable(true);
	}

	public DiagramSingleDay(Context context, AttributeSet atts) {
		super(context, atts);
		init();
		this.setLongClickable(true);
	}

	 public DiagramSingleDay(Context context, AttributeSet atts, int defStyle) {
	 super(context, atts, defStyle);
	 init();
	 this.setLongClickable(true);
	 }

	/**
	 * Recomputes all derived lists synchronously, then invalidate asks for a redraw that reads
	 * them; the quote must be non-null because its previous close is read at once.
	 */
	public void setData(ArrayList<OHLCItem> chartItems, QuoteItem quoteItem,
			StockQuote StockQuoteUI) {
		this.chartItemsList = chartItems;
		this.quoteItem = quoteItem;
		isHaveData = quoteItem.srcPreClosePrice != null
				&& !quoteItem.srcPreClosePrice.equals("");
		mQuote = StockQuoteUI;
		caculateData();
		invalidate();
	}

	DisplayMetrics metric = new DisplayMetrics();

	/**
	 * The Activity's display density sets a line width of one density-independent pixel, e.g. a
	 * density of 3.0 gives 3-pixel lines.
	 */
	private void init() {
		WindowManager mWindowManager = ((Activity) this.getContext())
				.getWindowManager();
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		lineStrokeWidth = 1 * metric.density;
		bounds = new Rect();
		path = new Path();
		vertexPrice = new BlockVertex();
		vertexVolume = new BlockVertex();
		// Long press and double tap are detected here; onTouchEvent passes every event through
		// this detector first.
		mGesture = new GestureDetector(getContext(), new CustomGesture());
	}

	/**
	 * Session lengths come from the market's timezone table, and price extremes set a range
	 * symmetric around the previous close. Out-of-session samples are then dropped, and each
	 * remaining sample gets an X minute index and Y ratios. Everything after the extremes scan
	 * runs only when the source previous close is present.
	 */
	private void caculateData() {
		// Fresh lists on each call, so ratios from an earlier setData never mix with new ones.
		removeCache = new ArrayList<Integer>();
		timeXratialList = new ArrayList<Long>();
		timeYratialList = new ArrayList<Float>();
		AVPYratialList = new ArrayList<Float>();
		timeXVolumeratialList = new ArrayList<Float>();
		// Two rows of open and close times as four-digit HHmm strings, morning first.
		String[][] OPCLTIME = MarketInfo.get(quoteItem.market).timezone;
		openingTimeONE = Stringinsert(OPCLTIME[0][0], ":", 2);
		CloseTimeONE = Stringinsert(OPCLTIME[0][1], ":", 2);
		openingTimeTWO = Stringinsert(OPCLTIME[1][0], ":", 2);
		CloseTimeTWO = Stringinsert(OPCLTIME[1][1], ":", 2);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		
		try {
			Date openingTimeONEformat = format.parse(openingTimeONE);
			Date CloseTimeONEformat = format.parse(CloseTimeONE);
			Date openingTimeTWOformat = format.parse(openingTimeTWO);
			Date CloseTimeTWOformat = format.parse(CloseTimeTWO);

			// Worked example with sessions 09:30-11:30 and 13:00-15:00: the break is 90, the first
			// session 120, the second 120, and TradeTime 240 minutes.
			HughPlateTime = (int) (openingTimeTWOformat.getTime() - CloseTimeONEformat
					.getTime())
					/ 1000
					/ 60;

			FirstPlateTime = (int) (CloseTimeONEformat.getTime() - openingTimeONEformat
					.getTime())
					/ 1000
					/ 60;

			SecondPlateTime = (int) (CloseTimeTWOformat.getTime() - openingTimeTWOformat
					.getTime())
					/ 1000
					/ 60;
			TradeTime = FirstPlateTime + SecondPlateTime;

		} catch (ParseException e) {
			// If a time fails to parse, the minute counts keep their earlier values, which are
			// zero before the first successful call.
			e.printStackTrace();
		}
		// 抓取資料中價格與交易量值，以作建立格線基準

		maxVolume = 0;
		maxClosePrice = 0;
		// Starting the minimum at Long.MAX_VALUE makes the first close always replace it.
		minClosePrice = Long.MAX_VALUE;
		long i = 0;
		for (i = 0; i < chartItemsList.size(); i++) {
			long volume = 0;

			try {
				volume = Long.parseLong(chartItemsList.get((int) i).tradeVolume);
			} catch (NumberFormatException e) {
				// A non-numeric volume ends the scan, so later samples do not affect the extremes.
				break;
			}
			if (volume >= maxVolume)
				maxVolume = volume;
			long closePriceValue = Long
					.parseLong(chartItemsList.get((int) i).closePrice);
			if (closePriceValue >= maxClosePrice) {
				maxClosePrice = closePriceValue;
			}
			long lowClosePrice = Long
					.parseLong(chartItemsList.get((int) i).closePrice);
			if (minClosePrice >= lowClosePrice) {
				minClosePrice = lowClosePrice;
			}
		}
		// Without a previous close this block is skipped; the label texts, ratios and mSubtype
		// then stay unset, and isHaveData keeps onDraw from reading them.
		if (quoteItem.srcPreClosePrice != null
				&& !quoteItem.srcPreClosePrice.equals("")) {
			// 因為沒有 PreClose 就沒辦法運算了

			float preCloceFloat = (maxClosePrice + minClosePrice) / 2;
			if (quoteItem.srcPreClosePrice != null
					&& !quoteItem.srcPreClosePrice.equals("")) {
				preCloceFloat = Float.parseFloat(quoteItem.srcPreClosePrice);

			}

			// The larger distance from the previous close becomes the half-range, so the axis is
			// symmetric: previous close 1000, high 1030 and low 980 give 30, so the labels read
			// 1030, 1015, 1000, 985 and 970.
			float SeperateGap = 0;
			float Gap = maxClosePrice - preCloceFloat;
			float Gap_mid = preCloceFloat - minClosePrice;
			if (Gap > Gap_mid) {
				SeperateGap = Gap;
			} else {
				SeperateGap = Gap_mid;

			}
			// The int casts drop fractions before formatting, e.g. a half-range of 31 puts 1015.5
			// on the sub line, which prints as 1015.
			topPriceText = FormatUtility.formatPrice("" + (int) (preCloceFloat + SeperateGap), this.quoteItem.market, this.quoteItem.subtype);
			subTopPriceText = FormatUtility.formatPrice("" + (int) (preCloceFloat + (SeperateGap) / 2f), this.quoteItem.market, this.quoteItem.subtype);
			if (quoteItem.srcPreClosePrice != null
					&& !quoteItem.srcPreClosePrice.equals("")) {
				MidPreClose = FormatUtility.formatPrice(quoteItem.srcPreClosePrice, this.quoteItem.market, this.quoteItem.subtype);
				
			} else {
				MidPreClose = FormatUtility.formatPrice(""
						+ (int) ((maxClosePrice + minClosePrice) / 2), this.quoteItem.market, this.quoteItem.subtype);
			}
			subBottomPriceText = FormatUtility.formatPrice("" + (int) (preCloceFloat - (SeperateGap) / 2f), this.quoteItem.market, this.quoteItem.subtype);
			bottomPriceText = FormatUtility.formatPrice("" + (int) (preCloceFloat - (SeperateGap)), this.quoteItem.market, this.quoteItem.subtype);

			DecimalFormat df = new DecimalFormat("#.##");
			PricePercentText = "" + df.format(SeperateGap / preCloceFloat * 100)
					+ "%";
			subPercentpPriceText = "" + df.format((SeperateGap / preCloceFloat * 100) / 2) + "%";
			// 開始換算X、Y軸之ratial
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

			Date dt1;
			try {
				// The base time is the first sample's yyyyMMdd date plus the morning open, so
				// every sample is timed from that open.
				String min = chartItemsList.get(0).datetime.substring(0, 4)
						+ chartItemsList.get(0).datetime.substring(4, 6)
						+ chartItemsList.get(0).datetime.substring(6, 8)
						+ OPCLTIME[0][0];
				dt1 = sdf.parse(min);
				for (i = 0; i < chartItemsList.size(); i++) {
					String parseDate = chartItemsList.get((int) i).datetime;
					if (parseDate == null)
						break;
					Date dt = null;
					try {
						// A ParseException is not a NumberFormatException; it reaches the outer
						// handler, which stops the loop and leaves the remaining samples without X
						// positions and outside removeCache.
						dt = sdf.parse(parseDate);
					} catch (NumberFormatException e) {
						break;
					}
					// Minutes from the open, e.g. 13:05 against a 09:30 open gives 215.
					long Differents = (dt.getTime() - dt1.getTime()) / (60000);

					boolean isBetweenOpenCloseTime = Differents >= 0
							&& Differents <= 0 + TradeTime + HughPlateTime;
					// 確認是否介於開休市時間
					if (isBetweenOpenCloseTime) {

						// Continuing the example, 215 exceeds the 120-minute morning, so the break
						// of 90 comes off and gives 125; an 11:30 sample stays at 120, and a 13:00
						// sample (210) also lands on 120.
						if (Differents > FirstPlateTime) {
							// 扣掉中間休市的分鐘數
							Differents = Differents - HughPlateTime;
						}
						timeXratialList.add(Differents);
					} else {
						// Out-of-range samples are only recorded here and removed after the scan,
						// so list indices stay valid while it runs.
						removeCache.add((int) i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("hci", "240 in Diagram Chart shi "
						+ "dt2-dt1 time:+你在走勢圖的地方有錯！！:" + e);
			}

			// Removing from the highest index down keeps the remaining recorded indices pointing
			// at the same items; k is an int, so remove takes it as an index, not as an element.
			for (int j = removeCache.size() - 1; j >= 0; j--) {
				int k = removeCache.get(j);
				chartItemsList.remove(k);
			}
			for (i = 0; i < chartItemsList.size(); i++) {
				if (chartItemsList.get((int) i).tradeVolume == null)
					break;
				long tVolume = Long.parseLong(chartItemsList.get((int) i).tradeVolume);
				// This bar's ratio to the tallest bar, e.g. 5000 against a peak of 20000 gives
				// 0.25.
				float Y = (float) tVolume / maxVolume;
				timeXVolumeratialList.add(Y);
			}
			for (i = 0; i < chartItemsList.size(); i++) {
				if (chartItemsList.get((int) i).closePrice == null)
					break;
				float tclosePrice = Float.parseFloat(chartItemsList
						.get((int) i).closePrice);
				float tAVclosePrice = Float
						.parseFloat(chartItemsList.get((int) i).averagePrice);
				//Y的差除上漲幅度當作THETA
				float Y_Range = SeperateGap == 0 ? 0 : (tclosePrice - preCloceFloat) / (SeperateGap);
				//跟Y軸一樣是除上漲幅度
				float Y_AVRange = SeperateGap == 0 ? 0 : (tAVclosePrice - preCloceFloat)
						/ (SeperateGap);
				// Example: with previous close 1000 and half-range 30, a close of 1015 stores 0.5
				// and a close of 970 stores -1.
				timeYratialList.add(Y_Range);
				AVPYratialList.add(Y_AVRange);
			}

			// One row more than the samples, for the trailing point that drawVaLue appends after
			// the last one.
			int[] size = { chartItemsList.size() + 1, 2 };

			qureyXY = new Float[size[0]][size[1]];
			// drawDataSize follows the X list, which can be shorter than the item list if the time
			// scan stopped early.
			drawDataSize = timeXratialList.size();
			formatVolume = FormatUtility.formatVolume(maxVolume + "", this.quoteItem.market, this.quoteItem.subtype);
			formatSubVolume = FormatUtility.formatVolume((int) maxVolume / 2 + "", this.quoteItem.market, this.quoteItem.subtype);
			unit = "";
			// When the half-volume text carries a 亿 or 万 unit, the last character of the peak text
			// becomes the shared unit and is stripped from both labels; drowPreceText prints it
			// before 手 at the bottom of the volume axis.
			if (formatSubVolume.contains("亿") || formatSubVolume.contains("万")) {
				unit += formatVolume.charAt(formatVolume.length() - 1);
				formatVolume = formatVolume.substring(0,
						formatVolume.length() - 1);
				formatSubVolume = formatSubVolume.substring(0,
						formatSubVolume.length() - 1);
			}

			// Change and change rate are computed against quoteItem.preClosePrice and stored on
			// each kept item for the crosshair readout.
			for (int z = 0; z < drawDataSize; z++) {
				chartItemsList.get(z).change = FormatUtility.formatChange(quoteItem.preClosePrice, chartItemsList.get(z).closePrice, this.quoteItem.market, this.quoteItem.subtype);
				chartItemsList.get(z).changeRate = FormatUtility.formatChangeRate(quoteItem.preClosePrice, chartItemsList.get(z).change, this.quoteItem.market, this.quoteItem.subtype);
			}

			// Set only on this path; onDraw compares it with 3002 to decide whether to draw the
			// average line.
			mSubtype = this.quoteItem.subtype;

		}
	}

	/**
	 * Caches the view size; every layout formula in the draw helpers derives from these two
	 * values.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		WIDTH = this.getWidth();
		HEIGHT = this.getHeight();

	}

	// 這裡是主要畫圖的地方
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bottom 2 * TEXT_HEIGHT holds the time labels. The rest, minus LAND_PADDING, splits
		// into a price panel of two thirds above a volume panel of one third. TEXT_HEIGHT here is
		// the value from the previous draw, and 0 on the first, because it is measured a few lines
		// below.
		CAHNGE_HEIGHT = HEIGHT - TEXT_HEIGHT * 2;
		// Text size comes from UICalculator on every draw, replacing any value set through
		// setTextSize.
		textSize = UICalculator.getRatioWidth((Activity) this.getContext(), 10);
		rectPaint = new Paint();
		rectPaint.reset();
		rectPaint.setColor(Color.GRAY);
		rectPaint.setStyle(Style.FILL);
		rectPaint.setAntiAlias(true);

		mypaint = new Paint();
		mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mypaint.setAntiAlias(true);
		mypaint.setTextSize(textSize);
		mypaint.getTextBounds("A", 0, 1, bounds);
		// The height of a capital A at this size serves as the line height for all text placement.
		TEXT_HEIGHT = bounds.height();

		// The data branch needs isHaveData because the label strings and mSubtype exist only when
		// caculateData had a previous close.
		if (isHaveData && chartItemsList.size() != 0) {
			if (isSpratePriceFromFrameLine) {

				int preCloseTextWidth = UICalculator.getTextWidth(MidPreClose, textSize);
				int volumeTextWidth = UICalculator.getTextWidth(formatVolume, textSize);

				// The left margin takes the wider of the two left-hand labels so that
				// right-aligned text ending at the frame fits, e.g. widths 40 and 55 give 55.
				LAND_PADDING_X = (preCloseTextWidth > volumeTextWidth) ? preCloseTextWidth : volumeTextWidth;
				LAND_PADDING_X_Right =
				UICalculator.getTextWidth(subPercentpPriceText, textSize)
						+ TEXT_PADDING;

			} else {
				if (isSpratePriceFromFrameLine) {
					LAND_PADDING = 0;
					LAND_PADDING_X = 1;
					LAND_PADDING_X_Right = 0;
				}
			}

			// Landscape adds a 60-pixel gap between the price and volume panels.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				LAND_PADDING = 60;
			} else {
				LAND_PADDING = 0;
			}

			// Frames and grids come first so that lines and bars paint over them; drawVaLue runs
			// before drawQueryPriceLine because it fills qureyXY, and the crosshair comes last so
			// that it sits on top.
			drawFrameLine(canvas);
			drawPriceEmptyLine(canvas);
			// Subtype 3002 gets no average-price line.
			if (!mSubtype.equals("3002")) {
				drawAverageVaLue(canvas);
			}
			drawVaLue(canvas);
			drawVolumeEmptyLine(canvas);
			drawVolume(canvas);
			drawTimeBelow(canvas);
			drowPreceText(canvas);
			if (mIsOpenPriceLine) {
				drawQueryPriceLine(canvas);
			}
		} else {
			// Without data only the empty frames and grid lines are drawn; drawVolumeEmptyLine
			// does not reset the paint, so it inherits the dash effect that drawPriceEmptyLine set
			// just before.
			drawFrameLine(canvas);
			drawPriceEmptyLine(canvas);
			drawVolumeEmptyLine(canvas);
		}
	}

	/**
	 * Picks the sample whose point is at or left of the touch, draws a crosshair with price and
	 * time boxes, and hands that sample's figures to the StockQuote.
	 */
	private void drawQueryPriceLine(Canvas canvas) {
		int i;
		// The corner radius of the label boxes equals the width of the measured A.
		float radius = bounds.width();
		mypaint.reset();
		mypaint.setAntiAlias(true);
		mypaint.setStrokeWidth(1);
		mypaint.setColor(Color.parseColor("#FFC1C1C1"));
		mypaint.setTextAlign(Align.LEFT);
		// Sample i matches when the touch lies between its X and the next row's X, and the
		// trailing row gives the last sample such an interval. A touch past the trailing row, or
		// at or left of the second point, already matches at i = 0 and is clamped below.
		for (i = 0; i < drawDataSize; i++) {
			if (!((qureyXY[i + 1][0] >= mQueryPriceLinePosition && mQueryPriceLinePosition >= qureyXY[i][0])
					|| (mQueryPriceLinePosition >= qureyXY[drawDataSize][0]) || mQueryPriceLinePosition <= qureyXY[1][0])) {
				continue;
			}

			// Example with points at 100, 102 and 104 and a trailing row at 106: a touch at 103
			// stops at i = 1, a touch at 110 becomes the last sample, and a touch at 101 becomes
			// sample 0.
			if (mQueryPriceLinePosition >= qureyXY[drawDataSize][0]) {
				i = drawDataSize - 1;
			} else if (mQueryPriceLinePosition < qureyXY[drawDataSize][0]
					&& mQueryPriceLinePosition > qureyXY[1][0]) {

			} else {
				i = 0;
			}

			// The horizontal line spans the full view width at the sample's Y; the vertical line
			// runs from the top down to the time strip.
			canvas.drawLine(0, qureyXY[i][1], WIDTH, qureyXY[i][1], mypaint);
			canvas.drawLine(qureyXY[i][0], 0, qureyXY[i][0], CAHNGE_HEIGHT,
					mypaint);

			String lestQtext = FormatUtility.formatPrice(chartItemsList.get(i).closePrice, this.quoteItem.market, this.quoteItem.subtype);
			float qPRwidth = UICalculator.getTextWidth(lestQtext, textSize);
			mypaint.setTextAlign(Align.LEFT);
			mypaint.setColor(Color.BLACK);
			mypaint.setTextSize(textSize);
			// The price box normally centres on the line; when this check, which reads the next
			// row's Y, finds it within half a text height of the top, the box shifts down.
			if (qureyXY[i + 1][1] < TEXT_HEIGHT / 2) {
				RectF oval4 = new RectF(0, qureyXY[i][1] - TEXT_HEIGHT / 2,
						qPRwidth, qureyXY[i][1] - TEXT_HEIGHT / 2 + TEXT_HEIGHT
								* 2);
				canvas.drawRoundRect(oval4, radius, radius, rectPaint);
				canvas.drawText(lestQtext, 0, qureyXY[i][1] + TEXT_HEIGHT,
						mypaint);
			} else {
				RectF oval4 = new RectF(0, qureyXY[i][1] - TEXT_HEIGHT,
						qPRwidth, qureyXY[i][1] - TEXT_HEIGHT + TEXT_HEIGHT
								* 2);
				canvas.drawRoundRect(oval4, radius, radius, rectPaint);
				canvas.drawText(lestQtext, 0, qureyXY[i][1] + TEXT_HEIGHT / 2,
						mypaint);
			}

			// Characters 8 to 11 of the yyyyMMddHHmm datetime are HHmm, shown as HH:mm.
			String parseDate = chartItemsList.get(i).datetime.substring(8, 12);
			parseDate = Stringinsert(parseDate, ":", 2);
			qPRwidth = UICalculator.getTextWidth(parseDate, textSize);
			// The time box starts at the next row's X, but is pinned to the right edge when it
			// would run past the view.
			if (qureyXY[i + 1][0] > WIDTH - qPRwidth) {
				RectF oval3 = new RectF(WIDTH - qPRwidth, CAHNGE_HEIGHT, WIDTH,
						CAHNGE_HEIGHT + TEXT_HEIGHT * 2);
				canvas.drawRoundRect(oval3, radius, radius, rectPaint);
				canvas.drawText(parseDate, WIDTH - qPRwidth, CAHNGE_HEIGHT
						+ TEXT_HEIGHT + TEXT_HEIGHT / 2, mypaint);
			} else {
				RectF oval3 = new RectF(qureyXY[i + 1][0], CAHNGE_HEIGHT,
						qureyXY[i + 1][0] + qPRwidth, CAHNGE_HEIGHT
								+ TEXT_HEIGHT * 2);
				canvas.drawRoundRect(oval3, radius, radius, rectPaint);
				canvas.drawText(parseDate, qureyXY[i + 1][0], CAHNGE_HEIGHT
						+ TEXT_HEIGHT + TEXT_HEIGHT / 2, mypaint);
			}

			// Pushes the picked sample's price, volume, change, change rate and turnover figure to
			// the quote screen.
			mQuote.setQueryLine(
					FormatUtility.formatPrice(chartItemsList.get(i).closePrice, this.quoteItem.market, this.quoteItem.subtype), 
					FormatUtility.formatVolume(chartItemsList.get(i).tradeVolume, this.quoteItem.market, this.quoteItem.subtype),
					chartItemsList.get(i).change,
					chartItemsList.get(i).changeRate,
					FormatUtility.formatDayChangeHand(chartItemsList.get(i).tradeVolume, this.quoteItem.circulatingShares, this.quoteItem.market, this.quoteItem.subtype));

			// Returning after the first match means only one crosshair is drawn.
			return;
		}
	}

	/**
	 * Inserts a string at a character index, e.g. 0930 with : at index 2 gives 09:30; text shorter
	 * than period throws StringIndexOutOfBoundsException.
	 */
	public String Stringinsert(String text, String insert, int period) {
		String before = text.substring(0, period);
		String after = text.substring(period, text.length());
		return before + insert + after;
	}

	// 畫均線的地方
	private void drawAverageVaLue(Canvas canvas) {

		// Builds the same minute-stepping path as drawVaLue, but from the average-price ratios and
		// in yellow; it does not touch qureyXY.
		mypaint.reset();
		mypaint.setColor(0xFFFBD132);
		mypaint.setStrokeWidth(lineStrokeWidth);
		mypaint.setStyle(Style.STROKE);
		mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mypaint.setAntiAlias(true);

		// 一小時60格
		float widthFormula = 0;

		// Pixels per trading minute, e.g. a 480-pixel plot over 240 minutes gives 2.
		widthFormula = (WIDTH - LAND_PADDING_X - LAND_PADDING_X_Right)
				/ (float) TradeTime;

		long timeStamp = 0;
		// top is the previous-close level, one third of the split height; a ratio of 1 maps to y 0
		// and -1 maps to twice top, the bottom of the price panel.
		float top = (CAHNGE_HEIGHT - LAND_PADDING) / 3;
		path.reset();
		path.moveTo(LAND_PADDING_X, top);
		float valueStamp = top;

		boolean isNeedMoved = true;
		// timeStamp walks minute by minute; for each minute before a sample's X, the while loop
		// extends a flat segment at the last plotted value, so gaps in the data show the previous
		// price carried forward.
		for (int i = 0; i < drawDataSize; i++) {
			while (true) {
				if (timeStamp >= timeXratialList.get(i))
					break;
				path.lineTo(LAND_PADDING_X + timeStamp * widthFormula,
						valueStamp);
				timeStamp++;
				isNeedMoved = false;
			}
			// The path moves straight to the first sample only when it sits at minute 0; otherwise
			// the line starts from the previous-close level at the left edge.
			if (isNeedMoved) {
				path.moveTo(LAND_PADDING_X + timeStamp * widthFormula, top
						- timeYratialList.get(i) * top);
				isNeedMoved = false;
			}

			
			path.lineTo(LAND_PADDING_X + timeStamp * widthFormula, top
					- AVPYratialList.get(i) * top);
			// Each sample advances timeStamp by one, so a point lands on its own minute only while
			// X values rise by at least one per sample.
			timeStamp++;
			valueStamp = top - AVPYratialList.get(i) * top;

		}

		canvas.drawPath(path, mypaint);
	}

	/**
	 * Draws the close-price line in blue and records each point in qureyXY for the crosshair.
	 */
	private void drawVaLue(Canvas canvas) {

		try {

			mypaint.reset();
			mypaint.setColor(0xFF4883F6);
			mypaint.setStrokeWidth(lineStrokeWidth);
			mypaint.setStyle(Style.STROKE);
			mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mypaint.setAntiAlias(true);

			// 一小時60格
			float widthFormula = 0;
			widthFormula = (WIDTH - LAND_PADDING_X - LAND_PADDING_X_Right)
					/ (float) TradeTime;

			long timeStamp = 0;
			float top = (CAHNGE_HEIGHT - LAND_PADDING) / 3;
			path.reset();
			path.moveTo(LAND_PADDING_X, top);
			float valueStamp = top;

			boolean isNeedMoved = true;
			for (int i = 0; i < drawDataSize; i++) {
				while (true) {
					if (timeStamp >= timeXratialList.get(i))
						break;
					path.lineTo(LAND_PADDING_X + timeStamp * widthFormula,
							valueStamp);
					timeStamp++;
					isNeedMoved = false;
				}
				if (isNeedMoved) {
					path.moveTo(LAND_PADDING_X + timeStamp * widthFormula, top
							- timeYratialList.get(i) * top);
					isNeedMoved = false;
				}

				path.lineTo(LAND_PADDING_X + timeStamp * widthFormula, top
						- timeYratialList.get(i) * top);
				timeStamp++;
				valueStamp = top - timeYratialList.get(i) * top;

				// The stored X uses the sample's own minute index, not the running timeStamp used
				// for the path.
				qureyXY[i][0] = LAND_PADDING_X
						+ timeXratialList.get(i) * widthFormula;
				qureyXY[i][1] = top - timeYratialList.get(i) * top;

			}
			// The trailing row sits one minute right of the last point, at the same Y; with
			// drawDataSize 0, get(-1) throws, the catch below swallows it, and no line is drawn.
			qureyXY[drawDataSize][0] = LAND_PADDING_X
					+ timeXratialList.get(drawDataSize - 1) * widthFormula
					+ widthFormula;
			qureyXY[drawDataSize][1] = top
					- timeYratialList.get(drawDataSize - 1) * top;
			canvas.drawPath(path, mypaint);
		} catch (Exception e) {
			// 資料不足時略過不畫
		}
	}

	// 畫交易量線的地方

	private void drawVolume(Canvas canvas) {

		try {
			mypaint.reset();
			mypaint.setColor(0xFFea4f4d);
			mypaint.setStrokeWidth(1);
			mypaint.setStyle(Style.STROKE);

			// 一小時60格
			float widthFormula = 0;
			widthFormula = (WIDTH - LAND_PADDING_X - LAND_PADDING_X_Right)
					/ (float) TradeTime;
			// One vertical bar per sample, rising from the bottom of the volume panel.
			for (int i = 0; i < drawDataSize; i++) {
				// Bars after the first are red when the close is at or above the previous close
				// and green when it falls; the first bar keeps the initial red.
				if (i != 0) {
					if (Long.parseLong(chartItemsList.get(i).closePrice) >= Long
							.parseLong(chartItemsList.get(i - 1).closePrice))
						mypaint.setColor(0xFFea4f4d);
					else
						mypaint.setColor(0xFF34cb89);
				}
				// tV is the volume panel's height, so the peak-volume bar reaches its top; a 0.25
				// ratio with tV 200 gives a 50-pixel bar.
				float tV = (CAHNGE_HEIGHT - LAND_PADDING) / 3;
				canvas.drawLine(
						LAND_PADDING_X + timeXratialList.get(i)
								* widthFormula,
						CAHNGE_HEIGHT,
						LAND_PADDING_X + timeXratialList.get(i)
								* widthFormula,
						(CAHNGE_HEIGHT - timeXVolumeratialList.get(i)
								* tV), mypaint);

			}
		} catch (Exception e) {
			// 資料不足時略過不畫
		}

	}

	// 畫所有的空格
	private void drawVolumeEmptyLine(Canvas canvas) {
		// Three vertical dividers at the quarter points of the volume panel, stopping TEXT_PADDING
		// above its bottom.
		mypaint.setColor(frameColor);
		mypaint.setStyle(Style.STROKE);
		float lineDistanceWidth = (WIDTH - LAND_PADDING_X - LAND_PADDING_X_Right) / 4;

		// 3條直線
		canvas.drawLine(LAND_PADDING_X + 1 * lineDistanceWidth,
				2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3 + LAND_PADDING,
				LAND_PADDING_X + 1 * lineDistanceWidth, CAHNGE_HEIGHT
						- TEXT_PADDING, mypaint);
		canvas.drawLine(LAND_PADDING_X + 2 * lineDistanceWidth,
				2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3 + LAND_PADDING,
				LAND_PADDING_X + 2 * lineDistanceWidth, CAHNGE_HEIGHT
						- TEXT_PADDING, mypaint);
		canvas.drawLine(LAND_PADDING_X + 3 * lineDistanceWidth,
				2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3 + LAND_PADDING,
				LAND_PADDING_X + 3 * lineDistanceWidth, CAHNGE_HEIGHT
						- TEXT_PADDING, mypaint);

	}

	private void drawPriceEmptyLine(Canvas canvas) {

		mypaint.setColor(frameColor);
		mypaint.setStyle(Style.STROKE);
		// Quarter-point verticals over the price panel, a solid line at the previous-close level,
		// and dashed lines at the half-range levels.
		float lineDistanceWidth = (WIDTH - LAND_PADDING_X - LAND_PADDING_X_Right) / 4;

		// 3條直線
		canvas.drawLine(LAND_PADDING_X + 1 * lineDistanceWidth, 0,
				LAND_PADDING_X + 1 * lineDistanceWidth, 2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3, mypaint);
		canvas.drawLine(LAND_PADDING_X + 2 * lineDistanceWidth, 0,
				LAND_PADDING_X + 2 * lineDistanceWidth, 2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3, mypaint);
		canvas.drawLine(LAND_PADDING_X + 3 * lineDistanceWidth, 0,
				LAND_PADDING_X + 3 * lineDistanceWidth, 2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3, mypaint);

		// The split height is cut into sixths: the price panel spans 0 to 4, the previous close
		// sits at 2, and the volume panel runs from 4 plus LAND_PADDING to 6 plus LAND_PADDING.
		float lineDistanceHeight = (CAHNGE_HEIGHT - LAND_PADDING) / 6;
		// 百格線部分
		canvas.drawLine(LAND_PADDING_X + 0, 2 * lineDistanceHeight, WIDTH -
				LAND_PADDING_X_Right, 2 * lineDistanceHeight, mypaint);

		// The dash effect stays on mypaint after this method returns; later helpers drop it only
		// when they call reset.
		PathEffect pat = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		mypaint.setPathEffect(pat);
		Path path = new Path();

		path.moveTo(LAND_PADDING_X + 0, 1 * lineDistanceHeight);
		path.lineTo(WIDTH - LAND_PADDING_X_Right, 1 * lineDistanceHeight);
		canvas.drawPath(path, mypaint);

		path.reset();
		path.moveTo(LAND_PADDING_X + 0, 3 * lineDistanceHeight);
		path.lineTo(WIDTH - LAND_PADDING_X_Right, 3 * lineDistanceHeight);
		canvas.drawPath(path, mypaint);

		path.reset();
		// This dashed line marks the middle of the volume panel, the half-peak level labelled by
		// formatSubVolume.
		path.moveTo(LAND_PADDING_X + 0, 5 * lineDistanceHeight + LAND_PADDING);
		path.lineTo(WIDTH - LAND_PADDING_X_Right, 5 * lineDistanceHeight + LAND_PADDING);
		canvas.drawPath(path, mypaint);

	}

	/**
	 * Prints the morning open at the left and the afternoon close at the right of the bottom
	 * strip, half a text height above the view bottom.
	 */
	private void drawTimeBelow(Canvas canvas) {

		mypaint.reset();
		mypaint.setTextSize(textSize);
		mypaint.setStrokeWidth(1);
		mypaint.setColor(Color.parseColor("#FF2F2F2F"));
		mypaint.setTextAlign(Align.LEFT);
		// 一般時間顯示
		canvas.drawText(openingTimeONE, LAND_PADDING_X + TEXT_PADDING, HEIGHT -
				TEXT_HEIGHT / 2, mypaint);
		mypaint.setTextAlign(Align.RIGHT);
		canvas.drawText(CloseTimeTWO, WIDTH - LAND_PADDING_X - TEXT_PADDING,
				HEIGHT - TEXT_HEIGHT / 2, mypaint);

	}

	private void drowPreceText(Canvas canvas) {
		mypaint.reset();
		// With labels outside the frame, right alignment at LAND_PADDING_X makes each label end at
		// the frame's left edge; otherwise labels start there and sit inside the plot.
		if(isSpratePriceFromFrameLine){
			mypaint.setTextAlign(Align.RIGHT);
		}else{
			//左對齊
			mypaint.setTextAlign(Align.LEFT);
		}
		mypaint.setTextSize(textSize);
		mypaint.setStrokeWidth(1);
		float lineDistanceHeight = (CAHNGE_HEIGHT - LAND_PADDING) / 6;
		mypaint.setColor(Color.parseColor("#FF2F2F2F"));
		// Volume labels: the peak near the top of the volume panel, the half-peak at its middle,
		// and the unit with 手 at its bottom.
		canvas.drawText(formatVolume, LAND_PADDING_X, lineDistanceHeight * 4 + LAND_PADDING + bounds.height(), mypaint);
		canvas.drawText(formatSubVolume, LAND_PADDING_X, lineDistanceHeight * 5 + LAND_PADDING + bounds.height() / 2, mypaint);
		canvas.drawText(unit + "手", LAND_PADDING_X, lineDistanceHeight * 6 + LAND_PADDING, mypaint);

		mypaint.setColor(Color.parseColor("#FFea4f4d"));
		// Left price labels follow the sixths grid from top to bottom: red above the previous
		// close, grey at it, green below.
		canvas.drawText(topPriceText, LAND_PADDING_X, lineDistanceHeight * 0 + TEXT_PADDING + bounds.height(), mypaint);
		canvas.drawText(subTopPriceText, LAND_PADDING_X, lineDistanceHeight * 1 + bounds.height() / 2, mypaint);
		mypaint.setColor(Color.parseColor("#FFC1C1C1"));
		canvas.drawText(MidPreClose, LAND_PADDING_X, lineDistanceHeight * 2 + bounds.height() / 2, mypaint);
		mypaint.setColor(Color.parseColor("#FF34cb89"));
		canvas.drawText(subBottomPriceText, LAND_PADDING_X, lineDistanceHeight * 3 + bounds.height() / 2, mypaint);
		canvas.drawText(bottomPriceText, LAND_PADDING_X, lineDistanceHeight * 4 - TEXT_PADDING, mypaint);

		// Right-hand percentages mirror the price labels, with 0.00% at the previous-close level;
		// both halves show the same magnitudes because the axis is symmetric.
		mypaint.setTextAlign(Align.RIGHT);

		mypaint.setColor(Color.parseColor("#FFea4f4d"));

		canvas.drawText(PricePercentText, WIDTH - TEXT_PADDING, lineDistanceHeight * 0 + TEXT_PADDING + bounds.height(), mypaint);
		canvas.drawText(subPercentpPriceText, WIDTH - TEXT_PADDING, lineDistanceHeight * 1 + bounds.height() / 2, mypaint);
		mypaint.setColor(Color.parseColor("#FFC1C1C1"));
		canvas.drawText("0.00%", WIDTH - TEXT_PADDING, lineDistanceHeight * 2
				+ bounds.height() / 2, mypaint);
		mypaint.setColor(Color.parseColor("#FF34cb89"));
		canvas.drawText(subPercentpPriceText, WIDTH - TEXT_PADDING, lineDistanceHeight * 3
				+ bounds.height() / 2, mypaint);
		canvas.drawText(PricePercentText, WIDTH - TEXT_PADDING, lineDistanceHeight * 4, mypaint);
	}

	private void drawFrameLine(Canvas canvas) {

		mypaint.setStyle(Style.STROKE);

		mypaint.setStrokeWidth(2);

		// The price panel rectangle runs from the top down to two thirds of the split height.
		vertexPrice.x1 = LAND_PADDING_X + 0;
		vertexPrice.x2 = WIDTH - LAND_PADDING_X_Right;
		vertexPrice.y1 = 0;
		vertexPrice.y2 = 2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3;

		path.reset();
		path.moveTo(vertexPrice.x1, vertexPrice.y1);
		path.lineTo(vertexPrice.x2, vertexPrice.y1);
		path.lineTo(vertexPrice.x2, vertexPrice.y2);
		path.lineTo(vertexPrice.x1, vertexPrice.y2);
		path.close();
		mypaint.setColor(frameColor);

		canvas.drawPath(path, mypaint);

		vertexVolume.x1 = LAND_PADDING_X + 0;
		vertexVolume.x2 = WIDTH - LAND_PADDING_X_Right;

		// The volume panel starts LAND_PADDING below the price panel and ends one pixel above the
		// time strip.
		vertexVolume.y1 = 2 * (CAHNGE_HEIGHT - LAND_PADDING) / 3 + LAND_PADDING;
		vertexVolume.y2 = CAHNGE_HEIGHT - 1;

		path.reset();
		path.moveTo(vertexVolume.x1, vertexVolume.y1);
		path.lineTo(vertexVolume.x2, vertexVolume.y1);
		path.lineTo(vertexVolume.x2, vertexVolume.y2);
		path.lineTo(vertexVolume.x1, vertexVolume.y2);
		path.close();

		mypaint.setColor(frameColor);
		canvas.drawPath(path, mypaint);

		// border
		path.reset();
		path.moveTo(1, 0);
		path.lineTo(WIDTH - 1, 0);
		path.lineTo(WIDTH - 1, HEIGHT);
		path.lineTo(1, HEIGHT);
		path.close();

		mypaint.setColor(frameColor);
	}

	/**
	 * Left, right, top and bottom edges of one rectangular panel.
	 */
	class BlockVertex {
		public float x1;
		public float x2;
		public float y1;
		public float y2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Long press is re-enabled on each event because onDoubleTap turns it off.
		mGesture.setIsLongpressEnabled(true);
		// The switch below runs only for events the detector does not report as handled.
		boolean result = mGesture.onTouchEvent(event);
		if (!result) {
			switch (event.getAction()) {
			// While the crosshair is open, dragging stops this view's parent, the ViewPager and
			// the pull-to-refresh scroll view from intercepting the gesture; the touch X is then
			// stored and the view redrawn.
			case MotionEvent.ACTION_MOVE:
				if (mIsOpenPriceLine) {
					ViewPager pager = (ViewPager) ((Activity) (getContext()))
							.findViewById(R.id.viewpager);
					PullToRefreshScrollView pullRefreshScrollView = (PullToRefreshScrollView) ((Activity) (getContext()))
							.findViewById(R.id.puullreflesh);

					getParent().requestDisallowInterceptTouchEvent(true);
					if (pager != null) {
						pager.requestDisallowInterceptTouchEvent(true);
						pager.getParent().requestDisallowInterceptTouchEvent(true);
					}
					if (pullRefreshScrollView != null) {
						pullRefreshScrollView.requestDisallowInterceptTouchEvent(true);
						pullRefreshScrollView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					mQueryPriceLinePosition = MotionEventCompat.getX(event, 0);
					invalidate();
					return true;
				}
			// A move with the crosshair closed falls through to this case. On release, the quote
			// screen resets to the latest sample, using the quote's own volume and turnover and 一
			// for missing figures; this needs at least two samples.
			case MotionEvent.ACTION_UP:
				if (chartItemsList != null) {
					int lastItem = chartItemsList.size() - 1;
					if (lastItem >= 1) {
						mQuote.setQueryLine(
								FormatUtility.formatPrice(chartItemsList.get(lastItem).closePrice, this.quoteItem.market, this.quoteItem.subtype), 
								FormatUtility.formatVolume(quoteItem.volume, this.quoteItem.market, this.quoteItem.subtype),
								chartItemsList.get(lastItem).change == null ? "一" : chartItemsList.get(lastItem).change,
								chartItemsList.get(lastItem).changeRate == null ? "一" : chartItemsList.get(lastItem).changeRate,
								quoteItem.turnoverRate == null ? "一" : quoteItem.turnoverRate);
					}
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			// Other actions, including ACTION_DOWN, are consumed without closing the crosshair.
			default:
				return true;
			}
			// A release, an outside touch or a fall-through move closes the crosshair and redraws
			// the chart without it.
			if (mIsOpenPriceLine)
				mIsOpenPriceLine = false;
			invalidate();
		}

		return true;
	}

	private class CustomGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// A long press opens the crosshair and vibrates for 100 milliseconds; the crosshair
			// appears at the next redraw, at the stored position until a move updates it.
			mIsOpenPriceLine = true;
			// 震动
			Vibrator vibrator = (Vibrator) getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Disabling long press here stops the current event from opening the crosshair, and
			// onTouchEvent re-enables it on the next event; the Activity then switches to the
			// other orientation.
			mGesture.setIsLongpressEnabled(false);

			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			return super.onDoubleTap(e);
		}

	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSparateFrameLine(boolean sparateFrameLine) {
		this.isSpratePriceFromFrameLine = sparateFrameLine;
		// Landscape always forces labels outside the frame, whatever value is passed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.isSpratePriceFromFrameLine = true;
		}

	}

}
