/*
 * A Robolectric test of a stock's news list screen and the news detail it opens. It starts
 * FinanceNewsListActivity with show-type, stock id and name extras, loads a second page and checks
 * that the dates keep descending. It then taps the first news row and builds the recorded
 * FinanceNewsDetailActivity intent. On the detail screen, the read mark and the save toggle are
 * checked through DBUtility, and the font size through the SDK preferences.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;
import com.drateto.widget.XListView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.FinanceNewsDetailActivity;
import com.melrelix.hbstockwarning.szactivity.FinanceNewsListActivity;

import standin.TestSupport;

/** A stock's full news list (paging) and a news detail (read mark, save, font size). */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * Maps a missing value to "", so the contains checks below return false instead of throwing
	 * before anything is written.
	 */
	private static String stored(android.content.Context c, String key) {
		String v = DBUtility.loadData(c, key);
		return v == null ? "" : v;
	}

	@Test
	public void newsListOpensDetailThatMarksReadSavesAndResizes() throws Exception {
		// Registers the SDK before the list screen starts.
		SdkScreens.register();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FinanceNewsListActivity.class);
		open.putExtra("showType", "新闻");
		open.putExtra("stkId", "600000.sh");
		open.putExtra("name", "浦发银行");
		FinanceNewsListActivity listScreen = TestSupport.firstFrame(Robolectric.buildActivity(FinanceNewsListActivity.class, open));
		XListView list = (XListView) listScreen.findViewById(R.id.xlistView);
		TestSupport.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 15000);
		int firstPage = list.getAdapter().getCount();
		// Asks for the next page; the wait then needs the adapter count to grow past the first
		// page.
		list.startLoadMore();
		TestSupport.waitFor("next page", () -> list.getAdapter().getCount() > firstPage, 15000);
		// the next page continues the list: every row older than the one above it
		String above = "9";
		// Positions 0 and count-1 are left out of the order check.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			String date = ((TextView) list.getAdapter().getView(i, null, list).findViewWithTag("textDate")).getText().toString();
			assertTrue(date + " after " + above, date.compareTo(above) < 0);
			above = date;
		}

		// a tap on the first news row the list shows
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// The chosen child is the first row after the headers. For example, with one header and
		// first visible position 0, child 1 is picked. Passing that row's adapter position and id
		// makes performItemClick act like a real tap.
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, list.getItemIdAtPosition(p));
		Intent opened = shadowOf(listScreen).getNextStartedActivity();
		assertEquals(FinanceNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The DetailID extra is the id that the read mark and the saved list must contain.
		String id = opened.getStringExtra("DetailID");
		assertEquals("News", opened.getStringExtra("TYPE"));

		FinanceNewsDetailActivity detail = TestSupport.opened(Robolectric.buildActivity(FinanceNewsDetailActivity.class, opened).setup()).get();
		View body = detail.findViewById(android.R.id.content);
		TestSupport.waitFor("news body", () -> ((TextView) body.findViewWithTag("newsContent")).getText().length() > 0, 15000);
		// the SDK opens a new SQLite helper per read, which can miss under Robolectric: read again
		TestSupport.waitFor("read mark", () -> stored(detail, DBKey.READ_NEWSID).contains(id), 5000);

		// The first click saves the item and the second removes it. Each result is awaited because
		// the stored value is read back through DBUtility.
		SdkScreens.click(detail.findViewById(R.id.collection_btn));
		TestSupport.waitFor("saved", () -> stored(detail, DBKey.COLLECTION_NEWSID).contains(id), 5000);
		SdkScreens.click(detail.findViewById(R.id.collection_btn));
		TestSupport.waitFor("unsaved", () -> !stored(detail, DBKey.COLLECTION_NEWSID).contains(id), 5000);

		// The text size before zooming is the baseline for the growth check.
		float small = ((TextView) body.findViewWithTag("newsContent")).getTextSize();
		SdkScreens.click(detail.findViewById(R.id.stage3_zoom_button));
		// The zoom click stores "B" in NEWS_FONT_SIZE at once (the default is "S"). The larger
		// text size can appear later, so it is awaited.
		assertEquals("B", CommonUtility.getSharedPreferences(detail).getString("NEWS_FONT_SIZE", "S"));
		TestSupport.waitFor("bigger text", () -> ((TextView) detail.findViewById(android.R.id.content)
				.findViewWithTag("newsContent")).getTextSize() > small, 5000);
	}
}
