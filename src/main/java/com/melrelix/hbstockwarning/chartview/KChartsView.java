/*
 * Draws a stock candlestick chart in the upper region of a grid chart, with volume bars below it
 * and MA5, MA10 and MA20 lines over the candles. Callers pass a list of StockBean entries, newest
 * first, through setOHLCData or setKChartData. These setters build the moving-average series, scan
 * the list for the price and volume ranges, and post a redraw. onDraw turns those ranges into
 * pixels-per-unit rates and draws the candles from right to left, recording each candle's centre x
 * in xList; it then draws the average lines at those x positions and writes the min and max price
 * labels last. Daily and weekly styles also draw vertical date lines with year-month labels.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * K线图
 */
public class KChartsView extends KGridChart implements GridChart.OnTabClickListener
{
    /**
     * Upper bound on candle slots across the width and on points plotted per average line; also
     * the starting value of mShowDataNum.
     */
    private final int DATA_MAX_COUNT = 60;
    
    /**
     * Style codes passed to the setters; the monthly style draws candles but no vertical date
     * lines.
     */
    public static final int CHART_STYLE_K_DAILY = 0x0;
    public static final int CHART_STYLE_K_WEEKLY = 0x1;
    public static final int CHART_STYLE_K_MONTHLY = 0x2;
    /**
     * Lower bound on candle slots, so a short list still gets candles no wider than a tenth of the
     * width.
     */
    private static final int MIN_CANDLE_NUM = 10;
    /** 蜡烛显示的数量 */
    private int mShowDataNum;
    /**
     * Kept inside the list by setCurrentData so that start plus shown count does not pass the end;
     * drawCandle itself always starts at entry zero.
     */
    private int mDataStartIndext;

    private Resources mResources;

    /** 蜡烛图的宽度 */
    private double mCandleWidth;

    /** 当前日期 */
    private String mCurrentDate;

    /**
     * Highest high price in the list, -1 until data is set; with mMinPrice it fixes the vertical
     * scale of candles and average lines.
     */
    private double mMaxPrice;

    /**
     * Lowest low price, seeded from entry zero and lowered only by later entries with a positive
     * low, together with their positive MA20 values.
     */
    private double mMinPrice;

    /** 上方坐标轴文字颜色 */
    private int mAxisTitleColor;
    
    /**
     * Set by the public setters; the fund type gives three-decimal labels and keeps the newest
     * average-line point on its stored value.
     */
    private int mStockSecurityType;

    /**
     * Largest volume in the list, so the biggest volume bar fills lowerHeight.
     */
    private double maxTotalNum;

    /**
     * Geometry cached by onDraw and scales cached by drawUpperRegion: region heights, bottom y
     * values, and pixels per price unit (upper) and per volume unit (lower).
     */
    private float uperHeight;
    private float lowerHeight;
    private float uperRate;
    private double lowerRate;
    private float uperBottom;
    private float lowerBottom;

    /**
     * Centre x of each drawn candle in list order, so index zero is the rightmost; drawCandle
     * rebuilds it and drawMALines reads it, so candles must be drawn first.
     */
    private List<Float> xList;

    private int kChartStyle;
    
    /**
     * Entries with index zero the newest, drawn from the right edge leftward; the view holds the
     * caller's list itself, not a copy.
     */
    private List<StockBean> mOHLCData;

    /**
     * Up to three yyyy-MM-dd dates that get weekly date lines, chosen in drawCandle when entry
     * zero is processed.
     */
    private List<String> mKWeeklyLongitudesDateList;
    
    /*除去当前交易时刻的均线值*/
    private List<MALineEntity> MALineData;
    
    /** 控制x轴绘制的坐标点位置 */
    private int lastLongitudesIndex;
    
    /** 保证X轴文字显示个数 */
    int longitudeCount;
    
