package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.view.EnvokeDialog;

import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Revocable entrusts: the list from the server and revoking one through the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class RevokeTest {

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		TradeTestSupport.relatedAccount();
	}

	/** The list row of the entrust with the given code, built by the list's adapter, or null. */
	static View rowOf(Activity a, int entrustCode) {
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof OrderBean && ((OrderBean) item).getEntrustCode() == entrustCode) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	@Test
	public void pendingEntrustIsRevoked() throws Exception {
		// A buy limit below the current price waits in the book.
		int code = TradeEndpoints.placeEntrust(TradeTestSupport.CALLER, "601398", "sh", 1, "4.90", 1000);
		assertEquals(2, TradeEndpoints.entrustState(TradeTestSupport.CALLER, code));
		Activity a = Robolectric.buildActivity(RevokeOrderlistActivity.class).setup().get();
		TestSupport.waitFor("revocable list", () -> rowOf(a, code) != null, 10000);
		View row = rowOf(a, code);
		assertEquals("工商银行", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.iamgeview_function).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EnvokeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).performClick();
		TestSupport.waitFor("revoked", () -> TradeEndpoints.entrustState(TradeTestSupport.CALLER, code) == 8, 10000);
	}
}
