/*
 * Draws a scrollable time-series chart in four rectangles: an indicator-value row on top, the
 * chart box, a value scale beside it and a time-label row below. Settings come from XML
 * attributes, or from fixed values in the layout editor. Most setters that change geometry call
 * layout(), which sizes the rectangles and then calls calculateTimeScale() to clamp the visible
 * index window and let each Layer measure the shared ValueScale. onDraw moves and clips the canvas
 * to each rectangle and hands the shared TimeScale and ValueScale to the layers, while time lines,
 * time labels and the selection box are drawn here from the ChartData sections. One Paint is
 * reused by every drawing and measuring step, so its text size depends on the last step that set
 * it.
 */
package com.drateto.finance.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.finance.R;
import com.drateto.finance.chart.data.Section;
import com.drateto.finance.chart.data.TimeLine;
import com.drateto.finance.chart.data.TradeData;
import com.drateto.finance.chart.formula.RtFormula;
import com.drateto.finance.chart.formula.TechFormula;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Layers should be added before onDataInit, because onDataInit lays the view out and scrolls to
 * the newest data only when the layer list is not empty. A layer added later still gets
 * onDataInit(data) from addLayer, but no layout or scroll.
 */
@SuppressLint("NewApi")
public class ChartView extends View
{
	private static final String TAG = "ChartView";
	
	private static final boolean DEBUG = false;

	/**
	 * Callbacks to the owner. onEvent(EVENT_SIZE_CHANGED) comes after each size change has been
	 * laid out. onExtendValueScale comes when setDiagramTextSize measures a value-scale width
	 * larger than widthValueScale.
	 */
	public static interface ChartViewListener {
		/** @see #onEvent(int) */
		int EVENT_SIZE_CHANGED = 0;

		/**
		 * EVENT_SIZE_CHANGED is the only id this class sends, and only from onSizeChanged.
		 */
		void onEvent(int eventId);

		/**
		 * 延伸值刻度
		 * 
		 * @param width
		 *            刻度寬度
		 */
		void onExtendValueScale(int width);
	}

	/**
	 * Settings read during layout and drawing. borderWidth shrinks the chart and value-scale boxes
	 * by twice its value. scaleLines is handed to formula layers when they are added. The two
	 * flags gate the time lines and the interval-unit label in onDraw.
	 */
	public class Params
	{
		/** 框的寬度（單位：像素） */
		public int borderWidth = 0;
		/** 線的寬度（單位：像素） */
		public int lineWidth = 0;
		/** 刻度線數 */
		public int scaleLines = 0;

		/** 是否顯示參考線 */
		public boolean timeLineVisibility = true;
		/** 是否顯示時間單位 */
		public boolean timeUnitVisibility = false;
	}

	/** 對齊方式——左對齊 */
	private static final int ALIGN_LEFT = 3;
	/** 對齊方式——右對齊 */
	private static final int ALIGN_RIGHT = 5;

	// country message initialize
	protected static Properties chartMessageProp = ChartMessageUtility.getMessageProperties();
   
	
	/** 時間單位（0：時，1：日，2：月，3：年） */
	private static final String[] DURATION = { chartMessageProp.getProperty("HOUR"), chartMessageProp.getProperty("DAY"), chartMessageProp.getProperty("MONTH"), chartMessageProp.getProperty("YEAR") };
	
	/** 時間格式 */
	private static final SimpleDateFormat[] FORMAT = { new SimpleDateFormat("MM/dd HH:mm"), new SimpleDateFormat("MM/dd HH:mm"), new SimpleDateFormat("yyyy/MM/dd"), new SimpleDateFormat("yyyy/MM") };

	/** 圖表資料 */
	private ChartData data;

	/** 圖表背景繪圖 */
	private Drawable chartBackground = null;
	/** 值刻度背景繪圖 */
	private Drawable valueScaleBackground = null;
	/** 時間刻度背景繪圖 */
	private Drawable timeScaleBackground = null;

	/** 圖表文字大小（單位：像素） */
	private int diagramTextSize = 0;

	/** 圖形面板列表 */
	private ArrayList<Layer> layers = new ArrayList<Layer>();
	/** 指標面板列表 */
	private ArrayList<Layer> layersAdv = new ArrayList<Layer>();

	/** 圖表圖層屬性 */
	private Layout layoutChart = new Layout();
	/** 時間刻度圖層屬性 */
	private Layout layoutTimeScale = new Layout();
	/** 指標訊息列圖層屬性 */
	private Layout layoutValueBar = new Layout();
	/** 值刻度圖層屬性 */
	private Layout layoutValueScale = new Layout();

	/** 線顏色 */
	private int lineColor = 0xff3a3a3a;

	/** 監聽器 */
	private ChartViewListener listener = null;

	/** 畫筆 */
	private Paint paint = new Paint();

	/** 參數 */
	private Params params = new Params();

	/** 行高 */
	private int rowHeight = 0;

	/** 時間格式 */
	private SimpleDateFormat timeFormat = null;

	/** 時間格式(選取) */
	private SimpleDateFormat timeFormatSelect = null;

	/** 時間刻度屬性 */
	private TimeScale timeScale = new TimeScale();

	/** 值刻度屬性 */
	private ValueScale valueScale = new ValueScale();

	/** 值刻度對齊方式 */
	private int valueScaleAlign = ALIGN_RIGHT;

	/** 值刻度框寬度 */
	public int widthValueScale = 0;

