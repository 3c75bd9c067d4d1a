/*
 * Tests StockSearchActivity, opened in the trade category. Before each test, noHistory empties the
 * search history database, so every test starts from the recommendation list. A test types into
 * the edit text, waits for the list text to change, then taps a row or its follow button. Results
 * and started intents are read back through Robolectric shadows. Within one test, a chosen stock
 * is kept in StockDBHelper and shows up on the next open.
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
import android.widget.EditText;
import android.widget.ListView;

import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.dbhelper.StockDBHelper;

import standin.ListRows;
import standin.TestSupport;

/** Search by code or pinyin, recommendations, history, and a stock handed back to a trade screen. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@org.junit.Before
	public void noHistory() {
		// Without this, a stock chosen in an earlier test would fill the history. The "no history
		// yet" recommendations expected below would then not appear.
		StockDBHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clear();
	}

	/** Opens the page and waits for its first list (history or recommendations), as a user sees it before typing. */
	private static StockSearchActivity open() throws InterruptedException {
		// In the trade category, choosing a stock finishes the page with a result, as the first
		// test checks.
		Intent intent = new Intent().putExtra("category", StockSearchActivity.SearchCategory.CATEGORY_TRADE);
		StockSearchActivity search = TestSupport.firstFrame(Robolectric.buildActivity(StockSearchActivity.class, intent));
		// 浦发银行 is shown both among the recommendations and in the history after it has been
		// chosen, so this wait succeeds on either first list.
		MarketViews.waitShows("first list", search.findViewById(R.id.s_listview), "浦发银行");
		return search;
	}

	@Test
	public void pinyinSearchReturnsTheStockAndKeepsItInHistory() throws Exception {
		StockSearchActivity search = open();
		ListView list = search.findViewById(R.id.s_listview);
		// no history yet: six recommended stocks
		MarketViews.waitShows("recommendations", list, "浦发银行", "贵州茅台");
		assertTrue(search.findViewById(R.id.txt_label_system_recommend).isShown());

		((EditText) search.findViewById(R.id.s_edittext)).setText("pf");
		TestSupport.waitFor("search result", () -> {
			String shown = MarketViews.texts(list);
			// Requiring 贵州茅台 to be gone shows the list now holds search results and is not still
			// showing the recommendations.
			return shown.contains("浦发银行") && !shown.contains("贵州茅台");
		}, 15000);
		ListRows.tap(list, "浦发银行");

		assertTrue(search.isFinishing());
		// The result code is TRADE_REQUEST_CODE itself, not Activity.RESULT_OK.
		assertEquals(StockSearchActivity.TRADE_REQUEST_CODE, shadowOf(search).getResultCode());
		// The chosen stock comes back as a Serializable under "stockdata". A different type there
		// would fail the cast.
		StockBean chosen = (StockBean) shadowOf(search).getResultIntent().getSerializableExtra("stockdata");
		assertEquals("600000", chosen.getCode());

		// the next search page starts from the history
		StockSearchActivity again = open();
		MarketViews.waitShows("history", again.findViewById(R.id.s_listview), "浦发银行");
		// The history replaces the recommendations, so a recommended stock that was never chosen
		// must be absent.
		assertFalse(MarketViews.texts(again.findViewById(R.id.s_listview)).contains("贵州茅台"));
	}

	@Test
	public void codeSearchFindsIndexButTradeRefusesIt() throws Exception {
		StockSearchActivity search = open();
		ListView list = search.findViewById(R.id.s_listview);
		((EditText) search.findViewById(R.id.s_edittext)).setText("399006");
		// A numeric key is searched as a code and finds an index as well as stocks.
		MarketViews.waitShows("index", list, "创业板指");
		ListRows.tap(list, "创业板指");
		// an index cannot be traded: the page stays open
		assertFalse(search.isFinishing());
	}

	@Test
	public void noMatchShowsTheEmptyView() throws Exception {
		StockSearchActivity search = open();
		((EditText) search.findViewById(R.id.s_edittext)).setText("zzzz");
		// A key that matches nothing shows view_no_fund rather than an empty list.
		TestSupport.waitFor("empty result", () -> search.findViewById(R.id.view_no_fund).isShown(), 15000);
	}

	@Test
	public void guestFollowAsksToLogIn() throws Exception {
		// Clearing the user data leaves a guest, so the follow button must lead to the login
		// screen instead of following.
		UnifyDataController.clearData();
		StockSearchActivity search = open();
		ListView list = search.findViewById(R.id.s_listview);
		((EditText) search.findViewById(R.id.s_edittext)).setText("600000");
		MarketViews.waitShows("search result", list, "浦发银行");
		// ListRows.shown returns the row view, so its own follow button can be clicked directly.
		ListRows.shown(list, "浦发银行").findViewById(R.id.s_btn_focus).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
