package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melrelix.hbstockwarning.PropertyHoldingListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.tools.AppUtil;

import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Property overview: net assets and profits from the server, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		TradeTestSupport.relatedAccount();
	}

	/** The main screen on its property tab. */
	static Activity propertyTab() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.navigation_ll_zc).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void overviewShowsNetAssetsAndOpensHoldings() throws Exception {
		Activity a = propertyTab();
		String expected = AppUtil.TwoDecimalFormat.format(TradeEndpoints.assetsEquity(TradeTestSupport.CALLER));
		TestSupport.waitFor("net assets", () -> expected.equals(((TextView) a.findViewById(R.id.netvalue_txt)).getText().toString()), 10000);
		String today = ((TextView) a.findViewById(R.id.todayprofit_txt)).getText().toString();
		assertTrue(today, today.contains(AppUtil.TwoDecimalFormat.format(TradeEndpoints.todayProfit(TradeTestSupport.CALLER).abs())));
		a.findViewById(R.id.my_propertyholding_part).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PropertyHoldingListActivity.class.getName(), next.getComponent().getClassName());
	}
}
