/*
 * Computes Bollinger Bands over closing prices: a moving average, with upper and lower bands set a
 * multiple of the standard deviation away from it. Values are computed lazily, one bar at a time,
 * through calculate(index), and cached with the isCalculate flags. The drawing, scale, value and
 * tend methods each request the bars they read before reading them. onDataInit, onDataChange and
 * setParam call reset, which reallocates the arrays and clears the cache, so changed data,
 * duration or multipliers are picked up on the next request.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

import java.text.DecimalFormat;

public class BBand extends TechFormula
{
   public final static int LayerId = 102;
   public static String name = "BBand";
   /**
    * The UP and DOWN labels are looked up once, from chartMessageProp, when the class loads.
    */
   public static String up = chartMessageProp.getProperty("UP");
   public static String down = chartMessageProp.getProperty("DOWN");
   /**
    * Rows: 0 is the average, 1 the upper band, 2 the lower band and 3 the standard deviation, each
    * indexed by bar.
    */
   private double[][] value;
   private int duration;
   private int size;
   private boolean[] isCalculate;
   private TradeData data = null;
   private ParamBBand param;
   private DecimalFormat df_float = new DecimalFormat("0.00");
   private DecimalFormat df_int = new DecimalFormat("0");

   Paint paint = new Paint();

   public BBand()
   {
      setParam(new ParamBBand());
   }

   private void reset()
   {
      size = 0;
      if (data != null)
      {
         size = data.size();
         value = new double[4][size];
         isCalculate = new boolean[size];
      }
   }

   private void calculate(int index)
   {
      // A negative index is ignored; onDrawChart can ask for indexStart - 1, which is -1 at the
      // left edge. An already computed bar returns at once, until reset clears the flags.
      if (index < 0 || isCalculate[index])
         return;

      // Bars before the first full window are flagged as done but keep zeros.
      if (index >= duration - 1)
      {
         double e = 0; // sum
         double se = 0; // sum of squares

         for (int i = 0; i < duration; i++)
         {
            double p = data.getClose(index - i);
            e = e + p;
            se = se + Math.pow(p, 2);
         }
         value[0][index] = (e / duration);
         // This is the population variance, mean of squares minus squared mean, clamped at 0
         // because rounding can make it slightly negative. For example, closes 10, 12 and 14 give
         // 440 / 3 - 144 = 2.667, a deviation of 1.633; with k = 2 the bands are 15.27 and 8.73.
         value[3][index] = Math.sqrt(Math.max(0, se / duration - Math.pow(value[0][index], 2)));

         value[1][index] = value[0][index] + param.k[0] * value[3][index]; // up
         value[2][index] = value[0][index] - param.k[1] * value[3][index]; // down
      }
      isCalculate[index] = true;
   }

   public int getAdvCount()
   {
      // Three lines are shown (average, upper and lower); the deviation row is kept internal.
      return 3;
   }

   public String getAdvValue(int line, TimeScale timeScale)
   {
      StringBuffer result = new StringBuffer();
      switch (line)
      {
         case 0:
            result.append(duration);
            result.append("T:");
            break;
         case 1:
            result.append(up + ":");
            break;
         case 2:
            result.append(down + ":");
            break;
      }
      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
            select = size - 1;
         calculate(select);

         double curr = value[line][select];
         // Values of 10000 or more are shown without decimals.
         if (curr < 10000.0)
            result.append(df_float.format(curr));
         else
            result.append(df_int.format(curr));
      }
      return result.toString();
   }

   public int getAdvTend(int line, TimeScale timeScale)
   {
      int advTend = 0;

      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
            select = size - 1;
         calculate(select);

         double curr = value[line][select];
         if (select > 0)
         {
            // The previous bar must be computed before it is compared, since the cache fills only
            // on demand.
            calculate(select - 1);
            double last = value[line][select - 1];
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
      return param;
   }

   public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
   {
      if (data != null)
      {
         if (size > 0)
         {
            // Rows 0 to 2 are scanned, excluding the deviation. valueScale is not reset first, so
            // this only widens the range already in it. The scan starts at duration, one bar past
            // the first full window.
            for (int j = 0; j < value.length - 1; j++)
            {
               int start = Math.max(duration, timeScale.indexStart);
               int end = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
               for (int i = start; i <= end; i++)
               {
                  calculate(i);
                  valueScale.max = Math.max(valueScale.max, value[j][i]);
                  valueScale.min = Math.min(valueScale.min, value[j][i]);
               }
            }
         }
      }
   }

   public int measureValueScaleWidth()
   {
      // No width is reserved, which matches the empty onDrawScale.
      return 0;
   }

   public Param newParam()
   {
      return new ParamBBand();
   }

   public void onDataChange(ChartData data, int start)
   {
      if (data instanceof TradeData)
      {
         this.data = (TradeData) data;
         // The start argument is ignored; the whole cache is rebuilt lazily after any change.
         reset();
      }
   }

   public void onDataInit(ChartData data)
   {
      if (data instanceof TradeData)
      {
         this.data = (TradeData) data;
         reset();
      }
   }

   public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
   {
      if (data != null)
      {
         if (size > 0)
         {
            // calculate
            int endIndex = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
            // This fills the cache for the visible bars, plus the one just before them, ahead of
            // drawing.
            for (int i = timeScale.indexStart - 1; i <= endIndex; i++)
               calculate(i);

            // draw
            paint.reset();
            paint.setStrokeWidth(2);

            // ma線
            Render.drawLine(canvas, Render.getColor(0), layoutChart.width, layoutChart.height, timeScale, valueScale, value[0], duration);
            // 上軌
            Render.drawLine(canvas, Render.getColor(1), layoutChart.width, layoutChart.height, timeScale, valueScale, value[1], duration);
            // 下軌
            Render.drawLine(canvas, Render.getColor(2), layoutChart.width, layoutChart.height, timeScale, valueScale, value[2], duration);

            // 選取底線
            int select = timeScale.select;
            if (select == -1)
               select = size - 1;

            // Marks the first bar of the window that ends at the selected bar with a small peak.
            // For example, select 50, duration 20, indexStart 20 and unitWidth 6 give startIndex
            // 31, x1 66, x3 71, x2 68.5 and a peak 3 pixels above the bottom.
            int startIndex = select - duration + 1;
            int _offsetX1 = startIndex - timeScale.indexStart;
            float x1 = (timeScale.unitWidth * _offsetX1);
            float x3 = (timeScale.unitWidth * (_offsetX1 + 1) - 1);
            float x2 = (x1 + x3) / 2;
            float y1 = layoutChart.height - timeScale.unitWidth / 2;

            paint.setColor(Render.getColor(1));
            canvas.drawLine(x1, layoutChart.height, x2, y1, paint);
            canvas.drawLine(x3, layoutChart.height, x2, y1, paint);
         }
      }
   }

   public void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
   {
   }

   public void setParam(Param value)
   {
      this.param = (ParamBBand) value;
      duration = param.duration;
      // reset clears the cache, so every bar is recomputed with the new duration and multipliers.
      reset();
   }

   public void setDigitShown(int value)
   {
      this.digitShown = value;
      // Values from 3 to 6 set that many decimals; any other value falls back to 2.
      if (digitShown == 3)
         this.df_float = new DecimalFormat("0.000");
      else if (digitShown == 4)
         this.df_float = new DecimalFormat("0.0000");
      else if (digitShown == 5)
         this.df_float = new DecimalFormat("0.00000");
      else if (digitShown == 6)
         this.df_float = new DecimalFormat("0.000000");
      else
         this.df_float = new DecimalFormat("0.00");
   }
}
