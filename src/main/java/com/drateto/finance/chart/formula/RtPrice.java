/*
 * Draws the intraday price chart: a line of trade prices over time, a gradient fill under it, and
 * a price axis centred on the previous close (yClose). onDataInit or onDataChange stores the
 * RtData that every other method reads, and onDataInit also fixes the number of decimals in the
 * labels. measureValueScale fills the ValueScale with a range that onDrawChart and onDrawScale
 * both use. The chart and the axis use the same scaleLines value to space their dashed lines and
 * labels, so the lines and the labels stay level. With no data, only a placeholder grid and a zero
 * label are drawn.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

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
 * 分時走勢圖
 */
public class RtPrice extends RtFormula{
	public static final long serialVersionUID = 7593039523729434754L;
	/**名稱*/
	public static String name = chartMessageProp.getProperty("RtPrice");
	/**
	 * Prefixes for the price and volume rows of the tooltip that onDrawSelectLine draws.
	 */
	public static String label1 = chartMessageProp.getProperty("PRICE");
	public static String label2 = chartMessageProp.getProperty("VOLUME");
	
	/**漲顏色*/
	public final static int COLOR_UP = 0xffff0000;
	/**跌顏色*/
	public final static int COLOR_DN_TXT = 0xff00ff00;
	/**平盤顏色*/
	public final static int COLOR_MD = 0xff2B60DE;
	/**跌背景色*/
	public final static int COLOR_DN_BG = 0xff008000;
	
	/**圖表資料*/
	protected RtData data = null;
	/**數字格式*/
	protected DecimalFormat df = new DecimalFormat("0.00");
	
	/**資訊顯示顏色*/
	protected int infoColor = 0xf0f4b800;
	/**是否顯示最大值的幅度刻度*/
	protected boolean isScaleMax = false;
	
	/**畫筆*/
	protected Paint paint = new Paint();
	/**刻度線的數量*/
	protected int scaleLines = 0;
	/**刻度縮進*/
	protected int valueScalePadding = 8;
	
	/**
	 * Color of the vertical selection line.
	 */
	protected int selectColor = 0xffffffff;
	/**
	 * Color of the dashed horizontal scale lines.
	 */
	protected int splitColor = 0x88888888;
	
