/*
 * Draws trading volume as bars coloured by each bar's price move and computes up to three simple
 * moving averages of volume, which appear only as legend text and are not drawn. onDataInit or
 * onDataChange binds the TradeData, sizes the per-bar arrays and clears the cache. calculate then
 * fills one bar at a time on demand, and each bar is computed once until the arrays are
 * reallocated. setParam picks which of three averaging periods are active and also resets the
 * cache. Drawing rescales volume so the tallest visible bar reaches one fifth of the chart height.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

/**
 * 成交量 MA(VOL,n1,n2,n3)
 *
 * @see TechFormula
 */
public class VolumeInCandlestick extends TechFormula {
    public static String name = "VOLSTICK";
    public static final int LayerId = 1001;

    private ParamVolume param;

    /**
     * Per-bar flag marking that valueBar, valueTend and valueLine already hold results for that
     * index; it is cleared whenever the arrays are reallocated.
     */
    private boolean[] isCalculate;
    private double valueBar[]; //成交量
    private byte valueTend[]; //前收<收盤 = +1; 前收>收盤 = -1; 前收=收盤 = 0
    /**
     * valueLine[j][i] is the volume average of active line j at bar i; entries before bar
     * cycle[j]-1 stay 0.
     */
    private double valueLine[][];
    /**
     * colorIndex[j] records which of the three parameter slots line j came from, and cycle[j] is
     * its averaging period.
     */
    private int[] colorIndex, cycle;
    private int lines, size;

    private TradeData data = null;
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df_float = new DecimalFormat("0.00");
    /**
     * Highest volume across all bars, refreshed on data events and used only to size the scale
     * label.
     */
    private double max = 0;

    private Paint paint = new Paint();

    private int scaleLines = 4;
    /**
     * This scale is recalculated on each draw from the visible bars, and drawing uses it instead
     * of the scale passed in.
     */
    private ValueScale mValueScale = new ValueScale();

    public VolumeInCandlestick() {
        setParam(new ParamVolume()); //初始化預設 參數
    }

    private void calculate(int index) {
        // Negative indices and bars already computed are skipped, so repeated calls cost little.
        if (index >= 0 && isCalculate[index] == false) {
            valueBar[index] = data.getVolume(index);

            // The first bar has no previous close, so its trend is flat.
            if (index == 0) {
                valueTend[index] = 0;
            } else {
                //前收<收盤 = +1; 前收>收盤 = -1; 前收=收盤 = 0
                double yclose = data.getClose(index - 1);
                double close = data.getClose(index);
                if (yclose > close) {
                    valueTend[index] = -1;
                } else if (yclose < close) {
                    valueTend[index] = 1;
                } else {
                    valueTend[index] = 0;
                }
            }

            for (int j = 0; j < lines; j++) {
                // An average needs cycle[j] bars. With period 5, for example, the first value is
                // at index 4 and is the mean of volumes 0 through 4.
                if (index >= cycle[j] - 1) {
                    double tmp = 0;
                    for (int k = 0; k < cycle[j]; k++) {
                        tmp += data.getVolume(index - k);
                    }
                    valueLine[j][index] = tmp / cycle[j];
                }
            }

            isCalculate[index] = true;
        }
    }

    @Override
    public int getAdvCount() {
        return lines;
    }

    @Override
    public String getAdvValue(int line, TimeScale timeScale) {
        // A select of -1 means nothing is picked, so the newest bar is shown; the text reads like
        // 5T:1234.50.
        int index = (timeScale.select == -1 ? size - 1 : timeScale.select);
        StringBuffer sb = new StringBuffer();

        sb.append(cycle[line]);
        sb.append("T:");

        if (data != null) {
            if (size > 0) {
                calculate(index);

                double curr = valueLine[line][index];
                sb.append(df_float.format(curr));
            }
        }

        return sb.toString();
    }

