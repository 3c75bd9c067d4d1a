/*
 * Draws a stock price chart on top of the grid drawn by GridChart. The upper area holds a shaded
 * region under the price line and a running-average line, and the lower area holds volume bars.
 * Corner labels show the price range and the percentage change, and the bottom shows either
 * session times or one date per day. Callers pass data through setTimesData, which stores the
 * list, derives a price range symmetric around the given center price and the peak volume, and
 * then requests a redraw. onDraw turns those values into pixel scales and calls drawLines before
 * drawTitles. The style set at construction decides how many points span the width, which average
 * is plotted and which bottom labels appear.
 */
package com.melrelix.hbstockwarning.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.T;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FiveDayTimesView extends GridChart
{
    private static final String TAG = "FiveDayTimesView";
    /**
     * Number of points that span the full width in the second style; init halves it to 120 for the
     * day style.
     */
    private final int DATA_MAX_COUNT = 240;
    /** 点的个数 */
    private int dotCount;
    
    /**
     * The style can only be chosen through the two-argument constructor; every other constructor
     * keeps the second style.
     */
    public static final int CHART_STYLE_SECOND_TIMES = 0;// 秒分时
    public static final int CHART_STYLE_DAY_TIMES = 1;// 日分时
    /** 分时类型 */
    private int mStyle = CHART_STYLE_SECOND_TIMES;
    
    /**
     * Stays null until setTimesData gets a non-empty list, and onDraw plots nothing while it is
     * null or empty.
     */
    private List<StockBean> timesList;
    /** 相隔的坐标 */
    private float dataSpacing;
    /** 上部高度 */
    private float uperHeight;
    /** 下部高度 */
    private float lowerHeight;
    /** 上部图底位置 */
    private float uperBottom;
    /** 下部图底位置 */
    private float lowerBottom;
    /**
     * Set by getDaysData so that the two bounds sit at equal distance from the center price.
     */
    private float maxPrice;
    private float minPrice;
    private float linePriceStock;
    private float lineAverageStock;
    /** 上部图的比率 */
    private float uperRate;
    /** 下部图的比率 */
    private double lowerRate;
    /** 涨幅*/
    private float maxChangePercent;
    private float minChangePercent;

    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    
    /**
     * Largest getTotalNum in the list; it is the divisor for the volume scale.
     */
    private double maxTotalNum;
    /** 日期 */
    private List<String> mTradeDateList;
    
    /**
     * 此构造方法供在代码中使用.
     * 
     * @param context
     */
    public FiveDayTimesView(Context context)
    {
        super(context);
        init();
    }
    
    public FiveDayTimesView(Context context, int style)
    {
        super(context);
        // The style must be assigned before init, because init reads it to choose dotCount.
        mStyle = style;
        init();
    }
    
    public FiveDayTimesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public FiveDayTimesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * 初始化数据.
     *
     */
    private void init()
    {
        super.setShowLowerChartTabs(false);
        super.setShowTopTitles(false);
        HBECLog.i(TAG, "oncreate->init()");
        timesList = null;
        uperBottom = 0;
        uperHeight = 0;
        lowerHeight = 0;
        maxTotalNum = 0;// 交易量的最大值
        uperRate = 0;
        lowerRate = 0;
        linePriceStock = getResources().getDimension(R.dimen.two_dp);
        lineAverageStock = getResources().getDimension(R.dimen.one_dp);
        // Gives 240 points for the second style and 120 for the day style.
        dotCount = DATA_MAX_COUNT;
        if (CHART_STYLE_DAY_TIMES == mStyle)
        {
            dotCount = DATA_MAX_COUNT / 2;
        }
    }
    
    /**
     * 绘制，画出分时图.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (timesList != null && timesList.size() > 0)
        {
            uperBottom = UPER_CHART_BOTTOM;// 上部图表底部位置
            uperHeight = getUperChartHeight();// 上部图表高度
            lowerBottom = getHeight();// 下部图表底部位置
            lowerHeight = getLowerChartHeight();// 下部图表高度
            // The multiply and divide by 10f only force float division. For example, a width of
            // 480 with 240 points gives 2 px per point.
            dataSpacing = getWidth() * 10f / 10f / dotCount;// 每个数据之间的间隔
            // With a flat price range, uperRate keeps its earlier value (0 at first), and
            // drawLines centers the line at uperBottom / 2 instead.
            if (maxPrice - minPrice > 0)
            {
                // 上部图表比率
                uperRate = uperHeight * 10f / 10f / (maxPrice - minPrice);
            }
            
            if (maxTotalNum > 0)
            {
                // For example, a lower height of 100 and a peak volume of 5000 give 0.02 px per
                // unit, so a volume of 2500 draws a bar 50 px tall.
                lowerRate = lowerHeight / maxTotalNum;
            }

            // 画图
            drawLines(canvas);
            // 标题
            drawTitles(canvas);
        }
    }
    
    /**
     * 画标题.
     * 
     * @param canvas
     */
    private void drawTitles(Canvas canvas)
    {
        float viewWidth = getWidth();
        float yDex;
        
        // 2dp inset that keeps the corner labels off the chart edges.
        yDex = getResources().getDimension(R.dimen.two_dp);

        Paint bgPaint = new Paint();// 标题背景色画笔
        bgPaint.setColor(getResources().getColor(R.color.title_bg));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAlpha(0x7F);
        
        Paint paint = new Paint();
        paint.setTextSize(mTitleSize);
        paint.setColor(mAxisTitleColor);
        
        // 上部左侧价格
        String txt = mDecimalFormat.format(minPrice) + " ";
        Rect rect = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), rect);
        // Each label gets a half-transparent box of its own text size, placed so the text baseline
        // sits 2dp above the bottom of the upper chart.
        canvas.drawRect(2, uperBottom - yDex - rect.height(),
                rect.width(), uperBottom - yDex, bgPaint);
        canvas.drawText(txt, 2, uperBottom - yDex, paint);
        
        // 上部右侧涨幅
        String min = (new DecimalFormat("0.00%")).format((minChangePercent / 100)) + " ";
        paint.getTextBounds(min, 0, min.length(), rect);
        // Right-aligned, 5 px in from the right edge of the view.
        canvas.drawRect(viewWidth - rect.width() - 5,
                uperBottom - yDex - rect.height(), viewWidth,
                uperBottom - yDex, bgPaint);
        canvas.drawText(min, viewWidth - rect.width() - 5, uperBottom - yDex, paint);

        // 上部左侧价格
        txt = mDecimalFormat.format(maxPrice) + " ";
        paint.getTextBounds(txt, 0, txt.length(), rect);
        // The baseline at rect.height() + yDex keeps the maximum-price text fully inside the top
        // edge.
        canvas.drawRect(2, 0 + yDex, rect.width(), rect.height() + yDex, bgPaint);
        canvas.drawText(txt, 2, rect.height() + yDex, paint);

        // 上部右侧涨幅
        String max = (new DecimalFormat("0.00%")).format((maxChangePercent / 100)) + " ";
        paint.getTextBounds(max, 0, max.length(), rect);
        canvas.drawRect(viewWidth - rect.width() - 5, yDex, viewWidth,
                rect.height() + yDex, bgPaint);
        canvas.drawText(max, viewWidth - rect.width() - 5, rect.height() + yDex, paint);
        
        switch (mStyle) {
            case CHART_STYLE_SECOND_TIMES:
                // 经度标签
                drawXAxis(canvas, paint, uperBottom + mTitleAreaSize);
                break;
            case CHART_STYLE_DAY_TIMES:
                // 日期
                drawLongitudes(canvas, (int) uperHeight, getWidth() / 5);

                drawTradeDates(canvas, paint, uperBottom + mTitleAreaSize);
                break;
            default:
                break;
        }
    }
    
    /**
     * 画图.
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas)
            {
        float x = 0;
        float lastY = 0;// 上一跳价
        float lastAvgY = 0;// 上一跳分时平均价
        Paint paint = new Paint();// 折线画笔
        paint.setAntiAlias(true);
        int size;
        float dexX = 0;
        Path lineAreaPath = new Path(); // 定义一条路径 -- 绘制曲线下透明区域
        Path linePricePath = new Path(); // 定义一条路径 -- 绘制价格的曲线
        Path lineAveragePath = new Path(); // 定义一条路径 -- 绘制均价的曲线
        
        size = timesList.size();
        // 每根价格线在X轴上面的间距
        if (CHART_STYLE_SECOND_TIMES == mStyle)
        {
            dexX = getResources().getDimension(R.dimen.one1_dp);
        }
        else if (CHART_STYLE_DAY_TIMES == mStyle)
        {
            dexX = getResources().getDimension(R.dimen.three_dp);
        }
        
        StockBean fenshiData;
        double vol;
        float average = 0;
        HBECLog.i("chart", " 点的总个数 = " + timesList.size());
        for (int i = 0; i < size && i < dotCount + 1; i++)
        {
            // Prices map upward from uperBottom: minPrice lands on uperBottom and maxPrice lands
            // uperHeight above it. For example, a range of 10–12 over 200 px gives a rate of 100,
            // so a price of 11.5 plots 150 px above the bottom.
            fenshiData = timesList.get(i);
            
            // 当前价格
            float y = uperBottom - (fenshiData.getCurrentPrice() - minPrice) * uperRate;
            // 平均的价格
            if (CHART_STYLE_SECOND_TIMES == mStyle)
            {
                // Cumulative mean of every price up to i.
                average = getTimesAverage(i);
            }
            else if (CHART_STYLE_DAY_TIMES == mStyle)
            {
                // Mean within the current block of 24 points.
                average = getFiveDayAverage(i);
            }
            float avgY = uperBottom - (average - minPrice) * uperRate;

            // A flat range would make every point fall on uperBottom, so the price and average
            // lines are both drawn at half that height.
            if (maxPrice == minPrice)
            {
                y = uperBottom / 2;
                avgY = y;
            }
            
            if (i == 0)
            {
                lastY = y;
                lastAvgY = avgY;
                // 第一个点画线的起始点，竖线
                lineAreaPath.moveTo(x, UPER_CHART_BOTTOM);// 画透明区域
                // Starts the shaded area as a vertical edge from the chart bottom up to the first
                // price.
                lineAreaPath.lineTo(x, y);// 画透明区域，尾部以后会连接到起点，形成一个封闭的图形
                linePricePath.moveTo(x, y);
                lineAveragePath.moveTo(x, avgY);
            }
            else
            {
                // 折线图
                if (CHART_STYLE_DAY_TIMES == mStyle)
                {
                    // The day style draws each segment at once, from the previous x to this
                    // point's grid position, instead of collecting a path.
                    paint.setColor(mResources.getColor(R.color.cureent_price));
                    paint.setStrokeWidth(linePriceStock);
                    canvas.drawLine(x, lastY, i * dataSpacing, y, paint);

                    paint.setColor(mResources.getColor(R.color.average_price));
                    paint.setStrokeWidth(lineAverageStock);
                    canvas.drawLine(x, lastAvgY, dataSpacing * i, avgY, paint);
                }
                // Path vertices for this step are placed dexX beyond the previous grid position,
                // while bars and day-style segments use dataSpacing * i.
                x += dexX;
                // A point that maps exactly to y = 0 is moved down to 1.
                if (y == 0)
                {
                    y = 1;
                }
                
                // At the last element of the list, the shaded area is taken back down to the chart
                // bottom.
                if (i == size - 1)
                {
                    // 最后一个点形成通透区域
                    lineAreaPath.lineTo(x, y);
                    lineAreaPath.lineTo(x, UPER_CHART_BOTTOM);
                    linePricePath.lineTo(x, y);
                    lineAveragePath.lineTo(x, avgY);
                }
                else
                {
                    lineAreaPath.lineTo(x, y);
                    linePricePath.lineTo(x, y);
                    lineAveragePath.lineTo(x, avgY);
                }
                // Moves x to this point's grid position; the volume bar and the next day-style
                // segment start from there.
                x = dataSpacing * i;
                
                lastY = y;
                lastAvgY = avgY;
                // 画当前点的成交量柱线
                vol = fenshiData.getTotalNum();
                HBECLog.i("chart", i + " TotalNum = " + vol);
                paint.setColor(mResources.getColor(R.color.trade_sum));
                // Bar width is 87% of the per-point spacing; for example, 480 px over 240 points
                // gives about 1.74 px.
                paint.setStrokeWidth(getWidth() * 0.87f / dotCount);
                // Bars grow upward from the view bottom, with height lowerRate * vol.
                float endV = (float) (lowerBottom - lowerRate * vol);
                canvas.drawLine(x, lowerBottom, x, endV, paint);
                paint.setStrokeWidth(0);
            }
        }
        // Closes the area at the last x reached, including when the loop stopped at dotCount + 1
        // points before the list ended.
        lineAreaPath.lineTo(x, UPER_CHART_BOTTOM);
        
        // 填充图形
        paint.setColor(mResources.getColor(R.color.price_area));
        paint.setAlpha(150);
        paint.setAntiAlias(true);
        canvas.drawPath(lineAreaPath, paint);
        
        // Only the second style strokes the collected paths; the day style already drew its lines
        // inside the loop.
        if (CHART_STYLE_SECOND_TIMES == mStyle)
        {
            // 划线
            paint.setColor(mResources.getColor(R.color.cureent_price));
            paint.setStrokeWidth(linePriceStock);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePricePath, paint);
            
            paint.setColor(mResources.getColor(R.color.average_price));
            paint.setStrokeWidth(lineAverageStock);
            canvas.drawPath(lineAveragePath, paint);
        }
        drawLatitudes(canvas, getHeight(), getWidth(), 0f);
    }
    
    
    /**
     * Draws seven vertical lines, at 0 to 6 times the spacing, from the top down to viewHeight.
     */
    @Override
    protected void drawLongitudes(Canvas canvas, int viewHeight, float longitudeSpacing)
    {
        Paint paint = new Paint();
        paint.setColor(mAxisColor);
        for (int i = 0; i <= 6; i++)
        {
            canvas.drawLine(longitudeSpacing * i, 0, longitudeSpacing * i, viewHeight, paint);
        }
    }
    
    /**
     * 拦截触摸事件.
     * 
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true claims every touch for this view, so none reaches the views beneath it;
        // no gesture is acted on.
        return true;
    }
    
    
    
    /**
     * 设置数据列表，绘制分时线.
     * 
     * @param chartData
     * @param centerPrice
     * @param tradeDateList
     */
    public void setTimesData(TimesChartBean chartData, float centerPrice, List<String> tradeDateList)
    {
        // Null or empty input returns early, leaving the earlier data and the drawing unchanged.
        if (chartData == null || chartData.getStockTimesList() == null
                || chartData.getStockTimesList().size() <= 0)
        {
            return;
        }

        timesList = chartData.getStockTimesList();
        mTradeDateList = tradeDateList;
        // Must run after timesList is assigned, because the range and volume helpers read it.
        getDaysData(chartData, centerPrice);
        HBECLog.i(TAG, "bbb maxPrice = " + maxPrice + ", maxChangePercent = " + maxChangePercent
                + ", minPrice = " + minPrice + ", minChangePercent = " +  minChangePercent + ", centerPrice = " + centerPrice);
        // postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }
    
    /**
     * 方法功能简述：获取日期列表
     * @param list
     * @return
     */
    private List<String> getDateList(List<StockBean> list){
        // Collects distinct dates in order of first appearance; entries whose conversion throws
        // are skipped silently.
        List<String> l = new ArrayList<String>(5);
        
        for (StockBean bean : list) {
            try {
                String dateTagStr = bean.getTradeDate();
                HBECLog.i(TAG, "www bean.getTradeDate() = " + bean.getTradeDate());
                dateTagStr = DateUtil.getYearMonthDay(dateTagStr);
                if (!l.contains(dateTagStr)) {
                    l.add(dateTagStr);
                }
            } catch (Exception e) {
            }
        }
        return l;
    }
    /**
     * 计算上部图的最大值和最小值及涨幅.
     */
    private void getDaysData(TimesChartBean chartData, float centerPrice)
    {
        // claculatePrice returns the minimum price.
        float max = claculateMaxPrice();
        float min = claculatePrice();

        float dexMax = Math.abs(max - centerPrice);
        float dexMin = Math.abs(min - centerPrice);
        // The bound farther from the center wins, and the other bound is its mirror. For example,
        // with center 10, max 10.6 and min 9.8, the max is farther (0.6 against 0.2), so the range
        // becomes 9.4–10.6 and the labels read +6% and -6%.
        if (dexMax > dexMin)
        {
            maxPrice = max;
            minPrice = 2 * centerPrice - maxPrice;
        }
        else
        {
            minPrice = min;
            maxPrice = 2 * centerPrice - minPrice;
        }
        // 最大涨幅
        maxChangePercent = (maxPrice - centerPrice) / centerPrice * 100;
        // 最小涨幅
        minChangePercent = (minPrice - centerPrice) / centerPrice * 100;

        // 交易量的最大值
        maxTotalNum = getMaxTotalNum();
        // When the peak volume is not positive, a short toast appears and onDraw skips updating
        // the volume scale.
        if (maxTotalNum <= 0)
        {
            T.showDShort(getContext(), "五日走势图最大交易量为0");
        }
    }
    
    private double getMaxTotalNum() {
        // Reads index 0 directly; this relies on setTimesData having rejected empty lists.
        double maxNum = timesList.get(0).getTotalNum()  ;

        int size = timesList.size();
        for (int i = 1; i < size; i++) {
            double num = timesList.get(i).getTotalNum();
            if (num > maxNum){
                maxNum = num;
            }
        }

        return maxNum;
    }
    
    // 计算数据中的最大值
    private float claculateMaxPrice(){
        float maxPrice = timesList.get(0).getCurrentPrice();
        for ( StockBean point: timesList ) {
            if ( point.getCurrentPrice() > maxPrice ) {
               maxPrice = point.getCurrentPrice() ;
            }
        }
        return maxPrice;
    }
    
    // 计算数据中的最小值
    private float claculatePrice(){
        float minPrice = timesList.get(0).getCurrentPrice();
        for ( StockBean point: timesList ) {
            if ( point.getCurrentPrice() < minPrice ) {
               minPrice = point.getCurrentPrice() ;
            }
        }
        return minPrice;
    }
    
    /**
     * 画时间轴标签.
     * 
     * @param canvas 画布
     * @param paint 画笔
     * @param titleY 画字的y坐标
     */
    private void drawXAxis(Canvas canvas, Paint paint, float titleY)
    {
        // Fixed session labels: the open on the left, the midday break centered and the close on
        // the right.
        canvas.drawText("09:30", 2, titleY, paint);// 开市时间
        Rect rect = new Rect();
        String txt2 = "11:30/13:00";
        paint.getTextBounds(txt2, 0, txt2.length(), rect);
        int w = rect.width();
        // w / 2 is integer division, so the centering can be off by half a pixel.
        canvas.drawText(txt2, getWidth() / 2f - w / 2, titleY, paint);// 午间休市时间

        String txt3 = "15:00";
        paint.getTextBounds(txt3, 0, txt3.length(), rect);
        w = rect.width();
        canvas.drawText(txt3, getWidth() - 2 - w, titleY, paint);// 收市时间
    }
    
    private void drawTradeDates(Canvas canvas, Paint paint, float titleY)
    {
        float xWidth = getWidth() / 5;
        Rect rect = new Rect();
        // mTradeDateList must not be null in the day style; label i is centered in column i, so
        // more than five dates run past the right edge.
        int size = mTradeDateList.size();
        for (int i = 0; i < size; i++)
        {
            String txt = strMMDD(mTradeDateList.get(i));
            paint.getTextBounds(txt, 0, txt.length(), rect);
            int w = rect.width();
            canvas.drawText(txt, i * xWidth + (xWidth - w) / 2f, titleY, paint); 
        }
    }
    
    public static String strMMDD(String date)
    {
        // Drops the first five characters; a string shorter than five throws
        // StringIndexOutOfBoundsException.
        return date.substring(5, date.length());
    }
    
    /**
     * Sums prices 0..i on every call, so the drawing loop does quadratic work. For example, prices
     * 10, 11 and 12 give 11 at i = 2.
     */
    private float getTimesAverage(int i) {
        float averagePrice = 0;
        for ( int j = 0; j <= i; j++ ) {
            averagePrice = averagePrice + timesList.get(j).getCurrentPrice();
        }

        if ( i != 0 ) {
            averagePrice = averagePrice / (i + 1);
        }
        return averagePrice;
    }
    
    private float getFiveDayAverage(int i) {
        float averagePrice = 0;
        int num = 24;
        // Block index for a block size of 24; for example, i = 30 gives from = 1, which sums
        // indices 24 to 30 (seven points) and divides by 7.
        int from = i / num;
        HBECLog.i(TAG, "from = " + from);
        for ( int j = from * num; j <= i; j++ ) {
            if (i % num == 0) {
                averagePrice = 0f;
            }
            averagePrice = averagePrice + timesList.get(j).getCurrentPrice();
        }

        // Divides by the number of points summed; at i = 0 the sum is a single price and is
        // returned as is.
        if ( i != 0 || i % num != 0) {
            averagePrice = averagePrice / (i - from * num + 1);
        }
        return averagePrice;
    }
    
    /**
     * Replaces only the price-label format; the change percentages keep their own "0.00%" pattern.
     */
    public void setDecimalFormat(DecimalFormat decimalFormat)
    {
        mDecimalFormat = decimalFormat;
    }
    
}