    /**
     * Format for the price labels; the public setters replace it with a three-decimal format for
     * funds.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    
    /**
     * Each constructor runs init after the parent is built, so defaults are set before any data
     * arrives.
     */
    public KChartsView(Context context)
    {
        super(context);
        init();
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public KChartsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    String TAG = "KChartsView";
    /**
     * 初始化参数
     */
    private void init()
    {
        // Registers this view for the parent's tab clicks and hides the parent's lower tabs and
        // top titles.
        super.setOnTabClickListener(this);
        HBECLog.i(TAG, "oncreate->init()");
        mResources = getResources();
        // Start with all 60 slots; setCurrentData lowers this to the list size, but not below ten.
        mShowDataNum = DATA_MAX_COUNT;
        mDataStartIndext = 0;
        // -1 marks that no range has been computed yet; onDraw skips all chart drawing while the
        // list is empty.
        mMaxPrice = -1;
        mMinPrice = -1;
        mOHLCData = new ArrayList<StockBean>();
        super.setShowLowerChartTabs(false);
        super.setShowTopTitles(false);

        mAxisTitleColor = getResources().getColor(R.color.axis_title);
        
        uperBottom = 0;
        uperHeight = 0;
        lowerBottom = 0;
        lowerHeight = 0;
        maxTotalNum = 0;
        uperRate = 0;
        lowerRate = 0;

        xList = new ArrayList<Float>();
        lastLongitudesIndex = 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The parent draws first, so everything below is painted over it.
        super.onDraw(canvas);
        if (mOHLCData != null && mOHLCData.size() > 0)
        {
            uperBottom = UPER_CHART_BOTTOM;
            uperHeight = getUperChartHeight();

            lowerBottom = getHeight();
            lowerHeight = getLowerChartHeight();
            HBECLog.i(TAG, kChartStyle + "-->kChartStyle onDraw");
            /**
             * 上方图表区域绘制和标题
             */
            lastLongitudesIndex = 0;
            // Titles go last so candles and lines cannot cover the price labels;
            // lastLongitudesIndex is reset just before this so daily date lines are spaced afresh
            // on each pass.
            drawUpperRegion(canvas);
            drawTitles(canvas);
        }
    }

    /**
     * 绘制Y轴坐标文字 注：此方法需要在最后调用，否则均线或蜡烛会把此Y轴坐标文字覆盖
     * 
     * @param canvas
     */
    private void drawTitles(Canvas canvas)
    {
        HBECLog.i(TAG, "ondraw() -->drawTitles");
        Paint textPaint = new Paint();
        textPaint.setColor(mAxisTitleColor);
        textPaint.setTextSize(mTitleSize);
        HBECLog.i(TAG, "mMinPrice = " + mMinPrice);
        HBECLog.i(TAG, "mMaxPrice = " + mMaxPrice);
        // The minimum price sits at the left, 5 px above the upper region's bottom edge.
        canvas.drawText(mDecimalFormat.format(mMinPrice), 5, UPER_CHART_BOTTOM-5, textPaint);

        String txt = "" + mDecimalFormat.format(mMaxPrice);
        Rect rect = new Rect();
        textPaint.getTextBounds(txt, 0, txt.length(), rect);
        int h = rect.height();
        // The baseline is the text's own height plus 5, so the label's top lands about 5 px below
        // the view top at any text size.
        canvas.drawText(txt, 5, h + 5, textPaint);
    }

    /**
     * 上方图表区域绘制
     * 
     * @param canvas
     */
    private void drawUpperRegion(Canvas canvas)
    {
        // With a flat range the rate keeps its previous value (zero before the first draw), which
        // avoids a division by zero. Example: uperHeight 300, max 12.00 and min 10.00 give 150 px
        // per price unit, so 11.00 plots 150 px above the bottom.
        if (mMaxPrice - mMinPrice > 0)
        {
            uperRate = (float) ((uperHeight * 10 / 10) / (mMaxPrice - mMinPrice));
        }

        // Same guard for volume: a zero max volume leaves the lower rate unchanged.
        if (maxTotalNum > 0)
        {
            lowerRate = (lowerHeight * 10 / 10) / maxTotalNum;
        }

        // Candles first, because they rebuild xList, which the average lines read.
        drawCandle(canvas);
        drawMALines(canvas);
    }

    /**
     * Draws one path per MALineData entry, oldest shown point first, from left to right. Each
     * series is stored oldest first, so point i reads index offset + i and is placed at xList[size
     * - 1 - i]; with 80 values and 60 candles, offset is 20 and point 0 lands on the leftmost
     * candle.
     */
    private void drawMALines(Canvas canvas)
    {
        int size = xList.size();
        for (int j = 0; j < MALineData.size(); j++)
        {
            MALineEntity lineEntity = MALineData.get(j);
            
            List<Float> lineData = lineEntity.getLineData();
            
            // The path starts by default at the leftmost candle's x.
            float startX = xList.get(Math.min(size, DATA_MAX_COUNT) - 1);
            Paint paint = new Paint();
            paint.setColor(lineEntity.getLineColor());
            paint.setTextSize(22);// 尺寸
            paint.setAntiAlias(true);// 消除锯齿
            paint.setStyle(Paint.Style.STROKE);// 空心
            Path lineMa5Path = new Path();
            int maStartIndex = 0;
            float ma = 0;
            
            
            HBECLog.i("data","pppp size = " + size);
            // Caps the count at 60 points; since size is not reset, the cap also holds for the
            // following lines.
            if (size > DATA_MAX_COUNT) {
                size = DATA_MAX_COUNT;
            }
            int offset = lineData.size() - size;
            for (int i = 0; i < size; i++)
            {
                float y;
                // 最后一个点按当前价实时计算均线值
                if (i == size - 1 // 最后点判断
                        &&(mStockSecurityType != StockBean.TYPE_FUND)
                          &&(kChartStyle == CHART_STYLE_K_WEEKLY 
                            || (kChartStyle == CHART_STYLE_K_DAILY && DateUtil.isAfterKaipan()))// && (周K线图 || (日K线图&&开盘后))
                          ) {
                    // For the newest point of a non-fund chart that is weekly, or daily after the
                    // open per DateUtil.isAfterKaipan, the average is recomputed from the live
                    // price. j picks period 5, 10 or 20, matching the order built in
                    // initMALineData; any other j leaves 0.
                    ma = 0;
                    switch (j)
                    {
                        case 0:
                            ma = getCurrentMA(lineData, 5);
                            break;
                        case 1:
                            ma = getCurrentMA(lineData, 10);
                            break;
                        case 2:
                            ma = getCurrentMA(lineData, 20);
                            break;
                        default:
                            break;
                    }
                    y = (float)(uperBottom - (ma - mMinPrice) * uperRate);
                }
                else {
                    // Otherwise the stored average is mapped with the candles' price scale,
                    // measured up from uperBottom.
                    y = (float)(uperBottom - (lineData.get(offset + i) - mMinPrice) * uperRate);
                }
                float x = xList.get(size - 1 - i);
                HBECLog.i(i + "pppp x = " + x + " y = " + y + " lineData = " + lineData.get(offset + i) + " ma = " + ma);
                // A point is skipped when it falls on or below uperBottom, or when its stored
                // value is not positive, unless it is the newest point. Since && binds before ||,
                // the newest point is still dropped if it falls on or below the bottom.
                if (uperBottom <= y 
                    || (lineData.get(offset + i)) <= 0
                    && i != size - 1)// 最后一个判断
                {
                    HBECLog.i(i + " xxx lineData = " + lineData.get(offset + i));
                    continue;
                }
                // maStartIndex stays 0 until a point at index 1 or later is kept. That point
                // reopens the path with moveTo, at its own x when its index is above 1 and at the
                // leftmost candle's x otherwise; later kept points join with lineTo.
                if (maStartIndex == 0)
                {
                    maStartIndex = i;
                    if (i > 1)
                    {
                        startX = x;
                    }
                }
                if (i == maStartIndex)
                {
                    lineMa5Path.moveTo(startX, y);
                }
                else
                {
                    lineMa5Path.lineTo(x, y);
                }
            }
            canvas.drawPath(lineMa5Path, paint);
        }
    }

    /**
     * Returns the maNum-period average that includes entry zero's current price; lineData is
     * oldest first and mOHLCData newest first, both of the same length. With at most maNum values,
     * it averages the current price with the closes of entries 1 to size-1. Otherwise it rolls the
     * previous bar's average, lineData[size - 2], forward by adding the current price and dropping
     * entry maNum's close, each divided by maNum. Example: previous MA5 10.00, current 11.00 and
     * close of entry 5 at 9.00 give 10.00 + 2.00 / 5 = 10.40.
     */
    private float getCurrentMA(List<Float> lineData, int maNum) {
        float result = 0;
        int size = lineData.size();
        if (size <= maNum) {
            for (int i = 1; i < size; i++) {
                result += mOHLCData.get(i).getClosePrice();
            }
            result += mOHLCData.get(0).getCurrentPrice();
            result = result / size;
        }
        else {
            result = lineData.get(size - 2);
            result += (mOHLCData.get(0).getCurrentPrice() - mOHLCData.get(maNum).getClosePrice()) / maNum;
        }
        HBECLog.v("date", kChartStyle + " kChartStyle ----" + ">"+ maNum + "日均线 " + result);
        return result;
    }

    /**
     * 蜡烛线绘制
     * 
     * @param canvas
     */
    private void drawCandle(Canvas canvas)
    {
        // Reset here so the daily four-line limit applies on each draw.
        longitudeCount = 0;
        int width = getWidth();
        // The divide-and-multiply by ten cancels out, so each slot is (width - 4) / mShowDataNum;
        // width 604 with 60 shown gives 10 px.
        mCandleWidth = ((width - 4) / (double) MIN_CANDLE_NUM * MIN_CANDLE_NUM) / mShowDataNum;

        int size = mOHLCData.size();
        Paint redPaint = new Paint();
        redPaint.setColor(mResources.getColor(R.color.cRed));
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);

        Paint greenPaint = new Paint();
        greenPaint.setColor(mResources.getColor(R.color.cGreen));
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setAntiAlias(true);
        
        
        // Volume bars are strokes 0.7 of a slot wide, slightly wider than the 0.6-wide candle
        // bodies.
        float widthSize = (float)mCandleWidth * 0.7f;
        // 成交量画笔
        Paint greenTotalPaint = new Paint();
        greenTotalPaint.setColor(mResources.getColor(R.color.cGreen));
        greenTotalPaint.setStyle(Paint.Style.FILL);
        greenTotalPaint.setAntiAlias(true);
        greenTotalPaint.setStrokeWidth(widthSize);
        
        // 成交量画笔
        Paint redTotalPaint = new Paint();
        redTotalPaint.setColor(mResources.getColor(R.color.cRed));
        redTotalPaint.setStyle(Paint.Style.FILL);
        redTotalPaint.setAntiAlias(true);
        redTotalPaint.setStrokeWidth(widthSize);
        
        // Rebuilt on each pass so its indices match mOHLCData.
        xList.clear();
        for (int i = 0; i < size; i++)
        {
            StockBean entity = mOHLCData.get(i);
            // Prices map to y measured down from the upper chart height, so higher prices give
            // smaller y.
            float open = getUperChartHeight() - (float) (entity.getOpenPrice() - mMinPrice) * uperRate;
            float close = getUperChartHeight() - (float) (entity.getClosePrice() - mMinPrice) * uperRate;
            float high = getUperChartHeight() - (float) (entity.getUpPrice() - mMinPrice) * uperRate;
            float low = getUperChartHeight() - (float) (entity.getLowPrice() - mMinPrice) * uperRate;

            // Slot i spans from mCandleWidth*(i+1) to mCandleWidth*i left of a 2 px right margin,
            // so entry zero is the rightmost candle; with width 604 and 10 px slots, entry 0 is
            // centred at 597.
            float left = (float) (width - 2 - mCandleWidth * (i + 1));
            float right = (float) (width - 2 - mCandleWidth * (i));
            float startX = left + (right - left) / 2;
            double number = entity.getTotalNum();

            if (i == 0)
            {
                mCurrentDate = entity.getDate();
                
                HBECLog.i("date", "weekly bean.getUpPrice()--> " + entity.getUpPrice());
                HBECLog.i("date", "weekly bean.getLowPrice()--> " + entity.getLowPrice());
                HBECLog.i("date", "weekly bean.getClosePrice()--> " + entity.getClosePrice());
                HBECLog.i("date", "weekly bean.getOpenPrice()--> " + entity.getOpenPrice());
                HBECLog.i("date", "weekly bean.getCurrentPrice()--> " + entity.getCurrentPrice());
                HBECLog.i("date", "weekly bean.getTotalNum()--> " + entity.getTotalNum());
                
                // Weekly date lines: look among the four newest entries for the month's first
                // Friday from DateUtil, then for one week later, and otherwise fall back to the
                // newest entry. This runs only when there are more than four entries.
                if (CHART_STYLE_K_WEEKLY == kChartStyle)
                {
                    // 将每个月第一周作为每月x坐标线显示
                    String firstLongitudesDate = "";
                    int firstIndex = 0;
                    String firstFridayDate = DateUtil.getFirstFridayOfMonthString(mCurrentDate).substring(0, 10);
                    if (size > 4) {
                        for (int j = 0; j < 4; j++) {
                            if (firstFridayDate.equals(mOHLCData.get(j).getDate().substring(0, 10))) {
                                firstLongitudesDate = firstFridayDate;
                                firstIndex = j;
                                break;
                            }
                        }
                        //若每个月的第一个星期五没有找到，取下一个星期五为X轴日期
                        if (firstLongitudesDate.isEmpty()) {
                            // The first Friday is parsed back at midnight, moved forward seven
                            // days, and cut to yyyy-MM-dd for comparison.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = formatter.parse(firstFridayDate + " 00:00:00", new ParsePosition(0));
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            c.add(Calendar.DATE, 7);
                            firstFridayDate = DateUtil.dateFormat.format(c.getTime()).substring(0, 10);
                        }
                        for (int j = 0; j < 4; j++) {
                            if (firstFridayDate.equals(mOHLCData.get(j).getDate().substring(0, 10))) {
                                firstLongitudesDate = firstFridayDate;
                                firstIndex = j;
                                break;
                            }
                        }
                        //若下一个星期五也没有找到，取当前数据的日期为X轴线日期
                        if (firstLongitudesDate.isEmpty()) {
                            firstLongitudesDate = mCurrentDate.substring(0, 10);
                            firstIndex = 0;
                        }
                        final int ss = mOHLCData.size();
                        // Dates for up to three lines a third of the list apart, shifted by the
                        // found index; 60 entries with firstIndex 2 give entries 2, 22 and 42. A
                        // later date is left out when its index would pass the end.
                        mKWeeklyLongitudesDateList = new ArrayList<String>(3);
                        mKWeeklyLongitudesDateList.add(firstLongitudesDate);
                        if (size / 3 + firstIndex < ss) {
                            mKWeeklyLongitudesDateList.add(mOHLCData.get(size / 3 + firstIndex).getDate().substring(0, 10));
                        }
                        if (size * 2 / 3 + firstIndex < ss) {
                            mKWeeklyLongitudesDateList.add(mOHLCData.get(size * 2 / 3 + firstIndex).getDate().substring(0, 10));
                        }
                    }
                }
            }
            HBECLog.i(TAG, i + " ttt " + entity.getDate() + " 当天交易量totalNum = " + number);

            // 画x轴垂直线和底部x轴的刻度
            if (i < size - 1)
            {
                // The oldest entry never gets a date line, because the daily check needs the next
                // older entry's date.
                switch (kChartStyle)
                {
                    case CHART_STYLE_K_DAILY:
                        drawDaylyLongitudesAndXTitles(canvas, entity.getDate(), mOHLCData.get(i + 1).getDate(), startX, i);
                        break;
                    case CHART_STYLE_K_WEEKLY:
                        // A weekly line is drawn only at entries whose day matches one of the
                        // chosen dates.
                        String tdate = entity.getDate().substring(0, 10);
                        if (mKWeeklyLongitudesDateList != null && tdate != null
                                && mKWeeklyLongitudesDateList.contains(tdate)) {
                            HBECLog.i(TAG, "K_WEEKLY ttt 日期 " + entity.getDate());
                            drawWeeklyLongitudesAndXTitles(canvas, entity.getDate(), startX);
                        }
                        break;
                    case CHART_STYLE_K_MONTHLY:
                        break;
                    default:
                        break;
                }
            }
            xList.add(startX);

            // The body spans 0.3 of a slot on each side of the centre.
            left = (float)(startX - mCandleWidth * 0.3f);
            right = (float)(startX + mCandleWidth * 0.3f);
            // The volume bar rises lowerRate times the volume above the view bottom.
            float lowerY = (float) (lowerBottom - lowerRate * number);
            // In screen coordinates, open above close means the price fell, drawn green; the
            // reverse, a rise, is red. The body is left out when the low price is not positive,
            // but the wick and volume bar are still drawn.
            if (open < close)
            {
                if (entity.getLowPrice() > 0)
                {
                    canvas.drawRect(left, open, right, close, greenPaint);
                }
                canvas.drawLine(startX, high, startX, low, greenPaint);
                
                //画成交量线
                canvas.drawLine(startX, lowerBottom, startX, lowerY, greenTotalPaint);
            }
            else if (open > close)
            {
                if (entity.getLowPrice() > 0)
                {
                    canvas.drawRect(left, close, right, open, redPaint);
                }
                canvas.drawLine(startX, high, startX, low, redPaint);
                
                
                //画成交量线
                canvas.drawLine(startX, lowerBottom, startX, lowerY, redTotalPaint);
            }
            else if (open == close)
            {
                // Equal open and close draws a flat green tick across the body width.
                canvas.drawLine(left, open, right, open, greenPaint);
                canvas.drawLine(startX, high, startX, low, greenPaint);
                
                
                //画成交量线
                canvas.drawLine(startX, lowerBottom, startX, lowerY, greenTotalPaint);
            }
        }
        HBECLog.i("data", " xList.size() = " + xList.size());
    }

    
    /**
     * lastLongitudesIndex控制两根刻度之间距离大于7，避免x轴文字过多影响阅读,
     * longitudeCount限制最多只显示4个刻度，避免x轴刻度重叠
     * 
     * @param canvas
     * @param date
     * @param preDate
     * @param x
     * @param index
     */
    private void drawDaylyLongitudesAndXTitles(Canvas canvas, String date, String preDate, float x, int index)
    {
        // Missing dates are skipped; dates are read as yyyy-MM at the start, with the month at
        // characters 5 to 7, so shorter strings would throw.
        if (date == null || date.length() <= 0 || preDate == null || preDate.length() <= 0) {
            HBECLog.i("date", TAG + " drawDaylyLongitudesAndXTitles --> date = date == null || date.length() <= 0 ||preDate == null || preDate.length() <= 0");
            return;
        }
        
        // A line goes where this entry's month differs from the next older entry's, that is, at
        // the first listed entry of a month. It is drawn only if no line has been placed yet or
        // the last one is more than 7 entries away.
        Paint paint = new Paint();
        paint.setColor(mAxisColor);
        paint.setAntiAlias(true);

        // 画竖线
        if ((lastLongitudesIndex == 0 || index - lastLongitudesIndex > 7) 
                && !date.substring(5, 7).equals(preDate.substring(5, 7)))
        {
            HBECLog.i("date", TAG + " drawDaylyLongitudesAndXTitles --> date = " + date);
            HBECLog.i("date", TAG + " drawDaylyLongitudesAndXTitles --> preDate = " + preDate);
            // The counter rises on every month change that passes the spacing check, so only the
            // first four, counted from the right, get lines.
            if (++longitudeCount <= 4) {//只做四个X坐标轴
                lastLongitudesIndex = index;
                drawOneLongitude(canvas, paint, x);
                drawOneTitle(canvas, paint, date.substring(0, 7), x);
            }
        }
    }

