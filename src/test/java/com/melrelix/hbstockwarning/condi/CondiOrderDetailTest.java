/*
 * Saves a price order for the shared account on the stub server and opens its detail page by
 * warnId. The wait needs both the stock name and a one-row entrust list, and the server's state
 * for the order must then read 3.
 */
package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SingleStockCondiOrderActivity;

import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** One order's detail page: its condition and the entrust it placed when it triggered. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderDetailTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		new CondiOrderListTest().account();
	}

	@Test
	public void triggeredOrderShowsItsEntrust() throws Exception {
		// A rise-to-9.00 order triggers at once on the stub, as the list test's 9.00 order does,
		// so one entrust exists for it.
		int warnId = CondiOrderEndpoints.saveOrder(null, CondiOrderListTest.priceOrder("9.00", "1"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleStockCondiOrderActivity.class).putExtra("warnId", warnId);
		Activity a = TestSupport.opened(Robolectric.buildActivity(SingleStockCondiOrderActivity.class, i).setup()).get();
		ListView entrusts = (ListView) a.findViewById(R.id.entrust_listview);
		// The page loads asynchronously, so the name and the entrust count are polled together for
		// up to 10 seconds.
		TestSupport.waitFor("detail", () -> "浦发银行".equals(((TextView) a.findViewById(R.id.txtName)).getText().toString())
				&& entrusts.getAdapter() != null && entrusts.getAdapter().getCount() == 1, 10000);
		assertEquals("3", CondiOrderEndpoints.state(warnId));
	}
}
