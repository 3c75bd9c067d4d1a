/*
 * Drives the paged ranking fragment and the sector ranking fragment inside an SDK host activity
 * under Robolectric, waiting for the servers started once for the class to fill each list. The
 * helpers unwrap a header-wrapped adapter, build the industry-sector fragment from a Bundle, and
 * lay the list out at a fixed size so rows exist as children. Two tests read the adapter's private
 * row list by reflection to compare it with what is drawn. One test presses Back before the answer
 * is handled, and one taps a sector row to check the stock pager it opens.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.core.QuoteItem;
import com.drateto.core.RankingItem;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastPagedBlockFragment;
import com.drateto.function.CustomFragmentPackage.EastPagedBlockFragmentV2;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.EnumSet;
import com.drateto.function.view.DratetoTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.TestSupport;

/** The paged ranking ("BlockMore") and the sector ranking load their page from the quote service. */
@RunWith(RobolectricTestRunner.class)
public class EastPagedBlockTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added, and
	 * that wrapper's count includes them; unwrapping gives the adapter that holds only the data
	 * rows, for counts and reflection alike.
	 */
	private static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Returns a fresh fragment whose arguments Bundle the caller may still change before attaching
	 * it, as the custom-list test does.
	 */
	private static EastPagedBlockFragmentV2 industrySectors() {
		Bundle config = new Bundle();
		config.putString("type", "Trade");
		config.putString("title", "行业板块");
		EastPagedBlockFragmentV2 sectors = new EastPagedBlockFragmentV2();
		sectors.setArguments(config);
		return sectors;
	}

	/**
	 * Measures and lays the list out at 480x800 so the ListView creates child rows, since an
	 * unlaid list has no children; it returns the name view of the first child that has one,
	 * skipping header children, and fails the test when no child has it.
	 */
	private static DratetoTextView firstName(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.item_name);
			if (name != null) {
				return (DratetoTextView) name;
			}
		}
		throw new AssertionError("no row");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void fallingRankingPageListsAllAShares() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		Bundle config = new Bundle();
		config.putString("type", "Fall");
		config.putString("subtype", "allstocks");
		config.putString("title", "跌幅榜");
		// Opens through the SDK event entry instead of attaching the fragment directly, so the
		// cast also checks that BLOCK_MORE_VIEW yields the paged ranking fragment.
		EastPagedBlockFragment page = (EastPagedBlockFragment) SdkEvents.open(host, EnumSet.EventType.BLOCK_MORE_VIEW,
				config);
		ListView list = (ListView) page.getView().findViewById(R.id.expanablelistview);
		// The condition is polled for up to 20000 ms because the rows arrive from the server after
		// the view exists.
		TestSupport.waitFor("ranking page", () -> list.getAdapter() != null && inner(list).getCount() > 0, 20000);

		// MquoteItems is the adapter's private row list; reading it by reflection gives the model
		// the drawn rows came from.
		Field f = inner(list).getClass().getDeclaredField("MquoteItems");
		f.setAccessible(true);
		ArrayList<QuoteItem> rows = (ArrayList<QuoteItem>) f.get(inner(list));
		// Ties the screen to the model: the first drawn name must match the first row of the list.
		assertEquals(rows.get(0).name, firstName(list).getText());
		// ascending by change: the first row falls the most
		double first = signed(rows.get(0)), last = signed(rows.get(rows.size() - 1));
		assertTrue(first <= last);
	}

	@Test
	public void sectorRankingListsSectorsWithTheirLeaders() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		EastPagedBlockFragmentV2 sectors = industrySectors();
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sectors).commitNow();
		ListView list = (ListView) sectors.getView().findViewById(R.id.expanablelistview);
		TestSupport.waitFor("sector page", () -> list.getAdapter() != null && inner(list).getCount() > 0, 20000);
		// Expects exactly three data rows; going through inner keeps any header view out of the
		// count.
		assertEquals(3, inner(list).getCount());
		assertTrue(firstName(list).getText().length() > 0);
	}

	@Test
	public void goingBackBeforeTheSectorPageArrivesLeavesTheScreen() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		EastPagedBlockFragmentV2 sectors = industrySectors();
		// Uses commit followed by executePendingTransactions because commitNow does not allow
		// addToBackStack, and the back stack entry is what onBackPressed pops.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sectors).addToBackStack(null).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// back before the main thread has handled the page's answer
		host.onBackPressed();
		// Lets the pending answers be delivered after the pop; the fragment must end detached
		// rather than be shown again.
		TestSupport.waitForAnswers();
		assertFalse(sectors.isAdded());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sectorRowTappedFromTheCustomListOpensItsLeader() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		EastPagedBlockFragmentV2 sectors = industrySectors();
		// Set after building but before the commit, so the fragment already sees FromCustom when
		// it is created.
		sectors.getArguments().putBoolean("FromCustom", true);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sectors).commitNow();
		ListView list = (ListView) sectors.getView().findViewById(R.id.expanablelistview);
		// Waits for exactly three rows because the test goes on to pick the second.
		TestSupport.waitFor("sector page", () -> list.getAdapter() != null && inner(list).getCount() == 3, 20000);
		// Called only for its layout side effect, so the list has child rows to search.
		firstName(list);
		Field f = inner(list).getClass().getDeclaredField("MquoteItems");
		f.setAccessible(true);
		ArrayList<RankingItem> rows = (ArrayList<RankingItem>) f.get(inner(list));

		// the second sector's row
		View second = null;
		// n counts only children that have a name view, so header children are skipped; n++ == 1
		// is true at the second such row, where n was 1 before the increment.
		for (int i = 0, n = 0; i < list.getChildCount() && second == null; i++) {
			if (list.getChildAt(i).findViewById(R.id.item_name) != null && n++ == 1) {
				second = list.getChildAt(i);
			}
		}
		SdkScreens.click(second);
		Fragment top = host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(top instanceof StockFragment);
		StockFragment stock = (StockFragment) top;
		// The pager holds one stock per sector, the sector's leader, in row order, and opens on
		// the tapped row's index 1.
		assertEquals(3, stock.getStocks().size());
		assertEquals(rows.get(1).bankupid, stock.getStocks().get(1).id);
		assertEquals(rows.get(1).bankupname, stock.getStocks().get(1).name);
		assertEquals(1, ((ViewPager) stock.getView().findViewById(R.id.viewpager)).getCurrentItem());
	}

	/**
	 * Turns a rate such as "+3.20%" into 3.2, and when upDownFlag is "-" it negates the absolute
	 * value, so "2.5%" becomes -2.5; taking abs first keeps a rate already written as "-2.5%" from
	 * flipping back to positive.
	 */
	private static double signed(QuoteItem q) {
		double v = Double.parseDouble(q.changeRate.replace("%", "").replace("+", ""));
		return "-".equals(q.upDownFlag) ? -Math.abs(v) : v;
	}
}
