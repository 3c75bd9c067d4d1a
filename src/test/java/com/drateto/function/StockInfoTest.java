/*
 * Opens stock detail screens through SdkScreens.openStock and checks the Hong Kong best-ten and
 * broker panel, the news, announcement and report previews with the activities they start, and the
 * F10 company tabs. openPage waits until the page's content layout is shown, treating a page or
 * view that is not there yet as not ready, and returns the page root. Started activities are read
 * back as Intents from the Robolectric shadow of the activity. shownText gives an empty string for
 * an absent view, so wait conditions can test text without null checks.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateto.function.StockChartActivityPackage.BestTen.StockBestTen;
import com.drateto.function.StockChartActivityPackage.StockPageFragment;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.szactivity.FinanceNewsDetailActivity;
import com.melrelix.hbstockwarning.szactivity.FinanceNewsListActivity;

import standin.TestSupport;

/** HK best ten and brokers, the news/announcement/report previews, the F10 tabs. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	static View openPage(FinanceDetailActivity a) throws Exception {
		// SdkScreens.page or getView may not be ready yet; an AssertionError or
		// NullPointerException here just means keep polling, for up to 20000 ms.
		TestSupport.waitFor("stock page", () -> {
			try {
				return SdkScreens.page(a).getView().findViewById(R.id.linearLayoutContent).isShown();
			} catch (AssertionError | NullPointerException e) {
				return false;
			}
		}, 20000);
		return SdkScreens.page(a).getView();
	}

	private static String shownText(View root, int id) {
		View v = root.findViewById(id);
		// The cast assumes the id names a TextView.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	@Test
	public void hkStockShowsBestTenAndBrokerQueues() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("00700", "hk", "腾讯控股", 4);
		View root = openPage(a);
		TestSupport.waitFor("十档 tab", () -> root.findViewById(R.id.button6).isShown(), 10000);
		// The expected value is GONE, and the expression yields GONE only when the F10 tab is gone
		// or the mode-2 block is not shown, so this stock page must show one of those two states.
		assertEquals(View.GONE, root.findViewById(R.id.F10Abstract).getVisibility() == View.GONE
				|| !root.findViewById(R.id.stockinfo_mode_2).isShown() ? View.GONE : View.VISIBLE);

		SdkScreens.click(root.findViewById(R.id.button6));
		StockPageFragment page = SdkScreens.page(a);
		// The tab swaps the chart child fragment of the page, so it is looked up in the page's
		// child manager, not the activity's.
		Fragment chart = page.getChildFragmentManager().findFragmentById(R.id.fragment_chart);
		assertTrue(chart instanceof StockBestTen);
		// Done once the first broker row has text, allowing up to 15000 ms.
		TestSupport.waitFor("broker queue", () -> chart.getView() != null
				&& !shownText(chart.getView(), R.id.text_0).isEmpty(), 15000);
	}

	@Test
	public void previewsOpenTheDetailAndTheFullList() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600000", "sh", "浦发银行", 4);
		View root = openPage(a);
		// The three arrays run in parallel: index i pairs a preview tab with the TYPE extra its
		// detail activity gets and the showType its full list gets.
		int[] modes = { R.id.MODE_NEWS, R.id.MODE_ANNOUNCEMENT, R.id.MODE_REPORT };
		String[] types = { "News", "Announce", "Report" };
		String[] lists = { "新闻", "公告", "研报" };
		for (int i = 0; i < modes.length; i++) {
			SdkScreens.click(root.findViewById(modes[i]));
			TestSupport.waitFor("preview " + types[i], () -> root.findViewById(R.id.TextContent) != null
					&& root.findViewById(R.id.TextContent).isShown(), 15000);
			// findViewById returns the first TextContent view, so its parent is the first preview
			// row.
			View row = (View) root.findViewById(R.id.TextContent).getParent();
			SdkScreens.click(row);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(FinanceNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(types[i], detail.getStringExtra("TYPE"));
			assertNotEquals("一", detail.getStringExtra("DetailID"));

			ViewGroup panel = (ViewGroup) row.getParent();
			// The panel's last child is the more link; tapping it opens the full list with the
			// same tab's showType and the stock name.
			TextView more = (TextView) panel.getChildAt(panel.getChildCount() - 1);
			assertEquals("点击查看更多", more.getText().toString());
			SdkScreens.click(more);
			Intent list = shadowOf(a).getNextStartedActivity();
			assertEquals(FinanceNewsListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(lists[i], list.getStringExtra("showType"));
			assertEquals("浦发银行", list.getStringExtra("name"));
		}
	}

	@Test
	public void newsPreviewClosesItsProgressDialog() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("000002", "sz", "万科A", 4);
		View root = openPage(a);
		SdkScreens.click(root.findViewById(R.id.MODE_NEWS));
		TestSupport.waitFor("news rows", () -> root.findViewById(R.id.TextContent) != null
				&& root.findViewById(R.id.TextContent).isShown(), 15000);
		// Drains queued main-thread work, so a dismissal posted after the rows appear has run
		// before the dialog is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(a.isProgressDialogShowing());
	}

	@Test
	public void f10TabsShowCompanyData() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600036", "sh", "招商银行", 4);
		View root = openPage(a);
		int[] tabs = { R.id.F10Abstract, R.id.F10Profiles, R.id.F10Finance, R.id.F10Stockholder };
		int[] fields = { R.id.totalshare, R.id.chiname, R.id.mainFinaIndexDate, R.id.totalshareData };
		for (int i = 0; i < tabs.length; i++) {
			SdkScreens.click(root.findViewById(tabs[i]));
			// Copied into a final local because the lambda cannot capture the changing loop index.
			final int field = fields[i];
			// Each tab is clicked and waited on before the next, and a field counts as loaded only
			// when it shows text other than empty or "--".
			TestSupport.waitFor("F10 tab " + i, () -> root.findViewById(field) != null
					&& root.findViewById(field).isShown()
					&& !shownText(root, field).isEmpty() && !"--".equals(shownText(root, field)), 15000);
		}
		// The profile field must contain the stock name that was passed to openStock.
		assertTrue(shownText(root, R.id.chiname).contains("招商银行"));
	}

	@Test
	public void shareStructureRowShowsItsOwnShareCount() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("600036", "sh", "招商银行", 4);
		View root = openPage(a);
		SdkScreens.click(root.findViewById(R.id.F10Stockholder));
		// Only totalshareurData is waited on; once it shows something other than "--", both share
		// counts are read.
		TestSupport.waitFor("share structure", () -> root.findViewById(R.id.totalshareurData) != null
				&& root.findViewById(R.id.totalshareurData).isShown()
				&& !"--".equals(shownText(root, R.id.totalshareurData)), 15000);
		// 2522000 total, 2062900 tradable on the last row; the row beside its own ratio holds the
		// other 459100 (ten thousands), not the last row's count again
		assertEquals("2062900", shownText(root, R.id.totalsharel_Data));
		assertEquals("459100", shownText(root, R.id.totalshareurData));
	}
}
