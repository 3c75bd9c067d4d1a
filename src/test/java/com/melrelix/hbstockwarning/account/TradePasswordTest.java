/*
 * Walks a logged-in user through relating a securities account and entering the trade password,
 * then checks how long the password outlives a trip through Home. A wrong relate password leaves
 * the server with no customer number, while the right one sets both the local account and the
 * server's record. TradePwdController holds the password, and HomeKeyEventReceiver with the
 * recorded time decides whether reopening PWDInputActivity keeps or clears it. A second test turns
 * off the pattern set-up prompt and expects the relate screen to finish with a result.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.EditText;

import com.melrelix.hbstockwarning.PWDInputActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RelateSecuritiesAccountActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.receiver.HomeKeyEventReceiver;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.TradePwdController;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** Relate a securities account, enter the trade password, and its 30-minute expiry after Home. */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void relateThenTradePasswordExpiresAfterHome() throws Exception {
		String user = Accounts.loginNew("13800000051", "pass1234");
		RelateSecuritiesAccountActivity relate = Accounts.start(RelateSecuritiesAccountActivity.class, new Intent());
		((EditText) relate.findViewById(R.id.accont_et)).setText("880001");
		((EditText) relate.findViewById(R.id.pwd_et)).setText("000000");
		relate.findViewById(R.id.login_btn).performClick();
		// Password 000000 for 880001 must be refused with this toast, and the server must hold no
		// related customer number afterwards.
		TestSupport.waitFor("refused", () -> "客户号或交易密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(AccountEndpoints.relatedCustomerNo(user));
		((EditText) relate.findViewById(R.id.pwd_et)).setText("135790");
		relate.findViewById(R.id.login_btn).performClick();
		TestSupport.waitFor("related", () -> UnifyDataController.getAccount() != null
				&& "880001".equals(UnifyDataController.getAccount().getSecCustomerNo()), 10000);
		assertEquals("880001", AccountEndpoints.relatedCustomerNo(user));

		PWDInputActivity input = Accounts.start(PWDInputActivity.class, new Intent());
		((EditText) input.findViewById(R.id.edittext_pwd)).setText("111111");
		// Typing the digits triggers the check with no button. A wrong password shows this error
		// and empties the field, and the right one finishes the screen and stores the password.
		android.widget.TextView error = (android.widget.TextView) input.findViewById(R.id.txt_error_pwd);
		TestSupport.waitFor("wrong trade password shown", () -> "交易密码错误".equals(error.getText().toString()), 10000);
		assertEquals("", ((EditText) input.findViewById(R.id.edittext_pwd)).getText().toString());
		((EditText) input.findViewById(R.id.edittext_pwd)).setText("135790");
		TestSupport.waitFor("trade password accepted", input::isFinishing, 10000);
		assertEquals("135790", TradePwdController.getTradePWD());

		// Home, then back within 30 minutes: still there
		new HomeKeyEventReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Reopening PWDInputActivity right after Home, well inside the window, must keep the
		// stored password.
		TestSupport.opened(Robolectric.buildActivity(PWDInputActivity.class).setup()).pause();
		assertEquals("135790", TradePwdController.getTradePWD());
		// Home, then back after 31 minutes: gone
		new HomeKeyEventReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Moves the record time back 31 × 60 × 1000 = 1,860,000 ms, past the 30-minute window, so
		// the next open clears the password. Either null or empty counts as cleared.
		TradePwdController.setRecordTime(System.currentTimeMillis() - 31 * 60 * 1000L);
		TestSupport.opened(Robolectric.buildActivity(PWDInputActivity.class).setup());
		assertTrue(TradePwdController.getTradePWD() == null || TradePwdController.getTradePWD().isEmpty());
	}

	@Test
	public void relateWithGestureSetupWarningOffClosesTheScreen() throws Exception {
		String user = Accounts.loginNew("13807000052", "pass1234");
		// Turns off the pattern set-up warning, and the finally block sets it back to false so
		// later tests see the prompt again.
		SPUtils.put(RuntimeEnvironment.getApplication(), "gesture_pwd_init_warn_disable", true);
		try {
			RelateSecuritiesAccountActivity relate = Accounts.start(RelateSecuritiesAccountActivity.class, new Intent());
			((EditText) relate.findViewById(R.id.accont_et)).setText("880002");
			((EditText) relate.findViewById(R.id.pwd_et)).setText("246802");
			relate.findViewById(R.id.login_btn).performClick();
			TestSupport.waitFor("related", () -> UnifyDataController.getAccount() != null
					&& "880002".equals(UnifyDataController.getAccount().getSecCustomerNo()), 10000);
			assertEquals("880002", AccountEndpoints.relatedCustomerNo(user));
			// Waits for outstanding server answers so the screen has handled the relate result
			// before isFinishing and the result code are read.
			TestSupport.waitForAnswers();
			// No pattern set-up is offered, so the screen closes with the main screen's result.
			assertTrue(relate.isFinishing());
			assertEquals(1001, shadowOf(relate).getResultCode());
		} finally {
			SPUtils.put(RuntimeEnvironment.getApplication(), "gesture_pwd_init_warn_disable", false);
		}
	}
}
