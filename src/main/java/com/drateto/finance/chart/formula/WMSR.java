/*
 * Computes two Williams %R lines, one per period in ParamWMSR, and draws them in a framed panel
 * with dashed grid lines and a marker at the selected bar. setParam and each data event rerun
 * calculate over all bars, so the values match the current periods and data. measureValueScale
 * finds the visible range and stores it in scaleMax and scaleMin. measureValueScaleWidth reads
 * those fields, so it must run after measureValueScale for the label width to match the window.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

/**
 * 威廉指標 WMSR(N1,N2)
 * Williams %R(=WMSR)
 * WMSR = 100 * (Close - High(N)) / (High(N) - Low(N))
 * @see TechFormula
 */
public class WMSR extends TechFormula {
    /**
     * The display name is looked up from the shared message properties under the key WMSR.
     */
    public static String name =  WMSR.chartMessageProp.getProperty("WMSR");
    public static final int LayerId = 208;

    private ParamWMSR param;
    /**
     * values[k][i] is %R for period k at bar i, between -100 and 0; bars before period-1 and flat
     * windows stay 0.
     */
    private double values[][];
    private int duration[];
    private int lines, size;


    private TradeData data = null;
    private DecimalFormat df_float = new DecimalFormat("0.00");
    private Paint paint = new Paint();

    private int scaleLines = 4;

    @Override
    public int getAdvCount() {
        return lines;
    }

    @Override
    public String getAdvValue(int line, TimeScale timeScale) {
        StringBuffer sb = new StringBuffer();

        sb.append(duration[line]);
        sb.append("T:");

        if (data != null) {
            if (size > 0) {
                // decide which index we want to show: timeScale.select | size - 1
                int index = timeScale.select == -1 ? size - 1 : timeScale.select;

                final double curr = values[line][index];
                sb.append(df_float.format(curr));
            }
        }

        return sb.toString();
    }

    @Override
    public int getAdvTend(int line, TimeScale timeScale) {
        // decide which index we want to show: timeScale.select | size - 1
        int index = timeScale.select == -1 ? size - 1 : timeScale.select;

        if (data != null) {
            if (size > 0) {
                final double curr = values[line][index];

                // Direction is measured from the previous bar, so bar 0 reports 0.
                if (index > 0) {
                    final double last = values[line][index - 1];
                    if (last > curr) {
                        return -1;
                    } else if (last < curr) {
                        return 1;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public WMSR() {
        // No data is bound yet, so calculate only sets size to 0.
        setParam(new ParamWMSR());
    }

    @Override
    public Param getParam() {
        return param;
    }

    @Override
    public void setParam(Param value) {
        param = (ParamWMSR) value;

        lines = 2; // 兩條不同週期的 WMSR
        // duration refers to the same array as param.values, not a copy, so edits to that array
        // take effect on the next calculate.
        duration = param.values;

        this.calculate();
    }

    @Override
    public Param newParam() {
        return new ParamWMSR();
    }

    private void calculate() {
        size = 0;
        if (data == null)
            return ;

        size = data.size();

        // There are always two rows, matching lines = 2.
        values = new double[2][size]; // 每個週期一條 WMSR

        for(int k = 0; k < duration.length; k++) {
            // Each bar from period-1 onward looks back over exactly period bars, including itself.
            for (int i = duration[k] - 1; i < size; i++) {
                //取最大最小最近期間的值
                double scopeMax = Double.MIN_VALUE, scopeMin = Double.MAX_VALUE;

                for (int j = 0; j < duration[k]; j++) {
                    if (data.getHi(i - j) > scopeMax) {
                        scopeMax = data.getHi(i - j);
                    }
                    if (data.getLow(i - j) < scopeMin) {
                        scopeMin = data.getLow(i - j);
                    }
                }

                //WMSR = (Close[i] - Max) / (Max - Min) * 100;
                if (scopeMax > scopeMin) {
                    values[k][i] = (data.getClose(i) - scopeMax) /
                                   (scopeMax - scopeMin) * 100;
                }
            }
        }
    }

    @Override
    public void onDataInit(ChartData data) {
        if (data instanceof TradeData) {
            this.data = (TradeData) data;
            this.calculate();
        }
    }

    @Override
    public void onDataChange(ChartData data, int index) {
        if (data instanceof TradeData) {
            this.data = (TradeData) data;
            this.calculate();
        }
    }

    @Override
    public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {
        //上下黑邊
        paint.reset();
        paint.setColor(0xFF3A3A3A);
        paint.setStyle(Paint.Style.STROKE);
        // Outline of the panel, drawn with the stroke style set just above.
        canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, paint);

        //set the draw_line effect
        paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        //draw_line scale
        int i;
        float dis_height = layoutChart.height / (scaleLines + 1);
        for (i = 1; i <= scaleLines; i++) {
            canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);
        }

        if (data == null) {
            return;
        }

        if (size > 0) {
            paint.reset();
            int color;

            //			draw_line line
            for(i = 0; i < lines; i++) {
                color = Render.getColor(i);
                Render.drawLine( canvas, color, layoutChart.width, layoutChart.height-1, timeScale, valueScale, values[i], duration[i] );
            }

            // When a bar is selected, an extra vertical line marks its centre.
            if (timeScale.select != -1) {
                int offset = timeScale.select - timeScale.indexStart;
                // Twice the bar's left edge plus unitWidth - 1, halved, gives the bar's midpoint.
                // For example, offset 3 and unitWidth 6 land between pixels 18 and 23.
                float xWMSR = (timeScale.unitWidth * 2 * offset + timeScale.unitWidth - 1) / 2;

                paint.setColor(0xFFF06400);
                canvas.drawLine(xWMSR, 0, xWMSR, layoutChart.height, paint);
            }
        }
    }

    @Override
    public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (data == null) {
            return;
        }

        // Labels are drawn by the shared Render helper with two decimals.
        Render.onDrawScale( canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float );
    }

    @Override
    public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale) {
        if (data != null && size > 0) {
            int start = Math.max( 0, timeScale.indexStart );
            int end = Math.min( size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1 );

            // initial the value scale
            valueScale.max = Double.MIN_VALUE;
            valueScale.min 	= Double.MAX_VALUE;
            for( int i = 0; i < lines; i++ ) {
                for( int j = start; j <= end; j++ ) {
                    valueScale.max = Math.max( valueScale.max, values[i][j] );
                    valueScale.min = Math.min( valueScale.min, values[i][j] );
                }
            }

            // These fallbacks apply when the bounds were never replaced, so the scale still has a
            // usable span.
            if(valueScale.max == Double.MIN_VALUE) {
                valueScale.max = 0;
            }

            if(valueScale.min == Double.MAX_VALUE) {
                valueScale.min = -99;
            }
        }

        // Saved for measureValueScaleWidth; with no data, these copy whatever the passed scale
        // already held.
        scaleMax = valueScale.max;
        scaleMin = valueScale.min;

    }

    @Override
    public int measureValueScaleWidth() {
        paint.reset();
        paint.setTextSize( this.textSize );

        // The width fits the longer of the two formatted bounds plus 8 pixels of padding.
        return Math.max( (int) ( paint.measureText( df_float.format( scaleMax ) ) + 8 ), (int) ( paint.measureText( df_float.format( scaleMin ) ) + 8 ) );
    }

    @Override
    public void setScaleLines(int scaleLines) {
        this.scaleLines = scaleLines;
    }
}
