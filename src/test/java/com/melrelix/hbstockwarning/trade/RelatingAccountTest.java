/*
 * Covers the property tab when no securities account is related, for a guest and for a logged-in
 * user. Each test sets UnifyDataController's login state directly and then opens the main screen.
 * propertyTab opens MainActivity on its property entry, and text reads a TextView's text. Each
 * test waits for the button labels, then checks which screen the relate button starts. There is no
 * per-test related-account setup, because each test builds its own login state.
 */
package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RelateSecuritiesAccountActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.tools.SPUtils;

import standin.TestSupport;
import standin.api.TradeEndpoints;

/** The property tab without a related account: relate or open one, for a guest and for a user. */
@RunWith(RobolectricTestRunner.class)
public class RelatingAccountTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * Opens MainActivity, clicks the property navigation entry, and idles the main looper so that
	 * the click's posted work has run.
	 */
	static Activity propertyTab() {
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		a.findViewById(R.id.navigation_ll_zc).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void guestIsOfferedRegisterAndLogin() throws Exception {
		// Login info, account and logged-on mode are all cleared, so the tab sees no user.
		UnifyDataController.setLoginInfo(null);
		UnifyDataController.setAccount(null);
		UnifyDataController.setLoggedOnMode(false);
		Activity a = propertyTab();
		// The button labels are set after the screen loads, so the relate button's text is polled
		// for up to 10000 ms.
		TestSupport.waitFor("buttons", () -> "快速注册或登录".equals(text(a, R.id.btn_relating_account)), 10000);
		assertEquals("立即开户", text(a, R.id.btn_open_account));
		// INVISIBLE rather than GONE, so the related-account text still keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_account_related).getVisibility());
		a.findViewById(R.id.btn_relating_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userSeesOpeningStateAndRelates() throws Exception {
		// The suffix is nanoTime % 10000 plus 10000, which gives five digits when nanoTime is
		// non-negative, so runs usually register a fresh user.
		String phone = "1370000" + (System.nanoTime() % 10000 + 10000);
		standin.api.AccountEndpoints.newUser(phone, "abc12345");
		TradeEndpoints.openAccountApplication(phone, 2); // waiting for audit
		// Logged in (the login screen saves the phone number) without a related account.
		UnifyDataController.setLoginInfo(null);
		UnifyDataController.setAccount(null);
		UnifyDataController.setLoggedOnMode(true);
		// The phone number is saved through SPUtils.savedName, as the login screen would save it.
		SPUtils.savedName(RuntimeEnvironment.getApplication(), phone);
		Activity a = propertyTab();
		// The open-account button shows the audit state of the application created above.
		TestSupport.waitFor("opening state", () -> "开户审核中".equals(text(a, R.id.btn_open_account)), 10000);
		// While the audit is pending, the open-account button cannot be pressed.
		assertFalse(a.findViewById(R.id.btn_open_account).isEnabled());
		assertEquals("快速关联", text(a, R.id.btn_relating_account));
		a.findViewById(R.id.btn_relating_account).performClick();
		assertEquals(RelateSecuritiesAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
