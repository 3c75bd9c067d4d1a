/*
 * Opens stock detail pages against the servers TestSupport starts once per class and checks what
 * each page shows: the quote header, the chart tabs, the best-five and tick views, the detail
 * panel, landscape mode with its follow toggle, and the periodic refresh. Every test goes through
 * SdkScreens, which registers the SDK on first use and builds FinanceDetailActivity. The
 * StockFragment in content_frame holds the quote list that shown() reads. Quotes and bars arrive
 * in the background, so each check waits on a condition with TestSupport.waitFor rather than
 * idling for a fixed time.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.drateto.core.CacheChartFiveDay;
import com.drateto.core.CacheChartOneDay;
import com.drateto.core.QuoteItem;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.StockChartActivityPackage.DiagramChartPackage.StockChart;
import com.drateto.function.StockChartActivityPackage.DiagramChartPackage.StockChartFiveDay;
import com.drateto.function.StockChartActivityPackage.StockPageFragment;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;

import standin.TestSupport;

/** A stock opens in its pager page with the quote header and the day charts. */
@RunWith(RobolectricTestRunner.class)
public class StockPageTest {

	/**
	 * After every test, so screens opened by one test are closed before the next one opens its
	 * own.
	 */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	/**
	 * Static and run once before any test of the class, so the servers are already listening when
	 * SdkScreens.register sends its registration request.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * Reads the quote from the pager's stock list rather than from the views; null until the list
	 * has its first item, which the waits below treat as not loaded yet.
	 */
	private static QuoteItem shown(FinanceDetailActivity a) {
		StockFragment stock = (StockFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ArrayList<QuoteItem> stocks = stock.getStocks();
		return stocks.isEmpty() ? null : stocks.get(0);
	}

	/** The header's label and figure, as they stand side by side. */
	private static String label(View root, int id) {
		View figure = root.findViewById(id);
		// The label is the first child of the figure's parent and is joined with no separator, so
		// for a label "昨收 " and a figure "10.00" the result is "昨收 10.00"; any space must come
		// from the label text itself.
		return ((TextView) ((android.view.ViewGroup) figure.getParent()).getChildAt(0)).getText() + SdkScreens.text(root, id);
	}

	/**
	 * Draws the view once onto a Canvas subclass that records every drawText string in drawing
	 * order, so the figures a custom view paints can be read without pixels.
	 */
	private static List<String> drawnTexts(View v) {
		List<String> drawn = new ArrayList<String>();
		v.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		return drawn;
	}

	@Test
	public void opensStockWithQuoteHeaderAndIntradayChart() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600000", "sh", "浦发银行", 1);
		// The price field shows "--" until the first quote is bound, so leaving "--" is the sign
		// the header is filled.
		TestSupport.waitFor("quote header", () -> a.findViewById(R.id.item_price) != null
				&& !"--".equals(SdkScreens.text(a.getWindow().getDecorView(), R.id.item_price)), 20000);

		StockPageFragment page = SdkScreens.page(a);
		View root = page.getView();
		QuoteItem quote = shown(a);
		// The quote id joins code and market with a dot: "600000" and "sh" give "600000.sh", the
		// same key the chart caches use below.
		assertEquals("600000.sh", quote.id);
		assertEquals(quote.lastPrice, SdkScreens.text(root, R.id.item_price));
		assertEquals(View.VISIBLE, root.findViewById(R.id.item_stock_layout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.item_index_layout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.button6).getVisibility()); // 十档 only for hk
		// each header figure sits under the name of what it is
		assertEquals("昨收 " + quote.preClosePrice, label(root, R.id.item_turnover_rate));
		// Pins each figure to its neighbouring label as laid out: item_turnover_rate sits under 昨收
		// and item_net_asset under 市净率, whatever the ids suggest.
		assertEquals("市净率 " + quote.roe, label(root, R.id.item_net_asset));

		// tab 1: intraday chart with best five, ticks one tap away (pages open on the tab last
		// chosen on any page, so it is chosen here)
		SdkScreens.click(root.findViewById(R.id.button1));
		// No wait is needed here: SdkScreens.click idles the main looper, so the chart fragment
		// transaction has already run.
		assertTrue(page.getChildFragmentManager().findFragmentById(R.id.fragment_chart) instanceof StockChart);
		// Minute bars load in the background into the one-day cache under the quote id; the wait
		// ends once that list exists and is not empty.
		TestSupport.waitFor("minute bars", () -> CacheChartOneDay.getInstance().getFromCache("600000.sh") != null
				&& !CacheChartOneDay.getInstance().getFromCache("600000.sh").isEmpty(), 15000);
		assertEquals(5, quote.buyPrices.size());
		// best five: 买1 is the highest bid (drawn rows: labels, then per row 卖 price, 买 price, 卖 and 买 volume)
		View five = root.findViewById(R.id.five_view);
		// The entry two after the 买5 label reads "一" until prices are drawn; each drawnTexts call
		// is a fresh draw, so the condition sees the current state.
		TestSupport.waitFor("best five", () -> !drawnTexts(five).get(drawnTexts(five).indexOf("买5") + 2).equals("一"), 10000);
		List<String> drawn = drawnTexts(five);
		// row is the first entry after the labels and each row has four entries, so row + 4 * i +
		// 1 is the 买 price of row i; for i = 1 that is row + 5, compared with the top bid at row +
		// 1.
		int row = drawn.indexOf("买5") + 1;
		for (int i = 1; i < 5; i++) {
			assertTrue(Double.parseDouble(drawn.get(row + 4 * i + 1)) < Double.parseDouble(drawn.get(row + 1)));
		}
		// A plain performClick with no looper idle: the switch between five_view and tick_view is
		// checked at once.
		root.findViewById(R.id.tick).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.tick_view).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.five_view).getVisibility());

		// an event with no screen behind it ("News") leaves the page where it is
		android.os.Bundle event = new android.os.Bundle();
		// doFunctionEvent reads these two keys; "News" has no screen, so after the main looper
		// idles content_frame must still hold the StockFragment.
		event.putString("FunctionType", "EventManager");
		event.putString("FunctionEvent", "News");
		a.doFunctionEvent(event);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StockFragment);
	}

	@Test
	public void fiveDayTabLoadsFiveDaysOfMinuteBars() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600036", "sh", "招商银行", 1);
		TestSupport.waitFor("quote", () -> shown(a) != null && shown(a).lastPrice != null, 20000);
		StockPageFragment page = SdkScreens.page(a);
		page.getView().findViewById(R.id.button2).performClick();
		// performClick without idling, so the test waits for the five-day fragment instead of
		// asserting right away.
		TestSupport.waitFor("five-day chart", () -> page.getChildFragmentManager()
				.findFragmentById(R.id.fragment_chart) instanceof StockChartFiveDay, 10000);
		TestSupport.waitFor("five-day bars", () -> CacheChartFiveDay.getInstance().getFromCache("600036.sh") != null
				&& !CacheChartFiveDay.getInstance().getFromCache("600036.sh").isEmpty(), 15000);
		ArrayList<String> days = new ArrayList<String>();
		for (com.drateto.core.OHLCItem item : CacheChartFiveDay.getInstance().getFromCache("600036.sh")) {
			// The first eight characters of datetime are taken as the day, so five distinct
			// prefixes mean the bars span five days.
			String day = item.datetime.substring(0, 8);
			if (!days.contains(day)) {
				days.add(day);
			}
		}
		assertEquals(5, days.size());
	}

	@Test
	public void tappingTheShownChartTabKeepsItsChart() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("300059", "sz", "东方财富", 1);
		TestSupport.waitFor("quote", () -> shown(a) != null && shown(a).lastPrice != null, 20000);
		StockPageFragment page = SdkScreens.page(a);
		SdkScreens.click(page.getView().findViewById(R.id.button2));
		android.support.v4.app.Fragment chart = page.getChildFragmentManager().findFragmentById(R.id.fragment_chart);
		assertTrue(chart instanceof StockChartFiveDay);
		SdkScreens.click(page.getView().findViewById(R.id.button2));
		// assertSame checks instance identity: tapping the tab already shown must not run a
		// transaction that rebuilds the chart.
		assertSame(chart, page.getChildFragmentManager().findFragmentById(R.id.fragment_chart));
	}

	@Test
	public void detailPanelShowsTheQuoteFigures() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600519", "sh", "贵州茅台", 1);
		TestSupport.waitFor("quote", () -> shown(a) != null && shown(a).lastPrice != null, 20000);
		View root = SdkScreens.page(a).getView();
		// The detail panel is filled asynchronously; the wait ends once item_lastPrice shows a
		// value instead of "--".
		root.findViewById(R.id.MODE_DETAIL).performClick();
		TestSupport.waitFor("detail panel", () -> root.findViewById(R.id.item_lastPrice) != null
				&& !"--".equals(SdkScreens.text(root, R.id.item_lastPrice)), 10000);
		assertNotEquals("--", SdkScreens.text(root, R.id.item_capitalization));
	}

	@Test
	public void landscapeChartWithItsOwnFollowToggle() throws Exception {
		// The controller is kept, not only the activity, because the configuration change below
		// has to be delivered through it.
		org.robolectric.android.controller.ActivityController<FinanceDetailActivity> c = SdkScreens
				.stockController("002594", "sz", "比亚迪", 4);
		FinanceDetailActivity a = c.get();
		TestSupport.waitFor("quote", () -> shown(a) != null && shown(a).lastPrice != null, 20000);
		SdkScreens.click(SdkScreens.page(a).getView().findViewById(R.id.button1));
		SdkScreens.click(SdkScreens.page(a).getView().findViewById(R.id.rotate));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		// Requesting landscape does not change the configuration here, so the qualifiers are
		// switched and the change is passed through the controller by hand.
		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(a.getResources().getConfiguration());
		// The page is rebuilt during the change and SdkScreens.page throws AssertionError until a
		// shown page exists, so that error counts as not yet, until the landscape layout with
		// addfavor appears.
		TestSupport.waitFor("landscape page", () -> {
			try {
				return SdkScreens.page(a).getView().findViewById(R.id.addfavor) != null;
			} catch (AssertionError e) {
				return false;
			}
		}, 10000);
		View root = SdkScreens.page(a).getView();
		assertEquals(View.GONE, a.findViewById(R.id.content_bottom_menu).getVisibility());
		assertTrue(SdkScreens.page(a).getChildFragmentManager().findFragmentById(R.id.fragment_chart) instanceof StockChart);

		android.content.SharedPreferences prefs = com.drateto.variable.utility.CommonUtility.getSharedPreferences(a);
		TextView follow = (TextView) root.findViewById(R.id.addfavor);
		assertEquals("新增自选", follow.getText().toString());
		SdkScreens.click(follow);
		assertEquals("删除自选", follow.getText().toString());
		// The follow list is a comma-separated string of quote ids under CUSTOM_LIST_CODE; adding
		// puts "002594.sz," at the front and removing leaves no trace of the id.
		assertTrue(prefs.getString("CUSTOM_LIST_CODE", "").startsWith("002594.sz,"));
		SdkScreens.click(follow);
		assertEquals("新增自选", follow.getText().toString());
		assertTrue(!prefs.getString("CUSTOM_LIST_CODE", "").contains("002594.sz"));

		// Back in landscape turns the screen, it does not leave the page
		SdkScreens.click(root.findViewById(R.id.rotate));
		// Landscape is left by requesting portrait again; the page stays open.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		// in portrait, Back on the only screen closes the page
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageRefreshesItselfWhileShown() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("601398", "sh", "工商银行", 4);
		TestSupport.waitFor("quote", () -> shown(a) != null && shown(a).lastPrice != null, 20000);
		QuoteItem first = shown(a);
		// Checks the default refresh time before lowering it, so a changed default fails here
		// first.
		assertEquals(5000, com.melrelix.hbstockwarning.tools.AppConstantUtil.DetailRefreshTime);
		// The ticker's listener reads DetailRefreshTime each time it is asked, so 200 ms gives
		// several refreshes within the 10 s wait.
		com.melrelix.hbstockwarning.tools.AppConstantUtil.DetailRefreshTime = 200;
		SdkScreens.startRefreshTicker();
		try {
			// The check is by reference: it passes once the list holds a different QuoteItem
			// object than the one read first.
			TestSupport.waitFor("refreshed quote", () -> shown(a) != first, 10000);
		} finally {
			// Clearing running lets a later startRefreshTicker start the monitor again; the
			// refresh time is set to -1 rather than put back to 5000.
			com.drateto.core.network.DratetoMonitor.getInstance().running = false;
			com.melrelix.hbstockwarning.tools.AppConstantUtil.DetailRefreshTime = -1;
		}
	}
}