	/**
	 * Label drawn in white at (15, 15) of the view at the end of each normal onDraw; it stays
	 * empty until setChartFrequencyText is called.
	 */
	private String chartFrequencyTextString = "";
	/**
	 * Construct
	 * 
	 * @param _context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressWarnings("deprecation")
	public ChartView(Context _context, AttributeSet attrs, int defStyle)
	{
		// View's own constructor gets 0 as defStyleAttr; defStyle is used below only as the
		// default style resource for this view's attributes. chartMessageProp is static, so the
		// reload below replaces the messages for every ChartView.
		super(_context, attrs, 0);
		// initial messages
		chartMessageProp = ChartMessageUtility.initMessageProperties(_context);
		
		// In the layout editor the attributes are not read: fixed sizes are used, no padding is
		// set and the value-scale background stays null.
		if (isInEditMode())
		{
			setChartBackground(null);
			setTimeScaleBackground(null);
			setLineColor(0xff3a3a3a);
			setDiagramTextSize(10);
			// The layer list is still empty here, so the calculateTimeScale() inside this setter
			// changes nothing yet.
			setUnitWidth(4);
			setBorderWidth(2);
			setLineWidth(1);
			setScaleLines(3);

			boolean valueBarVisibility = false;
			boolean timeScaleVisibility = false;
			boolean valueScaleVisibility = false;
			setVisibility(valueBarVisibility, timeScaleVisibility, valueScaleVisibility);
			setTimeLineVisibility(true);
			setTimeUnitVisibility(false);
			setValueScaleAlign(ALIGN_RIGHT);
			setTimeFormat(null);
		}
		else
		{
			// The two-argument constructor passes R.style.style_chart_view as defStyle, so that
			// style supplies any attribute the XML leaves out.
			TypedArray a = _context.obtainStyledAttributes(attrs, R.styleable.ChartView, 0, defStyle);

			setChartBackground(a.getDrawable(R.styleable.ChartView_chartBackgroundD));
			setValueScaleBackground(a.getDrawable(R.styleable.ChartView_vsBackgroundD));
			setTimeScaleBackground(a.getDrawable(R.styleable.ChartView_datetimeTextBackgroundD));
		
			setLineColor(a.getColor(R.styleable.ChartView_lineColor, 0xff3a3a3a));
			// The fallbacks 26 and 10 are raw pixels, not density-scaled units.
			setDiagramTextSize(a.getDimensionPixelSize(R.styleable.ChartView_diagramTextSize, 26));
			setUnitWidth(a.getDimensionPixelSize(R.styleable.ChartView_unitWidth, 10));
			setBorderWidth(a.getDimensionPixelSize(R.styleable.ChartView_borderWidth, 0));
			setLineWidth(a.getDimensionPixelSize(R.styleable.ChartView_lineWidth, 1));
			setScaleLines(a.getInt(R.styleable.ChartView_scaleLines, 3));
			setValueScaleAlign(a.getInt(R.styleable.ChartView_align, ALIGN_RIGHT));
			// A missing or empty format leaves timeFormat null, and onDrawTimeScale then builds
			// short labels from the digits of each time.
			setTimeFormat(a.getString(R.styleable.ChartView_timeFormat));
			setTimeFormatSelect(a.getString(R.styleable.ChartView_timeFormatSelect));

			boolean valueBarVisibility = a.getBoolean(R.styleable.ChartView_valueBarVisibility, false);
			boolean timeScaleVisibility = a.getBoolean(R.styleable.ChartView_timeScaleVisibility, false);
			boolean valueScaleVisibility = a.getBoolean(R.styleable.ChartView_scaleVisibility, false);
			setVisibility(valueBarVisibility, timeScaleVisibility, valueScaleVisibility);
			setTimeLineVisibility(a.getBoolean(R.styleable.ChartView_timeLineVisibility, true));
			setTimeUnitVisibility(a.getBoolean(R.styleable.ChartView_timeUnitVisibility, false));

			// Each side falls back to chartPadding, which itself falls back to 0. For example,
			// chartPadding 8 with chartPaddingTop 2 gives the chart top 2 and 8 on the other three
			// sides.
			int paddingChart = a.getDimensionPixelSize(R.styleable.ChartView_chartPadding, 0);
			int paddingChartTop = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingTop, paddingChart);
			int paddingChartBottom = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingBottom, paddingChart);
			int paddingChartLeft = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingLeft, paddingChart);
			int paddingChartRight = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingRight, paddingChart);
			// Each padding setter calls layout(). At this point getWidth() and getHeight() are
			// still 0, so the boxes stay zero-sized until the first onLayout.
			setPaddingChart(paddingChartTop, paddingChartBottom, paddingChartLeft, paddingChartRight);
			int paddingScaleLeft = a.getDimensionPixelSize(R.styleable.ChartView_scalePaddingLeft, 0);
			int paddingScaleRight = a.getDimensionPixelSize(R.styleable.ChartView_scalePaddingRight, 0);
			setPaddingScale(paddingScaleLeft, paddingScaleRight);
			int paddingTimeTop = a.getDimensionPixelSize(R.styleable.ChartView_datetimeTextPaddingTop, 0);
			int paddingTimeBottom = a.getDimensionPixelSize(R.styleable.ChartView_datetimeTextPaddingBottom, 0);
			setPaddingTime(paddingTimeTop, paddingTimeBottom);
			// The TypedArray is returned once every value has been read from it.
			a.recycle();
		}
	}

	public ChartView(Context _context)
	{
		// The chained two-argument constructor has already loaded the messages; the call below
		// loads them again.
		this(_context, null);

		// initial messages
		chartMessageProp = ChartMessageUtility.initMessageProperties(_context);
	}

	public ChartView(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.style.style_chart_view);
		// initial messages
		chartMessageProp = ChartMessageUtility.initMessageProperties(context);
	}

	/**
	 * 增加圖層
	 * 
	 * @param layer
	 *            圖層
	 */
	public void addLayer(Layer layer)
	{
		// A null layer is ignored. Formula layers receive the current scaleLines, so setScaleLines
		// must come first to reach them. A TechFormula with extra values also joins layersAdv, of
		// which onDrawValueBar shows only the first. Nothing is laid out or redrawn here.
		if (layer != null) {
			layers.add(layer);
			layer.setDiagramTextSize(diagramTextSize);
			if (layer instanceof RtFormula) {
				RtFormula layer_set = (RtFormula) layer;
				layer_set.setScaleLines(params.scaleLines);
			}
			if (layer instanceof TechFormula) {
				TechFormula layer_set = (TechFormula) layer;
				layer_set.setScaleLines(params.scaleLines);
				if (layer_set.getAdvCount() > 0)
					layersAdv.add(layer_set);
			}
			if (data != null)
				layer.onDataInit(data);
		}
	}

	/**
	 * 計算時間刻度數據索引
	 * 
	 * @param src_x
	 *            要計算的位置
	 * @param src_y
	 *            要計算的位置
	 * @return 數據索引
	 */
	public int calculateDataIndex(float src_x, float src_y)
	{
		// Stays -1 when no data is set; otherwise the chosen index is passed through
		// data.findNearDataIndex before being returned.
		int index = -1;
		if (data != null)
		{
			double unitWidth = getUnitWith();

			// -- get select position --
			float f = src_x - layoutChart.left;
			// The touch x is made relative to the chart box and clamped to [0, width], so touches
			// outside the box still pick an edge point.
			if (f < 0)
				f = 0;
			if (f > layoutChart.width)
				f = layoutChart.width;

			Section section_last = null;
			float shift = 0;
			for (int i = 0; i < data.getSectionSize(); i++)
			{
				Section section = data.getSection(i);
				// shift turns the on-screen gap between sections back into index space: the index
				// gap in pixels minus the fixed split. With unitWidth 10, indexStart 0, sections
				// 0..9 and 20..29 and split 5, the second section gets shift (20 - 9) * 10 - 5 =
				// 105. So f = 105 maps to index 0 + (105 + 105) / 10 = 21. This is the inverse of
				// the x formula in onDrawTimeLine.
				if (section_last != null)
					shift += (section.index_start - section_last.index_end) * unitWidth - data.getSectionSplit();

				int index_tmp = timeScale.indexStart + (int) ((f + shift) / unitWidth);
				if (section.isInsideIndex(index_tmp))
				{
					index = index_tmp;
					break;
				}
				else
				{
					// When the index falls in no section, the closer section edge replaces the
					// running guess. index_dis is measured once, from the old guess. In the
					// example above, f = 105 gives index 10 for the first section, which is 11
					// away from -1, so the guess becomes 0 and then 9.
					int index_dis = java.lang.Math.abs(index_tmp - index);
					if (index_dis > java.lang.Math.abs(index_tmp - section.index_start))
						index = section.index_start;
					if (index_dis > java.lang.Math.abs(index_tmp - section.index_end))
						index = section.index_end;
				}
				section_last = section;
			}

			// -- check vaild index --
			index = data.findNearDataIndex(index);
		}
		return index;
	}

