/*
 * Draws a stock chart view in one of two modes: candlesticks with three moving-average lines, or
 * one of nineteen technical-indicator panes chosen by the index STYLE into techArray. setData
 * stores the bar arrays (TechTeleGram) and the quote, then loadValues fills the series fields
 * (kAVL, techData, dif, osc) through calaculateData. Each onDraw picks the visible bar window
 * [start, end) in checkDisplay, seeds and then widens the vertical ranges in initSubTechVale and
 * caculateMaxMinValue, and draws the frame, dates, bars and lines, scale labels and the optional
 * query line. Gestures arrive from TechTouch as onMove, onFling, onZoomIn and the other callbacks;
 * they shift the window, change the bar width or move the query line, and every redraw reports
 * values outward through OnTechListener and StockQuote.setQueryLine. Moving-average periods and
 * switches, and the chosen indicator, are saved in shared preferences.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.function.StockQuote;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.utility.DialogUtility;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The view receives its own touch callbacks as TechTouch.OnTouchEventListener, so gesture handlers
 * and drawing share one set of mutable fields and need no other link between them.
 */
public class TechDiagram extends View implements TechTouch.OnTouchEventListener
{
    /**
     * Horizontal anchors for drawText: x is the left edge, the right edge or the center of the
     * padded text box, and any other value is treated as center.
     */
    private static final int ALIGN_H_CENTER = 0; // default
    private static final int ALIGN_H_LEFT = 1;
    private static final int ALIGN_H_RIGHT = 2;

    /**
     * Vertical anchors for drawText: y is the top, the bottom or the middle of the text box, and
     * any other value is treated as middle.
     */
    private static final int ALIGN_V_CENTER = 0;
    private static final int ALIGN_V_TOP = 1;
    private static final int ALIGN_V_BOTTOM = 2;

    private ArrayList<OHLCItem> chartItemsList;

    /**
     * Suffix added to each preference key for the moving-average settings, so every frequency type
     * keeps its own periods and on/off switches.
     */
    private String mFreqType = "dayk ";
    private String CloseTimeTWO;
    private String CloseTimeONE;
    private String openingTimeTWO;
    private String openingTimeONE;

    /**
     * Passed through UICalculator.getDimensionPixelSize in onSizeChanged to give the smallest
     * allowed infoFontSize.
     */
    private static final int MIN_FONT_SIZE = 12;
    /**
     * Scratch rectangle that drawScale reuses to measure the height of the letter "A" when it
     * places the bottom scale labels.
     */
    private Rect bounds;

    private OnTechListener mOnTechListener;

    /**
     * Static, so every TechDiagram instance shares it. It holds the periods of the three
     * candlestick moving averages and of the three VOL average lines. setFreqType overwrites its
     * elements and setAnalysisCycle replaces the whole array.
     */
    private static int averageCycleValues[] = {5, 10, 20};
    /**
     * Number of series lines the current indicator draws, set by initSubTechVale; drawChart draws
     * line j only while cycleLen > j.
     */
    private int cycleLen = 0;
    /**
     * Moving averages of close, shaped [3][tele.count] and filled only in candlestick mode; each
     * row stays 0 before its period is reached.
     */
    private float[][] kAVL = null;

    private Dialog mChartAdjustDialog;
    private Dialog mTechStyleDialog;
    private Dialog mChartMADialog;

    /**
     * Default indicator periods, looked up through getAnalysisCycle. KD, KDJ, DMI and WR compute
     * from the first entry only, but drawChart still reads entry j as the first bar index at which
     * line j is drawn.
     */
    private int KDCycle[] = {9, 9};
    private int KDJCycle[] = {9, 9, 9};
    private int RSICycle[] = {6, 12, 24};
    private int MTMCycle[] = {10, 20, 30};
    private int PSYCycle[] = {12, 24};
    private int BBICycle[] = {3, 12, 24};
    private int ARCycle[] = {13, 26};
    private int MACDCycle[] = {12, 26};
    private int VRCycle[] = {10, 15, 25};
    private int WMSRCycle[] = {9};
    private int BRCycle[] = {13, 26};
    private int BIASCycle[] = {5, 10, 20};
    private int DMICycle[] = {10, 10, 10};
    private int CCICycle[] = {14, 20, 30};
    private int ROCCycle[] = {10};
    /**
     * One zero entry, so the test i >= cycle[0] in drawChart passes for every NVI bar; PVICycle
     * below works the same way.
     */
    private int NVICycle[] = new int[1];
    private int PVICycle[] = new int[1];
    /**
     * MACD working arrays: ema holds the fast and slow averages, dif is fast minus slow, and osc
     * is dif minus the signal line that calaculateData stores in techData[0].
     */
    private float[][] ema = null;
    private float[] dif = null;
    private float[] osc = null;

    /**
     * The order of this array defines the style index used all through the class. It is saved as
     * the "tech_style" preference and cycled by onClick modulo its length of 19.
     */
    private static final String[] techArray =
        {
            "VOL", "KD", "MACD", "RSI", "DMI", "KDJ", "BIAS", "OBV", "BBI", "CCI", "MTM", "ROC",
            "AR", "BR", "VR", "NVI", "PVI", "WR", "PSY",
        };

    /**
     * Menu labels shown by showTechStyleDialog; the chosen position is used directly as the style
     * index, so the order must match techArray.
     */
    private static final String[] techArrayShow =
        {
            "成交量指标（VOL）",
            "随机指数（KD）",
            "指数平滑移动平均（MACD）",
            "相对强弱指标（RSI）",
            "动向指标（DMI）",
            "随机指标（KDJ）",
            "乖离率指标（BIAS）",
            "能量潮指标（OBV）",
            "多空指标（BBI）",
            "顺势指标（CCI）",
            "动量指标（MTM）", // MTM
            "变动速率指标（ROC）",
            "人气指标（AR）",
            "意愿指标（BR）",
            "成交量变异率（VR）",
            "负量指标（NVI） ",
            "正成交量指标（PVI）",
            "威廉指标（WR）",
            "心理线指标（PSY）",
        };

    /**
     * Plot rectangle as {min, max} pixel coordinates, set in onSizeChanged. In indicator mode the
     * bottom leaves one line of text height for the dates drawn below the plot.
     */
    private float[] drawX = new float[2];
    private float[] drawY = new float[2];
    /**
     * Visible window of bar indices, end exclusive; Integer.MAX_VALUE makes checkDisplay pin the
     * window to the newest bars.
     */
    private int end;
    private int start;
    /**
     * Width of one bar slot in pixels, changed by setSize in steps of 4 between 4 and 48; moveby
     * is a pending window shift that checkDisplay applies once and then clears.
     */
    private int sizeChange;
    private int moveby;

    /**
     * Vertical range of the indicator pane. calaculateData resets it, and initSubTechVale and
     * caculateMaxMinValue build it again on every frame from the visible window only.
     */
    private float maxTech = 0;
    private float minTech = Float.MAX_VALUE;

    /**
     * Indicator series shaped [lines][tele.count] for the current style; null until calaculateData
     * runs for a style it knows.
     */
    private float[][] techData = null;

    private Paint linePaint;
    private Paint textPaint;
    private Paint timePaint;
    /**
     * Bar index under the query line, Integer.MAX_VALUE until checkDisplay clamps it into [start,
     * end); isQurey turns the line on.
     */
    private int qIndex = 0;
    private boolean isQurey = false;
    /**
     * Price range of the visible window; drawKBar, drawKBarAverageLine and drawQueryLine divide by
     * maxHi - minLow.
     */
    private float maxHi = 0;
    private float minLow = Float.MAX_VALUE;
    /**
     * Index into techArray of the shown indicator; always 0 in candlestick mode.
     */
    private int STYLE = 0;
    /**
     * Half the candle body width: (sizeChange - 2) / 2, so the default slot of 16 gives 7 and a
     * body barW * 2 + 1 = 15 px wide, with one spare pixel between bars.
     */
    private int barW = 0;
    private int diagramFontSize = 14;
    private int infoFontSize = 18;
    private float openY;
    private float closeY;
    private float rectH = 1.0F;
    private boolean isKBar = true;
    private int drawDataSize;
    private QuoteItem mStk;
    private OHLCItem ohlcItem;

    /**
     * Created once by setKBar; the mode passed to it at creation stays even if isKBar changes
     * later.
     */
    TechTouch event_listener;
    TechTeleGram tele = null;

    private StockQuote mQuote;

    private ArrayList<String> techArrayList;
    private EdgeEffectCompat mEdgeEffectLeft;
    private EdgeEffectCompat mEdgeEffectRight;
    private int[] lineColor =
        {Color.parseColor("#FF906AE3"), Color.parseColor("#FFECB228"), Color
            .parseColor("#FF4883F6"),};
    private int FirstPlateTime;
    private int SecondPlateTime;
    private int HughPlateTime;
    private int TradeTime;
    private ArrayList<Integer> removeCache;
    private ArrayList<Long> timeXratialList;
    /**
     * Visibility switches for the three moving averages. A hidden average is drawn with a
     * transparent color and still counts toward the price range.
     */
    private boolean ma1_on;
    private boolean ma2_on;
    private boolean ma3_on;

    /**
     * Set this before data is drawn: setOutSideText, onZoomIn, onZoomOut, onFling and the
     * moving-average dialog call the listener without a null check.
     */
    public void setOnTechValueListener(OnTechListener l)
    {
        this.mOnTechListener = l;
    }

    /**
     * Reads the three switches (default true) and the three periods (defaults 5, 10, 20) saved for
     * this frequency type. Because the period array is static, the new values apply to every
     * instance. Nothing is recalculated here, so call it before setData for loadValues to use
     * them. A stored period that is not an integer makes Integer.parseInt throw.
     */
    public void setFreqType(String mFreqType)
    {

        this.mFreqType = mFreqType;
        ma1_on = CommonUtility.getSharedPreferences(getContext()).getBoolean("ma1_on" + this.mFreqType, true);
        ma2_on = CommonUtility.getSharedPreferences(getContext()).getBoolean("ma2_on" + this.mFreqType, true);
        ma3_on = CommonUtility.getSharedPreferences(getContext()).getBoolean("ma3_on" + this.mFreqType, true);
        averageCycleValues[0] = Integer.parseInt(CommonUtility.getSharedPreferences(getContext()).getString("averageCycleValues_1" + this.mFreqType, "5"));
        averageCycleValues[1] = Integer.parseInt(CommonUtility.getSharedPreferences(getContext()).getString("averageCycleValues_2" + this.mFreqType, "10"));
        averageCycleValues[2] = Integer.parseInt(CommonUtility.getSharedPreferences(getContext()).getString("averageCycleValues_3" + this.mFreqType, "20"));
    }

    /**
     * All constructors chain to the three-argument form, which calls init.
     */
    public TechDiagram(Context context)
    {
        this(context, null);
    }

