/*
 * Tests MarketTypeActivity with type 0, which is the industry ranking. The test checks the gains
 * order, flips it through the change header, and taps a row. The intent that tap starts is
 * replayed into a MarketTypeIngredientsActivity, whose container must list the sector's own stocks
 * and no others.
 */
package com.melrelix.hbstockwarning.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.melrelix.hbstockwarning.MarketTypeActivity;
import com.melrelix.hbstockwarning.MarketTypeIngredientsActivity;
import com.melrelix.hbstockwarning.R;

import standin.ListRows;
import standin.TestSupport;

/** Sector ranking (industry or concept, either order) and one sector's constituent stocks. */
@RunWith(RobolectricTestRunner.class)
public class SectorRankingTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void industryRankingThenConstituents() throws Exception {
		Intent intent = new Intent().putExtra("type", 0).putExtra("title", "行业板块");
		MarketTypeActivity ranking = TestSupport.firstFrame(Robolectric.buildActivity(MarketTypeActivity.class, intent));
		ListView list = ranking.findViewById(R.id.listview);
		// gains first: 银行 (+0.85%) above 房地产 above 白酒 (-1.90%)
		MarketViews.waitShows("industry ranking", list, "银行", "白酒");
		String shown = MarketViews.texts(list);
		// Passing shown as the message makes a failure print the whole list text.
		assertTrue(shown, shown.indexOf("银行") < shown.indexOf("白酒"));

		// the change header flips the order: the drop ranking puts 白酒 first
		ranking.findViewById(R.id.tv_slht_second).performClick();
		TestSupport.waitFor("drop ranking", () -> {
			String s = MarketViews.texts(list);
			// The contains check keeps a missing 白酒 from passing, since its indexOf of -1 would
			// otherwise compare as smaller.
			return s.contains("白酒") && s.indexOf("白酒") < s.indexOf("银行");
		}, 15000);

		ListRows.tap(list, "白酒");
		Intent next = shadowOf(ranking).getNextStartedActivity();
		assertEquals(MarketTypeIngredientsActivity.class.getName(), next.getComponent().getClassName());
		// The sector's code goes to the next screen in the "code" extra of the started intent.
		assertEquals("BK0477", next.getStringExtra("code"));

		// Building the next activity from the captured intent gives it exactly the extras the
		// ranking page set.
		MarketTypeIngredientsActivity members = TestSupport.opened(Robolectric.buildActivity(MarketTypeIngredientsActivity.class, next).setup()).get();
		MarketViews.waitShows("constituents", members.findViewById(R.id.container), "贵州茅台", "五粮液");
		// A bank stock must be absent, which shows that only the tapped sector's members were
		// loaded.
		assertTrue(!MarketViews.texts(members.findViewById(R.id.container)).contains("招商银行"));
	}
}