	/**
	 * Maps an x position to a scroll start index, reversed: near the left edge the result nears
	 * end (the newest page), and near the right edge it nears -1. With width 420, unitWidth 10 (42
	 * units) and 100 items, end is 60. Then x = 215 gives percent 1 - 205 / 400 = 0.4875 and index
	 * -1 + (int) (61 * 0.4875) = 28. It also returns -1 when there is no data, when x is not below
	 * the chart width, or when end is not above -1.
	 */
	public int calculateMoveIndex(float x, float y)
	{
		if (data != null && x < layoutChart.width)
		{
			double unitWidth = getUnitWith();
			int unit_count = (int) (layoutChart.width / unitWidth);
			int start = -1;
			int end = data.size() - unit_count + 2;
			if (start < end)
			{
				float percent = 1 - (x - 10) / (layoutChart.width - 20);
				int index = start + (int) ((end - start) * percent);
				return java.lang.Math.min(java.lang.Math.max(index, start), end);
			}
		}
		return -1;
	}

	/**
	 * 計算時間刻度
	 */
	public void calculateTimeScale()
	{
		// Needs at least one layer; with none, neither the index window nor the value range
		// changes.
		if (layers.size() > 0)
		{
			//根據data區分是否為空, 如果無data 則配置取預設目前的數值
			if(data != null){
				// A unitWidth of 0 means the whole data set is fitted to the width, so the window
				// starts at 0 and indexEnd is left as it was.
				if (timeScale.unitWidth == 0)
				{
					timeScale.indexStart = 0;
				}
				else
				{
					// Example: width 400 and unitWidth 10 give 40 units, and with 100 items the
					// start is clamped to [-1, 60]. moveLast() then lands on 60 and indexEnd
					// becomes 99. With fewer items than units, the upper bound is 0.
					int unit_count = layoutChart.width / timeScale.unitWidth;
					int index = java.lang.Math.max(data.size() - unit_count, 0);

					timeScale.indexStart = java.lang.Math.max(-1, java.lang.Math.min(timeScale.indexStart, index));
					timeScale.indexEnd = timeScale.indexStart + unit_count - 1;
				}

				// The layers size the shared valueScale for the visible window, so this must run
				// after the window is set.
				for (int i = 0; i < layers.size(); i++)
					layers.get(i).measureValueScale(layoutChart, layoutValueScale, timeScale, valueScale);

				// A flat range is widened by 100 so that the range is never zero.
				if (valueScale.max == valueScale.min)
					valueScale.max = valueScale.min + 100;
			}else{
				// Without data, the range is fixed to 0..1.
				valueScale.min = 0;
				valueScale.max = 1;
			}
		}
	}

	/**
	 * 取得框寬度
	 * 
	 * @return 框寬度（單位：像素）
	 */
	public int getBorderWidth()
	{
		return params.borderWidth;
	}

	/**
	 * 取得圖表文字大小
	 * 
	 * @return 圖表文字大小（單位：像素）
	 */
	public int getDiagramTextSize()
	{
		return diagramTextSize;
	}

	/**
	 * 取得時間刻度起始索引
	 * 
	 * @return 起始索引
	 */
	public int getIndexStart()
	{
		return timeScale.indexStart;
	}

	/**
	 * 取得圖形面板列表
	 * 
	 * @return 圖形面板列表
	 */
	public ArrayList<Layer> getLayers()
	{
		// Shallow copy: changing the returned list does not change the view's layers, but the
		// Layer objects are the same ones.
		return (ArrayList<Layer>) layers.clone();
	}

	public int getLayerSize()
	{
		return layers.size();
	}

	/**
	 * 取得線的寬度
	 * 
	 * @return 線的寬度（單位：像素）
	 */
	public int getLineWidth()
	{
		return params.lineWidth;
	}

	/**
	 * 取得選取索引
	 * 
	 * @return 選取索引
	 */
	public int getSelect()
	{
		return timeScale.getSelect();
	}

	/**
	 * 取得時間刻度屬性
	 * 
	 * @return 時間刻度屬性
	 */
	public TimeScale getTimeScale()
	{
		return timeScale;
	}

	/**
	 * 取得時間刻度繪圖
	 * 
	 * @return 時間刻度繪圖
	 */
	public TimeScaleDrawable getTimeScaleDrawable()
	{
		return new TimeScaleDrawable(this);
	}

	/**
	 * 取得時間單位寬度
	 * 
	 * @return 時間單位寬度（單位：像素）
	 */
	public int getUnitWidth()
	{
		return timeScale.unitWidth;
	}

	/** 取得時間單位寬度 */
	private double getUnitWith()
	{
		// Used by the touch mappings; onDrawTimeLine and onDrawTimeScale repeat this fit in float
		// and must be kept in step with it. When unitWidth is 0, the width left after the section
		// splits is shared by size items. For example, width 400, 3 sections, split 5 and size 78
		// give (400 - 2 * 5) / 78 = 5.0. A negative split shares the whole width over length
		// instead.
		double unitWidth = timeScale.unitWidth;

		if (data != null)
		{
			int length = data.length();
			int size = data.size();
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = ((double) layoutChart.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / size;
				else
					unitWidth = (double) layoutChart.width / length;
			}
		}
		return unitWidth;
	}

	/**
	 * 取得指標訊息列繪圖
	 * 
	 * @return 指標訊息列繪圖
	 */
	public ValueBarDrawable getValueBarDrawable()
	{
		return new ValueBarDrawable(this);
	}

	/**
	 * 取得值刻度框寬度
	 * 
	 * @return 值刻度框寬度
	 */
	public int getWidthValueScale()
	{
		return widthValueScale;
	}

