package com.drateto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import com.drateto.core.request.ChartRequest;
import com.drateto.core.request.ChartType;
import com.drateto.core.request.OHLCRequest;
import com.drateto.core.request.OHLChartType;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.OHLCResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intraday and five-day minute bars, day and week K-lines of the stock page. */
@RunWith(RobolectricTestRunner.class)
public class ChartRequestTest {

	@Before
	public void register() throws Exception {
		SdkSupport.register();
	}

	@Test
	public void intradayThenFiveDayMinuteBars() throws Exception {
		ChartResponse day = SdkSupport.await("line", cb -> new ChartRequest().send("600036.sh", ChartType.ONE_DAY, cb));
		ChartResponse five = SdkSupport.await("line5d", cb -> new ChartRequest().send("600036.sh", ChartType.FIVE_DAY, cb));

		ArrayList<OHLCItem> bars = day.historyItems;
		// No more than 240 one-minute bars for a single trading day.
		assertTrue(bars.size() >= 1 && bars.size() <= 240);
		assertEquals("09:31", hhmm(bars.get(0)));
		String date = bars.get(0).datetime.substring(0, 8);
		for (OHLCItem b : bars) {
			// datetime is 12 characters, the first 8 being the date; every bar shares the first
			// bar's date.
			assertEquals(12, b.datetime.length());
			assertEquals(date, b.datetime.substring(0, 8));
			// The close must parse as a whole number; the average only as a float.
			Long.parseLong(b.closePrice);
			Float.parseFloat(b.averagePrice);
		}
		// four full days before the trade date, then the trade date so far
		assertEquals(4 * 240 + bars.size(), five.historyItems.size());
	}

	@Test
	public void weekBarsAggregateTheDayBars() throws Exception {
		OHLCResponse days = SdkSupport.await("dayk", cb -> new OHLCRequest().send("600000.sh", OHLChartType.CHART_DAY, cb));
		OHLCResponse weeks = SdkSupport.await("weekk", cb -> new OHLCRequest().send("600000.sh", OHLChartType.CHART_WEEK, cb));

		OHLCItem lastWeek = weeks.historyItems.get(weeks.historyItems.size() - 1);
		OHLCItem lastDay = days.historyItems.get(days.historyItems.size() - 1);
		// The last week is stamped with the date and close of its last day.
		assertEquals(lastDay.datetime, lastWeek.datetime);
		assertEquals(lastDay.closePrice, lastWeek.closePrice);
		assertTrue(weeks.historyItems.size() < days.historyItems.size());
		long high = 0;
		for (OHLCItem d : days.historyItems) {
			// Days after the previous week's date belong to the last week, and their highest high
			// must be that week's high. The dates are fixed-width digits, so comparing them as
			// text orders them.
			if (d.datetime.compareTo(weeks.historyItems.get(weeks.historyItems.size() - 2).datetime) > 0) {
				high = Math.max(high, Long.parseLong(d.highPrice));
			}
		}
		assertEquals(high, Long.parseLong(lastWeek.highPrice));
	}

	private static String hhmm(OHLCItem b) {
		return b.datetime.substring(8, 10) + ":" + b.datetime.substring(10, 12);
	}
}
