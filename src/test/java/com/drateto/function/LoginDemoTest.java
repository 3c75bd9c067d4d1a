/*
 * Starts the SDK login entry in a host activity, waits for the stock pager to hold the 11 demo
 * stocks, and checks the first entry and the back stack beneath it. The second test saves state
 * and stops the activity before the answer can be handled, then restarts it and expects the same
 * pager. Both grant READ_PHONE_STATE before opening the login event, and both wait on the servers
 * started once for the class.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.drateto.finance.R;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.EnumSet;

import standin.TestSupport;

/** The SDK demo entry registers with the quote service and opens the demo's 11 stocks. */
@RunWith(RobolectricTestRunner.class)
public class LoginDemoTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void registersThenOpensTheDemoStocks() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		// Granted ahead of the login event so a phone-state permission check on that path passes.
		org.robolectric.Shadows.shadowOf(host.getApplication())
				.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		SdkEvents.open(host, EnumSet.EventType.LOGIN_MANAGER, new Bundle());
		// Polls the content frame's top fragment for up to 30000 ms, since the pager appears only
		// after the service has answered.
		TestSupport.waitFor("demo stocks", () -> current(host) instanceof StockFragment, 30000);

		StockFragment stock = (StockFragment) current(host);
		// The stock list can fill after the fragment is shown, so its size is waited on
		// separately.
		TestSupport.waitFor("stock list", () -> stock.getStocks() != null && stock.getStocks().size() == 11, 10000);
		assertEquals("000001.sh", stock.getStocks().get(0).id);
		assertEquals("上证指数", stock.getStocks().get(0).name);
		// under the stock pager lies the demo list, under it the login screen
		assertEquals(2, host.getSupportFragmentManager().getBackStackEntryCount() - 1);
	}

	@Test
	public void registrationAnsweredWhileTheAppIsAwayStillOpensTheDemoStocks() throws Exception {
		// Built here with its controller kept, so the test can drive pause, stop, restart and
		// resume itself.
		ActivityController<SdkHostActivity> screen = TestSupport.opened(Robolectric.buildActivity(SdkHostActivity.class).setup());
		SdkHostActivity host = screen.get();
		org.robolectric.Shadows.shadowOf(host.getApplication())
				.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		SdkEvents.open(host, EnumSet.EventType.LOGIN_MANAGER, new Bundle());
		// the user switches to another app before the quote service has answered
		screen.pause().saveInstanceState(new Bundle()).stop();
		// Lets the answers arrive while the activity is stopped after saving state, when a plain
		// fragment commit would throw; the pager must still appear once the activity is resumed.
		TestSupport.waitForAnswers();
		screen.restart().resume();

		TestSupport.waitFor("demo stocks", () -> current(host) instanceof StockFragment, 30000);
		StockFragment stock = (StockFragment) current(host);
		TestSupport.waitFor("stock list", () -> stock.getStocks() != null && stock.getStocks().size() == 11, 10000);
	}

	/**
	 * Re-read on every poll because the fragment in the content frame changes as screens open.
	 */
	private static Fragment current(SdkHostActivity host) {
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