	/**
	 * 布局
	 */
	public void layout()
	{
		// ------------------
		// *** FRAME *** //
		// ------------------

		if (layoutValueBar.isShow)
			layoutValueBar.frameHeight = rowHeight;
		else
			layoutValueBar.frameHeight = 0;
		// Frame pass: the value-bar and time-scale rows are each one rowHeight tall when shown,
		// and the chart takes the rest. With height 600, rowHeight 31 and both rows shown, the
		// chart frame is 538 tall and the time row starts at 569. The value scale is as tall as
		// the chart frame.
		if (layoutTimeScale.isShow)
			layoutTimeScale.frameHeight = rowHeight;
		else
			layoutTimeScale.frameHeight = 0;
		layoutChart.frameHeight = java.lang.Math.max(0, getHeight() - layoutValueBar.frameHeight - layoutTimeScale.frameHeight);

		if (layoutValueScale.isShow)
			layoutValueScale.frameHeight = layoutChart.frameHeight;
		else
			layoutValueScale.frameHeight = 0;

		if (layoutValueBar.isShow)
			layoutValueBar.frameWidth = getWidth();
		else
			layoutValueBar.frameWidth = 0;

		// A widthValueScale of 0 means the width is measured from the data and layers on every
		// layout.
		if (layoutValueScale.isShow)
			layoutValueScale.frameWidth = widthValueScale == 0 ? measureWidthValueScale() : widthValueScale;
		else
			layoutValueScale.frameWidth = 0;

		layoutChart.frameWidth = java.lang.Math.max(0, getWidth() - layoutValueScale.frameWidth);
		if (layoutTimeScale.isShow)
			layoutTimeScale.frameWidth = layoutChart.frameWidth;
		else
			layoutTimeScale.frameWidth = 0;

		layoutChart.frameTop = layoutValueBar.frameHeight;
		layoutValueScale.frameTop = layoutChart.frameTop;
		layoutTimeScale.frameTop = layoutChart.frameTop + layoutChart.frameHeight;

		// Any align other than ALIGN_RIGHT puts the scale on the left. With width 480 and a 60-px
		// scale, right alignment gives the chart x 0..420 and the scale 420..480. Left alignment
		// gives the scale 0..60 and the chart 60..480.
		if (valueScaleAlign == ALIGN_RIGHT)
		{
			layoutChart.frameLeft = 0;
			layoutValueScale.frameLeft = layoutValueScale.isShow ? layoutChart.frameWidth : 0;
		}
		else
		{
			layoutChart.frameLeft = layoutValueScale.isShow ? layoutValueScale.frameWidth : 0;
			layoutValueScale.frameLeft = 0;
		}
		// The time row starts at the same x as the chart frame, so its labels line up with the
		// chart columns.
		layoutTimeScale.frameLeft = layoutChart.frameLeft;

		// ---------------
		// *** BOX *** //
		// ---------------

		// valuebar
		layoutValueBar.width = layoutValueBar.frameWidth;
		layoutValueBar.height = layoutValueBar.frameHeight;
		layoutValueBar.left = layoutValueBar.frameLeft;
		layoutValueBar.top = layoutValueBar.frameTop;

		// chart
		layoutChart.width = layoutChart.frameWidth - layoutChart.paddingLeft - layoutChart.paddingRight - params.borderWidth * 2;
		// Box pass: the chart box is its frame minus padding and minus the border on both sides. A
		// box that would be negative becomes 0 and is then placed at the middle of its frame.
		if (layoutChart.width < 0)
			layoutChart.width = 0;
		layoutChart.height = layoutChart.frameHeight - layoutChart.paddingTop - layoutChart.paddingBottom - params.borderWidth * 2;
		if (layoutChart.height < 0)
			layoutChart.height = 0;
		if (layoutChart.width == 0)
			layoutChart.left = layoutChart.frameLeft + layoutChart.frameWidth / 2;
		else
			layoutChart.left = layoutChart.frameLeft + layoutChart.paddingLeft;
		if (layoutChart.height == 0)
			layoutChart.top = layoutChart.frameTop + layoutChart.frameHeight / 2 + params.borderWidth;
		else
			layoutChart.top = layoutChart.frameTop + layoutChart.paddingTop + params.borderWidth;

		// value scale
		layoutValueScale.width = layoutValueScale.frameWidth - layoutValueScale.paddingLeft - layoutValueScale.paddingRight;
		if (layoutValueScale.width < 0)
			layoutValueScale.width = 0;
		// The value-scale box loses the same border as the chart and, through setPaddingChart, the
		// same top and bottom padding. Its top and height therefore match the chart box, so labels
		// line up with chart values.
		layoutValueScale.height = layoutValueScale.frameHeight - layoutValueScale.paddingTop - layoutValueScale.paddingBottom - params.borderWidth * 2;
		if (layoutValueScale.height < 0)
			layoutValueScale.height = 0;
		if (layoutValueScale.width == 0)
			layoutValueScale.left = layoutValueScale.frameLeft + layoutValueScale.frameWidth / 2;
		else
			layoutValueScale.left = layoutValueScale.frameLeft + layoutValueScale.paddingLeft;
		if (layoutValueScale.height == 0)
			layoutValueScale.top = layoutValueScale.frameTop + layoutValueScale.frameHeight / 2 + params.borderWidth;
		else
			layoutValueScale.top = layoutValueScale.frameTop + layoutValueScale.paddingTop + params.borderWidth;

		// time scale
		layoutTimeScale.width = layoutTimeScale.frameWidth - layoutTimeScale.paddingLeft - layoutTimeScale.paddingRight;
		if (layoutTimeScale.width < 0)
			layoutTimeScale.width = 0;
		// The time row has no border term, only its own padding.
		layoutTimeScale.height = layoutTimeScale.frameHeight - layoutTimeScale.paddingTop - layoutTimeScale.paddingBottom;
		if (layoutTimeScale.height < 0)
			layoutTimeScale.height = 0;
		if (layoutTimeScale.width == 0)
			layoutTimeScale.left = layoutTimeScale.frameLeft + layoutTimeScale.frameWidth / 2;
		else
			layoutTimeScale.left = layoutTimeScale.frameLeft + layoutTimeScale.paddingLeft;
		if (layoutTimeScale.height == 0)
			layoutTimeScale.top = layoutTimeScale.frameTop + layoutTimeScale.frameHeight / 2;
		else
			layoutTimeScale.top = layoutTimeScale.frameTop + layoutTimeScale.paddingTop;

		// Comes last because the number of visible units depends on the new chart width.
		calculateTimeScale();
	}

