/*
 * Robolectric tests for EastQuotationFragmentV2, which is added to the host's content frame
 * directly with commitNow rather than through SdkEvents. Each test seeds the SDK watch-list
 * preferences and then watches the fragment's private quoteItems list by reflection. The first
 * test checks that a list mixing a Shanghai stock and a Hong Kong stock gets a quote for each. The
 * second test removes the only stock from the preferences and drives a pull-down gesture. It
 * checks that the refresh empties the list and ends the refreshing state.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastQuotationFragmentV2;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import standin.TestSupport;

/** The simpler quotation list asks the sh and hk groups for the watch list's quotes. */
@RunWith(RobolectricTestRunner.class)
public class EastQuotationV2Test {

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
	public void watchListAcrossMarketsGetsQuotes() throws Exception {
		// Registration is needed before quotes can be requested from the server.
		SdkHostActivity host = SdkEvents.host(true);
		// Subtypes 1001 and 1010 pair with the sh and hk codes at the same positions.
		CommonUtility.getSharedPreferences(host).edit().putString("CUSTOM_LIST_CODE", "600036.sh,00700.hk")
				.putString("CUSTOM_LIST_NAME", "招商银行,腾讯控股").putString("CUSTOM_LIST_SUBTYPE", "1001,1010")
				.commit();
		EastQuotationFragmentV2 list = new EastQuotationFragmentV2();
		list.setArguments(new Bundle());
		// commitNow attaches the fragment synchronously, so its view and fields can be read
		// straight away.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commitNow();

		Field field = EastQuotationFragmentV2.class.getDeclaredField("quoteItems");
		field.setAccessible(true);
		TestSupport.waitFor("quotes of both markets", () -> {
			try {
				ArrayList<QuoteItem> items = (ArrayList<QuoteItem>) field.get(list);
				// The wait needs at least two items; the lookup by id below then checks that both
				// markets are present.
				return items.size() >= 2;
			} catch (Exception e) {
				return false;
			}
		}, 20000);
		// Items are indexed by id because the test does not assert their order across the two
		// markets.
		HashMap<String, QuoteItem> byId = new HashMap<String, QuoteItem>();
		for (QuoteItem q : (ArrayList<QuoteItem>) field.get(list)) {
			byId.put(q.id, q);
		}
		assertEquals("腾讯控股", byId.get("00700.hk").name);
		assertNotNull(byId.get("00700.hk").lastPrice);
		assertEquals("招商银行", byId.get("600036.sh").name);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pullToRefreshAfterTheLastStockIsRemovedEmptiesTheList() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		CommonUtility.getSharedPreferences(host).edit().putString("CUSTOM_LIST_CODE", "600036.sh")
				.putString("CUSTOM_LIST_NAME", "招商银行").putString("CUSTOM_LIST_SUBTYPE", "1001").commit();
		EastQuotationFragmentV2 list = new EastQuotationFragmentV2();
		list.setArguments(new Bundle());
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commitNow();
		Field field = EastQuotationFragmentV2.class.getDeclaredField("quoteItems");
		field.setAccessible(true);
		// The list object is read only once. The wait and the final empty check both rely on the
		// fragment clearing this same list rather than replacing it.
		ArrayList<QuoteItem> items = (ArrayList<QuoteItem>) field.get(list);
		TestSupport.waitFor("the stock's quote", () -> !items.isEmpty() && items.get(0).lastPrice != null, 20000);

		// the stock is removed elsewhere, then the user pulls the list down to refresh
		CommonUtility.getSharedPreferences(host).edit().putString("CUSTOM_LIST_CODE", "")
				.putString("CUSTOM_LIST_NAME", "").putString("CUSTOM_LIST_SUBTYPE", "").commit();
		XListView listView = (XListView) list.getView().findViewById(R.id.expanablelistview);
		int[] at = new int[2];
		// Window coordinates are used because the events are sent through the host activity's
		// dispatchTouchEvent.
		listView.getLocationInWindow(at);
		// The touch starts at the list's horizontal centre, 10 px below its top edge.
		float x = at[0] + listView.getWidth() / 2f, y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		// After the down event, ten moves 40 px apart reach y+400 at t+100, then the up event
		// comes at t+110. This makes a 400 px downward drag from the top of the list, the pull
		// that starts a refresh.
		host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			host.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
		host.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 400, 0));
		// Idling the main looper runs the work posted by the gesture, including the refresh.
		shadowOf(Looper.getMainLooper()).idle();

		// With the preference lists now empty, the refresh must leave no rows and must not stay in
		// the refreshing state.
		assertTrue(items.isEmpty());
		assertFalse(listView.isRefreshing());
	}
}
