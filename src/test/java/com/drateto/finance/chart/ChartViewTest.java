package com.drateto.finance.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drateto.finance.chart.after.ForeignIO;
import com.drateto.finance.chart.after.TotalOpen;
import com.drateto.finance.chart.data.AfterData;
import com.drateto.finance.chart.data.TradeData;
import com.drateto.finance.chart.formula.BBI;
import com.drateto.finance.chart.formula.CCI;
import com.drateto.finance.chart.formula.Candlestick;
import com.drateto.finance.chart.formula.MACD;
import com.drateto.finance.chart.formula.MTM;
import com.drateto.finance.chart.formula.SMA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layered chart engine draws a ChartView from TradeData with K-line and MA layers. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

	/** 60 trading days, close = 10 + day index, high/low one above/below. */
	private static TradeData risingByOneADay() {
		TradeData data = new TradeData(ChartData.Frequency.Day, "600000.sh", 2);
		for (int i = 0; i < 60; i++) {
			long date = 20240101L + (i / 28) * 100 + (i % 28);
			double close = 10 + i;
			data.add(date, close - 0.5, close, close + 1, close - 1, 1000 + i);
		}
		return data;
	}

	@Test
	public void drawsDailyBarsWithMovingAverages() {
		// 60 trading days, close = 10 + day index, high/low one above/below
		TradeData data = risingByOneADay();

		ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
		Candlestick candle = new Candlestick();
		SMA ma = new SMA();
		assertEquals("K线", candle.getName()); // names come from the chart messages
		chart.addLayer(candle);
		chart.addLayer(ma);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		chart.onDataInit(data);

		// the default chart style's 6 px a bar show all 60 bars from the first, 64 units in all
		assertEquals(0, chart.getIndexStart());
		assertEquals(63, chart.getTimeScale().indexEnd);

		// MA5 of the last bar: closes 65..69 -> 67; MA10 -> 64.5; MA20 -> 59.5
		assertEquals("5T:67.00", ma.getAdvValue(0, chart.getTimeScale()));
		assertEquals("10T:64.50", ma.getAdvValue(1, chart.getTimeScale()));
		assertEquals("20T:59.50", ma.getAdvValue(2, chart.getTimeScale()));

		// the value scale covers the visible bars' lows and highs (9 .. 70)
		ValueScale scale = new ValueScale();
		Layout layout = new Layout();
		layout.width = 400;
		layout.height = 300;
		candle.measureValueScale(layout, layout, chart.getTimeScale(), scale);
		assertTrue(scale.min <= 9 && scale.min > 5);
		assertTrue(scale.max >= 70 && scale.max < 75);

		// selecting a bar moves the MA read-out to it: bar 30 -> MA5 of closes 36..40 = 38
		chart.setSelect(30);
		assertEquals("5T:38.00", ma.getAdvValue(0, chart.getTimeScale()));

		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
	}

	@Test
	public void afterMarketUpdateWithBlankCellCountsAsZero() {
		// foreign holdings and daily change for five days
		AfterData data = new AfterData(ChartData.Frequency.Day, "2330.tw", 2);
		for (int i = 0; i < 5; i++)
			data.add(20240102L + i, new String[] { "", String.valueOf(1000 + i), String.valueOf(i) });

		ForeignIO io = new ForeignIO();
		ChartView chart = chartOf(data, io);

		// the next day arrives with its change not yet published
		data.add(20240109L, new String[] { "", "1010", "" });
		chart.onDataChange(data, data.size() - 1);

		assertEquals(ForeignIO.label1 + ":1010.00", io.getAdvValue(0, chart.getTimeScale()));
		assertEquals(ForeignIO.label2 + ":0.00", io.getAdvValue(1, chart.getTimeScale()));
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
	}

	private static ChartView chartOf(ChartData data, Layer layer) {
		ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
		chart.addLayer(layer);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		chart.onDataInit(data);
		return chart;
	}

	@Test
	public void cciMeasuresDeviationFromTheCurrentAverage() {
		// closes rise by 1 a day, typical price = close: over 12 days the average is 5.5 below
		// the last close and the mean deviation from it is 3, so CCI12 = 5.5 / (0.015 * 3)
		TradeData data = risingByOneADay();
		CCI cci = new CCI();
		ChartView chart = chartOf(data, cci);
		assertEquals("3T:100.00", cci.getAdvValue(0, chart.getTimeScale()));
		assertEquals("12T:122.22", cci.getAdvValue(2, chart.getTimeScale()));
	}

	@Test
	public void macdOfAFlatPriceIsZero() {
		// a price that never moves has no momentum: both EMAs settle on it and DIF is 0
		TradeData data = new TradeData(ChartData.Frequency.Day, "600000.sh", 2);
		for (int i = 0; i < 60; i++) {
			long date = 20240101L + (i / 28) * 100 + (i % 28);
			data.add(date, 10, 10, 11, 9, 1000);
		}
		MACD macd = new MACD();
		ChartView chart = chartOf(data, macd);
		assertEquals("DIF26:0.00", macd.getAdvValue(0, chart.getTimeScale()));
	}

	@Test
	public void momentumScaleOfAFallingMarketStaysBelowZero() {
		// a steady fall: every visible momentum and its average are negative
		TradeData data = new TradeData(ChartData.Frequency.Day, "600000.sh", 2);
		for (int i = 0; i < 200; i++) {
			long date = 20240101L + (i / 28) * 100 + (i % 28);
			double close = 300 - i - i * i / 100.0;
			data.add(date, close + 0.5, close, close + 1, close - 1, 1000);
		}
		MTM mtm = new MTM();
		ChartView chart = chartOf(data, mtm);
		ValueScale scale = new ValueScale();
		Layout layout = new Layout();
		layout.width = 400;
		layout.height = 300;
		mtm.measureValueScale(layout, layout, chart.getTimeScale(), scale);
		assertTrue(scale.max < 0);
	}

	@Test
	public void bbiAveragesTheMovingAveragesUpToTheCurrentClose() {
		// closes rise by 1 a day to 69: MA3 68, MA6 66.5, MA12 63.5, MA24 57.5, their mean 63.875
		TradeData data = risingByOneADay();
		BBI bbi = new BBI();
		ChartView chart = chartOf(data, bbi);
		assertEquals("BBI:63.88", bbi.getAdvValue(0, chart.getTimeScale()));
	}

	@Test
	public void totalOpenLayerIsTitledFromTheChartMessages() {
		assertEquals("全市场未平仓", LayerFactory.newChart(TotalOpen.LayerId).getName());
	}
}
