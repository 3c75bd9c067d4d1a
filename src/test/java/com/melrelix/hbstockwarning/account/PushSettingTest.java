/*
 * Drives the push-setting screen under Robolectric against the local test servers. A new user logs
 * in, the page is hosted, and the forbid button is tapped twice. Each change is checked against
 * the server's stored push type for that user and against whether the JPush client reports pushes
 * stopped.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.fragment.PushSettingFragment;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** Push settings: refusing pushes stops JPush and is saved on the server; allowing them again resumes. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void refuseAndAllowPushes() throws Exception {
		String user = Accounts.loginNew("13800000061", "pass1234");
		UniversalActivity page = Accounts.host(PushSettingFragment.class, "推送设置");
		// A new user's stored push type starts at 0, so this wait passes as soon as the server
		// holds the setting.
		TestSupport.waitFor("setting loaded", () -> AccountEndpoints.pushType(user) == 0, 10000);
		// Waits one more second of wall-clock time so the page has shown its own answer before the
		// tap; the lambda only compares the clock.
		long answered = System.currentTimeMillis() + 1000;
		TestSupport.waitFor("the answer shown", () -> System.currentTimeMillis() > answered, 2000);
		// The first tap refuses pushes behind a confirm dialog and the server type becomes 4. The
		// second tap below allows them again with no dialog.
		page.findViewById(R.id.btn_push_forbid).performClick();
		Accounts.confirmDialog();
		TestSupport.waitFor("pushes refused", () -> AccountEndpoints.pushType(user) == 4, 10000);
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertFalse(page.findViewById(R.id.btn_push_voice).isClickable());

		page.findViewById(R.id.btn_push_forbid).performClick();
		TestSupport.waitFor("pushes allowed", () -> AccountEndpoints.pushType(user) == 0, 10000);
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
	}
}