	/**
	 * Switches between a range set evenly around the close and a range set by the price limits;
	 * the change shows on the next measureValueScale.
	 */
	public void changeScaleMax(){
		isScaleMax = !isScaleMax;
	}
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
	public boolean getScaleMax() {
		return isScaleMax;
	}
	@Override
	public void measureValueScale(Layout chart, Layout scale, TimeScale ts, ValueScale vs) {
		if (data == null)
			return;
		// The half category puts the floor at zero and adds 25% headroom above the day's high, so
		// a high of 80 gives a range of 0 to 100.
		if (data.category == RtData.CATEGORY_HALF){
			vs.max = data.maxPrice * 5 / 4;
			vs.min = 0;
		} else if (isScaleMax){
			// Range evenly around the close with a 25% margin: close 100, high 104, low 98 gives
			// dis = max(4, 2) * 1.25 = 5, so the range is 95 to 105.
			double dis = Math.max(Math.abs(data.maxPrice - data.yClose), Math.abs(data.yClose - data.minPrice)) * 5 / 4;
			vs.max = data.yClose + dis;
			vs.min = data.yClose - dis;
		} else if (!Double.isNaN(data.maxLimit) && !Double.isNaN(data.minLimit)){
			if (!Double.isNaN(data.maxPrice) && !Double.isNaN(data.minPrice)){
				// The limits are used only when they hold both the day's high and the day's low;
				// otherwise the range is set evenly around the close so that no traded price falls
				// off the chart.
				if (data.maxLimit < data.maxPrice || data.minLimit > data.minPrice){
					double dis = Math.max(Math.abs(data.maxPrice - data.yClose), Math.abs(data.yClose - data.minPrice)) * 5 / 4;
					vs.max = data.yClose + dis;
					vs.min = data.yClose - dis;
				} else {
					vs.max = data.maxLimit;
					vs.min = data.minLimit;
				}
			} else {
				vs.max = data.maxLimit;
				vs.min = data.minLimit;
			}
		} else if (!Double.isNaN(data.maxPrice) && !Double.isNaN(data.minPrice)){
			double dis = Math.max(Math.abs(data.maxPrice - data.yClose), Math.abs(data.yClose - data.minPrice)) * 5 / 4;
			vs.max = data.yClose + dis;
			vs.min = data.yClose - dis;
		} else {
			// With no limits and no high or low, the range falls back to 7% either side of the
			// close.
			vs.max = data.yClose * 1.07;
			vs.min = data.yClose * 0.93;
		}
	}
	/**
	 * Returns the width of the top-of-range label plus padding on both sides. It repeats the limit
	 * and high/low branches of measureValueScale to work out that top value before the range
	 * itself is measured.
	 */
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
			String text;
			double max;
			if (!Double.isNaN(data.maxLimit) && !Double.isNaN(data.minLimit)){
				if (!Double.isNaN(data.maxPrice) && !Double.isNaN(data.minPrice)){
					if (data.maxLimit < data.maxPrice || data.minLimit > data.minPrice){
						double dis = Math.max(Math.abs(data.maxPrice - data.yClose), Math.abs(data.yClose - data.minPrice)) * 5 / 4;
						max = data.yClose + dis;
					} else {
						max = data.maxLimit;
					}
				} else {
					max = data.maxLimit;
				}
			} else if (!Double.isNaN(data.maxPrice) && !Double.isNaN(data.minPrice)){
				double dis = Math.max(Math.abs(data.maxPrice - data.yClose), Math.abs(data.yClose - data.minPrice)) * 5 / 4;
				max = data.yClose + dis;
			} else {
				max = data.yClose * 1.07;
			}
			text = df.format(max);
			return (int)paint.measureText(text) + valueScalePadding * 2;
		}
	}
	@Override
	public void onDataChange(ChartData data, int index) {
		// Only the data reference is replaced here; the decimal format keeps the setting made in
		// onDataInit.
		if (data instanceof RtData && this.data != data){
			this.data = (RtData)data;
		}
	}
	@Override
	public void onDataInit(ChartData data) {
		if (data instanceof RtData){
			this.data = (RtData)data;
			// Minimum and maximum decimals are set to the same value, so every label has a fixed
			// number of decimals.
			df.setMinimumFractionDigits(this.data.minimumFractionDigits);
			df.setMaximumFractionDigits(this.data.minimumFractionDigits);
		} else {
			df.setMinimumFractionDigits(2);
			df.setMaximumFractionDigits(2);
			this.data = null;
		}
	}
	@Override
	public void onDrawChart(Canvas canvas, Layout chart, TimeScale ts, ValueScale vs) {
		if (data == null){
			//畫基準線與虛線
			paint.reset();
			// Each half of the chart, above and below the close line, is split into scaleLines + 1
			// bands; the dashed lines sit at each band edge.
			float dis_height = (chart.height - 1) / (scaleLines + 1) / 2;
			float mid_y = chart.height / 2;
			paint.setColor(COLOR_MD);
			canvas.drawLine(0, mid_y, chart.width, mid_y, paint);
			paint.setColor(splitColor);
			paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
			for (int i = 1; i <= scaleLines; i++){
				canvas.drawLine(0, mid_y - i * dis_height, chart.width, mid_y - i * dis_height, paint);
				canvas.drawLine(0, mid_y + i * dis_height, chart.width, mid_y + i * dis_height, paint);
			}
			return;
		}
		
		paint.reset();
		float dis_height = (chart.height - 1) / (scaleLines + 1) / 2;
		float mid_y = chart.height / 2;
		paint.setColor(COLOR_MD);
		canvas.drawLine(0, mid_y, chart.width, mid_y, paint);
		paint.setColor(splitColor);
		paint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		for (int i = 1; i <= scaleLines; i++){
			canvas.drawLine(0, mid_y - i * dis_height, chart.width, mid_y - i * dis_height, paint);
			canvas.drawLine(0, mid_y + i * dis_height, chart.width, mid_y + i * dis_height, paint);
		}
		
		paint.reset();
		paint.setTextSize(textSize);
		
		//計算副圖斷點
		int sectionSplit = data.getSectionSplit();
		int sectionSize = data.size();
		float dis_x;
		// Width of one time slot. When sectionSplit is not -1, sectionSplit pixels are taken out
		// for each section to leave gaps, so a width of 400 with 2 sections, a split of 10 and 270
		// slots gives (400 - 20) / 270.
		if (sectionSplit == -1)
			dis_x = (float)chart.width / sectionSize;
		else
			dis_x = (float)(chart.width - data.getSectionSize() * sectionSplit) / sectionSize;
		// Pixels per price unit, so the larger distance from the close fills half the height:
		// height 200, range 95 to 105 and close 100 give 100 / 5 = 20, and a price of 102 is drawn
		// at 100 - 2 * 20 = 60.
		float dis_y = (float)(chart.height / 2 / Math.max(vs.max - data.yClose, data.yClose - vs.min));
		
		//建立Path
		int curIndex = 0;
		int lastIndex = -1;
		float x = 0;
		float y = 0;
		float lastx = 0;
		// The line and the fill start at the left edge at the close level, so the first segment
		// rises or falls from the previous close.
		float lasty = mid_y;
		float minY = lasty;
		Path path = new Path();
		path.moveTo(lastx, lasty);
		//繪圖用的參數
		int section = 0;
		float shift = 0;
		Section sec = data.getSection(section);
		InfoMoment info;
		//開始繪圖
		paint.setColor(infoColor);
		// Points are read in list order and each one is matched to the section that holds its
		// index.
		for (int k = 0; k < data.lst_info.size(); k++){
			info = data.lst_info.get(k);
			// Moves to later sections until one ends at or after this index; when no section is
			// left, drawing stops.
			while (info.index > sec.index_end){
				section++;
				if (section >= data.getSectionSize()){
					sec = null;
					break;
				}
				Section section_tmp = data.getSection(section);
				// Each section boundary removes the pixels of the skipped index gap and adds
				// sectionSplit pixels of visual gap instead.
				if (sectionSplit >= 0)
					shift += sectionSplit - (section_tmp.index_start - sec.index_end) * dis_x;
				sec = section_tmp;
			}
			if (sec == null)
				break;
			if (sec.isInsideIndex(info.index)){
				curIndex = info.index;
				// Each point sits at the right edge of its slot, moved right by the accumulated
				// section gaps.
				x = ((float)curIndex + 1) * dis_x + shift;
				int d = curIndex - lastIndex;
				y = (float)(mid_y - (info.price - data.yClose) * dis_y);
				if (d == 1){
					canvas.drawLine(lastx, lasty, x, y, paint);
					path.lineTo(x, y);
				} else {
					canvas.drawLine(lastx, lasty, x, y, paint);
					path.lineTo(x, y);
				}
				lastIndex = curIndex;
				lastx = x;
				lasty = y;
				// The topmost y, which is the highest price on screen, is kept so that the
				// gradient starts at the peak.
				if (minY > y)
					minY = y;
			}
		}
		//補上最後到下方曲線
		path.lineTo(lastx, chart.height - 2);
		// The path is closed down to just above the bottom edge and back to the left edge, so that
		// drawPath fills the area under the price line.
		path.lineTo(0, chart.height - 2);
		
		//補上填滿區域
		Shader shader = new LinearGradient(0, minY, 0, minY + chart.height * 3 / 4, 0xC8D16813, 0x7F140E0B, Shader.TileMode.CLAMP);
		// The gradient runs from the highest point down three quarters of the chart height;
		// TileMode.CLAMP holds the end color below that.
		paint.reset();
		paint.setShader(shader);
		canvas.drawPath(path, paint);
		
		//畫選取線
		if (ts.select != -1){
			// ts.select of -1 means no slot is selected.
			onDrawSelectLine(canvas, chart, ts, sectionSplit, dis_x);
		}
	}
	
	/**
	 * Draws a vertical line at the selected slot and a price and volume tooltip beside it. The
	 * section gap shift is rebuilt from the first section because it is not kept from onDrawChart.
	 * Any exception is printed and the rest of the selection drawing is skipped.
	 */
	public void onDrawSelectLine(Canvas canvas, Layout chart, TimeScale ts, int sectionSplit, float dis_x){
		try{
			paint.reset();
			paint.setColor(selectColor);
			paint.setTextSize(textSize);
			float shift = 0;
			Section sec = null;
			for (int i = 0; i < data.getSectionSize(); i++){
				Section section = data.getSection(i);
				// The same gap adjustment as in onDrawChart, applied from the second section
				// onward.
				if (sec != null)
					shift += sectionSplit - (section.index_start - sec.index_end) * dis_x;
				sec = section;
				if (sec.isInsideIndex(ts.select)){
					// Places the line in the centre of the slot: with dis_x = 5, slot 10 and no
					// shift, x = 50 + 2 = 52.
					float x = (float)ts.select * dis_x + (dis_x - 1) / 2 + shift;
					canvas.drawLine(x, 0, x, chart.height, paint);
					InfoMoment info = data.getInfo(ts.select);
					if (info != null){
						String[] show = {
								label1 + ":" + String.format("%.2f", info.price),
								label2 + ":" + Utility.formatVolumnStyle(String.valueOf(info.volume)),
						};
						// In the right half the tooltip is aligned to the right of x, and in the
						// left half to the left, so it stays inside the chart.
						if (x > chart.width/2)
							Utility.drawText(canvas, paint, valueScalePadding, 0xffcccccc, 0x307f7f7f, show, Utility.ALIGN_H_RIGHT, x, Utility.ALIGN_V_TOP, 0);
						else
							Utility.drawText(canvas, paint, valueScalePadding, 0xffcccccc, 0x307f7f7f, show, Utility.ALIGN_H_LEFT, x, Utility.ALIGN_V_TOP, 0);
					}
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Labels the price axis: the close in the middle, the range ends at the top and bottom, and
	 * the values at each dashed line level, colored up or down.
	 */
	@Override
	public void onDrawScale(Canvas canvas, Layout scale, TimeScale ts, ValueScale vs) {
		if (data == null){
			paint.reset();
			paint.setTextSize(textSize);
			float mid_y = scale.height / 2;
			Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_MD, 0x00000000, df.format(0L), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_CENTER, mid_y);
			return;
		}
		paint.reset();
		paint.setTextSize(textSize);
		//刻度線
		double dis_up = (vs.max - data.yClose) / (scaleLines + 1);
		// Price step per band, counted separately above and below the close because the range can
		// be uneven around it.
		double dis_dn = (data.yClose - vs.min) / (scaleLines + 1);
		float dis_height = scale.height / (scaleLines + 1) / 2;
		float mid_y = scale.height / 2;
		
		// When the lower end of the range equals the close there is no lower half, so no labels
		// are drawn below the close.
		boolean show_dn = (data.yClose != vs.min);
		for (int i = 1; i <= scaleLines; i++){
			String scaleText = df.format(data.yClose + i * dis_up);
			Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_UP, 0x00000000, scaleText, Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_CENTER, mid_y - i * dis_height);
			if (show_dn){
				scaleText = df.format(data.yClose - i * dis_dn);
				Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_DN_TXT, 0x00000000, scaleText, Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_CENTER, mid_y + i * dis_height);
			}
		}
		//最高最低價與昨收
		if (vs.max == data.maxLimit){
			// When the top of the range is the upper limit, the label gets a filled background.
			Utility.drawScaleText(canvas, paint, valueScalePadding, 0xffffffff, COLOR_UP, df.format(vs.max), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_TOP, 0);
		}else{
			Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_UP, 0x00000000, df.format(vs.max), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_TOP, 0);
		}
		String scaleText_y_close = df.format(data.yClose);
		// The close is labelled at the vertical centre, where onDrawChart draws the close line.
		Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_MD, 0x00000000, scaleText_y_close, Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_CENTER, mid_y);
		if (show_dn){
			if(vs.min == data.minLimit){
				Utility.drawScaleText(canvas, paint, valueScalePadding, 0xffffffff, COLOR_DN_BG, df.format(vs.min), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_BOTTOM, scale.height);
			}else{
				Utility.drawScaleText(canvas, paint, valueScalePadding, COLOR_DN_TXT, 0x00000000, df.format(vs.min), Utility.ALIGN_H_RIGHT, scale.width, Utility.ALIGN_V_BOTTOM, scale.height);
			}
		}
	}
	@Override
	public void setScaleLines(int num) {
		this.scaleLines = num;
	}
	public void setScaleMax(boolean isMax) {
		isScaleMax = isMax;
	}
}
