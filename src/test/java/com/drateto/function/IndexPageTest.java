/*
 * A Robolectric test that opens the detail screen for index 000001.sh through SdkScreens and
 * StockInfoTest.openPage, then walks the ranking and news tabs of the page's StockUpDownList.
 * shownList goes through two child fragment managers to reach whichever list fragment the current
 * tab shows. loaded and rates read the ranking rows by the numeric view ids 40 to 42. Finally the
 * test follows a news row to EastNewsDetailActivity using the recorded intent and builds that
 * activity to check its body loads.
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

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage.StockUpDownList;
import com.drateto.function.view.DratetoTextView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.EastNewsDetailActivity;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;

import standin.TestSupport;

/** An index page's rise/fall rankings and market news, and the news detail they open. */
@RunWith(RobolectricTestRunner.class)
public class IndexPageTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	private static View shownList(FinanceDetailActivity a) {
		// Returns null while the tab's content fragment does not exist yet, which the waits treat
		// as not loaded.
		Fragment upDown = SdkScreens.page(a).getChildFragmentManager().findFragmentById(R.id.fragment_upDown);
		Fragment list = upDown.getChildFragmentManager().findFragmentById(R.id.stockinfo_f10_content);
		return list == null ? null : list.getView();
	}

	/** change rates of the ranking rows, signed */
	private static double[] rates(View list) {
		// Rows 0 to 2 carry ids 40 to 42. Text such as "1.23%" becomes 1.23, and "-0.50%" becomes
		// -0.5.
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			String s = ((DratetoTextView) list.findViewById(i + 40)).getText().replace("%", "");
			r[i] = Double.parseDouble(s);
		}
		return r;
	}

	private static boolean loaded(View list) {
		// The instanceof check also covers a missing view. A trailing "%" shows the row has been
		// filled with a rate.
		return list != null && list.findViewById(40) instanceof DratetoTextView
				&& ((DratetoTextView) list.findViewById(40)).getText().endsWith("%");
	}

	@Test
	public void indexPageRanksRisersAndFallersAndOpensMarketNews() throws Exception {
		FinanceDetailActivity a = SdkScreens.openStock("000001", "sh", "上证指数", 5);
		View root = StockInfoTest.openPage(a);
		assertEquals(View.VISIBLE, root.findViewById(R.id.stockinfo_mode_0).getVisibility());
		assertTrue(root.findViewById(R.id.item_index_layout).isShown());
		assertTrue(SdkScreens.page(a).getChildFragmentManager().findFragmentById(R.id.fragment_upDown) instanceof StockUpDownList);

		TestSupport.waitFor("risers", () -> loaded(shownList(a)), 15000);
		double[] up = rates(shownList(a));
		// Risers must be sorted from the largest rise down.
		assertTrue(up[0] >= up[1] && up[1] >= up[2]);

		SdkScreens.click(root.findViewById(R.id.downList));
		// Waiting only on loaded could pass on the old risers list. A top rate below the top
		// riser's shows that the fallers list has replaced it.
		TestSupport.waitFor("fallers", () -> loaded(shownList(a)) && rates(shownList(a))[0] < up[0], 15000);
		double[] down = rates(shownList(a));
		// Fallers must be sorted upward, with the biggest fall first.
		assertTrue(down[0] <= down[1] && down[1] <= down[2]);

		SdkScreens.click(root.findViewById(R.id.newsList));
		// View id 20 is the news entry that is clicked below; the wait requires its text to be
		// non-empty.
		TestSupport.waitFor("market news", () -> shownList(a) != null && shownList(a).findViewById(20) instanceof TextView
				&& ((TextView) shownList(a).findViewById(20)).getText().length() > 0, 15000);
		SdkScreens.click(shownList(a).findViewById(20));
		// Under Robolectric the click records the intent instead of starting the activity, so it
		// is read back here.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(EastNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("EastFinanceNewsDetails", intent.getStringExtra("FunctionEvent"));

		// Building the activity from the recorded intent opens the screen the click would have
		// started.
		EastNewsDetailActivity detail = TestSupport.opened(Robolectric.buildActivity(EastNewsDetailActivity.class, intent).setup()).get();
		View body = detail.findViewById(android.R.id.content);
		TestSupport.waitFor("news body", () -> body.findViewWithTag("newsContent") != null
				&& ((TextView) body.findViewWithTag("newsContent")).getText().length() > 0, 15000);
		assertFalse(((TextView) body.findViewWithTag("newsTitle")).getText().toString().isEmpty());
	}
}
