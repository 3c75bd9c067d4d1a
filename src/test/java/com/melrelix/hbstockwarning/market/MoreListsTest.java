/*
 * Tests for three "more" list screens. Each test builds its activity through Robolectric with a
 * title extra, waits for the names the servers send back, and checks the order those names appear
 * in with inOrder. The servers are started once for the class, and after every test
 * TestSupport.closeScreens runs. The ranking test also follows a tapped row to the intent it
 * starts.
 */
package com.melrelix.hbstockwarning.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melrelix.hbstockwarning.FundMoreHierarchicalActivity;
import com.melrelix.hbstockwarning.FundMoreIndexActivity;
import com.melrelix.hbstockwarning.MarketMoreActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.ListRows;
import standin.TestSupport;

/** The "more" lists: graded funds (all/B/A), index funds, and the gainers ranking, whose rows open their stock. */
@RunWith(RobolectricTestRunner.class)
public class MoreListsTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		// JUnit runs a @BeforeClass method once, before any test in the class, and requires it to
		// be static.
		TestSupport.startServers();
	}

	private static boolean inOrder(String shown, String first, String second) {
		// Both contains checks are needed because indexOf returns -1 for a missing text. For
		// example, with shown "xAyB" the call inOrder(shown, "A", "B") compares 1 < 3 and is true.
		// If "A" were absent, the comparison -1 < 3 would still pass without the guard. Only the
		// first occurrence of each text is compared.
		return shown.contains(first) && shown.contains(second) && shown.indexOf(first) < shown.indexOf(second);
	}

	@Test
	public void gradedFundPages() throws Exception {
		Intent intent = new Intent().putExtra("title", "分级基金");
		FundMoreHierarchicalActivity page = TestSupport.opened(Robolectric.buildActivity(FundMoreHierarchicalActivity.class, intent).setup()).get();
		ViewPager pager = page.findViewById(R.id.viewpager);
		// The cast assumes the pager's adapter is a FragmentViewPagerAdapter; any other adapter
		// throws ClassCastException here.
		FragmentViewPagerAdapter adapter = (FragmentViewPagerAdapter) pager.getAdapter();
		// all graded funds, biggest gain first
		View all = adapter.getFragments().get(0).getView();
		TestSupport.waitFor("all graded", () -> inOrder(MarketViews.texts(all), "银华锐进", "证券B"), 15000);
		// 银华稳进 must appear on the all page, and the B page below must not show it.
		assertTrue(MarketViews.texts(all).contains("银华稳进"));

		page.findViewById(R.id.radio_btn_02).performClick();
		// The fragment is looked up by the pager's current item after the click, so this relies on
		// the radio click having already moved the pager.
		View bFunds = adapter.getFragments().get(pager.getCurrentItem()).getView();
		TestSupport.waitFor("B funds", () -> inOrder(MarketViews.texts(bFunds), "银华锐进", "证券B"), 15000);
		assertFalse(MarketViews.texts(bFunds).contains("银华稳进"));
	}

	@Test
	public void indexFundsEitherOrder() throws Exception {
		Intent intent = new Intent().putExtra("title", "指数基金");
		FundMoreIndexActivity page = TestSupport.opened(Robolectric.buildActivity(FundMoreIndexActivity.class, intent).setup()).get();
		View list = page.findViewById(R.id.container);
		TestSupport.waitFor("gainers first", () -> inOrder(MarketViews.texts(list), "沪深300ETF", "创业板ETF"), 15000);
		// A graded fund name must not appear in the index fund list.
		assertFalse(MarketViews.texts(list).contains("银华锐进"));
		page.findViewById(R.id.change_layout).performClick();
		// The same list view is checked again, so this waits for the order to be reversed in place
		// after the layout toggle.
		TestSupport.waitFor("losers first", () -> inOrder(MarketViews.texts(list), "创业板ETF", "沪深300ETF"), 15000);
	}

	@Test
	public void gainersRankingFirstRowOpensThatStock() throws Exception {
		// This is called before the activity is built, so what it registers is in place when the
		// screen first asks for data.
		MarketViews.registerQuotes();
		Intent intent = new Intent().putExtra("title", "涨幅榜").putExtra("type", 0);
		MarketMoreActivity page = TestSupport.firstFrame(Robolectric.buildActivity(MarketMoreActivity.class, intent));
		View container = page.findViewById(R.id.container);
		// 东方财富 +6.2% leads, 宁德时代 -4.6% comes after the gainers
		TestSupport.waitFor("gainers", () -> inOrder(MarketViews.texts(container), "东方财富", "宁德时代"), 15000);
		// the first row (after the pull-to-refresh header) opens its stock
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// ListView positions count header views, so the first data row's position equals
		// getHeaderViewsCount(). With one pull-to-refresh header, that position is 1.
		assertEquals(list.getHeaderViewsCount(), ListRows.tap(list, "东方财富"));
		// The started intent carries the tapped stock's name in the "name" extra.
		assertEquals("东方财富", shadowOf(page).getNextStartedActivity().getStringExtra("name"));
	}
}
