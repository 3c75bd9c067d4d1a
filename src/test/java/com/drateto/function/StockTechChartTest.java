/*
 * Checks the K-line chart of a stock detail page: the MA cycle dialog and the preferences it
 * saves, the sub-chart indicator menu, week and month bars, and the indicator-order and
 * value-settings pages reached from the chart's zoom-set button. page waits for the content layout
 * to show, findText walks a view tree depth first for a TextView with exact text, and button uses
 * that on a dialog's decor view. Bar data is checked through the day, week and month caches, keyed
 * by code and market. The drag tests lay the list out at a fixed size and feed it raw touch
 * events.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.core.CacheDayK;
import com.drateto.core.CacheMonthK;
import com.drateto.core.CacheWeekK;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.StockChartActivityPackage.StockPageFragment;
import com.drateto.function.StockChartActivityPackage.TechChartPackage.SetTechMode;
import com.drateto.function.StockChartActivityPackage.TechChartPackage.SetTechModeValue;
import com.drateto.function.StockChartActivityPackage.TechChartPackage.StockTechChart;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.TouchInterceptorListView;
import com.drateto.widget.seekbar.RangeBar;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;

import standin.TestSupport;

/** Day/week/month K-lines with MA settings and sub-indicators; the indicator-order page. */
@RunWith(RobolectricTestRunner.class)
public class StockTechChartTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	private static View page(FinanceDetailActivity a) throws Exception {
		// Polling treats an AssertionError or NullPointerException as not ready yet, for up to
		// 20000 ms.
		TestSupport.waitFor("stock page", () -> {
			try {
				return SdkScreens.page(a).getView().findViewById(R.id.linearLayoutContent).isShown();
			} catch (AssertionError | NullPointerException e) {
				return false;
			}
		}, 20000);
		return SdkScreens.page(a).getView();
	}

	/**
	 * Finds the button by its label, not by id; the cast fails if the first view with that text is
	 * not a Button.
	 */
	private static Button button(Dialog dialog, String text) {
		return (Button) findText(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Pre-order depth-first: a ViewGroup's children are searched in index order and the first
	 * match wins; returns null when nothing in the tree matches.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}


	/**
	 * The cast assumes the page root is the pull-to-refresh scroll view; draining the main looper
	 * lets the refresh run before the caller waits on the cache.
	 */
	private static void pullToRefresh(View pageRoot) {
		((com.drateto.widget.pulltorefresh.PullToRefreshScrollView) pageRoot).setRefreshing();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void kLinesWithMaSettingsAndSubIndicator() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("000858", "sz", "五粮液", 1);
		View root = page(a);
		StockPageFragment page = SdkScreens.page(a);

		// The wait after this tap ends when day bars for 000858.sz are in the day cache, for up to
		// 15000 ms.
		SdkScreens.click(root.findViewById(R.id.button3));
		TestSupport.waitFor("day bars", () -> CacheDayK.getInstance().getFromCache("000858.sz") != null, 15000);
		StockTechChart chart = (StockTechChart) page.getChildFragmentManager().findFragmentById(R.id.fragment_chart);
		View chartView = chart.getView();

		// MA settings: 7/14/28 with MA3 off, saved per K mode ("dayk " keeps its trailing space)
		chartView.findViewById(R.id.btn_chart_ma).performClick();
		Dialog ma = ShadowDialog.getLatestDialog();
		((EditText) ma.findViewById(R.id.chart_ma1)).setText("7");
		((EditText) ma.findViewById(R.id.chart_ma2)).setText("14");
		((EditText) ma.findViewById(R.id.chart_ma3)).setText("28");
		((android.widget.ToggleButton) ma.findViewById(R.id.chart_ma3_sw)).setChecked(false);
		// Confirming saves each cycle under averageCycleValues_ plus its number plus the K-mode
		// key, and the switch under ma3_on plus that key; getBoolean defaults to true, so the
		// check fails if nothing was saved.
		button(ma, "确定").performClick();
		SharedPreferences prefs = CommonUtility.getSharedPreferences(a);
		assertEquals("14", prefs.getString("averageCycleValues_2dayk ", null));
		assertFalse(prefs.getBoolean("ma3_ondayk ", true));

		// an empty or zero cycle is refused and nothing is saved
		chartView.findViewById(R.id.btn_chart_ma).performClick();
		Dialog bad = ShadowDialog.getLatestDialog();
		((EditText) bad.findViewById(R.id.chart_ma1)).setText("");
		button(bad, "确定").performClick();
		// Still 7 from the first save, which shows the empty entry left the stored values alone.
		assertEquals("7", prefs.getString("averageCycleValues_1dayk ", null));

		// sub-chart indicator: MACD
		chartView.findViewById(R.id.btn_sub_chart_type).performClick();
		// The choices come in a dialog list; the item at index 2 is checked by its label, then
		// clicked, and the choice is saved as its index string under tech_style.
		ListView menu = standin.ListRows.firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("指数平滑移动平均（MACD）", menu.getAdapter().getItem(2));
		menu.performItemClick(null, 2, 2);
		assertEquals("2", prefs.getString("tech_style", null));

		// week and month K-lines; on loopback the quote reply can beat the new chart's attach
		// (StockTechChart.onAttach clears needRefresh), so the user pulls to refresh
		SdkScreens.click(root.findViewById(R.id.button4));
		pullToRefresh(root);
		TestSupport.waitFor("week bars", () -> CacheWeekK.getInstance().getFromCache("000858.sz") != null, 15000);
		SdkScreens.click(root.findViewById(R.id.button5));
		pullToRefresh(root);
		TestSupport.waitFor("month bars", () -> CacheMonthK.getInstance().getFromCache("000858.sz") != null, 15000);
		// Month bars cover the same history in fewer entries than day bars, so the month cache
		// must hold fewer items.
		assertTrue(CacheMonthK.getInstance().getFromCache("000858.sz").size()
				< CacheDayK.getInstance().getFromCache("000858.sz").size());
	}

	@Test
	public void indicatorOrderPageSwapsDraggedRows() throws Exception {
		FinanceDetailActivity a = openIndicatorOrderPage();

		SetTechMode order = (SetTechMode) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		TouchInterceptorListView list = (TouchInterceptorListView) order.getView().findViewWithTag("ListviewDrag");
		// The order page lists 20 indicator rows.
		assertEquals(20, list.getAdapter().getCount());
		long t = android.os.SystemClock.uptimeMillis();
		// Laid out 1600 high so that rows 0 and 1 both exist as children with real tops.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		View row0 = list.getChildAt(0);
		View row1 = list.getChildAt(1);
		float x = 10;
		// The down at x 10 stays near the left edge, unlike the x 240 of the next test; it drops
		// on row 1, after which rows 0 and 1 show swapped labels.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, row0.getTop() + 2, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, row1.getTop() + 2, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, row1.getTop() + 2, 0));
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("0", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		// Back returns to the stock page
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StockFragment);
		// Back pops the order page back to the stock pager instead of finishing the activity.
		assertFalse(a.isFinishing());
	}

	@Test
	public void indicatorOrderPageScrollsWhenARowIsSlidAwayFromItsLeftEdge() throws Exception {
		FinanceDetailActivity a = openIndicatorOrderPage();

		SetTechMode order = (SetTechMode) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		TouchInterceptorListView list = (TouchInterceptorListView) order.getView().findViewWithTag("ListviewDrag");
		long t = android.os.SystemClock.uptimeMillis();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		// x 240 is the middle of the 480-wide list, away from the left edge, and y is just inside
		// the fifth row.
		float x = 240, y = list.getChildAt(4).getTop() + 2;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of 60 px, 50 ms apart, slide the touch 240 px up in all, where the up lands.
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, x, y - 240, 0));
		// Rows 0 to 4 keep their labels, so no swap happened; the list scrolled instead, shown by
		// a later first visible row or a first child above the top.
		for (int i = 0; i < 5; i++) {
			assertEquals(i + "", ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
	}

	@Test
	public void valueSettingsPageOpensWithTheRangePreset() throws Exception {
		FinanceDetailActivity a = openIndicatorOrderPage();

		// set_empty is found by tag on the order page, and clicking it opens the value settings
		// page.
		a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewWithTag("set_empty").performClick();
		TestSupport.waitFor("value settings page", () -> a.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof SetTechModeValue, 5000);
		// Drains the main looper so the range preset is in place before the bar is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RangeBar range = (RangeBar) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				.getView().findViewById(R.id.rangebar1);
		assertEquals(33, range.getLeftIndex());
		assertEquals(77, range.getRightIndex());
	}

	/** Opens a stock's K-line chart and taps its zoom-set button, which shows the indicator order page. */
	private static FinanceDetailActivity openIndicatorOrderPage() throws Exception {
		// Each wait covers a step that completes later: the chart child fragment, then its view,
		// then the order page replacing the content frame.
		FinanceDetailActivity a = SdkScreens.openStock("600030", "sh", "中信证券", 1);
		View root = page(a);
		SdkScreens.click(root.findViewById(R.id.button3));
		TestSupport.waitFor("K-line chart", () -> SdkScreens.page(a).getChildFragmentManager()
				.findFragmentById(R.id.fragment_chart) instanceof StockTechChart, 10000);
		StockTechChart chart = (StockTechChart) SdkScreens.page(a).getChildFragmentManager()
				.findFragmentById(R.id.fragment_chart);
		TestSupport.waitFor("chart view", () -> chart.getView() != null, 5000);
		chart.getView().findViewById(R.id.btn_zoom_set).performClick();
		TestSupport.waitFor("indicator order page", () -> a.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof SetTechMode, 5000);
		return a;
	}
}
