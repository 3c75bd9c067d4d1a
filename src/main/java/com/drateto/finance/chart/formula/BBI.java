/*
 * Computes the BBI line: the mean of four simple moving averages of closing prices, one for each
 * period in ParamBBI. setParam stores the four periods and recalculates. onDataInit and
 * onDataChange store the bars and recalculate. The value, tend, scale and drawing methods read the
 * single values array afterward. The class keeps its own private data, size, lines, scaleLines and
 * paint, and its methods read those fields.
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

public class BBI extends TechFormula
{
   public static final int LayerId = 211;
   private TradeData data = null;
   private DecimalFormat df_float = new DecimalFormat("0.00");
   private int lines = 1;
   private int scaleLines;
   /**
    * Must hold at least four periods, since indexes 0 to 3 are read in calculate and onDrawChart.
    */
   private int[] duration;
   /**
    * One entry per bar. Bars before the longest period keep the array's default 0.
    */
   private double[] values;
   private int size;
   public static String name = "BBI";
   private Paint paint = new Paint();
   private ParamBBI param;

   public BBI()
   {
      scaleLines = 4;
      setParam(new ParamBBI());
   }

   private void calculate()
   {
      size = 0;
      if (data != null)
      {
         size = data.size();
         values = new double[size];

         // The four averages are reset to 0 for each bar, so an average whose guard fails adds
         // nothing to the mean.
         float[] ma = new float[4];

         // Output starts at the longest period, an index where all four averages have their
         // closes.
         int startDay = Math.max(Math.max(duration[0], duration[1]), Math.max(duration[2], duration[3]));

         for (int i = startDay; i < size; i++)
         {
            ma[0] = 0;
            ma[1] = 0;
            ma[2] = 0;
            ma[3] = 0;
            // Each average covers the duration closes ending at bar i, bar i itself included.
            if (i >= duration[0])
            {
               // For example, with duration 3 and i=5, this sums the closes at 5, 4 and 3.
               for(int j=i; j>i-duration[0]; j--){
                  ma[0] += data.getClose(j);
               }
               ma[0] /= duration[0];
            }
            if (i >= duration[1])
            {
               for(int j=i; j>i-duration[1]; j--){
                  ma[1] += data.getClose(j);
               }
               ma[1] /= duration[1];
            }
            if (i >= duration[2])
            {
               for(int j=i; j>i-duration[2]; j--){
                  ma[2] += data.getClose(j);
               }
               ma[2] /= duration[2];
            }
            if (i >= duration[3])
            {
               for(int j=i; j>i-duration[3]; j--){
                  ma[3] += data.getClose(j);
               }
               ma[3] /= duration[3];
            }
            // For example, averages of 10, 11, 12 and 13 give a BBI of 46 / 4 = 11.5.
            this.values[i] = (ma[0] + ma[1] + ma[2] + ma[3]) /4;
         }
      }
   }

   public int getAdvCount()
   {
      return lines;
   }

   public String getAdvValue(int line, TimeScale timeScale)
   {
      StringBuffer result = new StringBuffer();
      // There is only one series, so the line argument is ignored and the label is always "BBI:".
      // The value shown is for the selected bar, or the last bar when select is -1.
      result.append("BBI:");
      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
         {
            select = size - 1;
         }
         double curr = this.values[select];
         result.append(df_float.format(curr));
      }
      return result.toString();
   }

   public int getAdvTend(int line, TimeScale timeScale)
   {
      // Returns -1 if BBI fell from the previous bar, 1 if it rose, and 0 when it is unchanged, on
      // the first bar, or when there is no data.
      int advTend = 0;
      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
         {
            select = size - 1;
         }
         double curr = this.values[select];
         if (select > 0)
         {
            double last = this.values[select - 1];
            if (last > curr)
               advTend = -1;
            else if (last < curr)
               advTend = 1;
         }
      }
      return advTend;
   }

   public String getName()
   {
      return name;
   }

   public Param getParam()
   {
      return this.param;
   }

   public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
   {
      if (data != null && size > 0)
      {
         int indexStart = Math.max(0, timeScale.indexStart);
         // The visible window runs from indexStart through the bars that fit the width, plus one,
         // capped at the last bar. For example, width 300, unitWidth 6 and indexStart 10 give bars
         // 10 to 61.
         int indexEnd = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
         // Double.MIN_VALUE is the smallest positive double. If every visible value is zero, max
         // stays at it and is replaced by 100 below.
         valueScale.max = Double.MIN_VALUE;
         valueScale.min = Double.MAX_VALUE;

         for (int i = indexStart; i <= indexEnd; i++)
         {
            valueScale.max = Math.max(valueScale.max, this.values[i]);
            valueScale.min = Math.min(valueScale.min, this.values[i]);
         }

         if (valueScale.max == Double.MIN_VALUE)
         {
            valueScale.max = 100;
         }
         if (valueScale.min == Double.MAX_VALUE)
         {
            valueScale.min = 0;
         }
      }
   }

   public int measureValueScaleWidth()
   {
      int len = 0;
      paint.reset();
      paint.setTextSize(textSize);
      // The width is the largest value, floored at 0, formatted with two decimals plus 8 pixels of
      // padding.
      double max = 0;

      for (int j = 0; j < size; j++)
      {
         double x = values[j];
         max = (max < x) ? x : max;
      }
      len = (int) (paint.measureText(df_float.format(max)) + 8);
      return len;
   }

   public Param newParam()
   {
      return new ParamBBI();
   }

   public void onDataChange(ChartData data, int start)
   {
      if (data instanceof TradeData)
      {
         this.data = (TradeData) data;
         calculate();
      }
   }

   public void onDataInit(ChartData data)
   {
      if (data instanceof TradeData)
      {
         this.data = (TradeData) data;
         calculate();
      }
   }

   public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
   {
      paint.reset();
      paint.setColor(0xFF3A3A3A);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(0, 0, layoutChart.width - 1, layoutChart.height - 1, paint);
      paint.setPathEffect(new DashPathEffect(new float[]
      {
         2, 2
      }, 0));
      // Spaces scaleLines dashed lines evenly inside the frame. For example, height 201 and 4
      // lines give a step of 40.
      float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
      for (int i = 1; i <= scaleLines; i++)
         canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);

      if (data != null && size > 0)
      {
         paint.reset();

         // This recomputes the same start bar calculate uses, so the leading zero entries are
         // passed over by the start argument.
         int startDay = Math.max(Math.max(duration[0], duration[1]), Math.max(duration[2], duration[3]));


         Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScale, this.values,
               startDay);
         // 選取線
         if (timeScale.select != -1)
         {
            int offset = timeScale.select - timeScale.indexStart;
            // This is the center of the selected bar in integer arithmetic. For example, unitWidth
            // 6 and offset 3 give (36 + 5) / 2 = 20.
            float lineX = (((timeScale.unitWidth * 2 * offset) + timeScale.unitWidth - 1) / 2);
            paint.setColor(0xFFF06400);
            canvas.drawLine(lineX, 0, lineX, layoutChart.height, paint);
         }
      }
   }

   public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
   {
      if (data != null)
         Render.onDrawScale(canvas, layoutScale, timeScale, valueScale, textSize, scaleLines, df_float);
   }

   public void setParam(Param value)
   {
      this.param = (ParamBBI) value;
      duration = this.param.values;
      // Changing periods recalculates against the stored data. From the constructor, data is null
      // and size becomes 0.
      calculate();
   }
   
   public void setScaleLines(int scaleLines)
   {
      this.scaleLines = scaleLines;
   }
}
