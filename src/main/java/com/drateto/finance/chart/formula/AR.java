/*
 * Computes two AR lines, one for each window length in ParamAR. Each value is the sum of (high -
 * open) over the window divided by the sum of (open - low), times 100. setParam stores the
 * durations and recalculates. onDataInit and onDataChange store the bars and recalculate. The
 * value, tend, scale and drawing methods read the values array afterward. The class keeps its own
 * private data, lines, size, scaleLines and paint, and its methods read those fields.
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

public class AR extends TechFormula
{
   public static final int LayerId = 212;
   private TradeData data = null;
   private DecimalFormat df_float = new DecimalFormat("0.00");
   private int lines = 0;
   private int scaleLines;
   private int[] duration;
   private int size;
   public static String name = "AR";
   private Paint paint = new Paint();
   /**
    * Indexed [line][bar]. Bars before a line's first full window keep the array's default 0.
    */
   private double[][] values;
   private ParamAR param;

   public AR()
   {
      scaleLines = 4;
      setParam(new ParamAR());
   }

   private void calculate()
   {
      size = 0;
      if (data != null)
      {
         size = data.size();
         this.values = new double[2][size];
         for (int n = 0; n < duration.length; n++)
         {
            // The loop starts at the first bar with a full window. With duration 3, i = 2 sums
            // bars 2, 1 and 0.
            for (int i = duration[n] - 1; i < size; i++)
            {
               if (i > duration[n] - 2)
               {
                  float hits = 0;
                  float lows = 0;
                  for (int j = 0; j < duration[n]; j++)
                  {
                     hits += (data.getHi(i - j) - data.getOpen(i - j));
                     lows += (data.getOpen(i - j) - data.getLow(i - j));
                  }
                  // A window with no downside range yields 0 instead of dividing by zero.
                  if (lows == 0)
                  {
                     this.values[n][i] = 0;
                  }
                  else
                  {
                     // For example, highs minus opens summing to 6 and opens minus lows summing to
                     // 4 give 6 * 100 / 4 = 150.
                     this.values[n][i] = hits * 100f / lows;
                  }

               }
            }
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
      // The label is the duration followed by "T:", then the value at the selected bar, or at the
      // last bar when nothing is selected (select is -1).
      result.append(duration[line]);
      result.append("T:");

      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
         {
            select = size - 1;
         }
         double curr = this.values[line][select];
         result.append(df_float.format(curr));
      }
      return result.toString();
   }

   public int getAdvTend(int line, TimeScale timeScale)
   {
      // Returns -1 if the value fell from the previous bar, 1 if it rose, and 0 when it is
      // unchanged, on the first bar, or when there is no data.
      int advTend = 0;
      if (data != null && size > 0)
      {
         int select = timeScale.select;
         if (select == -1)
         {
            select = size - 1;
         }
         double curr = this.values[line][select];
         if (select > 0)
         {
            double last = this.values[line][select - 1];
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
         // The visible window runs from indexStart through as many bars as fit the width, plus
         // one, capped at the last bar. For example, width 300, unitWidth 6 and indexStart 10 give
         // bars 10 to 61.
         int indexEnd = Math.min(size - 1, timeScale.indexStart + layoutChart.width / timeScale.unitWidth + 1);
         // Double.MIN_VALUE is the smallest positive double. If every visible value is zero, max
         // stays at it and is replaced by 100 below.
         valueScale.max = Double.MIN_VALUE;
         valueScale.min = Double.MAX_VALUE;

         for (int j = 0; j < lines; j++)
         {
            for (int i = indexStart; i <= indexEnd; i++)
            {
               valueScale.max = Math.max(valueScale.max, this.values[j][i]);
               valueScale.min = Math.min(valueScale.min, this.values[j][i]);

            }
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
      // Only the largest value, floored at 0, sets the width; it is formatted with two decimals
      // plus 8 pixels of padding.
      double max = 0;
      for (int i = 0; i < lines; i++)
      {
         for (int j = 0; j < size; j++)
         {
            double x = this.values[i][j];
            max = (max < x) ? x : max;
         }
      }
      len = (int) (paint.measureText(df_float.format(max)) + 8);
      return len;
   }

   public Param newParam()
   {
      return new ParamAR();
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
      // lines give a step of 40, with lines at 40, 80, 120 and 160.
      float dis_height = (layoutChart.height - 1) / (scaleLines + 1);
      for (int i = 1; i <= scaleLines; i++)
         canvas.drawLine(0, dis_height * i, layoutChart.width, dis_height * i, paint);

      if (data != null && size > 0)
      {
         paint.reset();
         for (int iLine = 0; iLine < lines; iLine++)
         {
            // Each line's duration is passed as the start argument, whereas AD passes 0 because
            // its values exist from the first bar.
            Render.drawLine(canvas, Render.getColor(iLine), layoutChart.width, layoutChart.height, timeScale, valueScale, this.values[iLine],
                  duration[iLine]);
         }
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
      this.param = (ParamAR) value;
      // The values array always has two rows, so lines is fixed at 2 to match.
      lines = 2;
      duration = this.param.values;
      // Recalculates against whatever data is already stored; from the constructor, data is still
      // null, so size becomes 0.
      calculate();
   }

   public void setScaleLines(int scaleLines)
   {
      this.scaleLines = scaleLines;
   }
}
