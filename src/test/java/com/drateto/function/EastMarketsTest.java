/*
 * Robolectric tests that open the markets screen through SdkEvents, find its EastMarketSZSE child
 * page and check what it shows and how it keeps listening for refreshes. The servers are started
 * once before the class runs, and the screens each test opens are closed after it. Both tests call
 * host(true), which registers the SDK once per process. The page is a child fragment that may not
 * exist right after the markets fragment opens, so the szse helper scans the child fragments and
 * each test waits for the page's view first.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.drateto.core.QuoteItem;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.finance.R;
import com.drateto.function.MarketFragmentPackage.EastMarketSZSE;
import com.drateto.function.MarketFragmentPackage.EastMarkets;
import com.drateto.function.object.EnumSet;

import java.util.ArrayList;

import standin.TestSupport;

/** The markets screen's 沪深 tab lists the indices and the rising and falling rankings. */
@RunWith(RobolectricTestRunner.class)
public class EastMarketsTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shanghaiShenzhenTabShowsIndicesAndRankings() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		EastMarkets markets = (EastMarkets) SdkEvents.open(host, EnumSet.EventType.MARKETS, new Bundle());
		// Both the child page and its view must exist before the list can be looked up, so the
		// wait checks both.
		TestSupport.waitFor("沪深 page", () -> szse(markets) != null && szse(markets).getView() != null, 10000);
		ExpandableListView list = (ExpandableListView) szse(markets).getView().findViewById(R.id.listView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 has a single child holding the whole index list, and groups 2 and 3 are the
		// rising and falling rankings. Waiting on all three keeps the asserts from reading a
		// partly filled adapter.
		TestSupport.waitFor("rankings", () -> adapter.getChildrenCount(0) == 1 && adapter.getChildrenCount(2) > 0
				&& adapter.getChildrenCount(3) > 0, 20000);

		assertEquals("涨幅榜", adapter.getGroup(2));
		// The child at (0, 0) is one ArrayList of index quotes, not a single QuoteItem, so it is
		// cast to the list type.
		ArrayList<QuoteItem> shIndices = (ArrayList<QuoteItem>) adapter.getChild(0, 0);
		assertEquals("000001.sh", shIndices.get(0).id);
		// the falling list is the rising list turned round
		int n = adapter.getChildrenCount(2);
		assertEquals(n, adapter.getChildrenCount(3));
		// With n rows the rising row i must match the falling row n-1-i. For example, with n = 10,
		// (2,0) is compared with (3,9) and (2,9) with (3,0).
		assertEquals(((QuoteItem) adapter.getChild(2, 0)).id, ((QuoteItem) adapter.getChild(3, n - 1)).id);
		assertEquals(((QuoteItem) adapter.getChild(2, n - 1)).id, ((QuoteItem) adapter.getChild(3, 0)).id);
		assertTrue(list.isGroupExpanded(2));
	}

	@Test
	public void afterTheScreenGoesOffAndOnThePageStillListensForRefreshes() throws Exception {
		SdkEvents.host(true);
		ActivityController<SdkHostActivity> screen = TestSupport.opened(Robolectric.buildActivity(SdkHostActivity.class).setup());
		EastMarkets markets = (EastMarkets) SdkEvents.open(screen.get(), EnumSet.EventType.MARKETS, new Bundle());
		TestSupport.waitFor("沪深 page", () -> szse(markets) != null && szse(markets).getView() != null, 10000);
		// While the page is shown, a notification listener must be registered under the key
		// MarketSZSE.
		assertTrue(DratetoMonitor.getInstance().containsNotificationListenerKey("MarketSZSE"));

		// The screen runs through a full pause, stop, restart, start and resume cycle. The key
		// must still be present afterwards, so a page that drops its listener on stop has to add
		// it back by resume.
		screen.pause().stop().restart().start().resume();
		assertTrue(DratetoMonitor.getInstance().containsNotificationListenerKey("MarketSZSE"));
	}

	private static EastMarketSZSE szse(EastMarkets markets) {
		// Returns null until the page has been added to the markets fragment's child manager,
		// which is the state the waits above poll past.
		for (Fragment f : markets.getChildFragmentManager().getFragments()) {
			if (f instanceof EastMarketSZSE) {
				return (EastMarketSZSE) f;
			}
		}
		return null;
	}
}
