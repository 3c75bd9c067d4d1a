/*
 * Checks the property screens against values read directly from the trade endpoints, with servers
 * started once per class and a related account set before each test. propertyTab opens the main
 * screen and clicks its property navigation entry. The overview test waits until the net-assets
 * text equals the server's equity formatted with AppUtil.TwoDecimalFormat, then follows the
 * holdings entry. The remaining tests cover PropertyDetailActivity (a pull-down reloading the
 * daily profit chart, and leaving before a failed first load answers) and the holdings list's buy
 * button, which opens the trade screen.
 */
package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.PropertyHoldingListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.PropertyDetailActivity;
import com.melrelix.hbstockwarning.chartview.DayProfitChartView;
import com.melrelix.hbstockwarning.tools.AppUtil;

import standin.ListRows;
import standin.TestSupport;
import standin.api.ApiServer;
import standin.api.TradeEndpoints;

/** Property overview: net assets and profits from the server, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		TradeTestSupport.relatedAccount();
	}

	/** The main screen on its property tab. */
	static Activity propertyTab() {
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		a.findViewById(R.id.navigation_ll_zc).performClick();
		// Idles the main looper so that work posted by the tab click has run before the caller
		// reads views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void overviewShowsNetAssetsAndOpensHoldings() throws Exception {
		Activity a = propertyTab();
		// The expected text is formatted with AppUtil.TwoDecimalFormat so it can be compared as a
		// string with the screen's text.
		String expected = AppUtil.TwoDecimalFormat.format(TradeEndpoints.assetsEquity(TradeTestSupport.CALLER));
		TestSupport.waitFor("net assets", () -> expected.equals(((TextView) a.findViewById(R.id.netvalue_txt)).getText().toString()), 10000);
		String today = ((TextView) a.findViewById(R.id.todayprofit_txt)).getText().toString();
		// Today's profit is matched by its absolute value using contains, so a sign or label
		// around the number does not matter. The full text is the failure message.
		assertTrue(today, today.contains(AppUtil.TwoDecimalFormat.format(TradeEndpoints.todayProfit(TradeTestSupport.CALLER).abs())));
		a.findViewById(R.id.my_propertyholding_part).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PropertyHoldingListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void fundsDetailWithDailyProfitChart() throws Exception {
		Activity a = TestSupport.opened(Robolectric.buildActivity(PropertyDetailActivity.class).setup()).get();
		String expected = AppUtil.TwoDecimalFormat.format(TradeEndpoints.assetsEquity(TradeTestSupport.CALLER));
		// contains is used here, unlike the overview test, so the funds page may show text around
		// the number.
		TestSupport.waitFor("funds", () -> ((TextView) a.findViewById(R.id.netvalue_txt)).getText().toString().contains(expected), 10000);
		DayProfitChartView chart = (DayProfitChartView) a.findViewById(R.id.dayprofitchart_view);
		// Pulling the page down reloads it, daily profits included.
		View scroll = a.findViewById(R.id.scrollpart);
		long t = android.os.SystemClock.uptimeMillis();
		// A drag on the scroll part from y 10 down to y 900 within 100 ms is the pull-down
		// gesture.
		scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 900, 0));
		scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
		// dayprofitList is private to the chart, so it is read by reflection with access turned
		// on.
		java.lang.reflect.Field f = DayProfitChartView.class.getDeclaredField("dayprofitList");
		f.setAccessible(true);
		TestSupport.waitFor("daily profits", () -> {
			try {
				java.util.List<?> l = (java.util.List<?>) f.get(chart);
				return l != null && l.size() == 8; // seven closed days and today
			} catch (IllegalAccessException e) {
				// The checked exception is wrapped because the wait condition cannot throw it.
				throw new RuntimeException(e);
			}
		}, 10000);
	}

	@Test
	public void leavingFundsDetailBeforeItsFirstLoadFails() throws Exception {
		// The server fails the next call of this service, so the page's first load ends in an
		// error. The test has no assertion and passes as long as handling that late failure throws
		// nothing.
		ApiServer.current().failNext("securityFinanceService.queryFinanceAccountSimple");
		ActivityController<PropertyDetailActivity> c = TestSupport.opened(Robolectric.buildActivity(PropertyDetailActivity.class).setup());
		c.get().findViewById(R.id.left_imgbt).performClick(); // back at once, the first load still pending
		// close runs the activity through the rest of its lifecycle before the failure arrives.
		c.close();
		TestSupport.waitForAnswers(); // its failure comes in after the page has gone
	}

	@Test
	public void holdingsListAndBuyFromARow() throws Exception {
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(PropertyHoldingListActivity.class));
		View row = ListRows.shown((android.widget.ListView) a.findViewById(R.id.pullrefresh_listview), "浦发银行");
		row.findViewById(R.id.function_butt).performClick(); // slides the row's buy button in
		row.findViewById(R.id.trade_butt).performClick();
		// Only the recorded intent is checked; the trade screen itself is not built.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.melrelix.hbstockwarning.OrdinaryTradeActivity.class.getName(), next.getComponent().getClassName());
	}
}
