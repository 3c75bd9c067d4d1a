package com.melrelix.hbstockwarning.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.dbhelper.StockDBHelper;
import com.melrelix.hbstockwarning.fragment.FundamentalHolderFragment;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.net.LoginManager;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.view.EnsureDialog;

import standin.ListRows;
import standin.TestSupport;
import standin.api.MarketEndpoints;

/** The watchlist tab: stocks added through search, live quotes, pin to top, trade, delete, warning icon, open a stock. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/** Logs in the stand-in server's user and empties its watchlist and warnings. */
	static String login() throws InterruptedException {
		UnifyDataController.clearData(); // whoever an earlier test left logged in
		new LoginManager(RuntimeEnvironment.getApplication()).login("13800138000", "abc123");
		TestSupport.waitFor("login", UnifyDataController::isLoggingStatus, 15000);
		String userId = UnifyDataController.getUserId();
		MarketEndpoints.clear(userId);
		return userId;
	}

	/** Types into the search page and taps the follow toggle of the row showing the stock. */
	static void followFromSearch(StockSearchActivity search, String key, String name, String userId, String code)
			throws InterruptedException {
		ListView list = search.findViewById(R.id.s_listview);
		((EditText) search.findViewById(R.id.s_edittext)).setText(key);
		ListRows.shown(list, name).findViewById(R.id.s_btn_focus).performClick();
		TestSupport.waitFor("followed " + code, () -> MarketEndpoints.followedCodes(userId).contains(code), 15000);
	}

	/** Slides open the shown row of the stock with its function button, as a user does, and returns the row. */
	private static View opened(ListView list, String name) throws InterruptedException {
		View row = ListRows.shown(list, name);
		row.findViewById(R.id.function_butt).performClick();
		return row;
	}

	/** Starts the app for a guest and waits for its watchlist page; returns the app's controller. */
	private static ActivityController<MainActivity> guestOnWatchlist() throws InterruptedException {
		UnifyDataController.clearData(); // whoever an earlier test left logged in
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
		TestSupport.firstFrame(app);
		MainActivity main = app.get();
		TestSupport.waitFor("watchlist page", () -> main.findViewById(R.id.pullrefresh_listview) != null, 15000);
		return app;
	}

	@Test
	public void titleBarIs48dpAndTheWatchlistGetsTheRest() throws Exception {
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		View list = main.findViewById(R.id.pullrefresh_listview);
		View bar = ((View) list.getParent()).findViewById(R.id.headpart);
		assertEquals(Math.round(48 * main.getResources().getDisplayMetrics().density), bar.getHeight());
		assertTrue(list.getHeight() > 0);
	}

	@Test
	public void followThroughSearchThenPinDeleteWarnAndOpen() throws Exception {
		MarketViews.registerQuotes();
		// the app is up on the watchlist tab for a guest; the user logs in from there
		ActivityController<MainActivity> app = guestOnWatchlist();
		MainActivity main = app.get();
		ListView list = main.findViewById(R.id.pullrefresh_listview);
		String userId = login();
		StockDBHelper.getInstance(RuntimeEnvironment.getApplication()).clear();

		Intent searchIntent = new Intent().putExtra("category", StockSearchActivity.SearchCategory.CATEGORY_MARKET);
		StockSearchActivity search = TestSupport.firstFrame(Robolectric.buildActivity(StockSearchActivity.class, searchIntent));
		followFromSearch(search, "zsyh", "招商银行", userId, "600036");
		followFromSearch(search, "wka", "万科A", userId, "000002");
		assertEquals(Arrays.asList("000002", "600036"), MarketEndpoints.followedCodes(userId));

		// back on the watchlist after logging in
		app.pause().resume();
		// newest first, each with a live price from the quote service (万科A ~8.x, 招商银行 ~35.x)
		MarketViews.waitShows("watchlist", list, "万科A|000002.SZ|8.", "招商银行|600036.SH|35.");
		String shown = MarketViews.texts(list);
		assertTrue(shown, shown.indexOf("万科A") < shown.indexOf("招商银行"));

		// pin 招商银行 to the top
		opened(list, "招商银行").findViewById(R.id.bringtop_butt).performClick();
		TestSupport.waitFor("pinned", () -> MarketEndpoints.followedCodes(userId).equals(Arrays.asList("600036", "000002")), 15000);
		TestSupport.waitFor("pinned row", () -> {
			String rows = MarketViews.texts(list);
			return rows.indexOf("招商银行") < rows.indexOf("万科A");
		}, 15000);

		// the warning icon opens the price warnings of that stock
		ListRows.shown(list, "万科A").findViewById(R.id.list_item_warning_bt).performClick();
		Intent warn = shadowOf(main).getNextStartedActivity();
		assertEquals(WarningSettingActivity.class.getName(), warn.getComponent().getClassName());
		assertEquals("000002", warn.getStringExtra("stockCode"));

		// tapping a row opens the stock's detail page
		ListRows.shown(list, "万科A").findViewById(R.id.slidebody_part).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FinanceDetailActivity.class.getName(), detail.getComponent().getClassName());

		// the slide's trade button: this user has no linked securities account, so a dialog says so
		opened(list, "万科A").findViewById(R.id.trade_butt).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// delete 招商银行
		opened(list, "招商银行").findViewById(R.id.del_butt).performClick();
		TestSupport.waitFor("deleted", () -> MarketEndpoints.followedCodes(userId).equals(Arrays.asList("000002")), 15000);
		TestSupport.waitFor("deleted row", () -> !MarketViews.texts(list).contains("招商银行"), 15000);
		assertTrue(MarketViews.texts(list).contains("万科A"));
	}

	@Test
	public void deleteOnTheRowsLeftAfterLogoutDoesNotCrash() throws Exception {
		ActivityController<MainActivity> app = guestOnWatchlist();
		ListView list = app.get().findViewById(R.id.pullrefresh_listview);
		String userId = login();
		Intent searchIntent = new Intent().putExtra("category", StockSearchActivity.SearchCategory.CATEGORY_MARKET);
		StockSearchActivity search = TestSupport.firstFrame(Robolectric.buildActivity(StockSearchActivity.class, searchIntent));
		followFromSearch(search, "zsyh", "招商银行", userId, "600036");
		app.pause().resume();
		ListRows.shown(list, "招商银行");

		// log out in the settings, then back on the watchlist
		app.pause();
		Intent settings = new Intent(RuntimeEnvironment.getApplication(), UniversalActivity.class)
				.putExtra("title", "设置").putExtra("class", SettingMoreFragment.class.getName());
		UniversalActivity more = TestSupport.opened(Robolectric.buildActivity(UniversalActivity.class, settings).setup()).get();
		more.findViewById(R.id.setting_exit).performClick();
		((EnsureDialog) ShadowDialog.getLatestDialog()).mBtnRight.performClick();
		app.resume();
		opened(list, "招商银行").findViewById(R.id.del_butt).performClick();
		TestSupport.waitForAnswers();
		assertEquals(Arrays.asList("600036"), MarketEndpoints.followedCodes(userId));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no loading dialog left up
	}

	@Test
	public void shareholderPageLoadsTheStocksShareholderAddress() throws Exception {
		String url = UrlConnectHelper.getHTMLServer() + "news/shareholder?stockCode=600036";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalActivity.class)
				.putExtra("class", FundamentalHolderFragment.class.getName()).putExtra("title", "股东").putExtra("url", url);
		UniversalActivity page = TestSupport.firstFrame(Robolectric.buildActivity(UniversalActivity.class, intent));
		WebView web = page.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