    @Override
    public int getAdvTend(int line, TimeScale timeScale) {
        if (data == null) {
            return 0;
        }

        if (size <= 0) {
            return 0;
        }

        int index = (timeScale.select == -1 ? size - 1 : timeScale.select);
        calculate(index);

        final double curr = valueLine[line][index];

        // Trend is the direction from the previous bar's average, so the first bar always reports
        // 0.
        if (index > 0) {
            calculate(index - 1);
            final double last = valueLine[line][index - 1];

            if (last > curr) {
                return -1;
            } else if (last < curr) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public int getColorIndex(int index) {
        return colorIndex[index];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Param getParam() {
        return param;
    }

    @Override
    public int getScaleLines() {
        return scaleLines;
    }

    @Override
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    }

    private void myMeasureValueScale(Layout layoutChart, TimeScale timeScale) {
        if (data == null || size <= 0) {
            return;
        }

        int start = Math.max(0, timeScale.indexStart);
        // The last visible bar is the start plus the bars that fit in the width plus one, clamped
        // to the data. For example, start 100, width 300 and unitWidth 6 give 151.
        int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);

        mValueScale.max = data.getVolume(start);
        for (int i = start + 1; i <= end; i++) {
            mValueScale.max = Math.max(mValueScale.max, data.getVolume(i));
        }

        // Multiplying by five makes the tallest visible bar reach one fifth of the chart height; a
        // visible maximum of 2000 gives a scale top of 10000.
        mValueScale.max *= 5;
        mValueScale.min = 0;
    }

    @Override
    public int measureValueScaleWidth() {
        paint.reset();
        paint.setTextSize(this.textSize);

        // Uses the maximum over all data, so the label width does not change when scrolling.
        String value = df.format(max);
        return (int) (paint.measureText(value) + 8);
    }

    @Override
    public Param newParam() {
        return new ParamVolume();
    }

    @Override
    public void onDataChange(ChartData cd, int index) {
        if (cd instanceof TradeData) {
            data = ((TradeData) cd);
            size = data.size();

            // Reallocating discards every cached bar, so calculate recomputes from scratch for the
            // new data.
            valueBar = new double[size];
            valueTend = new byte[size];
            valueLine = new double[lines][size];
            isCalculate = new boolean[size];

            if (size > 0) {
                max = data.getVolume(0);
                for (int i = 1; i < size; i++) {
                    max = Math.max(max, data.getVolume(i));
                }
            }
        }
    }

    @Override
    public void onDataInit(ChartData cd) {
        if (cd instanceof TradeData) {
            data = ((TradeData) cd);
            size = data.size();

            valueBar = new double[size];
            valueTend = new byte[size];
            valueLine = new double[lines][size];
            isCalculate = new boolean[size];

            if (size > 0) {
                max = data.getVolume(0);
                for (int i = 1; i < size; i++) {
                    max = Math.max(max, data.getVolume(i));
                }
            }
        }
    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
        // This must run first, because drawDarkBar reads mValueScale and not the valueScale
        // parameter.
        myMeasureValueScale(layoutChart, timeScale);

        paint.reset();

        //draw_line scale
        int i;
        float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
        for (i = 1; i <= scaleLines; i++) {
            canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
        }

        // The grid lines above are drawn even when there is no data.
        if (data == null || size <= 0) {
            return;
        }

        paint.reset();
        int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);

        // Starts one bar before the window; calculate ignores a negative index.
        for (i = timeScale.indexStart - 1; i <= end; i++) {
            calculate(i);
        }

        //以畫VOL
        drawDarkBar(canvas, layoutChart.width, layoutChart.height, timeScale, mValueScale, valueBar, valueTend);
    }

    public void drawDarkBar(Canvas canvas, int width, int height, TimeScale timeScale, ValueScale valueScale, double[] value,
                            byte[] tend) {
        Paint paint = new Paint();
        float left, top, right;
        // Pixels per volume unit. For example, height 500 and scale max 10000 give 0.05, so volume
        // 2000 makes a bar 100 pixels tall with its top at 400.
        double dis = height / (valueScale.max - valueScale.min);

        int start = Math.max(0, timeScale.indexStart);
        int end = Math.min(value.length - 1, timeScale.indexStart + width / timeScale.unitWidth + 1);
        for (int i = start; i <= end; i++) {
            // Bars are placed relative to the first visible index. With unitWidth 6, j=2 spans
            // pixels 12 to 17, leaving a one-pixel gap before the next bar.
            int j = i - timeScale.indexStart;
            left = j * timeScale.unitWidth;
            right = (j + 1) * timeScale.unitWidth - 1;
            top = (float) (height - (value[i] - valueScale.min) * dis);

            // The colour follows the trend byte, with one fixed colour each for a falling, rising
            // or unchanged close.
            if (tend[i] == -1) {
                paint.setColor(0xFF072302);
            } else if (tend[i] == 1) {
                paint.setColor(0xFF680000);
            } else {
                paint.setColor(0xFFD18401);
            }

            canvas.drawRect(left, top, right, height, paint);
        }
    }

    @Override
    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
    }

    @Override
    public void setParam(Param value) {
        // The cast requires a ParamVolume; any other Param type throws ClassCastException.
        param = (ParamVolume) value;

        lines = 0;
        for (boolean select : param.selects) {
            if (select) {
                ++lines;
            }
        }

        colorIndex = new int[lines];
        cycle = new int[lines];
        int j = 0;
        // Only the first three slots are read, and the order of the selected slots decides the
        // line order.
        for (int i = 0; i < 3; i++) {
            if (param.selects[i]) {
                colorIndex[j] = i;
                cycle[j] = param.values[i];
                ++j;
            }
        }

        // Existing data is kept, but every cached result is discarded because the averages depend
        // on the periods.
        if (data != null) {
            size = data.size();

            valueBar = new double[size];
            valueTend = new byte[size];
            valueLine = new double[lines][size];
            isCalculate = new boolean[size];
        }
    }

    @Override
    public void setScaleLines(int scaleLines) {
        this.scaleLines = scaleLines;
    }
}