    /**
     * Draws without any check; the weekly dates are chosen in drawCandle.
     */
    private void drawWeeklyLongitudesAndXTitles(Canvas canvas, String date, float x)
    {
        // 画竖线
        Paint paint = new Paint();
        paint.setColor(mAxisColor);
        paint.setAntiAlias(true);
        
        // The line comes before the title because drawOneTitle recolours the shared paint to the
        // title colour.
        drawOneLongitude(canvas, paint, x);
        drawOneTitle(canvas, paint, date.substring(0, 7), x);
    }
    
    private void drawOneLongitude(Canvas canvas, Paint paint, float x)
    {
        // The upper segment runs from just below the top title area to the upper bottom, ending 1
        // px to the right; the lower segment spans from the lower chart top to the view's last
        // row.
        canvas.drawLine(x, topTitleHeight + 2, x + 1, UPER_CHART_BOTTOM, paint);
        canvas.drawLine(x, LOWER_CHART_TOP, x, getHeight() - 1, paint);
    }
    
    private void drawOneTitle(Canvas canvas, Paint paint, String date, float x)
    {
        // Centres the label on x in the title band below the upper chart.
        paint.setColor(mAxisTitleColor);
        paint.setTextSize(mTitleSize);
        Rect rect = new Rect();
        paint.getTextBounds(date, 0, date.length(), rect);
        int h = rect.height();
        // Example: a title area of 30 and a text height of 20 give a baseline 27.5 px below
        // uperBottom.
        float y = uperBottom + mTitleAreaSize - (mTitleAreaSize - h) / 4.0f;
        x = x - rect.width() / 2;
        // Labels that would cross the left or right edge are pulled back 2 px inside the view.
        if (x < 0)
        {
            x = 2;
        }
        else if (x + rect.width() > getWidth())
        {
            x = getWidth() - rect.width() - 2;
        }
        canvas.drawText(date, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reports every touch as handled without acting on it, so touch events are not passed on
        // to the parent.
        return true;
    }

    /**
     * Clamps the shown count and start index, then finds the price and volume ranges over the
     * whole list; the list must be non-empty because entry zero is read.
     */
    private void setCurrentData()
    {
        // With 35 entries the count becomes 35; with 6 it becomes 10, leaving empty slots on the
        // left.
        if (mShowDataNum > mOHLCData.size())
        {
            mShowDataNum = mOHLCData.size();
        }

        if (MIN_CANDLE_NUM > mOHLCData.size())
        {
            mShowDataNum = MIN_CANDLE_NUM;
        }

        // The count can exceed the list only after being raised to ten, and then the start is
        // zero; otherwise the start is pulled back so the window ends at the list's end.
        if (mShowDataNum > mOHLCData.size())
        {
            mDataStartIndext = 0;
        }
        else if (mShowDataNum + mDataStartIndext > mOHLCData.size())
        {
            mDataStartIndext = mOHLCData.size() - mShowDataNum;
        }

        // The range is seeded from the newest entry.
        StockBean sb = mOHLCData.get(0);
        mMinPrice = sb.getLowPrice();
        mMaxPrice = sb.getUpPrice();
        maxTotalNum = calculateMaxTotalNum();

        HBECLog.v(TAG, kChartStyle + " ====================ddd  sb.getUpPrice() = " + sb.getUpPrice() + " ,sb.getLowPrice() = " + sb.getLowPrice() 
                + " sb.getOpenPrice() = " + sb.getOpenPrice() + ", sb.getClosePrice()" + sb.getClosePrice() + " ,sb.getTotalNum()" + sb.getTotalNum());
        int size = mOHLCData.size();
        HBECLog.i(" nnn maxTotalNum = " + maxTotalNum);
        for (int i = 1; i < size; i++)
        {
            StockBean entity = mOHLCData.get(i);
            // An entry with a non-positive low lowers neither the minimum nor, through its MA20,
            // the line range.
            if (entity.getLowPrice() > 0)
            {
                mMinPrice = (mMinPrice < entity.getLowPrice()) ? mMinPrice : entity.getLowPrice();//取最小值
                //最低点放入MA最小值20日均线的值中取小者
                if (entity.getMa20() > 0) {
                    mMinPrice = (mMinPrice < entity.getMa20()) ? mMinPrice : entity.getMa20();
                }
            }
            HBECLog.i(i + " mmm entity.getLowPrice() = " + entity.getLowPrice() + " , entity.getClosePrice20() = " + entity.getMa20());
            
            mMaxPrice = (mMaxPrice > entity.getUpPrice()) ? mMaxPrice : entity.getUpPrice();//取最大值

            HBECLog.i(i + " nnn entity.getTotalNum() = " + entity.getTotalNum());
        }

    }

    /**
     * Largest volume over all entries; the list must be non-empty.
     */
    private double calculateMaxTotalNum()
    {
        double num = 0;
        int startIndex = 0;

        num = mOHLCData.get(startIndex).getTotalNum();
        int size = mOHLCData.size();
        for (int i = 1; i < size; i++)
        {
            double totalNum = mOHLCData.get(i).getTotalNum();
            num = totalNum > num ? totalNum : num;
        }

        return num;
    }

    /**
     * 获取均线
     * 
     * @param entityList
     * @param style
     * @return
     */
    private List<Float> initMA(List<StockBean> entityList, int style)
    {
        // Returns null for a null or empty list. For periods 5, 10 and 20 it returns the stored
        // averages reversed into oldest-first order; for any other period it returns an empty
        // list.
        List<Float> MAValues = null;

        if (entityList != null && entityList.size() > 0)
        {
            MAValues = new ArrayList<Float>();
            for (int i = entityList.size() - 1; i >= 0; i--)
            {
                switch (style)
                {
                    case 5:
                        MAValues.add(entityList.get(i).getMa5());
                        break;
                    case 10:
                        MAValues.add(entityList.get(i).getMa10());
                        break;
                    case 20:
                        MAValues.add(entityList.get(i).getMa20());
                        break;
                    default:
                        break;
                }
            }
        }

        return MAValues;
    }

    public List<StockBean> getOHLCData()
    {
        // Returns the held list itself, so changes to it show on the next draw.
        return mOHLCData;
    }

    /**
     * 设置K线图的数据
     * 
     * @param stockSecurityType 
     * @param OHLCData
     * @param style
     *            图标样式，如日、周、月
     */
    public void setOHLCData(List<StockBean> OHLCData, int style, int stockSecurityType)
    {
        // Records the security type and switches to three-decimal labels for funds, then applies
        // the data.
        mStockSecurityType = stockSecurityType;
        if (stockSecurityType == StockBean.TYPE_FUND) {
            mDecimalFormat = AppUtil.ThreeDecimalFormat;
        }
        setOHLCData(OHLCData,style);
    }
    
    /** 设置K线图的数据
     * 
     * @param OHLCData
     * @param style 图标样式，如日、周、月
     */
    private void setOHLCData(List<StockBean> OHLCData, int style)
    {
        // Null or empty input is ignored and the previous data stays.
        if (OHLCData != null && OHLCData.size() > 0)
        {
            kChartStyle = style;
            mOHLCData = OHLCData; 
            if (mOHLCData.size() > 0)
            {
                // Resets date-line state, builds the average series, computes the ranges, then
                // posts a redraw; postInvalidate may be called from any thread.
                longitudeCount = 0;
                lastLongitudesIndex = 0;
                initMALineData();
                setCurrentData();
                postInvalidate();
            }
        }
    }
    
    /**
     * 设置k线图数据
     * 
     * @param stockSecurityType
     * @param OHLCData
     * @param style
     */
    public void setKChartData(List<StockBean> OHLCData, int style, int stockSecurityType)
    {
        mStockSecurityType = stockSecurityType;
        if (stockSecurityType == StockBean.TYPE_FUND) {
            mDecimalFormat = AppUtil.ThreeDecimalFormat;
        }
        setKChartData(OHLCData,style);
    }
    
    /**
     * 设置k线图数据
     * 
     * @param OHLCData
     * @param style
     */
    private void setKChartData(List<StockBean> OHLCData, int style)
    {
        // Same steps and rules as setOHLCData.
        if (OHLCData != null && OHLCData.size() > 0)
        {
            kChartStyle = style;
            mOHLCData = OHLCData; 
            if (mOHLCData.size() > 0)
            {
                longitudeCount = 0;
                lastLongitudesIndex = 0;
                initMALineData();
                setCurrentData();
                postInvalidate();
            }
        }
    }
    
    /**
     * Builds the three series in the order MA5, MA10, MA20; drawMALines uses this order to pick
     * the period for the live newest point.
     */
    private void initMALineData() {
        MALineEntity MA5 = new MALineEntity();
        MA5.setTitle("MA5");
        MA5.setLineColor(Color.rgb(255, 203, 42));
        MA5.setLineData(initMA(mOHLCData, 5));
        
        MALineEntity MA10 = new MALineEntity();
        MA10.setTitle("MA10");
        MA10.setLineColor(Color.rgb(74, 206, 248));
        MA10.setLineData(initMA(mOHLCData, 10));
        
        MALineEntity MA20 = new MALineEntity();
        MA20.setTitle("MA20");
        MA20.setLineColor(Color.rgb(255, 90, 199));
        MA20.setLineData(initMA(mOHLCData, 20));
        
        MALineData = new ArrayList<MALineEntity>();
        MALineData.add(MA5);
        MALineData.add(MA10);
        MALineData.add(MA20);
    }

    @Override
    public void onTabClick(int indext)
    {
        // On a tab click, the lower tab titles are fetched and a redraw is posted.
        getLowerChartTabTitles();
        postInvalidate();
    }

}
