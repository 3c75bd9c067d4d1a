/*
 * Draws intraday volume as one bar per time slot, using the same section-gap layout as RtPrice,
 * with a volume axis from zero to the day's highest volume. onDataInit or onDataChange stores the
 * RtData, measureValueScale sets the range from it, and onDrawChart and onDrawScale read that
 * range. Dashed lines and axis labels are spaced the same way, in scaleLines + 1 equal bands from
 * top to bottom.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.ValueScale;
import com.drateto.finance.chart.data.InfoMoment;
import com.drateto.finance.chart.data.RtData;
import com.drateto.finance.chart.data.Section;

import java.text.DecimalFormat;

/**
 * 分時量圖
 */
public class RtVolume extends RtFormula{
	public static final long serialVersionUID = 1180932679761318304L;
	/**名稱*/
	public static String name = chartMessageProp.getProperty("RtVolume");
	/**圖表資料*/
	private RtData data = null;
	
	private DecimalFormat df = new DecimalFormat("0");
	/**資訊顯示顏色*/
	private int infoColor = 0xff21b8ff;
	private Paint paint = new Paint();
	/**
	 * Starts at three dashed lines; setScaleLines can change this.
	 */
	private int scaleLines = 3;
	/**刻度縮進*/
	private int valueScalePadding = 4;
	
	private int selectColor = 0xffffffff;
	private int splitColor = 0x88888888;
	
	@Override
	public int getAdvCount() {
		return 0;
	}
	@Override
	public String getAdvValue(int line, TimeScale ts) {
		return "";
	}
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getScaleLines() {
		return scaleLines;
	}
	
