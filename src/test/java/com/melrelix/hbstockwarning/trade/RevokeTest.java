/*
 * Places a buy entrust that waits in the book through the trade endpoints, then opens
 * RevokeOrderlistActivity, finds the entrust's row and revokes it through the EnvokeDialog confirm
 * dialog. The outcome is checked on the server by polling the entrust's state code. Servers are
 * started once per class and a related account is set before each test.
 */
package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RevokeOrderlistActivity;
import com.melrelix.hbstockwarning.view.EnvokeDialog;

import standin.ListRows;
import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Revocable entrusts: the list from the server and revoking one through the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class RevokeTest {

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
		TradeTestSupport.relatedAccount();
	}

	@Test
	public void pendingEntrustIsRevoked() throws Exception {
		// A buy limit below the current price waits in the book.
		int code = TradeEndpoints.placeEntrust(TradeTestSupport.CALLER, "601398", "sh", 1, "4.90", 1000);
		// State 2 right after placement shows the entrust is still waiting. If it had dealt at
		// once, the test fails here, before any screen is opened.
		assertEquals(2, TradeEndpoints.entrustState(TradeTestSupport.CALLER, code));
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(RevokeOrderlistActivity.class));
		View row = ListRows.shown((ListView) a.findViewById(R.id.pull_refresh_listview), "工商银行");
		// The row must show the 1000 shares just placed.
		assertEquals("1000", ((TextView) row.findViewById(R.id.txt_amount)).getText().toString());
		// The row's function image opens the confirm dialog, and the latest dialog recorded by
		// Robolectric must be an EnvokeDialog.
		row.findViewById(R.id.iamgeview_function).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EnvokeDialog);
		// The right button confirms the revocation.
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).performClick();
		// Revocation completes asynchronously, so the state is polled until the server reports 8.
		TestSupport.waitFor("revoked", () -> TradeEndpoints.entrustState(TradeTestSupport.CALLER, code) == 8, 10000);
	}
}