    public TechDiagram(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * super must run before init, because init passes the context to the Paint and
     * EdgeEffectCompat setup.
     */
    public TechDiagram(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Replaces the chart data and recalculates every series at once through loadValues, then asks
     * for a redraw. mQuote and stk must be non-null before drawing: setOutSideText, drawScale and
     * drawQueryLine read them.
     */
    public void setData(TechTeleGram tele, QuoteItem stk, boolean kbar, StockQuote mQuote, ArrayList<OHLCItem> chartItems)
    {
        chartItemsList = chartItems;

        // A window that showed the newest bars keeps showing them when more bars arrive.
        if (this.tele == null || end >= this.tele.count)
            end = Integer.MAX_VALUE;
        // The newest-bars check above compares end with the old bar count, so tele may be replaced
        // only after it.
        this.tele = tele;
        this.mStk = stk;
        this.mQuote = mQuote;

        // Must come before loadValues, which branches on isKBar.
        setKBar(kbar);

        loadValues();

        invalidate();
    }


    /**
     * The touch listener is created and attached only on the first call; later calls change
     * isKBar, but the listener keeps the first mode.
     */
    public void setKBar(boolean kbar)
    {
        isKBar = kbar;
        if (event_listener == null)
        {
            event_listener = new TechTouch(getContext(), this, isKBar);
            setOnTouchListener(event_listener);
        }
    }

    /**
     * Recomputes all series for the current mode. checkDisplay runs first so that start is a valid
     * index before initSubTechVale reads techData[..][start].
     */
    private void loadValues()
    {
        checkDisplay();
        if (isKBar == false)
        {
            // Each call appends the 19 names again; indexOf returns the first match, so the style
            // indices stay 0 to 18 despite the duplicates.
            for (int i = 0; i < techArray.length; i++)
            {
                techArrayList.add(techArray[i]);
            }
            String Voice_id_list = CommonUtility.getSharedPreferences(getContext()).getString("tech_style", "0");
            // The "tech_style" preference is written by setTechStyle as the decimal style index.
            STYLE = Integer.parseInt(Voice_id_list);
            calaculateData(tele, STYLE);
            initSubTechVale(STYLE);
        }
        else
        {
            // While techArrayList is empty, every indexOf gives -1, so style 0 matches no
            // indicator branch and only the kAVL averages are computed.
            STYLE = 0;
            calaculateData(tele, STYLE);
            initSubTechVale(STYLE);
        }

    }

    /**
     * Font sizes follow the view size. For example, at 1080 x 400 px the chart font is min(24, 54)
     * = 24 and the info font is min(16, 45) = 16, unless 16 is below the MIN_FONT_SIZE floor.
     */
    @Override
    protected void onSizeChanged(
            int width,
            int height,
            int old_width,
            int old_height)
    {
        super.onSizeChanged(width, height, old_width, old_height);

        int diagramFontSize_h = (int) (height * 0.06);
        int diagramFontSize_w = (int) (width * 0.05);
        diagramFontSize = diagramFontSize_h < diagramFontSize_w ? diagramFontSize_h : diagramFontSize_w;
        int infoFontSize_h = (int) (height * 0.042);
        int infoFontSize_w = (int) (width * 0.042);
        infoFontSize = infoFontSize_h < infoFontSize_w ? infoFontSize_h : infoFontSize_w;
        int min_size = UICalculator.getDimensionPixelSize(getContext(), MIN_FONT_SIZE);
        if (infoFontSize < min_size)
            infoFontSize = min_size;

        if (isKBar)
        {
            drawX[0] = 0;
            drawX[1] = getWidth() - 1;
            drawY[0] = 0;
            drawY[1] = height - 1;
        }
        else
        {
            // Indicator mode measures one line of info text, so that the dates drawTextBelow
            // anchors at drawY[1] fit below the plot.
            Paint paint = new Paint();
            paint.setTextSize(infoFontSize);
            android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
            float textH = fm.bottom - fm.top;
            drawX[0] = 0;
            drawX[1] = width - 1;
            drawY[0] = 0;
            drawY[1] = height - textH - 1;
        }


    }

    /**
     * Sets the defaults that the other methods depend on: the 16 px slot and its barW of 7, and
     * the MAX_VALUE sentinels that make the first checkDisplay show the newest bars.
     */
    private void init(Context context)
    {
        techArrayList = new ArrayList<String>();
        sizeChange = 16;
        barW = (sizeChange - 2) / 2;
        start = Integer.MAX_VALUE;
        end = Integer.MAX_VALUE;
        qIndex = Integer.MAX_VALUE;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.parseColor("#FF2F2F2F"));

        bounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FF2F2F2F"));
        textPaint.setTextSize(infoFontSize);

        mEdgeEffectLeft = new EdgeEffectCompat(context);
        mEdgeEffectRight = new EdgeEffectCompat(context);
    }

    /**
     * The frame is drawn even without data. With data, the order matters: checkDisplay fixes start
     * and end, initSubTechVale seeds the ranges from bar start, caculateMaxMinValue widens them
     * over the window, and only then can bars, labels and the query line use those ranges. The
     * edge glow is drawn last so it lies over everything.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawFrame(canvas);
        if (tele != null && tele.count > 0)
        {
            checkDisplay();
            initSubTechVale(STYLE);
            caculateMaxMinValue(STYLE);
            drawTextBelow(canvas);
            drawChart(canvas, STYLE);
            setOutSideText(STYLE);
            drawScale(canvas, STYLE);
            if (isQurey)
                drawQueryLine(canvas);
            drawEdegeEF(canvas);
        }

    }

    /**
     * EdgeEffectCompat draws a horizontal glow along the top edge. Rotating by 270 degrees and
     * moving by -height puts it on the left side, and rotating by 90 degrees and moving by -width
     * puts it on the right. Each side is drawn only while its effect is still running.
     */
    private void drawEdegeEF(Canvas canvas)
    {
        if (mEdgeEffectLeft != null)
        {
            if (!mEdgeEffectLeft.isFinished())
            {
                // save and restoreToCount undo the rotation, so later draws are not turned.
                final int restoreCount = canvas.save();
                final int height = getHeight();

                canvas.rotate(270);
                canvas.translate(-height, 0);
                mEdgeEffectLeft.setSize(height, getWidth());
                mEdgeEffectLeft.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
            if (!mEdgeEffectRight.isFinished())
            {
                final int restoreCount = canvas.save();
                final int height = getHeight();

                canvas.rotate(90);
                canvas.translate(0, -getWidth());
                mEdgeEffectRight.setSize(height, getWidth());
                mEdgeEffectRight.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
        }
    }

    /**
     * Builds the three value strings for the bar at qIndex and sends them to the listener on every
     * frame. Slots for lines the indicator does not have get the literal "NO".
     */
    private void setOutSideText(int style)
    {
        // Without a query line the reported bar is the newest visible one, end - 1.
        qIndex = isQurey ? qIndex : end - 1;
        String[] lineTechInfo = new String[3];
        // VOL reports no values of its own.
        if (style == techArrayList.indexOf("VOL"))
        {
            lineTechInfo[0] = "NO";
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("RSI"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = getAnalysisCycle(style)[2]
                + ":" + String.format("%1.2f", techData[2][qIndex]);
        }
        else if (style == techArrayList.indexOf("AR"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("KD"))
        {
            // KD labels both lines with the first period, since the calculation uses only that
            // one.
            lineTechInfo[0] = "K" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = "D" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("MTM"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = getAnalysisCycle(style)[2]
                + ":" + String.format("%1.2f", techData[2][qIndex]);
        }
        else if (style == techArrayList.indexOf("MACD"))
        {
            // MACD reports the DIF line and the signal line, which calaculateData stores in
            // techData[0].
            lineTechInfo[0] = "DIF:" + String.format("%1.2f", dif[qIndex]);
            lineTechInfo[1] = "MACD:" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("PSY"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("VR"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]) + "%";
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]) + "%";
            lineTechInfo[2] = getAnalysisCycle(style)[2]
                + ":" + String.format("%1.2f", techData[2][qIndex]) + "%";
        }
        else if (style == techArrayList.indexOf("WR"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            // The second WR line is -(100 + WR), so WR -20 shows TW -80.
            lineTechInfo[1] = "TW:" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("BR"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("BIAS"))
        {
            lineTechInfo[0] = getAnalysisCycle(style)[0] + ":"
                + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = getAnalysisCycle(style)[1] + ":"
                + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = getAnalysisCycle(style)[2] + ":"
                + String.format("%1.2f", techData[2][qIndex]);
        }
        else if (style == techArrayList.indexOf("DMI"))
        {
            lineTechInfo[0] = "+DI" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = "-DI" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "ADX" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[2][qIndex]);
        }
        else if (style == techArrayList.indexOf("BBI"))
        {

            StringBuffer msg = new StringBuffer();
            // The BBI label joins the three periods, such as "3+12+24:" followed by the value.
            msg.append(getAnalysisCycle(style)[0]).append("+").append(getAnalysisCycle(style)[1]).append("+").append(getAnalysisCycle(style)[2]);
            msg.append(":").append(String.format("%1.2f", techData[0][qIndex]));
            lineTechInfo[0] = msg.toString();
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("OBV"))
        {
            // OBV is a cumulative volume, so it is formatted with formatVolume for the stock's
            // market and subtype instead of as a plain number.
            lineTechInfo[0] = "OBV:" + FormatUtility.formatVolume(techData[0][qIndex] + "", mStk.market, mStk.subtype);
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("CCI"))
        {
            // CCI, ROC, NVI and PVI append the raw float, so they print Java's default float text
            // instead of two decimals.
            lineTechInfo[0] = "CCI" + CCICycle[0] + ":" + techData[0][qIndex];
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("ROC"))
        {
            lineTechInfo[0] = "ROC" + ROCCycle[0] + ":" + techData[0][qIndex];
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("NVI"))
        {
            lineTechInfo[0] = "NVI:" + techData[0][qIndex];
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("PVI"))
        {
            lineTechInfo[0] = "PVI:" + techData[0][qIndex];
            lineTechInfo[1] = "NO";
            lineTechInfo[2] = "NO";
        }
        else if (style == techArrayList.indexOf("KDJ"))
        {
            lineTechInfo[0] = "K" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[0][qIndex]);
            lineTechInfo[1] = "D" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[1][qIndex]);
            lineTechInfo[2] = "J" + getAnalysisCycle(style)[0]
                + ":" + String.format("%1.2f", techData[2][qIndex]);
        }

        if (isKBar)
        {
            // Candlestick mode reports the three moving averages at qIndex with the title " ". A
            // bar earlier than a period still holds 0 in kAVL, so it shows as 0.00.
            mOnTechListener.onTechValue(qIndex, " ",
                averageCycleValues[0] + ":" + String.format("%1.2f", kAVL[0][qIndex]),
                averageCycleValues[1] + ":" + String.format("%1.2f", kAVL[1][qIndex]),
                averageCycleValues[2] + ":" + String.format("%1.2f", kAVL[2][qIndex]));
        }
        else
        {
            // The title is the short indicator name for the current style index.
            mOnTechListener.onTechValue(qIndex, techArrayList.get(style),
                lineTechInfo[0],
                lineTechInfo[1],
                lineTechInfo[2]);
        }
    }

    /**
     * Writes the first and last visible dates under the plot. A datetime of 12345678 becomes
     * "1234/56/78": inserting at 6 before 4 keeps the second position correct.
     */
    private void drawTextBelow(Canvas canvas)
    {
        if (tele != null && tele.count > 0)
        {
            String datetimeStar = String.valueOf(tele.datetime[start]);
            datetimeStar = Stringinsert(datetimeStar, "/", 6);
            datetimeStar = Stringinsert(datetimeStar, "/", 4);
            // end is exclusive, so the last visible bar is end - 1.
            String datetimeEnd = Stringinsert(String.valueOf(tele.datetime[end - 1]), "/", 6);
            datetimeEnd = Stringinsert(datetimeEnd, "/", 4);

            drawText(canvas, infoFontSize, datetimeStar,
                ALIGN_H_LEFT, drawX[0],
                ALIGN_V_TOP, drawY[1],
                Color.parseColor("#FF2F2F2F"));

            drawText(canvas, infoFontSize, datetimeEnd,
                ALIGN_H_RIGHT, drawX[1],
                ALIGN_V_TOP, drawY[1],
                Color.parseColor("#FF2F2F2F"));


        }
    }


    /**
     * Draws the border and, in candlestick mode, three inner grid lines at each quarter of the
     * height; drawScale puts its price labels at the same quarters.
     */
    protected void drawFrame(Canvas canvas)
    {
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(2);

        if (isKBar)
        {
            float step = (drawY[1] - drawY[0]) / 4;
            for (int i = 1; i < 4; i++)
            {
                int lineY = (int) (drawY[0] + step * i);
                canvas.drawLine(drawX[0], lineY, drawX[1], lineY + 1, linePaint);
            }
        }

        canvas.drawLine(drawX[0], drawY[0], drawX[1] - 1, drawY[0], linePaint);
        canvas.drawLine(drawX[0], drawY[1] - 1, drawX[1] - 1, drawY[1] - 1, linePaint);
        canvas.drawLine(drawX[0], drawY[0], drawX[0], drawY[1] - 1, linePaint);
        canvas.drawLine(drawX[1], drawY[0], drawX[1], drawY[1] - 1, linePaint);

    }

    /**
     * Draws in two passes over [start, end). The first pass fills candles, volume bars and the
     * MACD histogram; the second draws the lines, so lines lie on top of the filled shapes. x
     * starts at the left edge and advances one slot (sizeChange) per bar.
     */
    protected void drawChart(Canvas canvas, int style)
    {
        linePaint.setTextSize(diagramFontSize);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        int i;
        int j;
        float x = drawX[0];

        float techLinePoint;
        // Pixel height of the plot used by the candle and line mappings.
        int height = (int) (drawY[1] - drawY[0] - 1);

        for (i = start; i < end; i++)
        {

            if (isKBar)
            {
                // draw k bar
                drawKBar(canvas, linePaint, tele, i, height, x);
            }
            else
            { // 技術指標
                // Volume bars use the candle colors: a falling bar (open > close) is green, a
                // rising one red, and a flat one green. The bar rises from the bottom by its
                // volume scaled over maxTech - minTech, with minTech seeded to 0 for VOL.
                if (style == techArrayList.indexOf("VOL"))
                {
                    if (tele.open[i] > tele.close[i])
                    {
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(Color.parseColor("#FF34cb89")); // Green
                    }
                    else if (tele.open[i] < tele.close[i])
                    {
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(Color.parseColor("#FFea4f4d")); // Red
                    }
                    else
                    {
                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setColor(Color.parseColor("#FF34cb89")); // Green
                    }
                    float vols = getTechAreaY((float) tele.volum[i]);
                    if (vols > 0)
                        canvas.drawRect(x, drawY[0] + height - vols, x + sizeChange - 1, drawY[1], linePaint);
                }

                // Pixel y of the bottom of the plot; values are mapped upward from here.
                techLinePoint = drawY[0] + height;
                for (j = 0; j < 3; j++)
                {
                    // The first visible bar is skipped, so drawing starts from the window's second
                    // bar, matching the line pass.
                    if (cycleLen > j && (i != start))
                    {

                        linePaint.setStyle(Paint.Style.FILL);
                        linePaint.setStrokeWidth(1);
                        if (style == techArrayList.indexOf("MACD"))
                        {
                            // The signal line and osc first exist at index MACDCycle[1] + 8 (34
                            // with the defaults), so the histogram starts at the bar after that.
                            if (i > (getAnalysisCycle(style)[1] + 8))
                            {
                                if (osc[i] < 0)
                                {
                                    linePaint.setColor(Color.parseColor("#FF34cb89")); // Green
                                    float[] oscY = new float[2];
                                    // The histogram baseline is the y of 0, found by offsetting
                                    // from the bottom by minTech. Negative bars hang down from
                                    // it and positive bars rise above it.
                                    oscY[0] = techLinePoint + minTech * getTechAreaY(1);
                                    // getTechAreaY returns a length without sign, so a negative
                                    // bar is added downward from the zero baseline. With a 200 px
                                    // plot, maxTech 2 and minTech -2, the scale is 50 px per unit
                                    // and the baseline sits 100 px above the bottom; osc -1
                                    // reaches 50 px below it.
                                    oscY[1] = oscY[0] + getTechAreaY(osc[i]);
                                    canvas.drawRect(x, oscY[0], x + barW * 2, oscY[1], linePaint);
                                }
                                else
                                {
                                    linePaint.setColor(Color.parseColor("#FFea4f4d")); // Red
                                    float[] oscY = new float[2];
                                    oscY[0] = techLinePoint + minTech * getTechAreaY(1);
                                    // A positive bar is subtracted to rise from the baseline, and
                                    // the rectangle is given top first; osc 1 in the example above
                                    // spans from 150 px to 100 px above the bottom.
                                    oscY[1] = oscY[0] - getTechAreaY(osc[i]);
                                    canvas.drawRect(x, oscY[1], x + barW * 2, oscY[0], linePaint);
                                }
                            }
                        }
                    }
                }
            }
            x += sizeChange;


        }

        // The second pass restarts at the left edge so each line point lines up with its bar from
        // the first pass.
        x = drawX[0];
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        for (i = start; i < end; i++)
        {
            techLinePoint = drawY[0] + height;
            for (j = 0; j < 3; j++)
            {
                if (isKBar)
                {
                    // The bar index is passed as both i and index; the average helper draws its
                    // own segment.
                    drawKBarAverageLine(canvas, linePaint, i, j, height, i, x);
                }
                else
                {
                    if ((cycleLen > j) && (i != start))
                    {
                        linePaint.setStyle(Paint.Style.FILL);
                        if (style == techArrayList.indexOf("MACD"))
                        {
                            // Each segment runs from x - barW - 2, which is the previous slot's x
                            // + barW, to x + barW + 1, near the current candle's center. With the
                            // default slot of 16 and barW of 7, that is from x - 9 to x + 8.
                            // Values are placed at bottom - scale * (value - minTech), moved 2 px
                            // down.
                            linePaint.setColor(lineColor[0]);
                            canvas.drawLine(x - barW - 2, techLinePoint - getTechAreaY(dif[i - 1] - minTech) + 2,
                                x + barW + 1, techLinePoint - getTechAreaY(dif[i] - minTech) + 2, linePaint);
                            // The signal line uses the same start rule as the histogram, so it
                            // never links to the zeros in front of its first value.
                            if (i > (getAnalysisCycle(style)[1] + 8))
                            {
                                linePaint.setColor(lineColor[1]);
                                canvas.drawLine(
                                    x - barW - 2,
                                    techLinePoint - getTechAreaY(techData[0][i - 1] - minTech) + 2,
                                    x + barW + 1, techLinePoint - getTechAreaY(techData[0][i] - minTech) + 2, linePaint);
                            }
                        }
                        // VOL draws bars only, no lines
                        else if (style != techArrayList.indexOf("VOL"))
                        {
                            // Line j starts at bar getAnalysisCycle(style)[j]. BBI also needs i
                            // past getBBIStart (23 with the defaults), so both ends of every
                            // segment hold real averages.
                            if (i >= getAnalysisCycle(style)[j]
                                && (style != techArrayList.indexOf("BBI") || i > getBBIStart()))
                            {
                                linePaint.setColor(lineColor[j]);
                                canvas.drawLine(x - barW - 2,
                                    techLinePoint - getTechAreaY(techData[j][i - 1] - minTech) + 2, x + barW + 1, techLinePoint - getTechAreaY(techData[j][i] - minTech) + 2, linePaint);
                            }
                        }
                    }
                }
            }
            x += sizeChange;
        }
    }


    /**
     * Widens the ranges seeded by initSubTechVale over every bar in [start, end). Each style tests
     * only indices where its series already has values, using conditions of the form i > period -
     * 2, that is from index period - 1. The max and min checks are if/else-if, which works because
     * the seeds come from real window values.
     */
    private void caculateMaxMinValue(int style)
    {
        // caculate max and min value
        for (int i = start; i < end; i++)
        {
            if (tele.hi[i] > maxHi)
            {
                maxHi = tele.hi[i];
            }
            if (tele.low[i] < minLow)
            {
                minLow = tele.low[i];
            }
            if (isKBar)
            {
                int j;
                for (j = 0; j < 3; j++)
                {
                    // A moving average joins the price range only from its own period on; a hidden
                    // average still counts.
                    if (i > averageCycleValues[j] - 2)
                    {
                        if (kAVL[j][i] > maxHi)
                        {
                            maxHi = kAVL[j][i];
                        }
                        else if (kAVL[j][i] < minLow)
                        {
                            minLow = kAVL[j][i];
                        }
                    }
                }
            }
            // VOL raises only the maximum, from both raw volume and the average lines; the minimum
            // stays at the 0 seeded for it.
            if (style == techArrayList.indexOf("VOL"))
            {
                int j;
                if (tele.volum[i] > maxTech)
                {
                    maxTech = tele.volum[i];
                }
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[j] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("RSI"))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[j] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                    }
                }
            }
            else if ((style == techArrayList.indexOf("MTM"))
                || (style == techArrayList.indexOf("ROC")))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[j] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                        else if (techData[j][i] < minTech)
                        {
                            minTech = techData[j][i];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("MACD"))
            {
                int j;
                for (j = 0; j < 3; j++)
                {
                    if (j < 2)
                    {
                        if (i > (getAnalysisCycle(style)[j] - 2))
                        {
                            if (dif[i] > maxTech)
                            {
                                maxTech = dif[i];
                            }
                            else if (dif[i] < minTech)
                            {
                                minTech = dif[i];
                            }
                            if (techData[0][i] > maxTech)
                            {
                                maxTech = techData[0][i];
                            }
                            else if (techData[0][i] < minTech)
                            {
                                minTech = techData[0][i];
                            }
                            if (osc[i] > maxTech)
                            {
                                maxTech = osc[i];
                            }
                            else if (osc[i] < minTech)
                            {
                                minTech = osc[i];
                            }
                        }
                    }
                }
            }
            else if ((style == techArrayList.indexOf("PSY"))
                || (style == techArrayList.indexOf("VR"))
                || (style == techArrayList.indexOf("BR"))
                || (style == techArrayList.indexOf("BIAS"))
                || (style == techArrayList.indexOf("AR")))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[j] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                        else if (techData[j][i] < minTech)
                        {
                            minTech = techData[j][i];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("WR"))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[0] - 2)
                    {
                        if (techData[j][i] < minTech)
                        {
                            minTech = techData[j][i];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("DMI"))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[0] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                        else if (techData[j][i] < minTech)
                        {
                            minTech = techData[j][i];
                        }

                    }
                }

            }
            else if ((style == techArrayList.indexOf("BBI"))
                || (style == techArrayList.indexOf("OBV"))
                || (style == techArrayList.indexOf("NVI"))
                || (style == techArrayList.indexOf("PVI"))
                || (style == techArrayList.indexOf("CCI")))
            {
                // i > 1 skips the first two bars, where OBV, NVI, PVI and CCI are still at their
                // start values. BBI also waits for getBBIStart so its warm-up zeros are not used.
                if (i > 1 && (style != techArrayList.indexOf("BBI") || i >= getBBIStart()))
                {
                    if (techData[0][i] > maxTech)
                    {
                        maxTech = techData[0][i];
                    }
                    else if (techData[0][i] < minTech)
                    {
                        minTech = techData[0][i];
                    }
                }
            }
            else if ((style == techArrayList.indexOf("KDJ"))
                || (style == techArrayList.indexOf("KD")))
            {
                int j;
                for (j = 0; j < cycleLen; j++)
                {
                    if (i > getAnalysisCycle(style)[0] - 2)
                    {
                        if (techData[j][i] > maxTech)
                        {
                            maxTech = techData[j][i];
                        }
                        else if (techData[j][i] < minTech)
                        {
                            minTech = techData[j][i];
                        }
                    }
                }
            }
        }
        // When all prices in the window are equal, maxHi - minLow would be 0 and the
        // price-to-pixel divisions would divide by zero. Positive prices widen down to 0, negative
        // ones widen up to 0, and an all-zero window relies on the previous close to open a gap.
        // For example, all prices at 10 give 0..10, and a previous close of 11 then gives 0..11.
        if (maxHi == minLow)
        {
            if (maxHi > 0)
            {
                minLow = 0;
            }
            else if (maxHi == 0)
            {
                maxHi = 0;
                minLow = 0;

            }
            else
            {
                maxHi = 0;
            }
            // A preClosePrice that does not parse leaves the range as it was set above.
            try
            {
                if (mStk != null)
                {
                    if (Float.parseFloat(mStk.preClosePrice) > maxHi)
                    {
                        maxHi = Float.parseFloat(mStk.preClosePrice);
                    }
                    else if (Float.parseFloat(mStk.preClosePrice) < maxHi)
                    {
                        minLow = Float.parseFloat(mStk.preClosePrice);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

    }

    /**
     * Seeds the ranges from the first visible bar and sets how many lines the style draws; runs on
     * every frame before caculateMaxMinValue. techData must have been computed for this same
     * style, because the seeds index its rows at start. While techArrayList is empty, no branch
     * matches and cycleLen and the indicator range stay as they were.
     */
    private void initSubTechVale(int style)
    {
        if (tele != null && tele.count != 0)
        {
            maxHi = tele.hi[start];
            minLow = tele.low[start];
            if (style == techArrayList.indexOf("VOL"))
            {
                maxTech = tele.volum[start];
                // VOL and RSI use 0 as the floor instead of the first value.
                minTech = 0;
                cycleLen = 3;
            }
            else if (style == techArrayList.indexOf("RSI"))
            {
                maxTech = techData[0][start];
                minTech = 0;
                cycleLen = getAnalysisCycle(style).length;
            }
            else if (style == techArrayList.indexOf("DMI"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 3;
            }
            else if ((style == techArrayList.indexOf("AR"))
                || (style == techArrayList.indexOf("MTM"))
                || (style == techArrayList.indexOf("PSY"))
                || (style == techArrayList.indexOf("VR"))
                || (style == techArrayList.indexOf("BR"))
                || (style == techArrayList.indexOf("BIAS")))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = getAnalysisCycle(style).length;
            }
            else if (style == techArrayList.indexOf("KD"))
            {
                L.d(" TechDiagram KD tech[0][start]:" + techData[0][start]);
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 2;
            }
            else if (style == techArrayList.indexOf("MACD"))
            {
                maxTech = dif[start];
                minTech = dif[start];
                cycleLen = getAnalysisCycle(style).length;
            }
            else if (style == techArrayList.indexOf("WR"))
            {
                // WR values are never above 0, so 0 is used as the fixed top.
                maxTech = 0;
                minTech = techData[0][start];
                cycleLen = getAnalysisCycle(style).length;
            }
            else if ((style == techArrayList.indexOf("BBI"))
                || (style == techArrayList.indexOf("OBV")))
            {
                // BBI is seeded from its first ready bar in the window, so warm-up zeros do not
                // set the range.
                int first = (style == techArrayList.indexOf("BBI"))
                    ? Math.min(Math.max(start, getBBIStart()), end - 1) : start;
                // The first used bar is the later of start and getBBIStart, but never beyond end -
                // 1. With the defaults, start 10 and end 50 give 23, while a window ending at 20
                // gives 19.
                maxTech = techData[0][first];
                minTech = techData[0][first];
                cycleLen = 1;
            }
            else if (style == techArrayList.indexOf("CCI"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 1;
            }
            else if (style == techArrayList.indexOf("ROC"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 1;
            }
            else if (style == techArrayList.indexOf("NVI"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 1;
            }
            else if (style == techArrayList.indexOf("PVI"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 1;
            }
            else if (style == techArrayList.indexOf("KDJ"))
            {
                maxTech = techData[0][start];
                minTech = techData[0][start];
                cycleLen = 3;
            }
        }
    }

    /**
     * Labels the vertical scale. In candlestick mode, maxHi goes at the top, minLow at the bottom,
     * and three prices in between at the grid lines; a range of 8..12 gives 11, 10 and 9.
     */
    private void drawScale(Canvas canvas, int style)
    {
        float divY = (drawY[1] - drawY[0]) / 4;
        float divP = (maxHi - minLow) / 4;

        if (isKBar)
        {
            drawText(canvas, infoFontSize, String.format("%.2f", maxHi),
                ALIGN_H_LEFT, 0, ALIGN_V_TOP, drawY[0],
                Color.parseColor("#FF2F2F2F"));


            drawText(canvas, infoFontSize, String.format("%.2f", minLow),
                ALIGN_H_LEFT, 0, ALIGN_V_BOTTOM, drawY[1],
                Color.parseColor("#FF2F2F2F"));
            for (int i = 1; i < 4; i++)
            {
                float labelY = drawY[0] + divY * i;
                float labelPrice = maxHi - divP * i;
                drawText(canvas, infoFontSize, String.format("%.2f", labelPrice),
                    ALIGN_H_LEFT, 0, ALIGN_V_CENTER, labelY, Color.parseColor("#FF2F2F2F"));
            }
        }
        else
        {
            // techChart
            if (style == techArrayList.indexOf("VOL")
                && mStk.market != null
                && !mStk.market.equals(""))
            {
                String topVolumeText = FormatUtility.formatVolume(maxTech + "", mStk.market, mStk.subtype);
                String halfVolumeText = FormatUtility.formatVolume(maxTech / 2 + "", mStk.market, mStk.subtype);
                String cutStr = "";
                // When the half-scale text carries either of these unit characters, the unit is
                // cut off both numbers and printed once in front of "手" at the bottom. The unit is
                // taken from the last character of the top text.
                if (halfVolumeText.contains("亿") || halfVolumeText.contains("万"))
                {
                    cutStr = cutStr + topVolumeText.charAt(topVolumeText.length() - 1);
                    topVolumeText = topVolumeText.substring(0, topVolumeText.length() - 1);
                    halfVolumeText = halfVolumeText.substring(0, halfVolumeText.length() - 1);
                }

                drawText(canvas, infoFontSize, topVolumeText,
                    ALIGN_H_LEFT, 0, ALIGN_V_TOP, drawY[0],
                    Color.parseColor("#FF2F2F2F"));

                textPaint.setTextSize(infoFontSize);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds("A", 0, 1, bounds);
                // The half value is centered on the middle of the plot, using the height of "A" as
                // the text height.
                canvas.drawText(halfVolumeText, 0, drawY[1] / 2 + bounds.height() / 2, textPaint);
                canvas.drawText(cutStr + "手", 0, drawY[1] - 5, textPaint);
            }
            else if (style == techArrayList.indexOf("OBV"))
            {
                drawText(canvas, infoFontSize, FormatUtility.formatVolume(maxTech + "", mStk.market, mStk.subtype),
                    ALIGN_H_LEFT, 0, ALIGN_V_TOP, drawY[0],
                    Color.parseColor("#FF2F2F2F"));

                textPaint.setTextSize(infoFontSize);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds("A", 0, 1, bounds);
                canvas.drawText(FormatUtility.formatVolume(minTech + "", mStk.market, mStk.subtype), 0, drawY[1] - bounds.height() / 2, textPaint);
            }
            else
            {
                drawText(canvas, infoFontSize, String.format("%1.2f", maxTech),
                    ALIGN_H_LEFT, 0, ALIGN_V_TOP, drawY[0],
                    Color.parseColor("#FF2F2F2F"));
                textPaint.setTextSize(infoFontSize);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds("A", 0, 1, bounds);
                canvas.drawText(String.format("%1.2f", minTech), 0, drawY[1] - bounds.height() / 2, textPaint);
            }
        }
    }

    /**
     * Draws one candle at slot x: a body between the open and the close, and 1 px wicks to the
     * high and low.
     */
    private void drawKBar(Canvas canvas, Paint paint, TechTeleGram tele, int i, float height, float x)
    {
        // draw date text
        if (i > 0)
        {
            paint.setColor(Color.parseColor("#FF2F2F2F"));
            timePaint.setTextSize(diagramFontSize - 1);
            Rect bounds = new Rect();
            String month = tele.month[i];

            float loc_x = x;
            float last_x = -1;
            if (last_x < loc_x)
            {
                timePaint.getTextBounds(month, 0, month.length(), bounds);
                last_x = loc_x + bounds.width() + 4;
            }
        }

        // draw k bar
        if (tele.open[i] > tele.close[i])
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FF34cb89")); // Green
        }
        else if (tele.open[i] < tele.close[i])
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FFea4f4d")); // Red
        }
        else
        {
            paint.setStyle(Paint.Style.FILL);
            if (i > 1)
            {
                if (tele.open[i] > tele.close[i - 1])
                {
                    paint.setColor(Color.parseColor("#FFea4f4d")); // Red
                }
                else
                {
                    paint.setColor(Color.parseColor("#FF34cb89")); // Green
                }
            }
            else
            {
                paint.setColor(Color.parseColor("#FFea4f4d")); // Red
            }
        }
        // Price maps to y linearly, with maxHi at the top of the plot. With height 300 and range
        // 8..12, an open of 11 lands 75 px below the top.
        openY = drawY[0] + (maxHi - tele.open[i]) * height
            / (maxHi - minLow);
        closeY = drawY[0] + (maxHi - tele.close[i]) * height
            / (maxHi - minLow);
        // A body of zero height is forced to 1 px so a bar with open equal to close is still
        // visible.
        if (openY == closeY)
        {
            rectH = 1;
        }
        else
        {
            rectH = closeY > openY ? closeY - openY : openY - closeY;
        }
        float topY = closeY > openY ? openY : closeY;
        float bottomY = topY + rectH;

        canvas.drawRect(x, topY, x + barW * 2 + 1, bottomY, paint);

        // Wicks are drawn only where they reach outside the body. A bar with high equal to low
        // gets a 1 px mark at the open.
        if (tele.hi[i] != tele.low[i])
        {
            float highY = drawY[0] + (maxHi - tele.hi[i]) * height
                / (maxHi - minLow);
            if (highY < topY)
                canvas.drawRect(x + barW, highY, x + barW + 1, topY, paint);
            float lowY = drawY[0] + (maxHi - tele.low[i]) * height
                / (maxHi - minLow);
            if (lowY > bottomY)
                canvas.drawRect(x + barW, bottomY, x + barW + 1, lowY, paint);
        }
        else
        {
            canvas.drawRect(x + barW, openY, x + barW + 1, openY + 1, paint);
        }
    }

    /**
     * Draws one segment of moving-average line j, from bar index - 1 to bar index; i and index
     * always hold the same value.
     */
    private void drawKBarAverageLine(Canvas canvas, Paint paint, int i, int j, float height, int index, float x)
    {
        // The average first exists at index period - 1. With period 5 that is bar 4, but bar 3
        // still holds 0, so the check below holds the first segment back until bar 5.
        if (i > averageCycleValues[j] - 2)
        {
            if (j == 0)
            {
                paint.setColor(lineColor[j]);
                // A switched-off average is drawn in a transparent color instead of being skipped.
                if (!ma1_on)
                    paint.setColor(Color.TRANSPARENT);
            }
            else if (j == 1)
            {
                paint.setColor(lineColor[j]);
                if (!ma2_on)
                    paint.setColor(Color.TRANSPARENT);
            }
            else if (j == 2)
            {
                paint.setColor(lineColor[j]);
                if (!ma3_on)
                    paint.setColor(Color.TRANSPARENT);
            }
            else
                L.e("drawKBarAverageLine nolineColor line ");

            // skip the segment when the previous average is not yet available
            if ((index > 0) && (i != start))
            {
                if (kAVL[j][index - 1] > 0)
                    canvas.drawLine(x - barW - 2, drawY[0] + (maxHi - kAVL[j][index - 1])
                        * height / (maxHi - minLow), x + barW + 1, drawY[0]
                        + (maxHi - kAVL[j][index + 0]) * height
                        / (maxHi - minLow), paint);
            }
        }
    }

    /**
     * Draws the vertical query line at the center of bar qIndex and hands that bar's prices to the
     * quote panel. For example, qIndex 40, start 30, slot 16 and barW 7 give x = 167 px.
     */
    protected void drawQueryLine(Canvas canvas)
    {
        // draw query line
        linePaint.setColor(0xff888888);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(1);
        float locX = (qIndex - start) * sizeChange + barW;
        canvas.drawLine(drawX[0] + locX, drawY[0], drawX[0] + locX, drawY[1], linePaint);

        // draw close price line
        if (isKBar)
        {
            // In candlestick mode a horizontal line also marks that bar's close, mapped the same
            // way as drawKBar maps prices.
            int height = (int) (drawY[1] - drawY[0]);
            float close = drawY[0] + (maxHi - tele.close[qIndex]) * height
                / (maxHi - minLow);
            canvas.drawLine(drawX[0], close, drawX[1], close, linePaint);
        }
        linePaint.setTextSize(infoFontSize);
        linePaint.setAntiAlias(true);

        int lastClose;
        // The change is measured from the previous bar's close, or from the bar itself at index 0,
        // which makes the change 0 there.
        if (qIndex == 0)
            lastClose = qIndex;
        else
            lastClose = qIndex - 1;
        if (mStk.market != null && !mStk.market.equals(""))
        {
            mQuote.setQueryLine(tele.open[qIndex] + "",
                tele.hi[qIndex] + "",
                tele.low[qIndex] + "",
                tele.close[qIndex] + "",
                FormatUtility.formatVolume(tele.volum[qIndex] + "", mStk.market, mStk.subtype) + "",
                FormatUtility.formatDayChange(tele.close[lastClose] + "", tele.close[qIndex] + "", mStk.market, mStk.subtype),
                FormatUtility.formatDayChangeRate(tele.close[lastClose] + "", tele.close[qIndex] + "", mStk.market, mStk.subtype),
                FormatUtility.formatDayChangeHand(tele.volum[qIndex] + "", mStk.circulatingShares, mStk.market, mStk.subtype),
                tele.close[qIndex - 1 < 0 ? qIndex : qIndex - 1] + "");
        }
        String datetime = String.valueOf(tele.datetime[qIndex]);


        Paint rectPaint = new Paint();
        rectPaint.reset();
        rectPaint.setColor(0xff888888);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);
        datetime = Stringinsert(datetime, "/", 6);
        datetime = Stringinsert(datetime, "/", 4);
        float qPRwidth = UICalculator.getTextWidth(datetime, infoFontSize);
        // The date label starts at the query line but moves left to end at the right edge when it
        // would go past it.
        if (locX + 1 >= drawX[1] - qPRwidth)
        {
            drawText(canvas, infoFontSize, datetime,
                ALIGN_H_LEFT, drawX[1] - qPRwidth,
                ALIGN_V_TOP, drawY[1],
                Color.BLACK);
        }
        else
        {
            drawText(canvas, infoFontSize, datetime,
                ALIGN_H_LEFT, locX + 1,
                ALIGN_V_TOP, drawY[1],
                Color.BLACK);
        }

    }

    /**
     * Draws text in a box padded by 4 px on each side, placed by the align flags. For example,
     * right-aligned at x = 500, text 60 px wide gives a 68 px box from 432 to 500. The baseline
     * sits at bottom - fm.bottom so descenders stay inside the box.
     */
    public void drawText(Canvas canvas,
                         int fontSize,
                         String text,
                         int alignLeft,
                         float x,
                         int alignTop,
                         float y,
                         int fontColor)
    {
        int padding = 4;
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(fontSize);
        android.graphics.Paint.FontMetrics fm = linePaint.getFontMetrics();
        float width = linePaint.measureText(text) + padding * 2;
        float height = fm.bottom - fm.top;
        float left = 0;
        float right = 0;
        if (alignLeft == ALIGN_H_LEFT)
        {
            left = x;
            right = x + width;
        }
        else if (alignLeft == ALIGN_H_RIGHT)
        {
            left = x - width;
            right = x;
        }
        else
        {
            left = x - width / 2;
            right = left + width;
        }

        float top = 0;
        float bottom = 0;
        if (alignTop == ALIGN_V_TOP)
        {
            top = y;
            bottom = y + height;
        }
        else if (alignTop == ALIGN_V_BOTTOM)
        {
            top = y - height;
            bottom = y;
        }
        else
        {
            top = y - height / 2;
            bottom = top + height;
        }
        // The color Color.BLACK also asks for a grey background box, which drawQueryLine uses for
        // its date label.
        if (fontColor == Color.BLACK) //時間用到
        {
            Paint rectPaint = new Paint();
            rectPaint.reset();
            rectPaint.setColor(0xff888888);
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setAntiAlias(true);
            canvas.drawRect(left, top + 1, right, bottom, rectPaint);

        }
        linePaint.setColor(fontColor);
        canvas.drawText(text, left + padding, bottom - fm.bottom, linePaint);

    }

    /**
     * "Amp" widens bar slots by 4 px up to 48 and "Close" narrows them by 4 px down to 4; any
     * other text only recalculates barW. For example, 16 becomes 20 and barW becomes 9. The next
     * checkDisplay keeps end and moves start, so the right edge stays put.
     */
    public void setSize(String sizeCMD)
    {
        if ((tele != null) && (tele.count > 0))
        {

            if (sizeCMD.equals("Amp") && sizeChange < 48)
            {
                sizeChange += 4;
            }
            else if (sizeCMD.equals("Close") && sizeChange > 4)
            {
                sizeChange -= 4;
            }
            barW = (sizeChange - 2) / 2;
            // A width change moves bars under the query line, so query mode ends.
            isQurey = false;
            if (mOnTechListener != null)
            {
                // Tells the listener whether zooming in (slot below 48) and zooming out (slot
                // above 4) are still possible.
                mOnTechListener.onTechZooming(sizeChange < 48, sizeChange <= 4 ? false : true);
            }
        }

        invalidate();
    }

    /**
     * Fixes the visible window [start, end) and clamps qIndex into it. bar_count is the plot width
     * divided by the slot width, and at least 1; a plot 1079 px wide with 16 px slots holds 67
     * bars.
     */
    private void checkDisplay()
    {
        float width = drawX[1] - drawX[0];

        int bar_count = (int) (width / sizeChange);
        if (bar_count == 0)
            bar_count = 1;

        if (tele != null)
        {
            // The first call, and the first after setData while the newest bars were shown, sets
            // end to tele.count, which pins the view to the newest bars. After that, end only
            // moves through moveby.
            if (moveby == 0 || end == Integer.MAX_VALUE)
            {
                if (end == Integer.MAX_VALUE)
                    end = tele.count;
                start = end - bar_count;
            }
            else
            {
                // A pending shift moves end and keeps the window full. For example, with 100 bars
                // and 67 visible, end 100 and moveby -10 give 90 and 23; a further -40 would give
                // start -17, which is set to 0 with end 67.
                end += moveby;
                start = end - bar_count;

                if (end > tele.count)
                {
                    end = tele.count;
                    start = end - bar_count;
                }
                else if (start < 0)
                {
                    start = 0;
                    end = start + bar_count;
                }
            }

            // These clamps cover data shorter than the window: with 30 bars and room for 67, the
            // window becomes 0..30.
            if (start < 0)
                start = 0;
            if (end > tele.count)
                end = tele.count;
            if (qIndex >= end)
                qIndex = end - 1;
            if (qIndex < start)
                qIndex = start;

            // Clearing the shift makes each moveDisplay act only once.
            moveby = 0;
        }
    }

    /**
     * Only stores the shift; the next onDraw applies it through checkDisplay. A second call before
     * that redraw replaces the first value instead of adding to it.
     */
    public void moveDisplay(int moveBy)
    {
        moveby = moveBy;
        invalidate();
    }

    /**
     * Recalculates every series for the given style over all tele.count bars. Each branch
     * allocates new zero-filled arrays, so indices before an indicator's warm-up stay 0 and the
     * drawing and range code skip them by index. Nothing happens while mStk or tele is null or
     * there are no bars.
     */
    private void calaculateData(TechTeleGram tele, int style)
    {
        if ((mStk != null) && (tele != null) && (tele.count != 0))
        {
            // calaculate ALA line
            techData = null;
            maxTech = 0;
            minTech = Float.MAX_VALUE;
            if (isKBar)
            {
                int i;
                // Each average is the plain mean of the last n closes, including the current one;
                // closes 10 to 14 with n = 5 give 12 at index 4.
                kAVL = new float[3][tele.count];

                for (i = averageCycleValues[0]-1; i < tele.count; i++)
                {
                    int j;
                    for (j = 0; j < 3; j++)
                    {
                        if (i > averageCycleValues[j] - 2)
                        {
                            float advSum = 0;
                            int k;
                            for (k = 0; k < averageCycleValues[j]; k++)
                            {

                                advSum += tele.close[i - k];
                            }
                            kAVL[j][i] = advSum / averageCycleValues[j];
                        }
                    }
                }
            }
            if (style == techArrayList.indexOf("VOL"))
            {// caculate ALA line
                // VOL keeps three averages of volume, built the same way as the price averages, in
                // techData rows 0 to 2.
                techData = new float[3][tele.count];
                int i;
                for (i = getAnalysisCycle(style)[0] - 1; i < tele.count; i++)
                {
                    int j;
                    for (j = 0; j < 3; j++)
                    {
                        if (i > getAnalysisCycle(style)[j] - 2)
                        {
                            float volSum = 0;
                            int k;
                            for (k = 0; k < getAnalysisCycle(style)[j]; k++)
                            {
                                volSum += tele.volum[i - k];
                            }
                            techData[j][i] = volSum / getAnalysisCycle(style)[j];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("RSI"))
            {
                int i;
                float up = 0;
                float down = 0;
                int k;
                techData = new float[3][tele.count];
                for (i = 0; i < getAnalysisCycle(style).length; i++)
                {
                    // A period not shorter than the bar count leaves its row all zeros.
                    if (getAnalysisCycle(style)[i] < tele.count)
                    {
                        up = 0;
                        down = 0;
                        // The seed adds up rises and falls over the first n - 1 differences and
                        // stores the result at index n. Rises of 2 and falls of 1 give 100 - 100 /
                        // 3 = 66.67.
                        for (k = 0; k < getAnalysisCycle(style)[i] - 1; k++)
                        {
                            if (tele.close[k + 1] > tele.close[k])
                            {
                                up += tele.close[k + 1] - tele.close[k];
                            }
                            else if (tele.close[k + 1] < tele.close[k])
                            {
                                down += tele.close[k] - tele.close[k + 1];
                            }
                        }
                        if (up == 0)
                            techData[i][getAnalysisCycle(style)[i]] = 0;
                        else if (down == 0)
                            techData[i][getAnalysisCycle(style)[i]] = 100;
                        else
                            techData[i][getAnalysisCycle(style)[i]] = 100 - (100 / (1 + up / down));

                        // Later bars use smoothed averages: each step keeps (n - 1) / n of the old
                        // average and adds 1 / n of the new rise or fall. A flat close takes the
                        // falling branch with a fall of 0.
                        up = up / getAnalysisCycle(style)[i];
                        down = down / getAnalysisCycle(style)[i];

                        for (k = getAnalysisCycle(style)[i] + 1; k < tele.count; k++)
                        {
                            if (tele.close[k] > tele.close[k - 1])
                            {
                                up = (up * (getAnalysisCycle(style)[i] - 1) + (tele.close[k] - tele.close[k - 1]))
                                    / (getAnalysisCycle(style)[i]);
                                down = (down * (getAnalysisCycle(style)[i] - 1)) / (getAnalysisCycle(style)[i]);
                            }
                            else
                            {
                                up = (up * (getAnalysisCycle(style)[i] - 1)) / (getAnalysisCycle(style)[i]);
                                down = (down * (getAnalysisCycle(style)[i] - 1) + (tele.close[k - 1] - tele.close[k]))
                                    / (getAnalysisCycle(style)[i]);
                            }
                            if ((up + down) != 0)
                            {
                                techData[i][k] = (100 * up / (up + down));
                            }
                            else
                            {
                                // When both averages are 0 there is no movement, and the value is
                                // set to 50.
                                techData[i][k] = 50;
                            }
                        }
                    }
                }

            }
            else if (style == techArrayList.indexOf("AR"))
            {
                int jj;
                techData = new float[2][tele.count];
                // For each period n and every bar from n - 1, the value is 100 * sum(high - open)
                // / sum(open - low) over the last n bars; sums of 6 and 4 give 150, and a zero
                // denominator gives 0.
                for (jj = 0; jj < getAnalysisCycle(style).length; jj++)
                {
                    int k;
                    for (k = getAnalysisCycle(style)[jj] - 1; k < tele.count; k++)
                    {
                        if (k > getAnalysisCycle(style)[jj] - 2)
                        {
                            float denomenator = 0;
                            float numerator = 0;
                            int i;
                            for (i = 0; i < getAnalysisCycle(style)[jj]; i++)
                            {
                                numerator += tele.hi[k - i] - tele.open[k - i];
                                denomenator += tele.open[k - i] - tele.low[k - i];
                            }
                            if (denomenator == 0)
                                techData[jj][k] = 0;
                            else
                                techData[jj][k] = 100 * numerator / denomenator;
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("MTM"))
            {
                int i;
                techData = new float[3][tele.count];
                for (i = 0; i < getAnalysisCycle(style).length; i++)
                {
                    int k;
                    for (k = getAnalysisCycle(style)[i]; k < tele.count; k++)
                    {
                        // Momentum is the close minus the close n bars earlier, starting at bar n.
                        techData[i][k] = tele.close[k] - tele.close[k - getAnalysisCycle(style)[i]];
                    }
                }
            }
            else if (style == techArrayList.indexOf("MACD"))
            {

                // dif values are written from index MACDCycle[1] - 1 (25 with the defaults); the
                // signal line starts 9 bars after that (34). Both counters then rise by one for
                // each later k, so they match k.
                int iDIF = getAnalysisCycle(style)[1] - 1;
                int iMACD = getAnalysisCycle(style)[1] + 8;

                ema = new float[2][tele.count];
                dif = new float[tele.count];
                techData = new float[1][tele.count];
                osc = new float[tele.count];

                int k;
                for (k = getAnalysisCycle(style)[0] - 1; k < tele.count; k++)
                {
                    int i;
                    float p;
                    for (i = 0; i < 2; i++)
                    {
                        if (k == (getAnalysisCycle(style)[i] - 1))
                        {
                            int j;
                            for (j = k; j > 0; j--)
                            {
                                // Each EMA is seeded at index n - 1 from the price (high + low + 2
                                // * close) / 4, summed over indices k down to 1 and divided by n.
                                ema[i][k] = ema[i][k] + (tele.hi[j] + tele.low[j] + 2 * tele.close[j]) / 4;
                            }
                            ema[i][k] = ema[i][k] / getAnalysisCycle(style)[i];
                        }
                        else if (i == 0)
                        {
                            p = (tele.hi[k] + tele.low[k] + 2 * tele.close[k]) / 4;
                            // The usual EMA step: prev + 2 * (p - prev) / (n + 1).
                            ema[0][k] = ema[0][k - 1] + 2 * (p - ema[0][k - 1]) / (getAnalysisCycle(style)[i] + 1);
                        }
                        else if (k > (getAnalysisCycle(style)[1] - 1))
                        {
                            p = (tele.hi[k] + tele.low[k] + 2 * tele.close[k]) / 4;
                            ema[1][k] = ema[1][k - 1] + 2 * (p - ema[1][k - 1]) / (getAnalysisCycle(style)[i] + 1);
                        }
                        if (i == 1)
                        {
                            if (k > (getAnalysisCycle(style)[1] - 2))
                            {
                                dif[iDIF] = ema[0][k] - ema[1][k];
                                if (iDIF > (iMACD - 1))
                                {
                                    // The first signal value is the plain mean of the last 9 dif
                                    // values; later ones smooth with factor 2 / 10.
                                    if (iDIF == iMACD)
                                    {
                                        int j;
                                        for (j = 0; j < 9; j++)
                                        {
                                            techData[0][iMACD] += dif[iDIF - j];
                                        }
                                        techData[0][iMACD] = techData[0][iMACD] / 9;
                                    }
                                    else
                                    {
                                        techData[0][iMACD] = (dif[iDIF] - techData[0][iMACD - 1])
                                            * 2
                                            / 10 + techData[0][iMACD - 1];
                                    }
                                    // osc is the distance of dif from its signal line, which the
                                    // histogram in drawChart shows.
                                    osc[k] = dif[k] - techData[0][k];
                                    iMACD++;
                                }
                                iDIF++;
                            }
                        }
                    }

                }
            }
            else if (style == techArrayList.indexOf("PSY"))
            {
                int i;
                float sum = 0;
                techData = new float[2][tele.count];
                for (i = 0; i < getAnalysisCycle(style).length; i++)
                {
                    int k;
                    // For each period n and every bar from n, the value is the percent of the last
                    // n bars whose close beat the close before it; 9 rises in 12 bars give 75.
                    for (k = getAnalysisCycle(style)[i]; k < tele.count; k++)
                    {
                        sum = 0;
                        int j;
                        for (j = k; j > k - getAnalysisCycle(style)[i]; j--)
                        {
                            if (tele.close[j] > tele.close[j - 1])
                            {
                                sum += 1;
                            }
                        }
                        techData[i][k] = (sum * 100) / getAnalysisCycle(style)[i];
                    }
                }
            }
            else if (style == techArrayList.indexOf("VR"))
            {
                int j;
                techData = new float[3][tele.count];
                float up;
                float down;
                // Within each window, volume is split by whether the close rose, fell or stayed
                // the same. VR = (up + flat / 2) * 100 / (down + flat / 2), so up 300, down 100
                // and no flat volume give 300. Without any down or flat volume the entry stays 0.
                for (j = getAnalysisCycle(style)[0] - 1; j < tele.count; j++)
                {
                    int m;
                    for (m = 0; m < 3; m++)
                    {
                        if (j > getAnalysisCycle(style)[m] - 2)
                        {
                            up = 0;
                            down = 0;
                            float middle = 0;
                            int i;
                            for (i = 0; i < getAnalysisCycle(style)[m]; i++)
                            {
                                // j - i > 0 keeps the comparison from reading close[-1] at the
                                // first bar.
                                if (j - i > 0)
                                {
                                    if (tele.close[j - i] > tele.close[j - i - 1])
                                    {
                                        up += tele.volum[j - i];
                                    }
                                    else if (tele.close[j - i] < tele.close[j - i - 1])
                                    {
                                        down += tele.volum[j - i];
                                    }
                                    else
                                    {
                                        middle += tele.volum[j - i];
                                    }
                                }
                            }
                            if (down > 0 || middle > 0)
                                techData[m][j] = ((up + middle / 2) * 100) / (down + middle / 2);
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("WR"))
            {
                int j;
                techData = new float[2][tele.count];
                for (j = getAnalysisCycle(style)[0] - 1; j < tele.count; j++)
                {
                    float scopeMax = 0;
                    // The starting low is the largest float, so any price in the window lowers it.
                    float scopeMin = Float.MAX_VALUE;
                    int i;
                    for (i = 0; i < getAnalysisCycle(style)[0]; i++)
                    {
                        if (tele.hi[j - i] > scopeMax)
                        {
                            scopeMax = tele.hi[j - i];
                        }
                        if (tele.low[j - i] < scopeMin)
                        {
                            scopeMin = tele.low[j - i];
                        }
                    }
                    if (scopeMax != scopeMin)
                    {
                        // WR runs from -100 at the window high to 0 at the low, as -100 * (high -
                        // close) / (high - low). A window where high equals low keeps 0 in both
                        // rows.
                        techData[0][j] = (-100 * (scopeMax - tele.close[j]))
                            / (scopeMax - scopeMin);
                        techData[1][j] = -1 * (100 + techData[0][j]);
                    }
                }
            }
            else if (style == techArrayList.indexOf("BR"))
            {
                int j;
                techData = new float[2][tele.count];
                float[] sum = new float[2];
                for (j = 0; j < getAnalysisCycle(style).length; j++)
                {
                    int k;
                    // BR starts at n + 1 and is the ratio sum(high - previous close) /
                    // sum(previous close - low) over the last n bars, not scaled by 100; a zero
                    // denominator gives 0.
                    for (k = getAnalysisCycle(style)[j] + 1; k < tele.count; k++)
                    {
                        sum[0] = 0;
                        sum[1] = 0;
                        int i;
                        for (i = k; i > k - getAnalysisCycle(style)[j]; i--)
                        {
                            sum[0] += tele.hi[i] - tele.close[i - 1];
                            sum[1] += tele.close[i - 1] - tele.low[i];
                        }
                        if (sum[1] == 0)
                        {
                            techData[j][k] = 0;
                            continue;
                        }
                        techData[j][k] = sum[0] / sum[1];
                    }
                }
            }
            else if (style == techArrayList.indexOf("BIAS"))
            {
                int j;
                float sum = 0;
                techData = new float[3][tele.count];
                for (j = 0; j < getAnalysisCycle(style).length; j++)
                {
                    int k;
                    // BIAS is the percent distance of the close from its n-bar mean including
                    // itself; close 11 against a mean of 10 gives 10.
                    for (k = getAnalysisCycle(style)[j]; k < tele.count; k++)
                    {
                        sum = 0;
                        int i;
                        for (i = k; i > k - getAnalysisCycle(style)[j]; i--)
                        {
                            sum += tele.close[i];
                        }
                        float ave = sum / getAnalysisCycle(style)[j];
                        if (ave == 0)
                        {
                            techData[j][k] = 0;
                            continue;
                        }
                        techData[j][k] = 100 * (tele.close[k] - ave) / ave;
                    }
                }
            }
            else if (style == techArrayList.indexOf("DMI"))
            {
                int k;
                techData = new float[3][tele.count];
                float[] sum = new float[3];
                sum[0] = 0;
                sum[1] = 0;
                sum[2] = 0;
                float[] adx = {0, 0}; // adx[0] for sum; adx[1] for tempValue
                // DMI uses only the first period n. At bar n it seeds average true range and
                // directional moves over bars n down to 1, then smooths them like RSI. A bar
                // counts as an up move only when the rise of the high is positive and beats the
                // fall of the low, and as a down move the other way around.
                for (k = getAnalysisCycle(style)[0]; k < tele.count; k++)
                {
                    if (k == getAnalysisCycle(style)[0])
                    {
                        sum[0] = 0;
                        sum[1] = 0;
                        sum[2] = 0;
                        int j;
                        for (j = k; j > k - getAnalysisCycle(style)[0]; j--)
                        {
                            float tr = 0;
                            // The seed TR compares against the previous close, as the later branch does.
                            if (tele.hi[j] - tele.low[j] > tr)
                                tr = tele.hi[j] - tele.low[j];
                            if (tele.hi[j] - tele.close[j - 1] > tr)
                                tr = tele.hi[j] - tele.close[j - 1];
                            if (tele.close[j - 1] - tele.low[j] > tr)
                                tr = tele.close[j - 1] - tele.low[j];
                            sum[0] = sum[0] + tr;
                            if (((tele.hi[j] - tele.hi[j - 1]) > 0)
                                && ((tele.hi[j] - tele.hi[j - 1]) > (tele.low[j - 1] - tele.low[j])))
                            {
                                sum[1] = sum[1] + (tele.hi[j] - tele.hi[j - 1]);
                            }
                            if (((tele.low[j - 1] - tele.low[j]) > 0)
                                && ((tele.hi[j] - tele.hi[j - 1]) < (tele.low[j - 1] - tele.low[j])))
                            {
                                sum[2] = sum[2] + (tele.low[j - 1] - tele.low[j]);
                            }
                        }
                        sum[0] = sum[0] / getAnalysisCycle(style)[0];
                        sum[1] = sum[1] / getAnalysisCycle(style)[0];
                        sum[2] = sum[2] / getAnalysisCycle(style)[0];
                        // Each directional value is the matching move average as a percent of the
                        // average true range.
                        techData[0][k] = sum[1] * 100 / sum[0];
                        techData[1][k] = sum[2] * 100 / sum[0];
                    }
                    else
                    {
                        float tr = 0;

                        if (tele.hi[k] - tele.low[k] > tr)
                            tr = tele.hi[k] - tele.low[k];
                        if (tele.hi[k] - tele.close[k - 1] > tr)
                            tr = tele.hi[k] - tele.close[k - 1];
                        if (tele.close[k - 1] - tele.low[k] > tr)
                            tr = tele.close[k - 1] - tele.low[k];
                        sum[0] = (sum[0] * (getAnalysisCycle(style)[0] - 1) + tr)
                            / getAnalysisCycle(style)[0];
                        if (((tele.hi[k] - tele.hi[k - 1]) > 0)
                            && ((tele.hi[k] - tele.hi[k - 1]) > (tele.low[k - 1] - tele.low[k])))
                        {
                            sum[1] = (sum[1] * (getAnalysisCycle(style)[0] - 1) + (tele.hi[k] - tele.hi[k - 1]))
                                / getAnalysisCycle(style)[0];
                        }
                        else
                        {
                            sum[1] = (sum[1] * (getAnalysisCycle(style)[0] - 1)) / getAnalysisCycle(style)[0];
                        }
                        if (((tele.low[k - 1] - tele.low[k]) > 0)
                            && ((tele.hi[k] - tele.hi[k - 1]) < (tele.low[k - 1] - tele.low[k])))
                        {
                            sum[2] = (sum[2] * (getAnalysisCycle(style)[0] - 1) + (tele.low[k - 1] - tele.low[k]))
                                / getAnalysisCycle(style)[0];
                        }
                        else
                        {
                            sum[2] = (sum[2] * (getAnalysisCycle(style)[0] - 1)) / getAnalysisCycle(style)[0];
                        }

                        techData[0][k] = sum[1] * 100 / sum[0];
                        techData[1][k] = sum[2] * 100 / sum[0];

                        // ADX starts at bar 2n as the mean over n bars of |+DI - -DI| * 100 / (+DI
                        // + -DI), then is smoothed; +DI 30 and -DI 10 give 50.
                        if (k == (getAnalysisCycle(style)[0] * 2))
                        {
                            adx[0] = 0;
                            int i;
                            for (i = k; i > k - getAnalysisCycle(style)[0]; i--)
                            {
                                adx[1] = ((techData[0][i] - techData[1][i]) * 100)
                                    / (techData[0][i] + techData[1][i]);
                                if (adx[1] < 0)
                                    adx[1] = -1 * adx[1];
                                adx[0] += adx[1];
                            }
                            techData[2][k] = adx[0] / getAnalysisCycle(style)[0];
                        }
                        else if (k > (getAnalysisCycle(style)[0] * 2))
                        {
                            adx[1] = ((techData[0][k] - techData[1][k]) * 100)
                                / (techData[0][k] + techData[1][k]);
                            if (adx[1] < 0)
                                adx[1] = -1 * adx[1];
                            techData[2][k] = (techData[2][k - 1] * (getAnalysisCycle(style)[0] - 1) + adx[1])
                                / getAnalysisCycle(style)[0];
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("BBI"))
            {
                int k, i;
                techData = new float[1][tele.count];
                float[] ma = new float[3];
                // BBI starts once the longest cycle is reached, so all three moving averages
                // exist. Each average covers the n closes ending at k, including close[k].
                int min = getBBIStart();
                // With the defaults each bar from 23 averages its 3-, 12- and 24-bar means of
                // close; the guards inside always hold because the loop starts at the longest
                // period.
                for (k = min; k < tele.count; k++)
                {
                    ma[0] = 0;
                    ma[1] = 0;
                    ma[2] = 0;
                    if (k >= getAnalysisCycle(style)[0] - 1)
                    {
                        for (i = k; i > k - getAnalysisCycle(style)[0]; i--)
                        {
                            ma[0] += tele.close[i];
                        }
                        ma[0] = ma[0] / (float) getAnalysisCycle(style)[0];
                    }
                    if (k >= getAnalysisCycle(style)[1] - 1)
                    {
                        for (i = k; i > k - getAnalysisCycle(style)[1]; i--)
                        {
                            ma[1] += tele.close[i];
                        }
                        ma[1] = ma[1] / (float) getAnalysisCycle(style)[1];
                    }
                    if (k >= getAnalysisCycle(style)[2] - 1)
                    {
                        for (i = k; i > k - getAnalysisCycle(style)[2]; i--)
                        {
                            ma[2] += tele.close[i];
                        }
                        ma[2] = ma[2] / (float) getAnalysisCycle(style)[2];
                    }
                    techData[0][k] = (ma[0] + ma[1] + ma[2])
                        / 3;
                }
            }
            else if (style == techArrayList.indexOf("OBV"))
            {
                int k;
                techData = new float[1][tele.count];

                // OBV starts at 0 at index 0 and adds the bar's volume on a higher close,
                // subtracts it on a lower close, and carries the value on an equal close.
                for (k = 1; k < tele.count; k++)
                {
                    if (tele.close[k] > tele.close[k - 1])
                    {
                        techData[0][k] = techData[0][k - 1] + tele.volum[k];
                    }
                    else if (tele.close[k] < tele.close[k - 1])
                    {
                        techData[0][k] = techData[0][k - 1] - tele.volum[k];
                    }
                    else if (tele.close[k] == tele.close[k - 1])
                    {
                        techData[0][k] = techData[0][k - 1];
                    }
                }
            }
            else if (style == techArrayList.indexOf("CCI"))
            {
                int i, j, k;
                techData = new float[3][tele.count];
                double mak[][] = new double[3][tele.count];
                double mdk[][] = new double[3][tele.count];
                // Three rows are computed, one per CCI period, but cycleLen 1 makes only row 0
                // appear. A typical price of 12, a mean of 10 and a mean deviation of 1 give (12 -
                // 10) / 0.015 = 133.33.
                for (i = 0; i < 3; i++)
                {
                    for (j = 0; j < tele.count; j++)
                    {
                        // CCI first builds the mean typical price (hi + low + close) / 3 over each
                        // window. It then takes the mean absolute deviation from the current
                        // window mean, and the result is divided by 0.015 times that deviation.
                        if (j > getAnalysisCycle(style)[i] - 2)
                        {
                            for (k = 0; k < getAnalysisCycle(style)[i]; k++)
                                mak[i][j] += (tele.hi[j - k] + tele.low[j - k] + tele.close[j - k]) / 3f;
                            mak[i][j] = mak[i][j] / getAnalysisCycle(style)[i];
                        }
                    }
                }
                for (i = 0; i < 3; i++)
                {
                    for (j = 0; j < tele.count; j++)
                    {
                        if (j > getAnalysisCycle(style)[i] - 2)
                        {
                            for (k = 0; k < getAnalysisCycle(style)[i]; k++)
                                mdk[i][j] += Math.abs(mak[i][j] - (tele.hi[j - k] + tele.low[j - k] + tele.close[j - k]) / 3f);
                            mdk[i][j] = mdk[i][j] / getAnalysisCycle(style)[i];
                            techData[i][j] = (float) (((tele.hi[j] + tele.low[j] + tele.close[j]) / 3.0f - mak[i][j]) / (0.015 * mdk[i][j]));
                        }
                    }
                }
            }
            else if (style == techArrayList.indexOf("ROC"))
            {
                int jj;
                techData = new float[1][tele.count];
                for (jj = getAnalysisCycle(style)[0]; jj < tele.count; jj++)
                {
                    // ROC is the percent change of the close from n bars earlier; 110 against 100
                    // gives 10.
                    techData[0][jj] = (tele.close[jj] - tele.close[jj - getAnalysisCycle(style)[0]]) * 100 / tele.close[jj - getAnalysisCycle(style)[0]];
                }
            }
            else if (style == techArrayList.indexOf("NVI"))
            {
                int jj;
                techData = new float[1][tele.count];
                if (tele.count > 0)
                    techData[0][0] = 100;

                // NVI starts at 100 and changes only on bars whose volume fell, by the percent
                // change of the close; 100 with a close going from 10 to 11 becomes 110. PVI below
                // follows the same rule for bars whose volume rose.
                for (jj = 1; jj < tele.count; jj++)
                {
                    if (tele.volum[jj - 1] > tele.volum[jj])
                    {
                        techData[0][jj] = techData[0][jj - 1] + ((tele.close[jj] - tele.close[jj - 1]) * techData[0][jj - 1]) / tele.close[jj - 1];
                    }
                    else
                    {
                        techData[0][jj] = techData[0][jj - 1];
                    }
                }
            }
            else if (style == techArrayList.indexOf("PVI"))
            {
                int jj;
                techData = new float[1][tele.count];

                if (tele.count > 0)
                    techData[0][0] = 100;

                for (jj = 1; jj < tele.count; jj++)
                {
                    if (tele.volum[jj - 1] < tele.volum[jj])
                    {
                        techData[0][jj] = techData[0][jj - 1] + ((tele.close[jj] - tele.close[jj - 1]) * techData[0][jj - 1]) / tele.close[jj - 1];
                    }
                    else
                    {
                        techData[0][jj] = techData[0][jj - 1];
                    }
                }
            }
            else if ((style == techArrayList.indexOf("KDJ"))
                || (style == techArrayList.indexOf("KD")))
            {
                // KD and KDJ share one calculation, using only the first period n. RSV is where
                // the close sits in the n-bar high-low range, from 0 to 100, and 0 when the range
                // is flat.
                int jj;
                float rsv;
                float maxClose;
                float minClose;
                int k;
                int number;
                techData = new float[3][tele.count];
                number = getAnalysisCycle(style)[0];
                for (jj = number - 1; jj < tele.count; jj++)
                {
                    maxClose = tele.hi[jj];
                    minClose = tele.low[jj];
                    for (k = jj; k > jj - number; k--)
                    {
                        if (tele.hi[k] > maxClose)
                            maxClose = tele.hi[k];
                        if (tele.low[k] < minClose)
                            minClose = tele.low[k];
                    }
                    if (maxClose > minClose)
                        rsv = ((tele.close[jj] - minClose) * 100) / (maxClose - minClose);
                    else
                        rsv = 0;
                    if (jj == (number - 1))
                    {
                        // The first bar seeds K and D from 33; RSV 90 gives K 63, D 54 and J = 3K
                        // - 2D = 81. Later bars keep two thirds of the previous value and add one
                        // third of the new input.
                        techData[0][jj] = 33 + rsv / 3;
                        techData[1][jj] = 33 + techData[0][jj] / 3;
                        techData[2][jj] = 3 * techData[0][jj] - 2 * techData[1][jj];
                    }
                    else
                    {
                        techData[0][jj] = techData[0][jj - 1] * 2 / 3 + rsv / 3;
                        techData[1][jj] = techData[1][jj - 1] * 2 / 3 + techData[0][jj] / 3;
                        techData[2][jj] = 3 * techData[0][jj] - 2 * techData[1][jj];
                    }

                }
            }
        }
    }

    /**
     * Turns a value span into a pixel length without sign: plotHeight * v / (maxTech - minTech),
     * or 0 when the range is empty. A 200 px plot with range 4 maps 1 to 50 px; callers add or
     * subtract it to set direction.
     */
    private float getTechAreaY(float values)
    {
        return (maxTech - minTech != 0) ? Math.abs(((drawY[1] - drawY[0]) * values)
            / (maxTech - minTech)) : 0;
    }

    /**
     * First bar index at which all three BBI averages exist: the longest period minus one, so 23
     * for 3, 12 and 24.
     */
    private int getBBIStart()
    {
        return Math.max(BBICycle[0], Math.max(BBICycle[1], BBICycle[2])) - 1;
    }

    /**
     * Zooming out narrows the bars so more fit, and the same command is passed to the listener.
     */
    @Override
    public void onZoomOut(View v)
    {
        setSize("Close");
        mOnTechListener.zoom("Close");
    }

    /**
     * Zooming in widens the bars, and the same command is passed to the listener.
     */
    @Override
    public void onZoomIn(View v)
    {
        setSize("Amp");
        mOnTechListener.zoom("Amp");
    }

    /**
     * While query mode is on, the bar under the finger is start + x / sizeChange, clamped to the
     * window; x 100 with 16 px slots and start 30 gives bar 36. It returns true whenever data
     * exist, even outside query mode.
     */
    @Override
    public boolean onMove(float end_x)
    {
        if (tele == null || tele.count <= 0)
            return false;

        if (isQurey == true)
        {
            qIndex = (int) (start + end_x / sizeChange);
            if (qIndex < start)
                qIndex = start;
            if (qIndex >= end)
                qIndex = end - 1;
            if (mOnTechListener != null)
            {
                mOnTechListener.onTechQueryLine(true, qIndex);
            }

            invalidate();
        }
        return true;
    }

    /**
     * Moves to the next indicator and wraps from index 18 back to 0; in candlestick mode the
     * choice is not saved.
     */
    @Override
    public boolean onClick()
    {
        if (tele != null)
        {

            int id = (STYLE + 1) % techArray.length;
            setTechStyle(id);
        }

        return true;
    }

    /**
     * Only turns on query mode; the line follows on the next onMove, which sets qIndex and
     * redraws.
     */
    @Override
    public boolean onLongClick()
    {
        isQurey = true;
        return false;
    }

    /**
     * Ends query mode and puts the live quote back in the panel in place of the queried bar, when
     * there are at least two bars. Missing change fields show "一", and the change text loses its
     * first character.
     */
    @Override
    public boolean onFinish()
    {
        if (tele != null)
        {
            setQueryLine(false, qIndex);
            if (mOnTechListener != null)
            {
                mOnTechListener.onTechQueryLine(false, qIndex);
            }

            final int lastItem = tele.count - 1;
            if (lastItem >= 1)
            {
                mQuote.setQueryLine(mStk.openPrice, mStk.highPrice,
                    mStk.lowPrice,
                    mStk.lastPrice,
                    FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype),
                    mStk.change == null ? "一" : (mStk.change == null ? "一" : mStk.change.substring(1, mStk.change.length())),
                    mStk.changeRate == null ? "一" : mStk.changeRate,
                    mStk.turnoverRate == null ? "一" : mStk.turnoverRate,
                    mStk.preClosePrice);
            }
        }

        return true;
    }

    /**
     * Lets other code show the query line at a given bar; idx is clamped into the window by
     * checkDisplay on the next draw.
     */
    public void setQueryLine(boolean show, int idx)
    {
        if (show)
        {
            isQurey = true;
            qIndex = idx;
        }
        else
        {
            isQurey = false;
        }
        invalidate();
    }

    /**
     * A fling moves by bar_count * velocity / width bars, about velocity / sizeChange. With width
     * 1080 and 16 px slots, 67 bars fit, and a velocity of 540 moves 33 bars. The sign is flipped,
     * so a positive velocity moves toward older bars.
     */
    @Override
    public boolean onFling(int XVelocity)
    {
        int bar_count = getWidth() / sizeChange;
        int moveColNumber = bar_count * XVelocity / getWidth();
        mOnTechListener.move(-moveColNumber);
        moveDisplay(-moveColNumber);

        if (tele == null || mEdgeEffectLeft == null || mEdgeEffectRight == null)
            return false;

        int pulledToX = XVelocity;
        // At either end of the data, the fling pulls that side's edge glow by velocity / width and
        // releases the other side.
        if (pulledToX > 0 && start == 0)
        {
            mEdgeEffectLeft.onPull((float) XVelocity / getWidth());
            if (!mEdgeEffectRight.isFinished())
            {
                mEdgeEffectRight.onRelease();
            }
            mEdgeEffectRight.onRelease();
        }
        else if (pulledToX < 0 && end == tele.count)
        {
            mEdgeEffectRight.onPull(-(float) XVelocity / getWidth());
            if (!mEdgeEffectLeft.isFinished())
            {
                mEdgeEffectLeft.onRelease();
            }
            mEdgeEffectLeft.onRelease();
        }

        return false;
    }

    /**
     * Builds a three-item menu whose labels come from the message properties.
     */
    public void showChartAdjustDialog()
    {
        Properties p = CommonUtility.getMessageProperties(getContext());
        Bundle data = new Bundle();
        String[] adjust =
            {
                p.getProperty("TECH_CHART_ADJUST_BEFORE"),
                p.getProperty("TECH_CHART_ADJUST_NO"),
                p.getProperty("TECH_CHART_ADJUST_AFTER"),
            };

        data.putStringArray("menu", adjust);
        mChartAdjustDialog = DialogUtility.showMenuAlertDialog(getContext(), data, new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                mChartAdjustDialog.dismiss();
            }

        });
        mChartAdjustDialog.show();
    }

    /**
     * The tapped position is used as the style index, which is why techArrayShow must follow the
     * techArray order.
     */
    public void showTechStyleDialog()
    {
        Properties p = CommonUtility.getMessageProperties(getContext());
        Bundle data = new Bundle();

        data.putString("title", p.getProperty("TECH_CHART_STYLE"));

        data.putStringArray("menu", techArrayShow);
        mTechStyleDialog = DialogUtility.showMenuAlertDialog(getContext(), data, new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {

                setTechStyle(position);
                mTechStyleDialog.dismiss();
            }

        });
        mTechStyleDialog.show();
    }

    /**
     * Saves the choice only in indicator mode, then recalculates and reseeds for the new style
     * before redrawing.
     */
    private void setTechStyle(int mode)
    {
        if (isKBar == false)
        {
            CommonUtility.getSharedPreferences(getContext()).edit().putString("tech_style", mode + "").commit();
        }

        STYLE = mode;
        calaculateData(tele, STYLE);
        initSubTechVale(STYLE);
        invalidate();
    }

    /**
     * Edits the three moving-average periods and switches for the current frequency type. The
     * fields start from the current values and setEditLimit keeps typed numbers within 1 to 90.
     */
    public void showChartMADialog()
    {
        final Properties properties = CommonUtility.getMessageProperties(getContext());
        String title = properties.getProperty("TECH_CHART_MA");

        View view = View.inflate(getContext(), R.layout.tech_chart_ma_setting, null);
        final EditText EditMA1 = (EditText) view.findViewById(R.id.chart_ma1);
        final EditText EditMA2 = (EditText) view.findViewById(R.id.chart_ma2);
        final EditText EditMA3 = (EditText) view.findViewById(R.id.chart_ma3);
        final ToggleButton ma1SW = (ToggleButton) view.findViewById(R.id.chart_ma1_sw);
        final ToggleButton ma2SW = (ToggleButton) view.findViewById(R.id.chart_ma2_sw);
        final ToggleButton ma3SW = (ToggleButton) view.findViewById(R.id.chart_ma3_sw);
        ma1SW.setChecked(ma1_on);
        ma2SW.setChecked(ma2_on);
        ma3SW.setChecked(ma3_on);
        setEditLimit(EditMA1);
        setEditLimit(EditMA2);
        setEditLimit(EditMA3);
        EditMA1.setText(String.valueOf(averageCycleValues[0]));
        EditMA2.setText(String.valueOf(averageCycleValues[1]));
        EditMA3.setText(String.valueOf(averageCycleValues[2]));

        mChartMADialog = DialogUtility.showTwoButtonViewDialog(
            getContext(),
            title,
            view,
            properties.getProperty("CONFIRM"),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    final int ma1 = checkMA(EditMA1);
                    final int ma2 = checkMA(EditMA2);
                    final int ma3 = checkMA(EditMA3);
                    // checkMA returns 0 for any rejected field, so a single bad entry shows the
                    // error message and nothing is saved.
                    if (ma1 == 0 || ma2 == 0 || ma3 == 0)
                    {
                        ToastUtility.showMessage(getContext(),
                            properties.getProperty("TECH_CHART_MA_ERROR")
                        );
                    }
                    else
                    {
                        ma1_on = ma1SW.isChecked();
                        ma2_on = ma2SW.isChecked();
                        ma3_on = ma3SW.isChecked();
                        // The raw field text is saved; setFreqType later reads it back with
                        // Integer.parseInt under the same suffixed keys.
                        CommonUtility.getSharedPreferences(getContext()).edit().putString("averageCycleValues_1" + mFreqType, EditMA1.getText().toString()).commit();
                        CommonUtility.getSharedPreferences(getContext()).edit().putString("averageCycleValues_2" + mFreqType, EditMA2.getText().toString()).commit();
                        CommonUtility.getSharedPreferences(getContext()).edit().putString("averageCycleValues_3" + mFreqType, EditMA3.getText().toString()).commit();
                        CommonUtility.getSharedPreferences(getContext()).edit().putBoolean("ma1_on" + mFreqType, ma1_on).commit();
                        CommonUtility.getSharedPreferences(getContext()).edit().putBoolean("ma2_on" + mFreqType, ma2_on).commit();
                        CommonUtility.getSharedPreferences(getContext()).edit().putBoolean("ma3_on" + mFreqType, ma3_on).commit();
                        // While techArrayList is empty, indexOf("VOL") is -1 and
                        // setAnalysisCycle's first test also compares with -1, so the new periods
                        // still replace averageCycleValues. Every instance shares that array.
                        setAnalysisCycle(
                            techArrayList.indexOf("VOL"),
                            new int[]{ma1, ma2, ma3});
                        invalidate();
                        mOnTechListener.onTechQueryLine(false, qIndex);

                        // Recalculates the averages with the new periods before the redraw.
                        loadValues();
                        invalidate();
                        mChartMADialog.dismiss();
                    }
                }
            },
            properties.getProperty("CANCEL"),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    mChartMADialog.dismiss();
                }
            }
        );
        mChartMADialog.show();
    }

    /**
     * Clamps each change to 1..90: "120" becomes "90" and "0" becomes "1". Empty text is left
     * alone. The replace triggers afterTextChanged again, and the clamped value then passes
     * unchanged.
     */
    public void setEditLimit(EditText editLimit)
    {
        editLimit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (!TextUtils.isEmpty(s))
                {
                    int tempNum = Integer.parseInt(s.toString());
                    if (tempNum > 90)
                    {
                        s.replace(0, s.length(), "90");
                    }
                    else if (tempNum < 1)
                    {
                        s.replace(0, s.length(), "1");
                    }
                }
            }
        });
    }

    /**
     * Returns the entered period, or 0 for empty text, a non-number, or a value outside 1..90;
     * callers treat 0 as rejected.
     */
    private int checkMA(EditText edit)
    {
        int num = 0;
        try
        {
            num = Integer.parseInt(edit.getText().toString());
            if (num < 1 || num > 90)
            {
                num = 0;
            }
        }
        catch (Exception e)
        {
            L.e("checkMA: e:" + e);
        }

        return num;
    }

    /**
     * Callbacks to the host. onTechValue fires on every frame with the reported bar, a title and
     * three value strings; onTechZooming says which zoom directions remain; zoom and move repeat
     * gesture commands; onTechQueryLine reports the query line turning on or off.
     */
    public interface OnTechListener
    {
        public void onTechValue(int index, String chartTitle, String line1, String line2, String line3);

        public void onTechZooming(boolean in, boolean out);

        public void zoom(String zoom);

        public void move(int left);

        public void onTechQueryLine(boolean queryLine, int index);
    }

    /**
     * Maps a style index to its period array and returns the field itself, so writing into it
     * changes the stored periods. Indices no branch matches get null. While techArrayList is
     * empty, any index other than -1 gets null, and -1 gets the moving-average periods.
     */
    public int[] getAnalysisCycle(int style)
    {
        if (style == techArrayList.indexOf("VOL"))
        {
            return averageCycleValues;
        }
        else if (style == techArrayList.indexOf("RSI"))
        {
            return RSICycle;
        }
        else if (style == techArrayList.indexOf("AR"))
        {
            return ARCycle;
        }
        else if (style == techArrayList.indexOf("KD"))
        {
            return KDCycle;
        }
        else if (style == techArrayList.indexOf("MTM"))
        {
            return MTMCycle;
        }
        else if (style == techArrayList.indexOf("MACD"))
        {
            return MACDCycle;
        }
        else if (style == techArrayList.indexOf("PSY"))
        {
            return PSYCycle;
        }
        else if (style == techArrayList.indexOf("VR"))
        {
            return VRCycle;
        }
        else if (style == techArrayList.indexOf("WR"))
        {
            return WMSRCycle;
        }
        else if (style == techArrayList.indexOf("BR"))
        {
            return BRCycle;
        }
        else if (style == techArrayList.indexOf("BIAS"))
        {
            return BIASCycle;
        }
        else if (style == techArrayList.indexOf("DMI"))
        {
            return DMICycle;
        }
        else if (style == techArrayList.indexOf("BBI"))
        {
            return BBICycle;
        }
        else if (style == techArrayList.indexOf("OBV"))
        {
            return DMICycle;
        }
        else if (style == techArrayList.indexOf("CCI"))
        {
            return CCICycle;
        }
        else if (style == techArrayList.indexOf("ROC"))
        {
            return ROCCycle;
        }
        else if (style == techArrayList.indexOf("KDJ"))
        {
            return KDJCycle;
        }
        else if (style == techArrayList.indexOf("NVI"))
        {
            return NVICycle;
        }
        else if (style == techArrayList.indexOf("PVI"))
        {
            return PVICycle;
        }
        else
        {
            return null;
        }
    }

    /**
     * Replaces the array reference for the matching style; OBV, NVI and PVI have no branch, so
     * nothing changes for them. Replacing averageCycleValues affects every instance.
     */
    public void setAnalysisCycle(int style, int[] cycle)
    {
        if (style == techArrayList.indexOf("VOL"))
        {
            averageCycleValues = cycle;
        }
        else if (style == techArrayList.indexOf("RSI"))
        {
            RSICycle = cycle;
        }
        else if (style == techArrayList.indexOf("AR"))
        {
            ARCycle = cycle;
        }
        else if (style == techArrayList.indexOf("KD"))
        {
            KDCycle = cycle;
        }
        else if (style == techArrayList.indexOf("MTM"))
        {
            MTMCycle = cycle;
        }
        else if (style == techArrayList.indexOf("MACD"))
        {
            MACDCycle = cycle;
        }
        else if (style == techArrayList.indexOf("PSY"))
        {
            PSYCycle = cycle;
        }
        else if (style == techArrayList.indexOf("VR"))
        {
            VRCycle = cycle;
        }
        else if (style == techArrayList.indexOf("WR"))
        {
            WMSRCycle = cycle;
        }
        else if (style == techArrayList.indexOf("BR"))
        {
            BRCycle = cycle;
        }
        else if (style == techArrayList.indexOf("BIAS"))
        {
            BIASCycle = cycle;
        }
        else if (style == techArrayList.indexOf("DMI"))
        {
            DMICycle = cycle;
        }
        else if (style == techArrayList.indexOf("BBI"))
        {
            BBICycle = cycle;
        }
        else if (style == techArrayList.indexOf("CCI"))
        {
            CCICycle = cycle;
        }
        else if (style == techArrayList.indexOf("ROC"))
        {
            ROCCycle = cycle;
        }
        else if (style == techArrayList.indexOf("KDJ"))
        {
            KDJCycle = cycle;
        }
    }

    /**
     * Inserts text at a position only when the string is longer than that position; "12345678"
     * with "/" at 4 gives "1234/5678", and a string of length 4 or less comes back unchanged.
     */
    public String Stringinsert(String text, String insert, int position)
    {
        if (text.length() > position)
        {
            String head = text.substring(0, position);
            String tail = text.substring(position, text.length());
            text = head + insert + tail;
        }
        return text;
    }

}
