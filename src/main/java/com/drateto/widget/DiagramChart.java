/*
 * Draws a price line chart with a gradient fill beneath it, volume bars, price labels at the left
 * and time labels along the bottom, and reports double taps to a listener. setChartData scans the
 * rows once for the highest and lowest close and the largest volume, then stores them as
 * BigDecimal values. onDraw runs calculateValue once per data set to measure label sizes. It then
 * calls drawFrameLine, which fills the shared vertexPrice and vertexVolume rectangles, fakeTop,
 * fakeBottom and the gradient that every later draw step reads, so that call must come first. Any
 * exception during drawing is caught in onDraw and ends that frame.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.variable.utility.FinanceFormat;
import com.drateto.widget.utility.DrawTextUtility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DiagramChart extends View {
	/**
	 * Invoked from CustomGesture on each double tap; when no listener is set through
	 * setOnDoubleClick, double taps do nothing.
	 */
	public interface OnDoubleClick {
		void onClick();
	}
	
	/**
	 * With VOLUME_IN, bars rise from the bottom of the price frame and are at most half the plot
	 * height; with VOLUME_OUT, they get their own panel below, and the price panel shrinks to two
	 * thirds of the free height.
	 */
	public enum VolumeType {VOLUME_IN, VOLUME_OUT}
	/**
	 * With MONTH, label numbers past 12 wrap back to 1 and the width of "00" is measured; with
	 * YEAR, labels keep counting up and the width of "0000" is measured.
	 */
	public enum TimeType {YEAR, MONTH}
	
	private final int frameColor = 0xFF343434;
	
	private final String TAG = DiagramChart.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private GestureDetector mGesture;
	
	private VolumeType volumeType;
	private TimeType timeType;
	
	private int width, height;
	private Paint paint;
	private Paint textPaint;
	private Paint shaderPaint;
	private LinearGradient linearGradient;
	private Rect bounds;
	private float textSize = 12;
	private Path path;
	
	private String stockCode;
	private long volumeUnit;
	private String volumeUnitText;
	private OnDoubleClick onDoubleClick;
	
	/**
	 * Set by setChartData and copied by calculateValue into maxPrice, minPrice and centerPrice,
	 * which the draw methods use.
	 */
	private BigDecimal hi;
	private BigDecimal low;
	private BigDecimal yClose;
	private BigDecimal zero = BigDecimal.valueOf(0);
	private BigDecimal two = BigDecimal.valueOf(2);
	
	private boolean isFraction;
	private String maxPriceText;
	private String minPriceText;
	private BigDecimal maxPrice;
	private BigDecimal minPrice;
	private BigDecimal centerPrice;
	private float maxPriceF;
	private float minPriceF;
	private float centerPriceF;
	private Float maxPriceFloat;
	private Float minPriceFloat;
	private long maxVolume;
	private float distanceVertexPrice;
	private boolean isNeedDrawVolume;
	
	/**
	 * Cleared by setChartData so that the next onDraw measures labels again through
	 * calculateValue; later draws reuse the stored sizes.
	 */
	private boolean hasCalculateValue;
	
	/**
	 * Pixel gaps set in init: distancePrice between price labels and the plot, distance between
	 * panels, and timeDistance above the time labels.
	 */
	private int distancePrice;
	private int distance;
	/**
	 * Largest bounds measured for the price and volume labels in calculateValue; priceWidth sets
	 * the plot's left edge, and priceHeight insets the plot inside its frame.
	 */
	private int priceHeight;
	private int priceWidth;
	private int timeHeight;
	private int timeWidth;
	private int timeDistance;
	
	private float padding = 5f;
	
	/**
	 * Filled by drawFrameLine on every draw; vertexVolume is only updated in the VOLUME_OUT layout
	 * when maxVolume is not zero.
	 */
	private Vertex vertexPrice;
	private Vertex vertexVolume;
	
	private boolean isShowRange;
	private String mRangeText;
	
	public DiagramChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DiagramChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiagramChart(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Redraws only when data is loaded and has a nonzero volume maximum; hasCalculateValue is not
	 * cleared, so the label widths keep the sizes measured under the previous type until
	 * setChartData runs again.
	 */
	public void setVolumeType(VolumeType volumeType) {
		if (volumeType == null || this.volumeType == volumeType) return;
		
		this.volumeType = volumeType;
		
		if (chartItems != null && maxVolume != 0) {
			invalidate();
		}
	}
	
	/**
	 * hasCalculateValue is not cleared here, so timeWidth still comes from the previous type's
	 * sample text until the next setChartData.
	 */
	public void setTimeType(TimeType timeType) {
		if (timeType == null || this.timeType == timeType) {
			return;
		}
		
		this.timeType = timeType;
		
		invalidate();
	}
	
	/**
	 * Label sizes measured with the old size stay in use until setChartData clears
	 * hasCalculateValue.
	 */
	public void setTextSize(float textSize) {
		if (this.textSize == textSize) return;
		
		this.textSize = textSize;
		
		this.invalidate();
	}
	
	private String mEmptyText = "";
	private float mEmptyTextSize = 16f;
	/**
	 * No redraw is requested; the text appears on the next draw with no data.
	 */
	public void setEmptyText(String emptyText) {
		mEmptyText = emptyText;
	}
	
	public void setEmptyTextSize(float emptyTextSize) {
		mEmptyTextSize = emptyTextSize;
	}
	
	public void setShowRange(boolean isShow) {
		isShowRange = isShow;
		
		invalidate();
	}
	
	public void setRangeText(String txt) {
		mRangeText = txt;
		
		invalidate();
	}
	
	/**
	 * setChartData truncates hi, low and yClose to this many decimal places with
	 * RoundingMode.DOWN; in this class it is only ever set to 0, so fractions are dropped.
	 */
	private int tempScale;
	public void setItem(QuoteItem quoteItem) {
		if (quoteItem != null) {
			stockCode = quoteItem.id;
		}
		
		tempScale = 0;
	}
	
	
	ArrayList<OHLCItem> chartItems;
	/**
	 * Stores the list itself rather than a copy, so later changes to it show on the next draw
	 * without any new scan.
	 */
	public void setChartData(ArrayList<OHLCItem> items) {
		this.hasCalculateValue = false;
		
		chartItems = (items == null || items.isEmpty()) ? null : items;
		if(chartItems != null){
			// An empty list is kept as null and shows the empty text. A null first closePrice or
			// tradeVolume throws from the parse calls below and is not caught in this method.
			// Only rows from index 1 on are guarded.
			maxPriceText = chartItems.get(0).closePrice;
			minPriceText = chartItems.get(0).closePrice;
			maxPriceFloat = Float.parseFloat(maxPriceText);
			minPriceFloat = Float.parseFloat(minPriceText);
			
			maxVolume = Long.parseLong(chartItems.get(0).tradeVolume);
			// A row whose close or volume does not parse is logged and passed over; a close that
			// parses still updates max or min before a bad volume throws.
			for (int i = 1; i < chartItems.size() ; i++ ) {
				try {
					String close = chartItems.get(i).closePrice==null?null:chartItems.get(i).closePrice;
					if (Float.parseFloat(close) > Float.parseFloat(maxPriceText)) {
						maxPriceText = close;
						maxPriceFloat = Float.parseFloat(maxPriceText);
					}
					if (Float.parseFloat(close) < Float.parseFloat(minPriceText)) {
						minPriceText = close;
						minPriceFloat = Float.parseFloat(minPriceText);
					}
					
					String volume = chartItems.get(i).tradeVolume==null?null:chartItems.get(i).tradeVolume;
					if (maxVolume < Long.parseLong(volume)) 
						maxVolume = Long.parseLong(volume);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int scale = 0;
			
			hi = maxPriceText == null ? null : new BigDecimal(maxPriceText);
			if (hi != null && hi.scale() > scale) {
				scale = hi.scale();
			}
			
			low = minPriceText == null ? null : new BigDecimal(minPriceText);
			if (low != null && low.scale() > scale) {
				scale = low.scale();
			}
			
			
			// The midpoint comes from the float extremes, e.g. max 105.5 and min 100.0 give
			// "102.75".
			String yCloseString = String.valueOf((maxPriceFloat+minPriceFloat)/2);
			yClose = new BigDecimal(yCloseString);
			// With scale 0 and DOWN, 102.75 becomes 102, 105.5 becomes 105 and 100.0 stays 100.
			yClose = yClose.setScale(tempScale, RoundingMode.DOWN);
			if (hi != null) {
				hi = hi.setScale(tempScale, RoundingMode.DOWN);
			}
			if (low != null) {
				low = low.setScale(tempScale, RoundingMode.DOWN);
			}
			
		}else{
			// Clearing these leaves onDraw in the empty-text branch, because chartItems is null.
			maxPriceText = null;
			minPriceText = null;
			
			hi = null;
			low = null;
			yClose = null;
			
			maxPrice = null;
			minPrice = null;
			maxVolume = 0;
		}
		invalidate();
	}
	
	public void setVolumeUnit(long value) {
		// Zero or negative values are ignored, and the previous unit, 1 from init, is kept.
		if (value > 0) {
			this.volumeUnit = value;
		}
	}
	
	public void setVolumeUnitText(String txt) {
		this.volumeUnitText = txt;
	}
	
	public void setOnDoubleClick(OnDoubleClick onDoubleClick) {
		this.onDoubleClick = onDoubleClick;
	}
	
	private void init() {
		paint = new Paint();
		textPaint = new Paint();
		bounds = new Rect();
		path = new Path();
		
		
		distancePrice = 5;
		timeDistance = 5;
		distance = 5;
		
		vertexPrice = new Vertex();
		vertexVolume = new Vertex();
		
		volumeUnit = 1;
		volumeType = VolumeType.VOLUME_IN;
		timeType = TimeType.MONTH;
		// CustomGesture reads onDoubleClick at tap time, so a listener set later still takes
		// effect.
		mGesture = new GestureDetector(getContext(), new CustomGesture());
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			isFraction = false;
			width = getWidth();
			height = getHeight();
			
			// Text is centred horizontally, and its baseline sits at mid height.
			if(chartItems == null){
				textPaint.reset();
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(mEmptyTextSize);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(Color.WHITE);
				
				canvas.drawText(mEmptyText, width/2, height/2, textPaint);
			}else{
				// calculateValue must run before drawFrameLine, because the frame uses priceWidth,
				// priceHeight and timeHeight; the volume bars are drawn before the price path so
				// that the line and its fill lie over them.
				if (hasCalculateValue == false) {
					hasCalculateValue = true;
					calculateValue();
				}
				
				// draw frame line
				drawFrameLine(canvas);
				
				// draw price line and text
				drawPriceLine(canvas);
				
				// draw volume and horizontal line
				if (volumeType == VolumeType.VOLUME_OUT)
					drawVolumeHorizontalLine(canvas);
				
				// draw time and vertical line
				drawTimeLine(canvas);

				// set volume chart
				if(chartItems.get(0).tradeVolume != null)
					drawVolumeVertex(canvas);
				
				// set price chart
				drawPriceVertex(canvas);
				
				// Placed inside the top-left of the price frame, one text height plus 5 pixels
				// below fakeTop.
				if(isShowRange && mRangeText != null){
					textPaint.reset();
					textPaint.setColor(Color.WHITE);
					textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					textPaint.setTextSize(textSize);
					textPaint.getTextBounds(mRangeText, 0, mRangeText.length(), bounds);
					canvas.drawText(mRangeText, vertexPrice.topLeftX + 5, fakeTop + bounds.height() + 5, textPaint);
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Measures with the current textSize; the results set the plot margins, not the label text
	 * drawn later.
	 */
	private void calculateValue() {
		hasCalculateValue = true;
		textPaint.reset();
		textPaint.setTextSize(textSize);
		
		maxPrice = hi;
		minPrice = low;
		centerPrice = yClose;
		 
		centerPriceF =  centerPrice.floatValue();
		maxPriceF =  maxPrice.floatValue();
		minPriceF =  minPrice.floatValue();
		
		
			
		// The measured text is the formatted maximum and minimum price; the widest and tallest of
		// them wins.
		String max = FinanceFormat.formatPrice("07", maxPrice.toPlainString());

		textPaint.getTextBounds(max, 0, max.length(), bounds);
		priceWidth = bounds.width();
		priceHeight = bounds.height();
		
		String min = FinanceFormat.formatPrice("07", minPrice.toPlainString());

		textPaint.getTextBounds(min, 0, min.length(), bounds);
		if (bounds.width() > priceWidth) 
			priceWidth = bounds.width();
		if (bounds.height() > priceHeight) 
			priceHeight = bounds.height();
		if (bounds.height() > priceHeight) 
			priceHeight = bounds.height();
		
		// In VOLUME_OUT the volume labels share the left column, so the formatted maxVolume can
		// widen it.
		if (volumeType == VolumeType.VOLUME_OUT) {
			String volume = FinanceFormat.formatVolume(getContext(), "07", String.valueOf(maxVolume));
			textPaint.getTextBounds(volume, 0, volume.length(), bounds);
			if (bounds.width() > priceWidth) 
				priceWidth = bounds.width();
			if (bounds.height() > priceHeight) 
				priceHeight = bounds.height();
		}
		
		textPaint.setTextSize(textSize);
		// A sample of digits stands in for every time label, so timeWidth is a fixed per-label
		// width for the overlap checks in drawTimeLine.
		if (timeType == TimeType.MONTH)
			textPaint.getTextBounds("00", 0, 2, bounds);
		else
			textPaint.getTextBounds("0000", 0, 4, bounds);
		
		timeWidth = bounds.width();
		timeHeight = bounds.height();
	}
	
	/**
	 * Outer top and bottom of the price frame; vertexPrice's top and bottom are inset from them by
	 * priceHeight, leaving room for labels.
	 */
	private float fakeTop;
	private float fakeBottom;
	private void drawFrameLine(Canvas canvas) {
		paint.reset();
		
		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		
		if (volumeType == VolumeType.VOLUME_OUT && maxVolume != 0) {
			// Free height is split two to one; e.g. height 300, distance 5, timeHeight 10,
			// timeDistance 5 and padding 5 leave 270, so the price panel gets 180 and the volume
			// panel 90.
			float heightPrice = (height - distance - timeHeight - timeDistance - padding*2) * 2 / 3;
			float heightVolume = (height - distance - timeHeight - timeDistance - padding*2) / 3;
			
			// price rect
			fakeTop = padding;
			fakeBottom = padding + heightPrice;
			
			vertexPrice.topLeftX = priceWidth + distancePrice + padding;
			vertexPrice.topLeftY = padding + priceHeight;
			
			vertexPrice.topRightX = width - padding;
			vertexPrice.topRightY = padding + priceHeight;

			vertexPrice.bottomLeftX = vertexPrice.topLeftX;
			// Continuing that example with priceHeight 12, the plot runs from 17 to 173 inside a
			// frame from 5 to 185.
			vertexPrice.bottomLeftY = vertexPrice.topLeftY + heightPrice - (priceHeight * 2);
			
			vertexPrice.bottomRightX = vertexPrice.topRightX;
			vertexPrice.bottomRightY = vertexPrice.bottomLeftY;
			
			path.reset();
			
			path.moveTo(vertexPrice.topLeftX, fakeTop);
			path.lineTo(vertexPrice.topRightX, fakeTop);
			path.lineTo(vertexPrice.bottomRightX, fakeBottom);
			path.lineTo(vertexPrice.bottomLeftX, fakeBottom);
			
			path.close();
			canvas.drawPath(path, paint);
			
			// volume rect
			vertexVolume.topLeftX = vertexPrice.bottomLeftX;
			// The volume panel then starts at 173 + 5 + 12 = 190 and ends at 190 + 5 + 90 = 285,
			// and the time labels' baseline sits at 285 + 10 + 5 = 300.
			vertexVolume.topLeftY = vertexPrice.bottomLeftY + distance + priceHeight;
			
			vertexVolume.topRightX = vertexPrice.bottomRightX;
			vertexVolume.topRightY = vertexVolume.topLeftY;
			
			vertexVolume.bottomLeftX = vertexVolume.topLeftX;
			vertexVolume.bottomLeftY = vertexVolume.topLeftY + distance + heightVolume;
			
			vertexVolume.bottomRightX = vertexVolume.topRightX;
			vertexVolume.bottomRightY = vertexVolume.bottomLeftY;
			
			path.reset();
			
			path.moveTo(vertexVolume.topLeftX, vertexVolume.topLeftY);
			path.lineTo(vertexVolume.topRightX, vertexVolume.topRightY);
			path.lineTo(vertexVolume.bottomRightX, vertexVolume.bottomRightY);
			path.lineTo(vertexVolume.bottomLeftX, vertexVolume.bottomLeftY);
			
			path.close();
			canvas.drawPath(path, paint);
		} else {
			fakeTop = padding;
			// Without a volume panel, the frame reaches down to leave timeHeight plus padding for
			// the time labels.
			fakeBottom = height - timeHeight - padding;
			vertexPrice.topLeftX = priceWidth + distancePrice + padding;
			vertexPrice.topLeftY = fakeTop + priceHeight;
			
			vertexPrice.topRightX = width - padding;
			vertexPrice.topRightY = vertexPrice.topLeftY;
			
			vertexPrice.bottomLeftX = vertexPrice.topLeftX;
			vertexPrice.bottomLeftY = fakeBottom - priceHeight;
			
			vertexPrice.bottomRightX = vertexPrice.topRightX;
			vertexPrice.bottomRightY = vertexPrice.bottomLeftY;
			
			path.reset();
			
			path.moveTo(vertexPrice.topLeftX, fakeTop);
			path.lineTo(vertexPrice.topRightX, fakeTop);
			path.lineTo(vertexPrice.bottomRightX, fakeBottom);
			path.lineTo(vertexPrice.bottomLeftX, fakeBottom);
			
			path.close();
			canvas.drawPath(path, paint);
		}


		//top_title_l
		canvas.drawLine(vertexPrice.topLeftX, vertexPrice.topLeftY, vertexPrice.topRightX, vertexPrice.topRightY, paint);
		//bottom_title_l
		canvas.drawLine(vertexPrice.bottomLeftX, vertexPrice.bottomLeftY, vertexPrice.bottomRightX, vertexPrice.bottomRightY, paint);
		
		// The gradient runs vertically from the plot top to fakeBottom, because both x values are
		// 0; drawPriceVertex uses it as the fill shader.
		if (linearGradient == null || ((fakeBottom - vertexPrice.topLeftY) != distanceVertexPrice)) {
			distanceVertexPrice = vertexPrice.bottomRightY - vertexPrice.topLeftY;
			linearGradient = new LinearGradient(0, vertexPrice.topLeftY, 0, fakeBottom, new int[] {Color.argb(160, 92, 46, 16), Color.argb(120, 61, 34, 16), Color.argb(35, 31, 22, 16)}, new float[]{0.0f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
		
		}
	}
	
	/**
	 * Draws five price levels, right-aligned just left of the plot: max at the top, a quarter
	 * line, centre at mid height, another quarter line, and min at the bottom.
	 */
	private void drawPriceLine(Canvas canvas) {
		paint.reset();
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(textSize);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		canvas.drawText(parsePrice(FinanceFormat.formatPrice("07", maxPrice.toPlainString())), vertexPrice.topLeftX - distancePrice, vertexPrice.topLeftY + priceHeight, textPaint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(frameColor);
		
		final int priceRangeCount = 1;
		
		// The quarter value is half the gap to the centre, truncated at max's scale; e.g. max 105
		// and centre 102 give 1, so the upper quarter line is labelled from 104.
		BigDecimal diffPrice = (maxPrice.subtract(centerPrice)).divide(BigDecimal.valueOf(2), maxPrice.scale(), RoundingMode.DOWN);
		// With priceRangeCount 1, this is a quarter of the plot height, so one grid line sits
		// halfway between the top and the middle.
		float diffPixel = (vertexPrice.bottomLeftY - vertexPrice.topLeftY)/2/(priceRangeCount *2);
		
		BigDecimal tempPrice = maxPrice;
		float tempPixel = vertexPrice.topLeftY;
		
		for(int i =0; i<priceRangeCount ; i++) {
			textPaint.setTextSize(textSize);
			
			tempPrice = tempPrice.subtract(diffPrice);
			tempPixel = tempPixel + diffPixel;
			
			canvas.drawText(parsePrice(FinanceFormat.formatPrice("07", maxPrice.toPlainString())), vertexPrice.topLeftX - distancePrice, vertexPrice.topLeftY + priceHeight, textPaint);
			// The baseline is half a label height below the grid line, so the text sits about on
			// the line.
			canvas.drawText(parsePrice(tempPrice.toPlainString()), vertexPrice.topLeftX - distancePrice, priceHeight / 2 + tempPixel, textPaint);
			canvas.drawLine(vertexPrice.topLeftX, tempPixel, vertexPrice.topRightX, tempPixel, paint);
		}
		textPaint.setTextSize(textSize);
		tempPixel = (vertexPrice.topLeftY + vertexPrice.bottomLeftY)/2.0f;
		canvas.drawText(parsePrice(FinanceFormat.formatPrice("07", maxPrice.toPlainString())), vertexPrice.topLeftX - distancePrice, vertexPrice.topLeftY + priceHeight, textPaint);
		canvas.drawText(parsePrice(centerPrice.toPlainString()), vertexPrice.topLeftX - distancePrice, priceHeight / 2 + tempPixel, textPaint);
		canvas.drawLine(vertexPrice.topLeftX, tempPixel, vertexPrice.topRightX, tempPixel, paint);
		
		// Uses the same pixel step as the upper half, so the lower quarter line falls halfway
		// between the middle and the bottom.
		diffPrice = (centerPrice.subtract(minPrice)).divide(BigDecimal.valueOf(2), centerPrice.scale(), RoundingMode.DOWN);
		
		tempPrice = centerPrice;
		tempPixel = (vertexPrice.topLeftY + vertexPrice.bottomLeftY)/2.0f;
		
		for(int i =0; i<priceRangeCount ; i++) { 
			textPaint.setTextSize(textSize);
			
			tempPrice = tempPrice.subtract(diffPrice);
			tempPixel = tempPixel + diffPixel;
			
			canvas.drawText(parsePrice(FinanceFormat.formatPrice("07", maxPrice.toPlainString())), vertexPrice.topLeftX - distancePrice, vertexPrice.topLeftY + priceHeight, textPaint);			
			canvas.drawText(parsePrice(tempPrice.toPlainString()), vertexPrice.topLeftX - distancePrice, priceHeight / 2 + tempPixel, textPaint);
			canvas.drawLine(vertexPrice.topLeftX, tempPixel, vertexPrice.topRightX, tempPixel, paint);
		}
		textPaint.setTextSize(textSize);
		// The min label's baseline is the plot bottom, so the text sits just above that line.
		canvas.drawText(FinanceFormat.formatPrice("07", parsePrice(minPrice.toPlainString())), vertexPrice.bottomLeftX - distancePrice, vertexPrice.bottomLeftY, textPaint);	
	}

	/**
	 * Only called for VOLUME_OUT; draws the maxVolume label at the panel top and one line at half
	 * the panel height.
	 */
	private void drawVolumeHorizontalLine(Canvas canvas) {
		
		paint.reset();
		
		float diffPixel = (vertexVolume.bottomLeftY - vertexVolume.topLeftY)/2;
		long diffVolume = 0;
		
	
		textPaint.setColor(0xFFF9F9F8);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(textSize);
		
		paint.setColor(frameColor);
		if (maxVolume > 0) {
			
			// The mid label shows maxVolume less a quarter; e.g. 1000 gives 750. When maxVolume is
			// below 4, the quarter is 0 and no mid label is drawn.
			diffVolume = maxVolume/4;

			DrawTextUtility.drawSimpleText(getContext(), vertexVolume.topLeftX - distance - priceWidth, vertexVolume.topLeftY, vertexVolume.topLeftX - distance, vertexVolume.topLeftY + priceHeight, canvas, textSize, textPaint, FinanceFormat.formatVolume(getContext(), "07", String.valueOf(maxVolume)),Gravity.RIGHT);
		}
		
		float tempPixel = vertexVolume.topLeftY;
		long tempVolume = maxVolume;
		for(int i =0 ; i<1; i++) {
			tempPixel = tempPixel + diffPixel;

			canvas.drawLine(vertexVolume.topLeftX, tempPixel, vertexVolume.topRightX, tempPixel, paint);
			
			if(diffVolume != 0){
				tempVolume = tempVolume - diffVolume;
				DrawTextUtility.drawSimpleText(getContext(), vertexVolume.topLeftX - distance - priceWidth, tempPixel-priceHeight/2, vertexVolume.topLeftX - distance, tempPixel + priceHeight/2, canvas, textSize, textPaint, FinanceFormat.formatVolume(getContext(), "07", String.valueOf(tempVolume)),Gravity.RIGHT);
			}
		}	
	}
	
	/**
	 * Each label is placed at the running count of rows so far as a fraction of all rows, and its
	 * number is the first row's datetime plus the label's index.
	 */
	private void drawTimeLine(Canvas canvas) {
		textPaint.reset();
		paint.reset();
		
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(frameColor);
		
		
		float tempPixel = 0;
		float totalPixel = vertexPrice.topRightX - vertexPrice.topLeftX;
		int tempCount = 0;
		int count = 0;
		pixel = totalPixel / chartItems.size();
		
		ArrayList<Integer> rangeCount = new ArrayList<Integer>();
		// The first and last rows' datetime values are parsed as integers; the last one is only
		// added when it differs from the first, so there are at most two labels.
		rangeCount.add(Integer.parseInt( chartItems.get(0).datetime));
		
		
		int tempUnit = Integer.parseInt( chartItems.get(0).datetime);
		if (!chartItems.get(0).datetime.equals(chartItems.get(chartItems.size()-1).datetime))
			rangeCount.add(Integer.parseInt( chartItems.get( chartItems.size()-1 ).datetime));
		
		for(int timeCount : rangeCount) {
			
			// For the first label tempCount is 0, so x is the plot's left edge; the check below
			// then skips a label whose half width would touch the previous one.
			float tempPixel2 = vertexPrice.topLeftX + (float)tempCount/ chartItems.size() *totalPixel;

			// skip labels that would overlap the previous one
			if (count==0 || (tempPixel2 - timeWidth/2) >= (timeWidth/2) + tempPixel) {
				tempPixel = tempPixel2;
				if (count != 0) {
					canvas.drawLine(tempPixel2, fakeTop, tempPixel2, fakeBottom, paint);
				}
				if (volumeType == VolumeType.VOLUME_OUT && maxVolume != 0) {
					canvas.drawLine(tempPixel2, vertexVolume.topLeftY, tempPixel2, vertexVolume.bottomLeftY, paint);
					if (count == 0) {
						// The first label is drawn only when the span up to the next label is
						// wider than timeWidth.
						if (timeWidth < ((float)(tempCount+timeCount)/ chartItems.size() *totalPixel)) {
							canvas.drawText(String.valueOf(tempUnit), tempPixel2, vertexVolume.bottomLeftY + timeHeight + timeDistance, textPaint);
						}
					} else if (timeWidth/2 + tempPixel2 <= width) {
						canvas.drawText(String.valueOf(tempUnit), tempPixel2, vertexVolume.bottomLeftY + timeHeight + timeDistance, textPaint);
					}
				} else {
					if (count == 0) {
						if (timeWidth < ((float)(tempCount+timeCount)/ chartItems.size() *totalPixel)) {
							canvas.drawText(String.valueOf(tempUnit), tempPixel2, fakeBottom + timeHeight + timeDistance, textPaint);
						}
					} else if (timeWidth/2 + tempPixel2 <= width) {
						canvas.drawText(String.valueOf(tempUnit), tempPixel2, fakeBottom + timeHeight + timeDistance, textPaint);
					}					
				}
			
				// Each entry of rangeCount is added as a row count, so with 12 rows and a first
				// value of 3, the next label sits three twelfths across the plot.
				tempCount += timeCount;
				
				tempUnit += 1;
				// With MONTH a first value of 12 makes the next label read 1.
				if (timeType == TimeType.MONTH && tempUnit > 12) {
					tempUnit -= 12;
				}
				count++;
			}else{
				
				// A skipped label still advances the count and the number, so later labels keep
				// their places.
				tempCount += timeCount;
				tempUnit += 1;
				if (timeType == TimeType.MONTH && tempUnit > 12) {
					tempUnit -= 12;
				}
				count++;
			}
		}
	}
	
	private float pixel;;
	/**
	 * Each row is one point: x for row i is left + i / size * width, so the last point sits one
	 * step short of the right edge.
	 */
	private void drawPriceVertex(Canvas canvas) {
		paint.reset();
		path.reset();
		paint.setColor(0xFFDD9F25);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.YELLOW);
		
		float totalPixelX = vertexPrice.topRightX - vertexPrice.topLeftX;
		float totalPixelY = vertexPrice.bottomLeftY - vertexPrice.topLeftY;
		
		float tempPixelX = 0, tempPixelY = 0;
		float lastPixelX = 0;
		int count = 0;
		pixel = totalPixelX / chartItems.size();
		for(int i =0; i<chartItems.size(); i++) {
			float tempPrice = Float.parseFloat(chartItems.get(i).closePrice);
			// y maps max to the plot top and min to the bottom; e.g. max 110, min 100 and height
			// 200 put a close of 105 100 pixels down.
			tempPixelX = vertexPrice.topLeftX + (float)count/chartItems.size()*totalPixelX;
			// maxPriceF equal to minPriceF (a flat series or a single row) places every point on
			// the middle line.
			tempPixelY = (maxPriceF == minPriceF) ? vertexPrice.topLeftY + totalPixelY / 2 : vertexPrice.topLeftY + (maxPriceF - tempPrice) /(maxPriceF - minPriceF) * totalPixelY;
			if (count == 0) {
				path.moveTo(tempPixelX, tempPixelY);
			} else {
				path.lineTo(tempPixelX, tempPixelY);
			}
			
			if(count == chartItems.size() -1)
				lastPixelX = tempPixelX; 
			// A close that does not parse throws above; onDraw's catch then ends the frame, so the
			// range text is not drawn.
			textPaint.getTextBounds(chartItems.get(count).closePrice , 0, chartItems.get(count).closePrice .length(), bounds);
			
			count++;
			
		}		
		// The outline is stroked before the path is extended, so the drop to the bottom and the
		// closing edges are only part of the filled area.
		canvas.drawPath(path, paint);
		
		paint.setShader(linearGradient);
		// Runs down from the last point to the plot bottom and back to the left edge; close()
		// joins it to the first point for the gradient fill.
		path.lineTo(lastPixelX, vertexPrice.bottomRightY);
		path.lineTo(vertexPrice.bottomLeftX, vertexPrice.bottomRightY);
		
		paint.setStyle(Paint.Style.FILL);
		path.close();
		canvas.drawPath(path, paint);
	
	}
	
	/**
	 * Draws one vertical line per row at the same x as its price point.
	 */
	private void drawVolumeVertex(Canvas canvas) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		float totalPixelX = vertexPrice.topRightX - vertexPrice.topLeftX;
		float totalPixelY;
		float tempPixelX = 0, tempPixelY = 0;
		float endY;
		int count = 0;
		
		// In VOLUME_IN the bars stand on fakeBottom and span at most half the plot height;
		// otherwise they fill the volume panel from its bottom.
		if (volumeType == VolumeType.VOLUME_IN) {
			totalPixelY = (vertexPrice.bottomLeftY - vertexPrice.topLeftY)/2;
			endY = fakeBottom;
			paint.setColor(0xFF094F65);
		} else {
			totalPixelY = vertexVolume.bottomLeftY - vertexVolume.topLeftY;
			endY = vertexVolume.bottomLeftY;
			paint.setColor(0xFF00B3EE);
		}
		
		for(int i =0; i<chartItems.size(); i++) {
			float tempVolume = Float.parseFloat(chartItems.get(i).tradeVolume);
			tempPixelX = vertexPrice.topLeftX + (float)count/ chartItems.size()*totalPixelX;
			// Bar height is volume / maxVolume times the span; e.g. volume 500, max 2000 and span
			// 80 give a bar 20 pixels tall.
			tempPixelY = endY - ((float)((double)tempVolume/maxVolume))*totalPixelY;
			
			canvas.drawLine(tempPixelX, endY, tempPixelX, tempPixelY, paint);	
			 
			count++;
			
			
		}
	}
	
	
	
	
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, and its result becomes this view's reply.
		return mGesture.onTouchEvent(event);
	}

	/**
	 * The four corners of a plot rectangle in view pixels, written by drawFrameLine and read by
	 * the other draw methods.
	 */
	class Vertex {
		public float topLeftX;
		public float topLeftY;
		public float topRightX;
		public float topRightY;
		public float bottomLeftX;
		public float bottomLeftY;
		public float bottomRightX;
		public float bottomRightY;
	}
	
	private class CustomGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true keeps the touch stream coming to this view, which the detector needs
			// to see a second tap.
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (onDoubleClick != null) {
				onDoubleClick.onClick();
			}
			return true;
		}
	}

	
	// Puts a decimal point before the last three digits and drops the final digit.
	private String parsePrice(String input) {
		// An empty or null input gives an empty label; input shorter than three characters throws,
		// and onDraw's catch ends the frame.
		if (input == null || input.equals("")) 
			return "";
		// For example "104250" becomes "104" + "." + "25", giving "104.25".
		return input.substring(0, input.length()-3) +"." + input.substring(input.length()-3, input.length()-1);
		
	}
	
}