	@Override
	public void measureValueScale(Layout chart, Layout scale, TimeScale ts, ValueScale vs) {
		// With no data the range is set to 0 to 0.
		if (data == null){
			vs.max = 0;
			vs.min = 0;
		} else {
			vs.max = data.maxVolume;
			vs.min = 0;
		}
	}
	@Override
	public int measureValueScaleWidth() {
		if (data == null){
			String text = df.format(0L);
			paint.reset();
			paint.setTextSize(textSize);
			return (int)paint.measureText(text) + valueScalePadding * 2;
		} else {
			paint.reset();
			paint.setTextSize(textSize);
			double w_volume = 0;
			if (data != null){
				w_volume = data.maxVolume;
			}
			// Width of the largest volume written with no decimals, plus padding on both sides.
			return (int)paint.measureText(df.format(w_volume)) + valueScalePadding * 2;
		}
	}
	@Override
	public void onDataChange(ChartData data, int index) {
		if (data instanceof RtData && this.data != data){
			this.data = (RtData)data;
		}
	}
	@Override
	public void onDataInit(ChartData data) {
		// The data is kept only when it is RtData; any other type clears the stored data.
		if (data instanceof RtData){
			this.data = (RtData)data;
			for (int i = 0; i < this.data.size(); i++){
			}
			return;
		}
		this.data = null;
	}
	@Override
	public void onDrawChart(Canvas canvas, Layout chart, TimeScale ts, ValueScale vs) {
		if (data == null){
			paint.reset();
			paint.setColor(splitColor);
			paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
			// Splits the full height into scaleLines + 1 equal bands; the dashed lines sit at the
			// inner band edges.
			float dis_height = (chart.height - 1) / (scaleLines + 1);
			for (int i = 1; i <= scaleLines; i++){
				//画横线，坐标从左到右递增
				canvas.drawLine(0, dis_height * i, chart.width, dis_height * i, paint);
			}
			return;
		}
		
		//画分隔线与虚线
		paint.reset();
		paint.setColor(splitColor);
		paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		float dis_height = (chart.height - 1) / (scaleLines + 1);
		for (int i = 1; i <= scaleLines; i++){
			canvas.drawLine(0, dis_height * i, chart.width, dis_height * i, paint);
		}
		// The dash effect is cleared so that the bars are not drawn with it.
		paint.setPathEffect(null);
		
		paint.setTextSize(textSize);
		
		//计算副图断点
		int sectionSplit = data.getSectionSplit();
		int sectionSize = data.size();
		float dis_x;
		// Same slot width formula as RtPrice.
		if (sectionSplit == -1)
			dis_x = (float)chart.width / sectionSize;
		else
			dis_x = (float)(chart.width - data.getSectionSize() * sectionSplit) / sectionSize;
		
		// Pixels per unit of volume, so the highest volume reaches the top of the chart.
		float dis_y = (float)(chart.height / (vs.max - vs.min));
		
		//绘制用的参数
		int section = 0;
		float shift = 0;
		Section sec = data.getSection(section);
		//开始绘图
		paint.setColor(infoColor);
		for (int k = 0; k < data.lst_info.size(); k++){
			InfoMoment info = data.lst_info.get(k);
			// The section walk and gap shift are the same as in RtPrice; when no section is left,
			// the loop stops.
			while (info.index > sec.index_end){
				section++;
				if (section >= data.getSectionSize()){
					sec = null;
					break;
				}
				Section next_sec = data.getSection(section);
				if (sectionSplit >= 0)
					shift += sectionSplit - (next_sec.index_start - sec.index_end) * dis_x;
				sec = next_sec;
			}
			if (sec == null)
				break;
			if (sec.isInsideIndex(info.index)){
				// A bar fills its slot minus one pixel, and is never narrower than one pixel: with
				// dis_x = 1.4 and index 0, ex = 0.4, which is raised to 1.
				float sx = info.index * dis_x + shift;
				float ex = (info.index + 1) * dis_x - 1 + shift;
				if (ex < sx + 1)
					ex = sx + 1;
				// Top of the bar; the bar runs down to the bottom edge of the chart.
				float y = (float)(chart.height - (info.volume - vs.min) * dis_y);
				canvas.drawRect(sx, y, ex, chart.height, paint);
			}
		}
		
		//画选取线
		if (ts.select != -1){
			// The selection line is placed as in RtPrice.onDrawSelectLine, centred in the slot
			// with the rebuilt gap shift, but here no tooltip is drawn.
			try{
				paint.reset();
				paint.setColor(selectColor);
				shift = 0;
				Section sec_last = null;
				for (int i = 0; i < data.getSectionSize(); i++){
					Section section_tmp = data.getSection(i);
					if (sec_last != null)
						shift += sectionSplit - (section_tmp.index_start - sec_last.index_end) * dis_x;
					sec_last = section_tmp;
					if (section_tmp.isInsideIndex(ts.select)){
						float x = (float)ts.select * dis_x + (dis_x - 1) / 2 + shift;
						canvas.drawLine(x, 0, x, chart.height, paint);
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onDrawScale(Canvas canvas, Layout scale, TimeScale ts, ValueScale vs) {
		if (data == null){
			paint.reset();
			paint.setTextSize(textSize);
			Utility.drawScaleText(canvas, paint, valueScalePadding, 0xff05c5db, 0x00000000, df.format(0L), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_BOTTOM, scale.height);
		} else {
			paint.reset();
			paint.setTextSize(textSize);
			// When the maximum equals the minimum, only the bottom label is drawn.
			if (vs.max != vs.min){
				float dis_height;
				Utility.drawScaleText(canvas, paint, valueScalePadding, 0xff05c5db, 0x00000000, df.format(vs.max), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_TOP, 0);
				// Value step per band: a maximum of 9000 with three lines gives labels 6750, 4500
				// and 2250 going down.
				double dis = (vs.max - vs.min) / (scaleLines + 1);
				dis_height = scale.height / (scaleLines + 1);
				//画刻度
				for (int i = 1; i <= scaleLines; i++){
					String scaleText = df.format(vs.max - i * dis);
					//画刻度字串
					Utility.drawScaleText(canvas, paint, valueScalePadding, 0xff05c5db, 0x00000000, scaleText, Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_CENTER, dis_height * i);
				}
			}
			// The minimum, which is zero when data is present, is labelled at the bottom edge.
			Utility.drawScaleText(canvas, paint, valueScalePadding, 0xff05c5db, 0x00000000, df.format(vs.min), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_BOTTOM, scale.height);
		}
	}
	@Override
	public void setScaleLines(int num) {
		this.scaleLines = num;
	}
}
