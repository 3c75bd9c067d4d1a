/*
 * Robolectric tests that save a conditional order on the server through CondiOrderEndpoints, open
 * the monitoring list and drive the modify and delete buttons on that order's row. The tests check
 * results by reading the server's orders back, not the screen, so each one polls with
 * TestSupport.waitFor after its last click. Account setup is borrowed from CondiOrderListTest, and
 * open screens are closed after every test.
 */
package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;

import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** Changing and deleting an order from its row in the monitoring list. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderModifyTest {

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
		// Borrows CondiOrderListTest's account setup so both classes start from the same account
		// state.
		new CondiOrderListTest().account();
	}

	static Activity monitoring() throws Exception {
		// The main screen is set up before the monitoring list, and the list's rows load
		// asynchronously, so the helper polls until the stock's row exists before any button on it
		// is clicked.
		TestSupport.opened(Robolectric.buildActivity(MainActivity.class).setup());
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(CondiOrderAllListActivity.class));
		TestSupport.waitFor("monitoring list", () -> CondiOrderListTest.rowOf(a, "浦发银行") != null, 10000);
		return a;
	}

	static Map<String, Object> order(int warnId) {
		// Reads every order on the server and returns the first whose warnId equals the argument,
		// or null when none does. The int is boxed to Integer, so a stored warnId only matches if
		// it is an Integer with the same value.
		for (Map<String, Object> o : CondiOrderEndpoints.orders(null)) {
			if (o.get("warnId").equals(warnId)) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void modifyKeepsTheOrderAndChangesItsPrice() throws Exception {
		int warnId = CondiOrderEndpoints.saveOrder(null, CondiOrderListTest.priceOrder("12.50", "1"));
		// Recorded before the edit so the last assertion can show that saving changed this order
		// in place instead of adding a new one.
		int count = CondiOrderEndpoints.orders(null).size();
		Activity list = monitoring();
		CondiOrderListTest.button(list, "浦发银行", R.id.modify_butt).performClick();
		// The click does not launch anything under Robolectric; the intent is taken from the
		// shadow and built by hand, so the extras the list put on it reach the edit screen.
		Intent change = shadowOf(list).getNextStartedActivity();
		assertEquals(ConditionTradeCreateActivity.class.getName(), change.getComponent().getClassName());
		Activity a = TestSupport.opened(Robolectric.buildActivity(ConditionTradeCreateActivity.class, change).setup()).get();
		assertEquals("修改条件单", ((TextView) a.findViewById(R.id.hbtv_acoc).findViewById(R.id.title_txt)).getText().toString());
		assertFalse(a.findViewById(R.id.msv_cbfl_order).isEnabled()); // the type stays
		// 13.00 replaces the 12.50 trigger price the order was saved with.
		CondiOrderCreateTest.type(CondiOrderTypesTest.first(a), R.id.tciv_cfbl, "13.00");
		CondiOrderTypesTest.firstStep(a);
		CondiOrderCreateTest.type(a.findViewById(R.id.content_layout), R.id.tciv_csbl_num, "300");
		CondiOrderTypesTest.save(a);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dcc_save).performClick();
		// Polls the server until the amount reads 300, which shows the confirmed save has gone
		// through; only then is the price compared.
		TestSupport.waitFor("changed", () -> Integer.valueOf(300).equals(order(warnId).get("entrustAmount")), 10000);
		CondiOrderTypesTest.assertValue("13.00", order(warnId).get("warnValue"));
		assertEquals(count, CondiOrderEndpoints.orders(null).size());
	}

	@Test
	public void modifyKeepsTheSavedPriceLevelOfABatchOrder() throws Exception {
		// a batch sale at the third bid level (strategy 9); only its amount is changed
		int warnId = CondiOrderEndpoints.saveOrder(null, "{'stockName':'浦发银行','stockCode':'600000','securityType':4,'exchange':'sh',"
				+ "'strategyType':'8','strategyState':1,'upOrDown':'1','warnValue':11,'changesPercent':2,'entrustAmountLimit':1000,"
				+ "'availableDateEnd':'','direction':2,'entrustAmount':100,'orderType':0,'exchangeMethod':1,'entrustStrategy':9}");
		Activity list = monitoring();
		CondiOrderListTest.button(list, "浦发银行", R.id.modify_butt).performClick();
		Activity a = TestSupport.opened(Robolectric.buildActivity(ConditionTradeCreateActivity.class, shadowOf(list).getNextStartedActivity()).setup()).get();
		CondiOrderTypesTest.firstStep(a);
		CondiOrderCreateTest.type(a.findViewById(R.id.content_layout), R.id.tciv_csbl_num, "200");
		CondiOrderTypesTest.save(a);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dcc_save).performClick();
		TestSupport.waitFor("changed", () -> Integer.valueOf(200).equals(order(warnId).get("entrustAmount")), 10000);
		assertEquals(9, order(warnId).get("entrustStrategy"));
	}

	@Test
	public void deleteAfterConfirming() throws Exception {
		int warnId = CondiOrderEndpoints.saveOrder(null, CondiOrderListTest.priceOrder("12.50", "1"));
		Activity list = monitoring();
		CondiOrderListTest.button(list, "浦发银行", R.id.del_butt).performClick();
		// The dialog's right button confirms the deletion; the server's state lookup giving null
		// then shows the order is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).performClick();
		TestSupport.waitFor("deleted", () -> CondiOrderEndpoints.state(warnId) == null, 10000);
	}
}
