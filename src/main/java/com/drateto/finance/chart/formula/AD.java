/*
 * Computes the Accumulation/Distribution line from trade bars and draws it as one line. onDataInit
 * and onDataChange keep the TradeData and call calculate, which rebuilds valueLine and sets size
 * to the bar count. The scale, tend and value methods then read valueLine through the inherited
 * overloads that take the array. Drawing and measuring therefore assume calculate has already run
 * at least once.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.Render;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.TradeData;

public class AD extends TechFormula
{
   public static final int LayerId = 107;
   public static String name = "AD";

   /**
    * Indexed [line][bar]. Row 0 is the running total, with one entry per bar.
    */
   private double[][] valueLine;

   public AD()
   {
      // A single output row; lines sizes valueLine and bounds every loop over it.
      lines = 1;
      df = priceFormat;

      advLabel = new String[]
      {
         "AD:%s"
      };
   }

   public String getName()
   {
      return name;
   }

   public void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale)
   {
      measureValueScale(layoutChart, layoutScale, timeScale, valueScale, valueLine);
   }

   public int measureValueScaleWidth()
   {
      // Max and min both start at 0, so the scanned range always includes zero. The width is the
      // widest formatted text among max, min and maxPrice, plus 8 pixels of padding.
      int len = 0;
      paint.reset();
      paint.setTextSize(textSize);
      double max = 0;
      double min = 0;
      for (int i = 0; i < lines; i++)
      {
         for (int j = 0; j < size; j++)
         {
            double x = valueLine[i][j];
            max = (max < x) ? x : max;
            min = (min > x) ? x : min;
         }
      }
      len = (int) (paint.measureText(df.format(max)) + 8);
      len = Math.max(len, (int) (paint.measureText(df.format(maxPrice)) + 8));
      len = Math.max(len, (int) (paint.measureText(df.format(min)) + 8));
      return len;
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
         if (data.size() > 0)
         {
            for (int i = 0; i < data.size(); i++)
            {
               this.maxPrice = Math.max(((TradeData) data).getHi(i), ((TradeData) data).getClose(i));
            }
         }
         calculate();
      }
   }

   public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale)
   {
      Render.drawBackground(canvas, layoutChart, scaleLines);

      if (data != null)
      {
         paint.reset();

         for (int i = 0; i < lines; i++)
         {
            // Start index 0 draws from the first bar, since the running total has a value at every
            // bar.
            Render.drawLine(canvas, Render.getColor(i), layoutChart.width, layoutChart.height, timeScale, valueScale, valueLine[i], 0);
         }
         Render.drawTimeSelectLine(canvas, layoutChart, timeScale);
      }
   }

   public int getAdvCount()
   {
      return lines;
   }

   public int getAdvTend(int line, TimeScale timeScale)
   {
      return getAdvTend(line, timeScale, valueLine);
   }

   public String getAdvValue(int line, TimeScale timeScale)
   {
      return getAdvValue(line, timeScale, valueLine);
   }

   /**
    * AD has no parameters: newParam returns null and setParam ignores its argument.
    */
   public Param newParam()
   {
      return null;
   }

   public void setParam(Param value)
   {

   }

   // --- private method
   private void calculate()
   {
      if (this.data != null)
      {
         TradeData chartData = (TradeData) this.data;
         size = chartData.size();
         try
         {
            valueLine = new double[lines][chartData.size()];
            for (int i = 0; i < chartData.size(); i++)
            {
               double clv;
               // A bar whose high equals its low gets zero weight, which avoids dividing by zero.
               if (chartData.getHi(i) == chartData.getLow(i))
               {
                  clv = 0;
               }
               else
               {
                  // The close location value runs from -1 (close at the low) to +1 (close at the
                  // high). For example, high 12, low 10 and close 11.5 give (23 - 22) / 2 = 0.5;
                  // with volume 1000 the bar adds 500.
                  clv = ((chartData.getClose(i) * 2 - chartData.getHi(i) - chartData.getLow(i))) / (chartData.getHi(i) - chartData.getLow(i));
               }
               if (i == 0)
               {
                  valueLine[0][i] = chartData.getVolume(i) * clv;
               }
               else
               {
                  // Each bar adds its weighted volume to the previous total, so one bad bar shifts
                  // every later value.
                  valueLine[0][i] = valueLine[0][i - 1] + chartData.getVolume(i) * clv;
               }
            }
         }
         catch (Exception ex)
         {
            // The exception is printed, not rethrown, so valueLine may be left only partly filled.
            ex.printStackTrace();
         }
      }
   }
}
