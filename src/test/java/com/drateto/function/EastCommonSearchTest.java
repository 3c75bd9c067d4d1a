/*
 * Robolectric tests of the search screen opened through SdkEvents. Tests that list results first
 * fill the local company table, either through SearchRequest against the quote service or by
 * letting the app's start screen run, then click keys on the screen's number keyboard. Results
 * arrive asynchronously, so every check after a click polls the list adapter with a timeout
 * instead of reading it at once. The local servers are started once for the whole class.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drateto.core.SearchResultItem;
import com.drateto.core.request.SearchRequest;
import com.drateto.core.sqlite.CompanyTable;
import com.drateto.finance.R;
import com.drateto.function.CustomFragmentPackage.EastCommonSearchFragment;
import com.drateto.function.object.EnumSet;
import com.melrelix.hbstockwarning.SplashActivity;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.SPUtils;

import java.util.ArrayList;

import standin.TestSupport;

/** The search screen finds stocks typed on its own keyboard in the local company table. */
@RunWith(RobolectricTestRunner.class)
public class EastCommonSearchTest {

	/**
	 * Closes the screens a test opened so the next test starts without them.
	 */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	/**
	 * Runs once before any test in the class, so every search has its servers up.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void typingOnTheNumberKeyboardListsMatchingStocks() throws Exception {
		SdkHostActivity host = SdkEvents.host(true);
		// the SDK's download variant fills the local Company table from the quote service's /search
		new SearchRequest().send(RuntimeEnvironment.getApplication(), "60", null);
		// likeData may answer null while the table is still filling, so both null and a short
		// result keep the wait going until at least five rows match "60".
		TestSupport.waitFor("company table", () -> {
			ArrayList<SearchResultItem> rows = new CompanyTable().likeData(host, "60");
			return rows != null && rows.size() >= 5;
		}, 15000);

		EastCommonSearchFragment search = (EastCommonSearchFragment) SdkEvents.open(host,
				EnumSet.EventType.EAST_SEARCH_FRAGMENT, new Bundle());
		View root = search.getView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.keyboard_number).getVisibility());

		// "600" key, then "0" and "3": 600036 only
		root.findViewById(R.id.keyboard_number_button_600).performClick();
		ListView list = (ListView) root.findViewById(R.id.listView);
		// The counts follow the rows in the table: "600" matches five, "6000" four, "60003" two
		// with 600030.sh first, and "600036" one.
		TestSupport.waitFor("results for 600", () -> list.getAdapter().getCount() == 5, 10000);
		root.findViewById(R.id.keyboard_number_button_0).performClick();
		// each key starts its own Company-table search on a pool thread, and the SDK's DB shares one
		// static readable handle (the second open closes the first), so two searches at once can
		// answer null: the next key waits for this one's answer
		TestSupport.waitFor("results for 6000", () -> list.getAdapter().getCount() == 4, 10000);
		root.findViewById(R.id.keyboard_number_button_3).performClick();
		TestSupport.waitFor("results for 60003", () -> list.getAdapter().getCount() == 2, 10000);
		assertEquals("600030.sh", ((SearchResultItem) list.getAdapter().getItem(0)).stockID);

		root.findViewById(R.id.keyboard_number_button_6).performClick();
		TestSupport.waitFor("one result", () -> list.getAdapter().getCount() == 1, 10000);
		// Without measure and layout the list has no child views, and getChildAt(0) would have no
		// row to read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		TextView nameCode = (TextView) list.getChildAt(0).findViewById(R.id.name_code);
		// The row shows the stock name with its bare code in parentheses.
		assertEquals("招商银行(600036)", nameCode.getText().toString());

		// DEL trims the last character: back to two matches
		root.findViewById(R.id.keyboard_number_button_DEL).performClick();
		// DEL takes the query back to "60003", so two matches return.
		TestSupport.waitFor("after delete", () -> list.getAdapter().getCount() == 2, 10000);
		assertTrue(list.getAdapter().getCount() == 2);
	}

	@Test
	public void theSearchBarShowsTheTypedCodeWithBackAndDelete() throws Exception {
		// Only the search bar is checked, so no company table is filled first.
		View root = SdkEvents.open(SdkEvents.host(true), EnumSet.EventType.EAST_SEARCH_FRAGMENT, new Bundle()).getView();
		root.findViewById(R.id.keyboard_number_button_600).performClick();

		TextView field = (TextView) root.findViewById(R.id.editText);
		assertTrue(field.isShown());
		assertEquals("600", field.getText().toString());
		assertTrue(root.findViewById(R.id.left).isShown());
		View delete = root.findViewById(R.id.iconDelete);
		assertTrue(delete.isShown());
		delete.performClick();
		// Delete empties the field and then hides itself.
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void afterTheAppsStartTheSearchFindsACode() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The running version name is stored under "soft_version" before the start screen opens.
		SPUtils.put(app, "soft_version", GetPhoneState.getVersionName(app));
		TestSupport.opened(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
		// The start screen has finished once it launches its next activity, for up to 20 seconds.
		TestSupport.waitFor("MainActivity to be started", () -> shadowOf(app).getNextStartedActivity() != null, 20000);
		// Waits until the start-up has filled the table with the 600036 row, treating null as not
		// yet ready.
		TestSupport.waitFor("company table", () -> {
			ArrayList<SearchResultItem> rows = new CompanyTable().likeData(app, "600036");
			return rows != null && !rows.isEmpty();
		}, 10000);

		View root = SdkEvents.open(SdkEvents.host(false), EnumSet.EventType.EAST_SEARCH_FRAGMENT, new Bundle()).getView();
		root.findViewById(R.id.keyboard_number_button_600).performClick();
		ListView list = (ListView) root.findViewById(R.id.listView);
		TestSupport.waitFor("results for 600", () -> list.getAdapter().getCount() > 0, 10000);
		// The first result's stock id contains the typed "600".
		assertTrue(((SearchResultItem) list.getAdapter().getItem(0)).stockID.contains("600"));
	}
}
