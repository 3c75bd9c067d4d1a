/*
 * Custom Android view that draws a five-day intraday chart: a price line and an optional
 * average-price line on a scale centred on a reference price, volume bars beneath, a grid split
 * into five day columns, and price, percentage, volume and date labels. setData stores the bars
 * and runs caculateData, which keeps only bars from the five latest dates at or after 09:30, maps
 * each bar to a minute slot on a 5 × (TradeTime + 1) axis, turns prices and volumes into ratios
 * and builds the label strings. onDraw reads those fields and calls the draw helpers, which share
 * one Paint and one Path, and several of them rely on paint settings left by earlier calls.
 * drawVaLue fills qureyXY with each bar's screen point, and drawQueryPriceLine reads it later in
 * the same pass. A long press opens a query line that follows drags and pushes the touched bar's
 * values to the StockQuote, lifting restores the latest values, and a double tap flips the
 * activity's orientation.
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
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.function.StockQuote;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.pulltorefresh.PullToRefreshScrollView;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiagramFiveDay extends View {

    /**
     * Screen x and y of each bar's price point, filled by drawVaLue; it has one row more than
     * there are bars, and the last row repeats the final bar so drawQueryPriceLine can read row i
     * + 1 even for the last bar.
     */
    Float[][] qureyXY;
    private boolean isHaveData = false;
    private Rect bounds;

    private BlockVertex vertexPrice;
    private BlockVertex vertexVolume;

    private float lineStrokeWidth;

    private float WIDTH;
    private float HEIGHT;

    /**
     * Largest volume and the highest and lowest close of the kept bars, parsed as whole numbers
     * from the item strings; minClosePrice starts at Long.MAX_VALUE so the first close replaces
     * it.
     */
    private long maxVolume;
    private long maxClosePrice;
    private long minClosePrice;

    /**
     * Session constants in minutes, set per market in caculateData: a bar more than FirstPlateTime
     * after 09:30 is shifted left by HughPlateTime to close the midday gap, and TradeTime is the
     * length of one squeezed day.
     */
    private int FirstPlateTime;
    private int HughPlateTime;
    private int TradeTime;

    /**
     * Height left above the two text lines reserved at the bottom for date labels; both panels,
     * the grid and all y positions scale against it.
     */
    private float CAHNGE_HEIGHT;

    /**
     * Number of bars plotted, taken from the size of timeXratialList in caculateData.
     */
    private int drawDataSize;

    private Paint mypaint;
    private Path path;
    /**
     * When true, price and volume labels sit in margins outside the frame; when false the frame
     * starts at the left edge and labels are drawn inside it.
     */
    private boolean isSpratePriceFromFrameLine = false;


    private String PricePercentText;
    private String subPercentpPriceText;
    private String databeginText;
    private String dataSecondText;
    private String dataThirdText;
    private String dataForthText;
    private String dataFiveText;
    private final int frameColor = 0xFFDDDDDD;
    private ArrayList<OHLCItem> chartItemsList;
    /**
     * Positions of bars rejected by caculateData, collected in ascending order and removed once
     * the scan is done.
     */
    private ArrayList<Integer> removeCache;
    private QuoteItem quoteItem;
    //私有變數
    private float TEXT_HEIGHT;
    private float textSize = 8; // 字體大小
    private Paint rectPaint;
    private String topPriceText;
    private String subTopPriceText;
    private String bottomPriceText;
    private String subBottomPriceText;
    private String MidPreClose;

    private float TEXT_PADDING = 5;
    /**
     * Vertical gap in pixels between the price panel and the volume panel; onDraw sets it to 60 in
     * landscape and 0 otherwise.
     */
    private float LAND_PADDING = 0;
    /**
     * Left and right margins of the plot area, taken from label widths when labels are drawn
     * outside the frame.
     */
    private float LAND_PADDING_X = 0;
    private float LAND_PADDING_X_Right = 0;

    /**
     * Set by a long press and cleared on lift; while set, drags move the query line and onDraw
     * draws it.
     */
    private boolean mIsOpenPriceLine;
    /**
     * Last horizontal touch position, used to pick the bar under the query line.
     */
    private float mQueryPriceLinePosition;
    private StockQuote mQuote;
    private String formatVolume;
    private String formatSubVolume;
    private String unit;
    private String mSubtype;
    private GestureDetector mGesture;
    /**
     * Minute slot of each kept bar on the five-day axis; day column n covers slots n × (TradeTime
     * + 1) through n × (TradeTime + 1) + TradeTime.
     */
    ArrayList<Long> timeXratialList = new ArrayList<Long>();

    /**
     * Close of each bar as (price − reference) / gap, running from −1 at the bottom of the price
     * scale to 1 at its top; the next list holds the same ratio for the average price.
     */
    ArrayList<Float> timeYratialList = new ArrayList<Float>();
    ArrayList<Float> timeYratialAverageList = new ArrayList<Float>();
    /**
     * Each bar's volume divided by maxVolume, the share of the volume panel height its bar fills.
     */
    ArrayList<Float> timeXVolumeratialList = new ArrayList<Float>();
    DisplayMetrics metric = new DisplayMetrics();

    public DiagramFiveDay(Context context) {
        super(context);
        init();
    }

    public DiagramFiveDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiagramFiveDay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * This stores the list itself and mutates it: caculateData removes out-of-range bars and
     * writes change/changeRate into the items. The calculation is skipped when market is null or
     * empty, and isHaveData is then cleared.
     */
    public void setData(ArrayList<OHLCItem> chartItems, QuoteItem quoteItem, StockQuote quote) {
        this.chartItemsList = chartItems;
        this.quoteItem = quoteItem;
        mQuote = quote;

        isHaveData = false;
        if (quoteItem.market != null && !quoteItem.market.equals("")) {
            isHaveData = true;
            caculateData();
        }
        // Redraws even when no data was accepted, so the empty grid replaces any earlier chart.
        invalidate();
    }

    /**
     * Casts the context to Activity to read display metrics, so the view must be created with an
     * Activity context; the stroke width becomes 1 dp in pixels.
     */
    private void init() {
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        lineStrokeWidth = (1 * metric.density);
        bounds = new Rect();
        path = new Path();
        vertexPrice = new BlockVertex();
        vertexVolume = new BlockVertex();
        // The detector supplies the long press that opens the query line and the double tap that
        // flips orientation, both fed from onTouchEvent.
        mGesture = new GestureDetector(getContext(), new CustomGesture());
    }

    /**
     * Runs in two guarded stages: the first picks the five-day window and assigns slots and date
     * labels, the second removes rejected bars and derives the scale, labels and ratios. An
     * exception in the second stage clears isHaveData so onDraw shows only the empty grid; one in
     * the first stage is only printed.
     */
    private void caculateData() {
        int dataSize = chartItemsList.size();
        L.d("DiagramFiveDay quoteItem.market:" + quoteItem.market);
        // A switch on a String throws on null, which setData rules out by checking market first.
        // With "hk" a bar up to 150 minutes after 09:30 keeps its offset and later ones lose 60,
        // for a 330-minute day; every other market uses 120, 90 and 240.
        switch (quoteItem.market) {
            case "hk":
                HughPlateTime = 60;
                FirstPlateTime = 150;
                TradeTime = 330;
                break;
            case "sz":
                FirstPlateTime = 120;
                HughPlateTime = 90;
                TradeTime = 240;
                break;
            default:
                FirstPlateTime = 120;
                HughPlateTime = 90;
                TradeTime = 240;
                break;
        }

        // All derived lists start empty so repeated setData calls don't pile up old bars.
        removeCache = new ArrayList<Integer>();
        timeXratialList.clear();
        timeYratialList.clear();
        timeYratialAverageList.clear();
        timeXVolumeratialList.clear();
        removeCache.clear();

        // Placeholders for day columns that get no bar; after substring(4, 8) and the slash insert
        // they render as "  /  ".
        dataFiveText = "                     ";
        dataForthText = "                     ";
        dataThirdText = "                     ";
        dataSecondText = "                     ";
        databeginText = "                     ";

        maxVolume = 0;
        maxClosePrice = 0;
        minClosePrice = Long.MAX_VALUE;

        // Walks backwards counting date changes between neighbours; after four changes the next
        // bar visited lies on the fifth most recent date and becomes startFiveDay. With bars dated
        // A,A,B,C,D,E,E (index 0 oldest), tmpDay drops at i = 5, 4, 3 and 2, so i = 1 is chosen.
        int tmpDay = 4;
        int startFiveDay = -1;
        try {
            for (int i = dataSize - 1; i >= 1; i--) {
                if (tmpDay == 0) {

                    if (startFiveDay == -1) {
                        startFiveDay = i;
                        continue;
                    }
                }

                String nowFormateTime;

                if (startFiveDay == -1) {
                    // The three substrings rebuild the yyyyMMdd prefix; since both strings have
                    // the same length, contains works as an equality test.
                    nowFormateTime = new StringBuilder().
                            append(chartItemsList.get(i).datetime.substring(0, 4)).
                            append(chartItemsList.get(i).datetime.substring(4, 6)).
                            append(chartItemsList.get(i).datetime.substring(6, 8)).
                            toString();
                    if (!new StringBuilder().
                            append(chartItemsList.get(i - 1).datetime.substring(0, 4)).
                            append(chartItemsList.get(i - 1).datetime.substring(4, 6)).
                            append(chartItemsList.get(i - 1).datetime.substring(6, 8)).
                            toString().contains(nowFormateTime)) {
                        tmpDay--;
                    }
                }
            }

            // With fewer than five dates the window starts at the first bar.
            if (startFiveDay == -1) {
                startFiveDay = 0;
            }

            // dt1 is 09:30 on the start date; every bar offset is in minutes from it, so a bar at
            // 10:00 on that date gives 30.
            String nowFormateTime = new StringBuilder().
                    append(chartItemsList.get(startFiveDay).datetime.substring(0, 4)).
                    append(chartItemsList.get(startFiveDay).datetime.substring(4, 6)).
                    append(chartItemsList.get(startFiveDay).datetime.substring(6, 8)).
                    append("09").append("30").
                    toString();
            // Bar datetimes are parsed as yyyyMMddHHmm; a parse failure ends this stage through
            // the outer catch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date dt1 = sdf.parse(nowFormateTime);


            String parseDate;
            int tmpcaseDate = 0;
            int tmpDayOffset = 0;
            // Keeps bars on or after the start date at 09:30 or later and records the rest in
            // removeCache; only kept bars add a slot, so timeXratialList lines up index by index
            // with the list after removal.
            for (int i = 0; i < dataSize; i++) {
                parseDate = chartItemsList.get(i).datetime;
                long time = sdf.parse(parseDate).getTime() - dt1.getTime();
                time = time / (60 * 1000);

                boolean inDayLimit = false;
                // Date and time are compared as integers, yyyyMMdd then HHmm, so a bar at 0925
                // becomes 925 and is rejected.
                if (Integer.parseInt(chartItemsList.get(i).datetime.substring(0, 8)) >= Integer.parseInt(chartItemsList.get(startFiveDay).datetime.substring(0, 8))) {
                    if (930 <= Integer.parseInt(chartItemsList.get(i).datetime.substring(8, 12))) {
                        inDayLimit = true;
                    } else {
                        inDayLimit = false;
                    }
                }

                if (inDayLimit) {
                    int dayOffset = 0;
                    // Whole days since dt1; tmpcaseDate counts how often this grew, so it is the
                    // day column whatever the calendar gap, and a jump of dayOffset from 0 to 3
                    // still moves only one column.
                    dayOffset = (int) time / (24 * 60);
                    if (tmpDayOffset < dayOffset) {
                        tmpDayOffset = dayOffset;
                        tmpcaseDate++;
                    }

                    // Each bar overwrites its column's label, so a label ends up holding the
                    // datetime of that day's last bar; only its MMdd part is kept later.
                    switch (tmpcaseDate) {
                        case 0:
                            databeginText = chartItemsList.get(i).datetime;
                            break;
                        case 1:
                            dataSecondText = chartItemsList.get(i).datetime;
                            break;
                        case 2:
                            dataThirdText = chartItemsList.get(i).datetime;
                            break;
                        case 3:
                            dataForthText = chartItemsList.get(i).datetime;
                            break;
                        case 4:
                            dataFiveText = chartItemsList.get(i).datetime;
                            break;
                    }
                    // Default market, column 2: a bar at 13:05 is 215 minutes after that day's
                    // 09:30, exceeds 120 so drops to 125, then adds 2 × 240 + 2 to land on slot
                    // 607.
                    time = time - (tmpDayOffset * 24 * 60);
                    if (time > FirstPlateTime) {
                        time = time - HughPlateTime;
                    }
                    // The extra tmpcaseDate makes each column TradeTime + 1 slots wide, so each
                    // day's 09:30 bar sits on a multiple of TradeTime + 1, where the drawing code
                    // breaks the line.
                    time = time +
                            (TradeTime * tmpcaseDate) +
                            tmpcaseDate;
                    timeXratialList.add(time);
                } else {
                    removeCache.add(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removes from the highest position down so earlier positions stay valid; index is a
            // primitive int, so remove(int) drops by position instead of searching for an equal
            // Integer.
            for (int i = removeCache.size() - 1; i >= 0; i--) {
                int index = removeCache.get(i);
                chartItemsList.remove(index);
            }
            removeCache.clear();

            // Scans the kept bars for the largest volume and the close range, parsing both as
            // whole-number strings.
            for (int i = 0; i < chartItemsList.size(); i++) {
                if (chartItemsList.get(i) != null && chartItemsList.get(i) != null) {
                    if (chartItemsList.get(i).tradeVolume != null) {
                        long volume = Long.parseLong((chartItemsList.get(i).tradeVolume));
                        if (volume >= maxVolume) {
                            maxVolume = volume;
                        }
                    }
                    if (chartItemsList.get(i).closePrice != null) {
                        long highPrice = Long.parseLong(chartItemsList.get(i).closePrice);
                        if (highPrice >= maxClosePrice) {
                            maxClosePrice = highPrice;
                        }
                    }
                    if (chartItemsList.get(i).closePrice != null) {
                        long lowPrice = Long.parseLong(chartItemsList.get(i).closePrice);
                        if (minClosePrice >= lowPrice) {
                            minClosePrice = lowPrice;
                        }
                    }
                }
            }

            //找出maxChange
            float preCloceFloat = (maxClosePrice + minClosePrice) / 2;
            // The reference price is srcPreClosePrice when present, otherwise the midpoint of the
            // close range taken in long arithmetic, so 1001 and 980 give 990.
            if (quoteItem.srcPreClosePrice != null && !quoteItem.srcPreClosePrice.equals("")) {
                preCloceFloat = Float.parseFloat(quoteItem.srcPreClosePrice);
            }

            // gap is the larger distance from the reference to either extreme, making the scale
            // symmetric: reference 1000, high 1050 and low 980 give 50 and 20, so gap is 50 and
            // the axis spans 950 to 1050.
            float gap = (maxClosePrice - preCloceFloat);
            float lowerGap = (preCloceFloat - minClosePrice);

            gap = (gap > lowerGap) ? (gap) : (lowerGap);

            //計算左Y軸的文字
            topPriceText = FormatUtility.formatPrice(("" + (int) (preCloceFloat + (gap))), quoteItem.market, quoteItem.subtype);
            // The five left-axis labels are reference ± gap and ± gap / 2, cast to int before
            // formatting; with the example above they read 1050, 1025, 1000, 975 and 950 before
            // market formatting.
            subTopPriceText = FormatUtility.formatPrice(("" + (int) (gap / 2 + preCloceFloat)), quoteItem.market, quoteItem.subtype);
            if (quoteItem.srcPreClosePrice != null && !quoteItem.srcPreClosePrice.equals("")) {
                MidPreClose = FormatUtility.formatPrice(quoteItem.srcPreClosePrice, quoteItem.market, quoteItem.subtype);
            } else {
                MidPreClose = FormatUtility.formatPrice(("" + (int) ((maxClosePrice + minClosePrice) / 2)), quoteItem.market, quoteItem.subtype);
            }
            subBottomPriceText = FormatUtility.formatPrice(("" + (int) (preCloceFloat - (gap / 2))), quoteItem.market, quoteItem.subtype);
            bottomPriceText = FormatUtility.formatPrice(("" + (int) (preCloceFloat - (gap))), quoteItem.market, quoteItem.subtype);

            DecimalFormat df = new DecimalFormat("#.00");
            // Percentage labels: 50 / 1000 gives "5.00%" and half of it "2.50%"; the "#.00"
            // pattern drops a zero integer part, so 0.5 prints as ".50%".
            PricePercentText = String.valueOf(df.format(((gap / preCloceFloat) * 100))) + "%";
            subPercentpPriceText = String.valueOf(df.format(((gap / preCloceFloat) * 100) / 2)) + "%";


            // Volume ratios divide in float, so the largest bar reaches the full height of the
            // volume panel.
            for (int i = 0; i < chartItemsList.size(); i++) {
                float volumeRatial = Long.parseLong(chartItemsList.get(i).tradeVolume);
                timeXVolumeratialList.add(volumeRatial / maxVolume);
            }
            for (int i = 0; i < chartItemsList.size(); i++) {
                float price = Float.parseFloat(chartItemsList.get(i).closePrice);
                // A flat series with gap 0 maps every point onto the reference line instead of
                // dividing by zero.
                float ratial = gap == 0 ? 0 : (price - preCloceFloat) / gap;
                timeYratialList.add(ratial);
            }
            for (int i = 0; i < chartItemsList.size(); i++) {
                float price = Float.parseFloat(chartItemsList.get(i).averagePrice);
                float ratial = gap == 0 ? 0 : (price - preCloceFloat) / gap;
                timeYratialAverageList.add(ratial);
            }
            // One row more than there are bars; drawVaLue fills every row before
            // drawQueryPriceLine reads them.
            int[] sizes = {chartItemsList.size() + 1, 2};
            qureyXY = (Float[][]) Array.newInstance(Float.class, sizes);

            // Day labels become MM/dd: a yyyyMMddHHmm value is cut to MMdd and a slash goes after
            // the month.
            databeginText = databeginText.substring(4, 8);
            dataSecondText = dataSecondText.substring(4, 8);
            dataThirdText = dataThirdText.substring(4, 8);
            dataForthText = dataForthText.substring(4, 8);
            dataFiveText = dataFiveText.substring(4, 8);
            databeginText = Stringinsert(databeginText, "/", 2);
            dataSecondText = Stringinsert(dataSecondText, "/", 2);
            dataThirdText = Stringinsert(dataThirdText, "/", 2);
            dataForthText = Stringinsert(dataForthText, "/", 2);
            dataFiveText = Stringinsert(dataFiveText, "/", 2);

            //inital param
            drawDataSize = timeXratialList.size();
            // Volume axis labels for the full and the half maximum.
            formatVolume = FormatUtility.formatVolume(maxVolume + "", quoteItem.market, quoteItem.subtype);
            formatSubVolume = FormatUtility.formatVolume((maxVolume / 2) + "", quoteItem.market, quoteItem.subtype);

            unit = "";

            // When the half value carries a 亿 or 万 suffix, the last character of both labels is
            // cut off and the one from the full label is kept in unit, which drawVolumeUnit puts
            // before 手.
            if (formatSubVolume.contains("亿") || formatSubVolume.contains("万")) {
                unit += formatVolume.charAt(formatVolume.length() - 1);
                formatVolume = formatVolume.substring(0, formatVolume.length() - 1);
                formatSubVolume = formatSubVolume.substring(0, formatSubVolume.length() - 1);
            }

            // Writes change and changeRate against quoteItem.preClosePrice into the items
            // themselves; drawQueryPriceLine and the lift handler in onTouchEvent read them back.
            for (int i = 0; i < drawDataSize; i++) {
                chartItemsList.get(i).change = FormatUtility.formatChange(quoteItem.preClosePrice, chartItemsList.get(i).closePrice, quoteItem.market, quoteItem.subtype);
                chartItemsList.get(i).changeRate = FormatUtility.formatChangeRate(quoteItem.preClosePrice, chartItemsList.get(i).change, quoteItem.market, quoteItem.subtype);
            }
            mSubtype = quoteItem.subtype;

        } catch (Exception e) {
            e.printStackTrace();
            isHaveData = false;
        }
    }

    /**
     * Recomputes text size, paints, margins and heights on every pass, then draws the full chart
     * only when data was accepted and a reference close exists, otherwise just frames and grid.
     * Order matters: drawVaLue must precede drawQueryPriceLine because it fills qureyXY, and grid
     * calls made right after drawPriceEmptyLine inherit its dash effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //建立畫筆
        //設定字體大小
        textSize = UICalculator.getRatioWidth(((Activity) getContext()), 10);

        //查價線標籤底框
        rectPaint = new Paint();
        rectPaint.reset();
        rectPaint.setColor(Color.GRAY);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);

        //其他繪圖
        mypaint = new Paint();
        mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mypaint.setAntiAlias(true);
        mypaint.setTextSize(textSize);

        WIDTH = getWidth();
        HEIGHT = getHeight();

        mypaint.getTextBounds("A", 0, 1, bounds);
        TEXT_HEIGHT = bounds.height();
        // Reserves two text heights at the bottom for the date row.
        CAHNGE_HEIGHT = HEIGHT - TEXT_HEIGHT * 2;

        // With outside labels, the left margin is the wider of the reference and maximum-volume
        // labels and the right margin fits the half-percentage label plus padding; otherwise the
        // frame starts at x = 1 with no right margin.
        if (isSpratePriceFromFrameLine) {
            int preCloseTextWidth = UICalculator.getTextWidth(MidPreClose, textSize);
            int volumeTextWidth = UICalculator.getTextWidth(formatVolume, textSize);

            LAND_PADDING_X = (preCloseTextWidth > volumeTextWidth) ? preCloseTextWidth : volumeTextWidth;
            LAND_PADDING_X_Right = UICalculator.getTextWidth(subPercentpPriceText, textSize) + TEXT_PADDING;
        } else {
            LAND_PADDING = 0;
            LAND_PADDING_X = 1;
            LAND_PADDING_X_Right = 0;
        }

        // This overrides the LAND_PADDING set just above, so orientation alone decides the gap
        // between panels.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LAND_PADDING = 60;
        } else {
            LAND_PADDING = 0;
        }

        // isHaveData alone does not rule out an empty list or a missing reference close, so both
        // are checked here.
        if ((isHaveData && chartItemsList.size() != 0) && quoteItem.srcPreClosePrice != null) {
            drawFrameLine(canvas);
            drawPriceEmptyLine(canvas);
            drawPriceEmptyLineVerticle(canvas);

            // The average line is skipped for subtype "3002".
            if (!"3002".equals(mSubtype)) {
                drawAverageVaLue(canvas); // 均線
            }

            drawVaLue(canvas);
            drawVolumeEmptyLine(canvas);
            drawTimeBelow(canvas);
            drowPreceText(canvas);
            drawVolume(canvas);
            drawVolumeUnit(canvas);
            if (mIsOpenPriceLine) {
                drawQueryPriceLine(canvas);
            }
        } else {
            drawFrameLine(canvas);
            drawPriceEmptyLine(canvas);
            drawVolumeEmptyLine(canvas);
            drawPriceEmptyLineVerticle(canvas);
        }
    }

    /**
     * Finds the bar under the touch x, publishes its values through mQuote.setQueryLine, and draws
     * crosshair lines through it with a price tag at the left edge and an HH:mm tag on the time
     * axis.
     */
    private void drawQueryPriceLine(Canvas canvas) {
        // The width of the "A" measured in onDraw serves as corner radius for the tags.
        float textWidth = bounds.width();
        mypaint.reset();
        mypaint.setAntiAlias(true);
        mypaint.setStrokeWidth(1);
        mypaint.setColor(Color.parseColor("#FFC1C1C1"));
        mypaint.setTextAlign(Paint.Align.LEFT);

        String lestQtext = chartItemsList.get(drawDataSize - 1).closePrice;
        lestQtext = FormatUtility.formatPrice(lestQtext, quoteItem.market, quoteItem.subtype);
        float qPRwidth = UICalculator.getTextWidth(lestQtext, textSize);

        // The search starts at 1 and stops at the first match; a touch at or right of the last
        // point picks the last bar, one at or left of the first point picks the first, and with a
        // single bar the loop doesn't run and nothing is drawn.
        for (int i = 1; i < drawDataSize; i++) {
            if (((qureyXY[i + 1][0] >= mQueryPriceLinePosition) &&
                    (mQueryPriceLinePosition >= qureyXY[i][0])) ||
                    (mQueryPriceLinePosition >= qureyXY[drawDataSize][0]) ||
                    (mQueryPriceLinePosition <= qureyXY[0][0])) {
                if (mQueryPriceLinePosition >= qureyXY[drawDataSize][0]) {
                    i = drawDataSize - 1;
                } else if (mQueryPriceLinePosition >= qureyXY[drawDataSize][0]) {
                    i = 0;
                } else if (mQueryPriceLinePosition <= qureyXY[1][0]) {
                    i = 0;
                }
                // Pushes the chosen bar's price, volume, stored change and change rate, and a
                // turnover figure built from its volume and the circulating shares.
                mQuote.setQueryLine(FormatUtility.formatPrice(chartItemsList.get(i).closePrice, quoteItem.market, quoteItem.subtype),
                        FormatUtility.formatVolume(chartItemsList.get(i).tradeVolume, quoteItem.market, quoteItem.subtype), chartItemsList.get(i).change, chartItemsList.get(i).changeRate,
                        FormatUtility.formatDayChangeHand(chartItemsList.get(i).tradeVolume, quoteItem.circulatingShares, quoteItem.market, quoteItem.subtype));
                lestQtext = FormatUtility.formatPrice(chartItemsList.get(i).closePrice, quoteItem.market, quoteItem.subtype);

                // The horizontal line spans the whole view; the vertical one runs down to the
                // bottom of the volume panel.
                canvas.drawLine(0, qureyXY[i][1], WIDTH, qureyXY[i][1], mypaint);
                canvas.drawLine(qureyXY[i][0], 0, qureyXY[i][0], CAHNGE_HEIGHT, mypaint);
                mypaint.setTextAlign(Paint.Align.LEFT);
                mypaint.setColor(Color.BLACK);
                mypaint.setTextSize(textSize);

                //價格靠近頂部時, 標籤改放在線的下方
                if (qureyXY[i + 1][1] < TEXT_HEIGHT / 2) {
                    RectF priceRect = new RectF(0, qureyXY[i][1] - TEXT_HEIGHT / 2, qPRwidth, qureyXY[i][1] - TEXT_HEIGHT / 2 + TEXT_HEIGHT * 2);// 设置个新的长方形
                    canvas.drawRoundRect(priceRect, textWidth, textWidth, rectPaint);
                    canvas.drawText(lestQtext, 0, qureyXY[i][1] + TEXT_HEIGHT, mypaint);
                } else {
                    RectF priceRect = new RectF(0, qureyXY[i][1] - TEXT_HEIGHT, qPRwidth, qureyXY[i][1] - TEXT_HEIGHT + TEXT_HEIGHT * 2);// 设置个新的长方形
                    canvas.drawRoundRect(priceRect, textWidth, textWidth, rectPaint);
                    canvas.drawText(lestQtext, 0, qureyXY[i][1] + TEXT_HEIGHT / 2, mypaint);
                }

                //計算時間位置.
                String parseDate = chartItemsList.get(i).datetime.substring(8, 12);
                // The time tag shows the bar's HHmm as HH:mm.
                parseDate = Stringinsert(parseDate, ":", 2);
                qPRwidth = UICalculator.getTextWidth(parseDate, textSize);
                // The tag is pulled back to end at the right edge when it would run past WIDTH.
                if (qureyXY[i + 1][0] > WIDTH - qPRwidth) {
                    RectF timeRect = new RectF(WIDTH - qPRwidth, CAHNGE_HEIGHT, WIDTH, CAHNGE_HEIGHT + TEXT_HEIGHT * 2);// 设置个新的长方形
                    canvas.drawRoundRect(timeRect, textWidth, textWidth, rectPaint);
                    canvas.drawText(parseDate, WIDTH - qPRwidth, CAHNGE_HEIGHT + TEXT_HEIGHT + TEXT_HEIGHT / 2, mypaint);
                } else {
                    RectF timeRect = new RectF(qureyXY[i + 1][0], CAHNGE_HEIGHT, qureyXY[i + 1][0] + qPRwidth, CAHNGE_HEIGHT + TEXT_HEIGHT * 2);// 设置个新的长方形
                    canvas.drawRoundRect(timeRect, textWidth, textWidth, rectPaint);

                    canvas.drawText(parseDate, qureyXY[i + 1][0], CAHNGE_HEIGHT + TEXT_HEIGHT + TEXT_HEIGHT / 2, mypaint);
                }
                break;
            }
        }
    }

    /**
     * Returns text with insert placed before position, so ("0930", ":", 2) gives "09:30"; null
     * becomes seven spaces, and a position past the text length throws
     * StringIndexOutOfBoundsException.
     */
    public String Stringinsert(String text, String insert, int position) {
        if (text == null) {
            text = "       ";
        }
        String before = text.substring(0, position);
        String after = text.substring(position, text.length());
        text = before + insert + after;
        return text;
    }

    /**
     * Walks minute slots from 0 to each bar's slot, adding a vertex per slot at the latest bar's
     * y, so empty slots draw flat and a bar's own value first appears one slot to its right. At
     * each multiple of TradeTime + 1 the path so far is stroked and the next slot starts a new
     * path, keeping days unjoined. Each bar's exact point also goes into qureyXY.
     */
    private void drawVaLue(Canvas canvas) {
        mypaint.reset();
        mypaint.setColor(Color.parseColor("#FF4883F6"));
        mypaint.setStrokeWidth(lineStrokeWidth);
        mypaint.setStyle(Paint.Style.STROKE);
        mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mypaint.setAntiAlias(true);
        // Pixels per minute slot across five columns of TradeTime + 1 slots: a 1205-pixel plot
        // with TradeTime 240 gives 1 pixel per slot.
        float dis = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / ((TradeTime + 1) * 5);
        int timeStamp = 0;

        // top is a third of the usable height and marks the reference line; y = top − ratio × top
        // puts ratio 1 at 0 and −1 at 2 × top, the bottom of the price panel. With usable height
        // 600, ratio 0.5 lands at y = 100.
        float top = (CAHNGE_HEIGHT - LAND_PADDING) / 3;
        float valueStamp = top;
        path.reset();
        path.moveTo(LAND_PADDING_X, top);

            Boolean isNeeeddayBroken = false;
            for (int i = 0; i < drawDataSize; i++) {
                while (timeStamp < timeXratialList.get(i)) {
                    // Day boundary: stroke what was built, then flag the break so the next slot
                    // resets the path instead of joining it.
                    if (timeStamp % (TradeTime + 1) == 0) {
                        path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        canvas.drawPath(path, mypaint);
                        path.moveTo(LAND_PADDING_X, top);
                        isNeeeddayBroken = true;
                    } else {
                        if (isNeeeddayBroken) {
                            path.reset();
                            path.moveTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        } else {
                            path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        }
                        isNeeeddayBroken = false;
                    }
                    timeStamp++;
                }
                if (timeStamp % (TradeTime + 1) == 0) {
                    path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    canvas.drawPath(path, mypaint);
                    path.moveTo(LAND_PADDING_X, top);
                    isNeeeddayBroken = true;
                } else {
                    if (isNeeeddayBroken) {
                        path.reset();
                        path.moveTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    } else {
                        path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    }
                    isNeeeddayBroken = false;
                }

                timeStamp++;
                // Updated only after this bar's slot is drawn, so the slots up to the next bar
                // carry this value.
                valueStamp = top - timeYratialList.get(i) * top;

                qureyXY[i][0] = LAND_PADDING_X + (float) timeXratialList.get(i) * dis;

                qureyXY[i][1] = top - timeYratialList.get(i) * top;
            }

            // The extra last row repeats the final bar so lookups of row i + 1 stay in range.
            qureyXY[drawDataSize][0] = LAND_PADDING_X + (float) timeXratialList.get(drawDataSize - 1) * dis;
            qureyXY[drawDataSize][1] = top - timeYratialList.get(drawDataSize - 1) * top;
            canvas.drawPath(path, mypaint);
        }

    /**
     * Same slot walk as drawVaLue over the average-price ratios, without recording points; the
     * guard leaves only the start point when the slot list is empty or longer than drawDataSize.
     */
    private void drawAverageVaLue(Canvas canvas) {
        mypaint.reset();
        mypaint.setColor(Color.parseColor("#FFFBD132"));
        mypaint.setStrokeWidth(lineStrokeWidth);
        mypaint.setStyle(Paint.Style.STROKE);
        mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mypaint.setAntiAlias(true);
        float dis = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / ((TradeTime + 1) * 5);
        int timeStamp = 0;

        float top = (CAHNGE_HEIGHT - LAND_PADDING) / 3;
        float valueStamp = top;
        path.reset();
        path.moveTo(LAND_PADDING_X, top);

        if (timeXratialList == null || timeXratialList.size() <= 0 || timeXratialList.size() > drawDataSize) {
            canvas.drawPath(path, mypaint);
            return;
        }

            Boolean isNeeeddayBroken = false;
            for (int i = 0; i < drawDataSize; i++) {
                while (timeStamp < timeXratialList.get(i)) {
                    if (timeStamp % (TradeTime + 1) == 0) {
                        path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        canvas.drawPath(path, mypaint);
                        path.moveTo(LAND_PADDING_X, top);
                        isNeeeddayBroken = true;
                    } else {
                        if (isNeeeddayBroken) {
                            path.reset();
                            path.moveTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        } else {
                            path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                        }
                        isNeeeddayBroken = false;
                    }
                    timeStamp++;
                }
                if (timeStamp % (TradeTime + 1) == 0) {
                    path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    canvas.drawPath(path, mypaint);
                    path.moveTo(LAND_PADDING_X, top);
                    isNeeeddayBroken = true;
                } else {
                    if (isNeeeddayBroken) {
                        path.reset();
                        path.moveTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    } else {
                        path.lineTo(LAND_PADDING_X + (float) timeStamp * dis, valueStamp);
                    }
                    isNeeeddayBroken = false;
                }

                timeStamp++;
                valueStamp = top - timeYratialAverageList.get(i) * top;
            }

            canvas.drawPath(path, mypaint);
        }

        /**
         * One vertical line per bar at its slot x, rising from the bottom of the volume panel by
         * its ratio of the panel height; a close at or above the previous close uses the colour of
         * the upper price labels, a lower close that of the lower labels, and the first bar keeps
         * the first colour.
         */
        private void drawVolume (Canvas canvas){
            mypaint.reset();
            mypaint.setColor(Color.parseColor("#FFea4f4d"));
            mypaint.setStrokeWidth(1);
            float dis = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / ((TradeTime + 1) * 5);

            for (int i = 0; i < drawDataSize; i++) {
                if (i == 0) {
                } else {
                    if (Long.parseLong(chartItemsList.get(i).closePrice) >= Long.parseLong(chartItemsList.get(i - 1).closePrice)) {
                        mypaint.setColor(Color.parseColor("#FFea4f4d"));
                    } else {
                        mypaint.setColor(Color.parseColor("#FF34cb89"));
                    }
                }
                canvas.drawLine(LAND_PADDING_X + timeXratialList.get(i)
                                * dis, CAHNGE_HEIGHT,
                        LAND_PADDING_X + timeXratialList.get(i)
                                * dis, CAHNGE_HEIGHT - (((CAHNGE_HEIGHT - LAND_PADDING) / 3) * timeXVolumeratialList.get(i)),
                        mypaint);
            }
        }

        /**
         * Four vertical dividers through the volume panel at fifths of the plot width, marking the
         * five day columns; the paint isn't reset, so stroke width and any path effect come from
         * earlier calls.
         */
        private void drawVolumeEmptyLine (Canvas canvas){
            mypaint.setColor(frameColor);
            mypaint.setStyle(Paint.Style.STROKE);
            float lineDistanceWidth = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / 5;
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 1), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3) + LAND_PADDING, LAND_PADDING_X + (lineDistanceWidth * 1), CAHNGE_HEIGHT, mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 2), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3) + LAND_PADDING, LAND_PADDING_X + (lineDistanceWidth * 2), CAHNGE_HEIGHT, mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 3), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3) + LAND_PADDING, LAND_PADDING_X + (lineDistanceWidth * 3), CAHNGE_HEIGHT, mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 4), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3) + LAND_PADDING, LAND_PADDING_X + (lineDistanceWidth * 4), CAHNGE_HEIGHT, mypaint);
        }

        /**
         * Same four dividers through the price panel, also drawn with whatever stroke and path
         * effect mypaint already carries.
         */
        private void drawPriceEmptyLineVerticle (Canvas canvas){
            mypaint.setColor(frameColor);
            mypaint.setStyle(Paint.Style.STROKE);
            float lineDistanceWidth = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / 5;
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 1), 0, LAND_PADDING_X + (lineDistanceWidth * 1), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3), mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 2), 0, LAND_PADDING_X + (lineDistanceWidth * 2), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3), mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 3), 0, LAND_PADDING_X + (lineDistanceWidth * 3), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3), mypaint);
            canvas.drawLine(LAND_PADDING_X + (lineDistanceWidth * 4), 0, LAND_PADDING_X + (lineDistanceWidth * 4), ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3), mypaint);
        }

        /**
         * Horizontal guides at sixths of the usable height: solid at 2/6 for the reference price,
         * dashed at 1/6 and 3/6 for half the gap above and below, and dashed at 5/6 plus
         * LAND_PADDING through the middle of the volume panel. The dash effect stays on mypaint
         * afterwards.
         */
        private void drawPriceEmptyLine (Canvas canvas){
            mypaint.setColor(frameColor);
            mypaint.setStyle(Paint.Style.STROKE);
            float lineDistanceHeight = (CAHNGE_HEIGHT - LAND_PADDING) / 6;
            canvas.drawLine(0 + LAND_PADDING_X, (lineDistanceHeight * 2), (WIDTH - LAND_PADDING_X_Right), (lineDistanceHeight * 2), mypaint);
            PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);//设置效果
            mypaint.setPathEffect(effect);
            // A local Path keeps the shared path field untouched.
            Path path = new Path();
            path.moveTo(LAND_PADDING_X + 0, (lineDistanceHeight * 1));
            path.lineTo((WIDTH - LAND_PADDING_X_Right), (lineDistanceHeight * 1));
            canvas.drawPath(path, mypaint);

            path.reset();
            path.moveTo(LAND_PADDING_X + 0, (lineDistanceHeight * 3));
            path.lineTo((WIDTH - LAND_PADDING_X_Right), (lineDistanceHeight * 3));
            canvas.drawPath(path, mypaint);

            path.reset();
            path.moveTo(LAND_PADDING_X + 0, (lineDistanceHeight * 5) + LAND_PADDING);
            path.lineTo((WIDTH - LAND_PADDING_X_Right), (lineDistanceHeight * 5) + LAND_PADDING);
            canvas.drawPath(path, mypaint);
        }

        /**
         * Centres each MM/dd label in its day column, shifted right by TEXT_PADDING, with the
         * baseline half a text height above the view's bottom.
         */
        private void drawTimeBelow (Canvas canvas){
            mypaint.reset();
            mypaint.setTextSize(textSize);
            mypaint.setStrokeWidth(1);
            mypaint.setColor(Color.parseColor("#FF2F2F2F"));

            mypaint.setTextAlign(Paint.Align.CENTER);
            float lineDistanceWidth = (WIDTH - LAND_PADDING_X_Right - LAND_PADDING_X) / 5;
            canvas.drawText(databeginText, LAND_PADDING_X + TEXT_PADDING + (lineDistanceWidth / 2) + (lineDistanceWidth * 0), getHeight() - TEXT_HEIGHT / 2, mypaint);
            canvas.drawText(dataSecondText, LAND_PADDING_X + TEXT_PADDING + (lineDistanceWidth / 2) + (lineDistanceWidth * 1), getHeight() - TEXT_HEIGHT / 2, mypaint);
            canvas.drawText(dataThirdText, LAND_PADDING_X + TEXT_PADDING + (lineDistanceWidth / 2) + (lineDistanceWidth * 2), getHeight() - TEXT_HEIGHT / 2, mypaint);
            canvas.drawText(dataForthText, LAND_PADDING_X + TEXT_PADDING + (lineDistanceWidth / 2) + (lineDistanceWidth * 3), getHeight() - TEXT_HEIGHT / 2, mypaint);
            canvas.drawText(dataFiveText, LAND_PADDING_X + TEXT_PADDING + (lineDistanceWidth / 2) + (lineDistanceWidth * 4), getHeight() - TEXT_HEIGHT / 2, mypaint);
        }

        /**
         * Left labels at sixths 0 to 4 of the usable height follow the scale: top and half above
         * in one colour, reference in a neutral colour, half and full below in another. In outside
         * mode they are right-aligned to end at the left margin, otherwise left-aligned inside the
         * frame; percentages mirror them at the right edge with a fixed "0.00%" on the reference
         * line.
         */
        private void drowPreceText (Canvas canvas){
            mypaint.reset();
            if (isSpratePriceFromFrameLine) {
                mypaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mypaint.setTextAlign(Paint.Align.LEFT);
            }
            mypaint.setTextSize(textSize);
            mypaint.setStrokeWidth(1);

            float lineDistanceHeight = (CAHNGE_HEIGHT - LAND_PADDING) / 6;

            mypaint.setColor(Color.parseColor("#FFea4f4d"));
            // The top label is moved down a text height plus padding so it stays inside the view;
            // the bottom one is moved up by padding.
            canvas.drawText(topPriceText, LAND_PADDING_X, (lineDistanceHeight * 0) + TEXT_PADDING + bounds.height(), mypaint);
            canvas.drawText(subTopPriceText, LAND_PADDING_X, (lineDistanceHeight * 1) + bounds.height() / 2, mypaint);
            mypaint.setColor(Color.parseColor("#FFC1C1C1"));
            canvas.drawText(MidPreClose, LAND_PADDING_X, (lineDistanceHeight * 2) + bounds.height() / 2, mypaint);
            mypaint.setColor(Color.parseColor("#FF34cb89"));
            canvas.drawText(subBottomPriceText, LAND_PADDING_X, (lineDistanceHeight * 3) + bounds.height() / 2, mypaint);

            canvas.drawText(bottomPriceText, LAND_PADDING_X, (lineDistanceHeight * 4) - TEXT_PADDING, mypaint);

            mypaint.setTextAlign(Paint.Align.RIGHT);
            mypaint.setColor(Color.parseColor("#FFea4f4d"));
            canvas.drawText(PricePercentText, WIDTH, (lineDistanceHeight * 0) + TEXT_PADDING + bounds.height(), mypaint);
            canvas.drawText(subPercentpPriceText, WIDTH, (lineDistanceHeight * 1) + bounds.height() / 2, mypaint);
            mypaint.setColor(Color.parseColor("#FFC1C1C1"));
            canvas.drawText("0.00%", WIDTH, (lineDistanceHeight * 2) + bounds.height() / 2, mypaint);
            mypaint.setColor(Color.parseColor("#FF34cb89"));
            canvas.drawText(subPercentpPriceText, WIDTH, (lineDistanceHeight * 3) + bounds.height() / 2, mypaint);
            canvas.drawText(PricePercentText, WIDTH, (lineDistanceHeight * 4), mypaint);
        }

        /**
         * Draws the maximum volume at the top of the volume panel, half of it at the panel's
         * middle, and unit plus 手 with its baseline on CAHNGE_HEIGHT, the panel's bottom.
         */
        private void drawVolumeUnit (Canvas canvas){
            mypaint.reset();
            if (isSpratePriceFromFrameLine) {
                mypaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mypaint.setTextAlign(Paint.Align.LEFT);
            }
            mypaint.setTextSize(textSize);
            mypaint.setStrokeWidth(1);
            mypaint.setColor(Color.parseColor("#FF2F2F2F"));
            float lineDistanceHeight = (CAHNGE_HEIGHT - LAND_PADDING) / 6;
            mypaint.setColor(Color.parseColor("#FF2F2F2F"));
            canvas.drawText(formatVolume, LAND_PADDING_X, (4 * lineDistanceHeight) + LAND_PADDING + bounds.height(), mypaint);
            canvas.drawText(formatSubVolume, LAND_PADDING_X, (5 * lineDistanceHeight) + LAND_PADDING + bounds.height() / 2, mypaint);
            canvas.drawText(unit + "手", LAND_PADDING_X, (lineDistanceHeight * 6) + LAND_PADDING, mypaint);
        }

        /**
         * Outlines the price panel over the top two thirds of the usable height and the volume
         * panel below the LAND_PADDING gap, storing their corners in vertexPrice and vertexVolume;
         * the 2-pixel stroke set here carries into the grid calls that follow.
         */
        private void drawFrameLine (Canvas canvas){
            mypaint.setStyle(Paint.Style.STROKE);
            mypaint.setStrokeWidth(2);

            vertexPrice.x1 = 0 + LAND_PADDING_X;
            vertexPrice.x2 = WIDTH - LAND_PADDING_X_Right;
            vertexPrice.y1 = 0;
            vertexPrice.y2 = ((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3);
            path.reset();
            path.moveTo(vertexPrice.x1, vertexPrice.y1);
            path.lineTo(vertexPrice.x2, vertexPrice.y1);
            path.lineTo(vertexPrice.x2, vertexPrice.y2);
            path.lineTo(vertexPrice.x1, vertexPrice.y2);
            path.close();
            mypaint.setColor(frameColor);
            canvas.drawPath(path, mypaint);

            vertexVolume.x1 = 0 + LAND_PADDING_X;
            vertexVolume.x2 = WIDTH - LAND_PADDING_X_Right;
            vertexVolume.y1 = (((CAHNGE_HEIGHT - LAND_PADDING) * 2 / 3) + LAND_PADDING);
            vertexVolume.y2 = CAHNGE_HEIGHT - 1;
            path.reset();
            path.moveTo(vertexVolume.x1, vertexVolume.y1);
            path.lineTo(vertexVolume.x2, vertexVolume.y1);
            path.lineTo(vertexVolume.x2, vertexVolume.y2);
            path.lineTo(vertexVolume.x1, vertexVolume.y2);
            path.close();
            mypaint.setColor(frameColor);
            canvas.drawPath(path, mypaint);


            path.reset();
            path.moveTo(1, 0);
            path.lineTo(getWidth() - 1, 0);
            path.lineTo(getWidth() - 1, getHeight());
            path.lineTo(1, getHeight());
            path.close();
            mypaint.setColor(frameColor);
        }

        /**
         * Corner holder for one panel: x1, y1 top-left and x2, y2 bottom-right.
         */
        class BlockVertex {
            public float x1;
            public float x2;
            public float y1;
            public float y2;
        }

        /**
         * Re-enables long press on each event because a double tap turns it off, and returns at
         * once for events the detector consumes. While the query line is open, a move stops the
         * parent, the view pager and the pull-to-refresh view (found by id in the activity) from
         * taking the touch, then redraws at the new x.
         */
        @Override
        public boolean onTouchEvent (MotionEvent event){
            mGesture.setIsLongpressEnabled(true);
            if (mGesture.onTouchEvent(event)) {
                return true;
            }
            // The cases fall through: a move with the query line closed runs the lift code too,
            // and the lift code falls into ACTION_OUTSIDE's break before the final redraw. Other
            // actions, down included, return true without redrawing, which keeps the rest of the
            // gesture coming to this view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (mIsOpenPriceLine) {
                        ViewPager pager = (ViewPager) ((Activity) getContext()).findViewById(R.id.viewpager);
                        PullToRefreshScrollView pullRefreshScrollView = (PullToRefreshScrollView) ((Activity) getContext()).findViewById(R.id.puullreflesh);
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
                case MotionEvent.ACTION_UP:
                    if (mIsOpenPriceLine) {
                        mIsOpenPriceLine = false;
                    }
                    // On lift the quote shows the latest bar again, which needs at least two bars
                    // and a market; a null change, change rate or turnover shows as 一, and the
                    // volume comes from quoteItem.volume rather than the bar.
                    if (chartItemsList != null) {
                        int lastItem = chartItemsList.size() - 1;
                        if (lastItem >= 1) {
                            if (quoteItem.market != null && !quoteItem.market.equals("")) {
                                mQuote.setQueryLine(FormatUtility.formatPrice(chartItemsList.get(lastItem).closePrice, quoteItem.market, quoteItem.subtype),
                                        FormatUtility.formatVolume(quoteItem.volume, quoteItem.market, quoteItem.subtype), (chartItemsList.get(lastItem).change == null) ? ("一") : (chartItemsList.get(lastItem).change),
                                        (chartItemsList.get(lastItem).changeRate == null) ? ("一") : (chartItemsList.get(lastItem).changeRate),
                                        (quoteItem.turnoverRate == null) ? ("一") : (quoteItem.turnoverRate)
                                );
                            }
                        }
                    }
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    return true;
            }
            if (mIsOpenPriceLine) {
                mIsOpenPriceLine = false;
            }
            invalidate();
            return true;
        }

        public void setTextSize ( float textSize){
            this.textSize = textSize;
        }

        /**
         * Landscape forces outside labels whatever is passed in.
         */
        public void setSparateFrameLine ( boolean sparateFrameLine){
            isSpratePriceFromFrameLine = sparateFrameLine;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isSpratePriceFromFrameLine = true;
            }
        }

        /**
         * Listener behind mGesture; its callbacks arrive through onTouchEvent.
         */
        private class CustomGesture extends GestureDetector.SimpleOnGestureListener {
            /**
             * Turns long press off until the next touch event turns it back on, then asks the
             * activity for the opposite orientation.
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                mGesture.setIsLongpressEnabled(false);
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                return super.onDoubleTap(e);
            }

            /**
             * Opens the query line and vibrates for 100 ms; the line appears on the next redraw,
             * which a following move requests.
             */
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                mIsOpenPriceLine = true;
                Vibrator myVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                myVibrator.vibrate(100);
            }

        }
    }