	/**
	 * 測量值刻度框的寬度
	 * 
	 * @return 值刻度框寬度
	 */
	public int measureWidthValueScale()
	{
		// Returns 0 with no layers. Otherwise it returns the widest of the price label found below
		// and each layer's own width, skipping any layer named VOLSTICK. The label is measured
		// with the shared paint at whatever text size it last had.
		if (layers.size() > 0)
		{
			int width = 0;

			if (data instanceof TradeData && data.size() > 0)
			{
				DecimalFormat df_float = new DecimalFormat("0.00");
                // Only TradeData has bars; other ChartData types leave the width to the layers.
                // The label width is the first bar's high formatted with two decimals plus 8 px.
                double high =  ((TradeData) data).getHi(0);
				width = (int) (paint.measureText(df_float.format(high)) + 8);
			}

			for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++)
			{
				if (!layers.get(layerIndex).getName().equals("VOLSTICK"))
				{
					if (layers.get(layerIndex).measureValueScaleWidth() > width)
					{
						width = layers.get(layerIndex).measureValueScaleWidth();
					}
				}
			}

			return width;
		}
		return 0;
	}

	/**
	 * 移動指定單位
	 * 
	 * @param index_def
	 *            單位
	 */
	public void moveBy(int index_def)
	{
		// Relative scroll; calculateTimeScale() clamps the result, but nothing is redrawn here.
		timeScale.indexStart += index_def;
		calculateTimeScale();
	}

	/**
	 * 移動到指定位置
	 * 
	 * @param index
	 *            索引
	 */
	public void moveTo(int index)
	{
		// Absolute scroll, clamped the same way and also not redrawn.
		timeScale.indexStart = index;
		calculateTimeScale();
	}

	public void moveLast()
	{
		// Integer.MAX_VALUE is clamped down to the start of the last full page, showing the newest
		// data.
		moveTo(Integer.MAX_VALUE);
	}

	/**
	 * 資料變更處理
	 * 
	 * @param data
	 *            圖表資料
	 * @param index
	 *            源資料索引
	 */
	public void onDataChange(ChartData data, int index)
	{
		// Only forwards to the layers; layout, scale and redraw are left to the caller.
		if (layers.size() > 0)
		{
			for (Layer layer : layers)
				layer.onDataChange(data, index);
		}
	}

	/**
	 * 資料初始處理
	 * 
	 * @param data
	 *            圖表資料
	 */
	public void onDataInit(ChartData data)
	{
		// Clears any selection (-1 means none) before the layers see the new data.
		this.data = data;
		timeScale.setSelect(-1);

		if (layers.size() > 0)
		{
			for (Layer layer : layers)
				layer.onDataInit(data);
			// With layers present, the view is laid out and scrolled to the newest data; with
			// none, the data is only stored.
			layout();
			moveLast();
		}
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
	}

	/**
	 * 繪圖
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Data that does not support this chart is shown as a fixed red message, centred on the
		// chart box size measured from the view's origin, and nothing else is drawn.
		if(data != null && !data.isSupport()){
			paint.setTextSize(getResources().getDimension(R.dimen.dmn_chart_textsize) * 1.5f);
			Utility.drawText(canvas, paint, 0, Color.RED, 0, "\u6b64\u7dda\u5716\u4e0d\u652f\u63f4", Utility.ALIGN_H_CENTER, layoutChart.width / 2, Utility.ALIGN_V_CENTER, layoutChart.height / 2);
		}else{
		
			// 指標訊息列部分繪圖
			if (layoutValueBar.isShow && layoutValueBar.frameWidth > 0 && layoutValueBar.frameHeight > 0)
			{
				// Each region is drawn in its own coordinates: the canvas is moved to the region
				// and clipped to it, then restored so the next region starts from view
				// coordinates.
				canvas.save();
				canvas.translate(layoutValueBar.frameLeft, layoutValueBar.frameTop);
				canvas.clipRect(0, 0, layoutValueBar.frameWidth, layoutValueBar.frameHeight);
				onDrawValueBar(canvas, layoutValueBar);
				canvas.restore();
			}
	
			// 時間刻度繪圖
			if (layoutTimeScale.isShow && layoutTimeScale.frameWidth > 0 && layoutTimeScale.frameHeight > 0 && timeScaleBackground != null)
			{
				// The time-row background covers the whole frame, padding included, while the
				// labels below use the padded box.
				timeScaleBackground.setBounds(layoutTimeScale.frameLeft, layoutTimeScale.frameTop, layoutTimeScale.frameLeft + layoutTimeScale.frameWidth, layoutTimeScale.frameTop + layoutTimeScale.frameHeight);
				timeScaleBackground.draw(canvas);
			}
	
			// 時間刻度文字繪圖
			if (layoutTimeScale.isShow && layoutTimeScale.width > 0 && layoutTimeScale.height > 0)
			{
				canvas.save();
				canvas.translate(layoutTimeScale.left, layoutTimeScale.top);
				canvas.clipRect(0, 0, layoutTimeScale.width, layoutTimeScale.height);
				onDrawTimeScale(canvas, layoutTimeScale);
				canvas.restore();
			}
	
			// DURATION is indexed by getIntervalType(), so the type must be 0 to 3. With right
			// alignment, the label sits under the value scale, at its right edge and the time
			// row's bottom; otherwise it sits at the left of the time row.
			if (params.timeUnitVisibility && data != null)
			{
				int type = data.getIntervalType();
				if (valueScaleAlign == ALIGN_RIGHT)
					Utility.drawText(canvas, paint, 0, 0xffcccccc, 0, DURATION[type], Utility.ALIGN_H_RIGHT, layoutValueScale.left + layoutValueScale.width, Utility.ALIGN_V_BOTTOM, layoutTimeScale.top + layoutTimeScale.height);
				else
					Utility.drawText(canvas, paint, 0, 0xffcccccc, 0, DURATION[type], Utility.ALIGN_H_LEFT, layoutTimeScale.left, Utility.ALIGN_V_BOTTOM, layoutTimeScale.top + layoutTimeScale.height);
			}
	
			// 值刻度繪圖
			if (layoutValueScale.isShow && layoutValueScale.width > 0 && layoutValueScale.height > 0)
			{
				canvas.save();
				canvas.translate(layoutValueScale.left, layoutValueScale.top);
				canvas.clipRect(0, 0, layoutValueScale.width, layoutValueScale.height);
	
				if (valueScaleBackground != null)
				{
					// The background bounds cover the value-scale box in the translated canvas.
					valueScaleBackground.setBounds(0, 0, layoutValueScale.width, layoutValueScale.height);
					valueScaleBackground.draw(canvas);
				}
	
				// Every layer draws its own labels into the value-scale box, on top of the
				// background.
				for (Layer layer : layers)
					layer.onDrawScale(canvas, layoutValueScale, timeScale, valueScale);
				canvas.restore();
			}
	
			// 圖表背景繪圖
			if (layoutChart.frameWidth > 0 && layoutChart.frameHeight > 0 && chartBackground != null)
			{
				chartBackground.setBounds(layoutChart.frameLeft, layoutChart.frameTop, layoutChart.frameLeft + layoutChart.frameWidth, layoutChart.frameTop + layoutChart.frameHeight);
				chartBackground.draw(canvas);
			}
	
			// 圖表部分繪圖
			if (layoutChart.width > 0 && layoutChart.height > 0)
			{
				// 邊框繪圖
				if (params.borderWidth > 0)
				{
					// The border colour is fixed; paint.reset() clears the text size and colour
					// left by earlier steps.
					paint.reset();
					paint.setColor(0xff888888);
	
					int left = layoutChart.frameLeft;
					int right = layoutChart.frameLeft + layoutChart.frameWidth;
					int top = layoutChart.frameTop;
					int bottom = layoutChart.frameTop + layoutChart.frameHeight;
					// Each edge is drawn as a rectangle with zero height or zero width along the
					// chart frame.
					canvas.drawRect(left, top, right, top, paint);
					canvas.drawRect(left, bottom, right, bottom, paint);
					canvas.drawRect(left, top, left, bottom, paint);
					canvas.drawRect(right, top, right, bottom, paint);
				}
	
				// Time lines are drawn before the layers, so layer graphics cover them.
				canvas.save();
				canvas.translate(layoutChart.left, layoutChart.top);
				canvas.clipRect(0, 0, layoutChart.width, layoutChart.height);
	
				if (params.timeLineVisibility)
					onDrawTimeLine(canvas);
	
				for (Layer layer : layers)
					layer.onDrawChart(canvas, layoutChart, timeScale, valueScale);
				canvas.restore();
			}
			
			// The frequency label uses the chart text size resource and sits at fixed view
			// coordinates, on top of everything else.
			paint.setTextSize(getResources().getDimension(R.dimen.dmn_chart_textsize));
			Utility.drawText(canvas, paint, 0, Color.WHITE, 0, chartFrequencyTextString, Utility.ALIGN_H_LEFT, 15, Utility.ALIGN_V_TOP, 15);
		}
			
	}

	/**
	 * 繪參考線
	 * 
	 * @param canvas
	 *            畫布
	 */
	public void onDrawTimeLine(Canvas canvas)
	{
		// Draws vertical reference lines in chart-box coordinates; the caller has already moved
		// and clipped the canvas.
		paint.reset();
		paint.setColor(lineColor);

		if (data != null)
		{
			int length = data.length();
			int size = data.size();
			float unitWidth = timeScale.unitWidth;
			// Same fit as getUnitWith, computed in float.
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = ((float) layoutChart.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / size;
				else
					unitWidth = (float) layoutChart.width / length;
			}

			// get drawable boundary
			float shift = 0;
			float right = layoutChart.width;
			ArrayList<TimeLine> timelines = data.getTimeLineList();
			boolean isDraw = true;
			int index_timeline = 0;
			// The list is read as sorted by index: entries left of indexStart are skipped once,
			// and the cursor only moves forward after that.
			while (index_timeline < timelines.size() && timeScale.indexStart > timelines.get(index_timeline).index)
				index_timeline++;

			Section section_last = null;
			for (int i = 0; isDraw && i < data.getSectionSize(); i++)
			{
				Section section = data.getSection(i);
				// Sections that end before indexStart are skipped and add no shift.
				if (timeScale.indexStart <= section.index_end)
				{
					// shift is this section's screen offset: the fixed split minus the skipped
					// index gap in pixels. With unitWidth 10, indexStart 0, sections 0..9 and
					// 20..29 and split 5, shift becomes 5 - 11 * 10 = -105. A time line at index
					// 22 is then drawn at 22 * 10 - 105 = 115.
					if (section_last != null)
						shift += data.getSectionSplit() - (section.index_start - section_last.index_end) * unitWidth;

					while (isDraw && index_timeline < timelines.size() && timelines.get(index_timeline).index <= section.index_end)
					{
						TimeLine timeline = timelines.get(index_timeline);
						float x = (timeline.index - timeScale.indexStart) * unitWidth + shift;

						// The first line past the right edge stops the whole scan; lines at x 0 or
						// less are not drawn.
						if (x > right)
							isDraw = false;
						if (x > 0)
							canvas.drawLine(x, 0, x, layoutChart.height, paint);
						index_timeline++;
					}
					section_last = section;
				}
			}
		}
	}

	/**
	 * 繪時間刻度文字
	 * 
	 * @param canvas
	 *            畫布
	 */
	public void onDrawTimeScale(Canvas canvas, Layout layout)
	{
		// Draws the time labels and the selected time into the time-row box; a fitted unitWidth
		// here uses this box's width, not the chart's.
		if (data != null)
		{
			int type = data.getIntervalType();
			int length = data.length();
			int size = data.size();
			float unitWidth = timeScale.unitWidth;
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = ((float) layout.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / size;
				else
					unitWidth = (float) layout.width / length;
			}

			paint.reset();
			paint.setTextSize(diagramTextSize);

			// get drawable boundary
			float shift = 0;
			// next_x is the right edge of the last label plus 4 px; a label starting at or before
			// it is skipped, keeping labels apart.
			float next_x = -1;
			float x_select = 0;
			float right = layout.width;
			ArrayList<TimeLine> timelines = data.getTimeLineList();
			boolean isDraw = true;
			int index_timeline = 0;
			while (index_timeline < timelines.size() && timeScale.indexStart > timelines.get(index_timeline).index)
				index_timeline++;

			Section section_last = null;
			String cur = "";
			int color = 0;
			for (int i = 0; isDraw && i < data.getSectionSize(); i++)
			{
				Section section = data.getSection(i);
				if (timeScale.indexStart <= section.index_end)
				{
					if (section_last != null)
						shift += data.getSectionSplit() - (section.index_start - section_last.index_end) * unitWidth;

					while (isDraw && index_timeline < timelines.size() && timelines.get(index_timeline).index <= section.index_end)
					{
						TimeLine timeline = timelines.get(index_timeline);
						float x = (timeline.index - timeScale.indexStart) * unitWidth + shift;

						// A label at the last visible index is moved one unit left so it starts
						// inside the row.
						if (timeline.index == timeScale.indexEnd)
							x -= unitWidth;

						if (x > right)
							isDraw = false;
						if (x > next_x)
						{
							// Without a time format, the label is a slice of the time's decimal
							// digits chosen by interval type: positions 8-10 for hour, 6-8 for
							// day, 4-6 for month and 0-4 for year. A month slice of 01 is replaced
							// by the positions 0-4 slice in cyan.
							if (timeFormat == null)
							{
								switch (type)
								{
								case ChartData.INTERVAL_HOUR:
									cur = String.valueOf(timeline.time).substring(8, 10);
									color = 0xffcccccc;
									break;
								case ChartData.INTERVAL_DAY:
									cur = String.valueOf(timeline.time).substring(6, 8);
									color = 0xffcccccc;
									break;
								case ChartData.INTERVAL_MONTH:
									cur = String.valueOf(timeline.time).substring(4, 6);
									if (cur.equals("1") || cur.equals("01"))
									{
										cur = String.valueOf(timeline.time).substring(0, 4);
										color = 0xff00e4ff;
									}
									else
										color = 0xffcccccc;
									break;
								case ChartData.INTERVAL_YEAR:
									cur = String.valueOf(timeline.time).substring(0, 4);
									color = 0xff00e4ff;
									break;
								}
								next_x = Utility.drawText(canvas, paint, 0, color, 0, cur, Utility.ALIGN_H_LEFT, x, Utility.ALIGN_V_CENTER, layout.height / 2).width() + x + 4;
							}
							else
							{
								// With a time format set, the label text comes from
								// parseTimeFormat.
								next_x = Utility.drawText(canvas, paint, 0, 0xffcccccc, 0, parseTimeFormat(timeline.time), Utility.ALIGN_H_LEFT, x, Utility.ALIGN_V_CENTER, layout.height / 2).width() + x + 4;
							}
						}
						index_timeline++;
					}

					// x_select is taken from the section that holds the selection, and stays 0 if
					// no visible section holds it.
					if (section.isInsideIndex(timeScale.getSelect()))
						x_select = (timeScale.getSelect() - timeScale.indexStart) * unitWidth + shift;
					
					section_last = section;
				}
			}

			// draw select information
			if (timeScale.getSelect() > -1)
			{
				// The selected time is drawn centred on x_select, with an orange background and 4
				// px padding. It is drawn after all labels, so it covers them.
				Rect rect = new Rect(0, 0, layout.width, layout.height);
				if (timeFormatSelect == null)
				{
					Utility.drawText(canvas, paint, 4, 0xffcccccc, 0xfff06400, parseTimeFormat(data.getTime(timeScale.getSelect())), Utility.ALIGN_H_CENTER, x_select, Utility.ALIGN_V_CENTER, layout.height / 2, rect, new Rect[0]);
				}
				else
				{
					Utility.drawText(canvas, paint, 4, 0xffcccccc, 0xfff06400, parseTimeFormat(data.getTime(timeScale.getSelect())), Utility.ALIGN_H_CENTER, x_select, Utility.ALIGN_V_CENTER, layout.height / 2, rect, new Rect[0]);
				}
			}
		}
		else
		{
			// Without data nothing is drawn; the paint is only prepared.
			paint.reset();
			paint.setTextSize(diagramTextSize);
		}
	}

	/**
	 * 繪指標訊息列
	 * 
	 * @param canvas
	 *            畫布
	 */
	public void onDrawValueBar(Canvas canvas, Layout layout)
	{
		// Only the first entry of layersAdv is shown; its values for the current window are laid
		// out in equal columns with a 5 px margin.
		if (layersAdv.size() > 0)
		{

			TechFormula layerAdv = (TechFormula) layersAdv.get(0);
			int count = layerAdv.getAdvCount();
			if (count > 0)
			{
				// The integer division happens before the float assignment. For example,
				// frameWidth 495 and 4 values give dis 121, so the texts start at 5, 126, 247 and
				// 368.
				float dis = (layout.frameWidth - 10) / count;
				paint.reset();
				paint.setTextSize(diagramTextSize);

				for (int i = 0; i < count; i++)
				{
					int color = Render.getColor(layerAdv.getColorIndex(i));
					String value = layerAdv.getAdvValue(i, timeScale);
					Utility.drawText(canvas, paint, 0, color, 0, value, Utility.ALIGN_H_LEFT, i * dis + 5, Utility.ALIGN_V_CENTER, layout.frameHeight / 2);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// The boxes are recomputed on every layout pass, not only on size changes.
		layout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The listener is told only after the new boxes are in place.
		layout();
		if (listener != null)
			listener.onEvent(ChartViewListener.EVENT_SIZE_CHANGED);
	}

	/**
	 * 移除圖層
	 * 
	 * @param index
	 *            圖層列表索引
	 */
	public void removeLayer(int index)
	{
		// Removes from layers and, for a layer with extra values, from layersAdv too.
		layersAdv.remove(layers.remove(index));
	}

	/**
	 * 設置動作
	 * 
	 * @param action
	 *            動作
	 */
	public void setAction(int action)
	{	
	}

	/**
	 * 設置框寬度
	 * 
	 * @param borderWidth
	 *            框寬度（單位：像素）
	 */
	public void setBorderWidth(int borderWidth)
	{
		// No layout here; the new border applies at the next layout().
		params.borderWidth = borderWidth;
	}

	/**
	 * 設置圖表背景
	 * 
	 * @param background
	 *            圖表背景
	 */
	public void setChartBackground(Drawable background)
	{
		this.chartBackground = background;
	}

	/**
	 * 設置值刻度背景
	 * 
	 * @param background
	 *            值刻度背景
	 */
	public void setValueScaleBackground(Drawable background)
	{
		this.valueScaleBackground = background;
	}

	/**
	 * 設置時間刻度背景
	 * 
	 * @param background
	 *            時間刻度背景
	 */
	public void setTimeScaleBackground(Drawable background)
	{
		this.timeScaleBackground = background;
	}

	/**
	 * 設置圖表文字大小
	 * 
	 * @param textSize
	 *            圖表文字大小
	 */
	public void setDiagramTextSize(int textSize)
	{
		diagramTextSize = textSize;
		// A separate Paint is used for the metrics, so the shared drawing paint is left as it is.
		Paint p = new Paint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		// rowHeight is the height of the value-bar and time-scale rows: the font's full extent
		// plus 1 px.
		rowHeight = (int) (fm.bottom - fm.top) + 1;
		// layout() runs before the layers get the new size, so any value-scale width measured
		// there still reflects their old size.
		layout();

		if (layers.size() > 0)
		{
			for (Layer layer : layers)
				layer.setDiagramTextSize(textSize);

			// When the measured width is larger than widthValueScale (which is 0 while
			// auto-measuring), the listener is asked to widen the scale.
			int width = measureWidthValueScale();
			if (widthValueScale < width && listener != null)
				listener.onExtendValueScale(width);
		}
	}

	/**
	 * 設置圖層列表
	 * 
	 * @param layers_set
	 *            圖層列表
	 */
	public void setLayers(ArrayList<Layer> layers_set)
	{
		// Replaces both lists and repeats addLayer's per-layer setup, but null entries are not
		// skipped and nothing is laid out.
		layers.clear();
		layersAdv.clear();
		for (Layer layer : layers_set)
		{
			layers.add(layer);
			layer.setDiagramTextSize(diagramTextSize);
			if (layer instanceof RtFormula)
			{
				RtFormula layer_set = (RtFormula) layer;
				layer_set.setScaleLines(params.scaleLines);
			}
			if (layer instanceof TechFormula)
			{
				TechFormula layer_set = (TechFormula) layer;
				layer_set.setScaleLines(params.scaleLines);
				if (layer_set.getAdvCount() > 0)
					layersAdv.add(layer_set);
			}
			if (data != null)
				layer.onDataInit(data);
		}
	}

	/**
	 * 設置線顏色
	 * 
	 * @param color
	 *            線顏色
	 */
	public void setLineColor(int color)
	{
		lineColor = color;
	}

	/**
	 * 設置線寬度
	 * 
	 * @param lineWidth
	 *            線寬度（單位：像素）
	 */
	public void setLineWidth(int lineWidth)
	{
		params.lineWidth = lineWidth;
	}

	/**
	 * 設置圖表圖層內邊框
	 * 
	 * @param paddingChartTop
	 *            上方內邊框（單位：像素）
	 * @param paddingChartBottom
	 *            下方內邊框（單位：像素）
	 * @param paddingChartLeft
	 *            左方內邊框（單位：像素）
	 * @param paddingChartRight
	 *            右方內邊框（單位：像素）
	 */
	private void setPaddingChart(int paddingChartTop, int paddingChartBottom, int paddingChartLeft, int paddingChartRight)
	{
		layoutChart.paddingTop = paddingChartTop;
		layoutChart.paddingBottom = paddingChartBottom;
		layoutChart.paddingLeft = paddingChartLeft;
		layoutChart.paddingRight = paddingChartRight;

		// The value scale shares only the vertical padding and the time row only the horizontal
		// padding, so each stays aligned with the chart box along its own axis.
		layoutValueScale.paddingTop = paddingChartTop;
		layoutValueScale.paddingBottom = paddingChartBottom;

		layoutTimeScale.paddingLeft = paddingChartLeft;
		layoutTimeScale.paddingRight = paddingChartRight;

		layout();
	}

	/**
	 * 設置值刻度內邊框
	 * 
	 * @param paddingScaleLeft
	 *            左方內邊框（單位：像素）
	 * @param paddingScaleRight
	 *            右方內邊框（單位：像素）
	 */
	private void setPaddingScale(int paddingScaleLeft, int paddingScaleRight)
	{
		layoutValueScale.paddingLeft = paddingScaleLeft;
		layoutValueScale.paddingRight = paddingScaleRight;

		layout();
	}

	/**
	 * 設置時間刻度內邊框
	 * 
	 * @param paddingTimeTop
	 *            上方內邊框（單位：像素）
	 * @param paddingTimeBottom
	 *            下方內邊框（單位：像素）
	 */
	private void setPaddingTime(int paddingTimeTop, int paddingTimeBottom)
	{
		layoutTimeScale.paddingTop = paddingTimeTop;
		layoutTimeScale.paddingBottom = paddingTimeBottom;

		layout();
	}

	/**
	 * 設置刻度線數
	 * 
	 * @param scaleLines
	 *            刻度線數
	 */
	public void setScaleLines(int scaleLines)
	{
		// Only stored: formula layers read it when added through addLayer or setLayers, so layers
		// already added keep the old count.
		params.scaleLines = scaleLines;
	}

	/**
	 * 設置選取索引
	 * 
	 * @param index
	 *            選取索引
	 */
	public void setSelect(int index)
	{
		// -1 means no selection; the view is redrawn at once.
		timeScale.setSelect(index);
		invalidate();
	}

	/**
	 * 設置時間格式
	 * 
	 * @param format
	 *            格式
	 */
	public void setTimeFormat(String format)
	{
		// The format is compiled once here; null or empty turns it off.
		if (format == null || format.length() == 0)
			timeFormat = null;
		else
			timeFormat = new SimpleDateFormat(format);
	}

	/**
	 * 設置時間格式
	 * 
	 * @param format
	 *            格式
	 */
	public void setTimeFormatSelect(String format)
	{
		if (format == null || format.length() == 0)
			timeFormatSelect = null;
		else
			timeFormatSelect = new SimpleDateFormat(format);
	}

	/**
	 * 設置參考線顯示
	 * 
	 * @param visibility
	 *            顯示
	 */
	public void setTimeLineVisibility(boolean visibility)
	{
		params.timeLineVisibility = visibility;
	}

	/**
	 * 設置時間刻度屬性
	 * 
	 * @param timeScale
	 *            時間刻度屬性
	 */
	public void setTimeScale(TimeScale timeScale)
	{
		// The fields are copied, keeping the caller's object separate from the view's own, and
		// then the window is clamped to the data.
		this.timeScale.indexStart = timeScale.indexStart;
		this.timeScale.indexEnd = timeScale.indexEnd;
		this.timeScale.unitWidth = timeScale.unitWidth;
		this.timeScale.select = timeScale.select;

		calculateTimeScale();
	}

	/**
	 * 設置時間單位顯示
	 * 
	 * @param visibility
	 *            顯示
	 */
	public void setTimeUnitVisibility(boolean visibility)
	{
		params.timeUnitVisibility = visibility;
	}

	/**
	 * 設置時間單位寬度
	 * 
	 * @param unitWidth
	 *            時間單位寬度（單位：像素）
	 */
	public void setUnitWidth(int unitWidth)
	{
		// 0 selects the fit-all mode of getUnitWith; the window is recalculated but not redrawn.
		timeScale.unitWidth = unitWidth;
		calculateTimeScale();
	}

	/**
	 * 設置值刻度對齊方式
	 * 
	 * @param align
	 *            對齊方式
	 */
	public void setValueScaleAlign(int align)
	{
		// Takes effect at the next layout().
		valueScaleAlign = align;
	}

	/**
	 * 設置顯示
	 * 
	 * @param valueBarVisibility
	 *            指標文字顯示
	 * @param timeScaleVisibility
	 *            時間刻度顯示
	 * @param scaleVisibility
	 *            值刻度顯示
	 */
	public void setVisibility(boolean valueBarVisibility, boolean timeScaleVisibility, boolean scaleVisibility)
	{
		// Hidden regions get zero size in layout(), which runs at once.
		layoutValueBar.isShow = valueBarVisibility;
		layoutTimeScale.isShow = timeScaleVisibility;
		layoutValueScale.isShow = scaleVisibility;

		layout();
	}

	/** 设置值刻度宽度 */
	public void setWidthValueScale(int width)
	{
		// 0 switches back to measuring the width on each layout; setting the same width again does
		// not trigger another layout.
		if (widthValueScale != width)
		{
			widthValueScale = width;
			layout();
		}
	}
	
	public void setOnChartEventListener(ChartViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns the value-scale frame width from the last layout, or 0 when the scale is hidden.
	 */
	public int getFrameWidth(){
		return layoutValueScale.frameWidth;
	}
	
	public void setChartFrequencyText(String _text){
		// Not redrawn here; the text appears at the next onDraw.
		chartFrequencyTextString = _text;
	}
	
	public String parseTimeFormat(long time){	
		// Needs data to be set. The time is read as a decimal digit string and sliced by position:
		// hour and day intervals use positions 4-12, month uses 0-8 and year uses 0-6. For
		// example, an hour interval turns 123456789012 into 56/78 90:12. Too few digits make
		// substring throw, and other types return the digits unchanged.
		String timeStr = String.valueOf(time);
		int type = data.getIntervalType();
		if(type == ChartData.INTERVAL_HOUR)
			timeStr = timeStr.substring(4, 6) + "/" + timeStr.substring(6, 8) + " " + timeStr.substring(8, 10) + ":" + timeStr.substring(10, 12);
		else if(type == ChartData.INTERVAL_DAY)
			timeStr = timeStr.substring(4, 6) + "/" + timeStr.substring(6, 8) + " " + timeStr.substring(8, 10) + ":" + timeStr.substring(10, 12);
		else if(type == ChartData.INTERVAL_MONTH)
			timeStr = timeStr.substring(0, 4) + "/" + timeStr.substring(4, 6) + "/" + timeStr.substring(6, 8);
		else if(type == ChartData.INTERVAL_YEAR)
			timeStr = timeStr.substring(0, 4) + "/" + timeStr.substring(4, 6);
		
		return timeStr;	
	}
	
}
