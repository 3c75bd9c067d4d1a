/*
 * Runs LoginActivity's login and registration flows against the account and session endpoints.
 * Each test types into fields and clicks buttons, then polls UnifyDataController, the endpoints or
 * the latest toast until the expected state appears. Logout goes through the settings fragment
 * hosted by Accounts and its confirm dialog. The registration tests follow the SMS code path: a
 * code issued and used, a code refused for a known phone, and a failed request.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.view.LoginView;
import com.melrelix.hbstockwarning.view.RegisterView;

import standin.TestSupport;

/** Log in and out; register with phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * Casts the found view, so id must name an EditText under root.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void logInThenLogOut() throws Exception {
		standin.api.AccountEndpoints.newUser("13800000011", "pass1234");
		LoginActivity login = Accounts.start(LoginActivity.class, new Intent());
		LoginView view = (LoginView) login.findViewById(R.id.account_input_view);
		type(view, R.id.accont_et, "13800000011");
		type(view, R.id.pwd_et, "pass1234");
		view.findViewById(R.id.login_btn).performClick();
		// Both must hold: the app has left guest mode and the login screen has finished itself.
		TestSupport.waitFor("login", () -> !UnifyDataController.isGuestMode() && login.isFinishing(), 10000);
		assertEquals("13800000011", UnifyDataController.getUserPhone());
		// the device's push alias goes to the server with the user
		String userId = UnifyDataController.getUserId();
		// The endpoints store an alias per user id and device id. The wait ends once any alias is
		// stored, and the next line checks that it is "HB" followed by the user id.
		TestSupport.waitFor("alias", () -> standin.api.AccountEndpoints.deviceAlias(userId,
				com.melrelix.hbstockwarning.MyApplication.getDeviceId(login)) != null, 10000);
		assertEquals("HB" + userId, standin.api.AccountEndpoints.deviceAlias(userId,
				com.melrelix.hbstockwarning.MyApplication.getDeviceId(login)));

		UniversalActivity settings = Accounts.host(SettingMoreFragment.class, "设置");
		settings.findViewById(R.id.setting_exit).performClick();
		// The exit button asks for confirmation, and the dialog's right button carries out the
		// logout.
		Accounts.confirmDialog();
		TestSupport.waitFor("logout", UnifyDataController::isGuestMode, 5000);
	}

	@Test
	public void registerWithPhoneAndSmsCode() throws Exception {
		// With Show_Register set to true, LoginActivity opens with the register view showing.
		LoginActivity a = Accounts.start(LoginActivity.class, new Intent().putExtra("Show_Register", true));
		RegisterView reg = (RegisterView) a.findViewById(R.id.register_view);
		assertEquals(View.VISIBLE, reg.getVisibility());
		type(reg, R.id.accont_et, "13800000012");
		View send = reg.findViewById(R.id.btn_auth_code);
		assertTrue(send.isEnabled());
		send.performClick();
		// Waits until the session endpoints hold a code for the phone and the send button is
		// disabled. That recorded code is then typed in as the SMS code.
		TestSupport.waitFor("sms code", () -> standin.api.SessionEndpoints.lastCode("13800000012") != null
				&& !send.isEnabled(), 5000);
		type(reg, R.id.auto_code_et, standin.api.SessionEndpoints.lastCode("13800000012"));
		type(reg, R.id.pwd_et, "newpass1");
		reg.findViewById(R.id.register_btn).performClick();
		TestSupport.waitFor("registered and logged in", () -> !UnifyDataController.isGuestMode()
				&& "13800000012".equals(UnifyDataController.getUserPhone()), 10000);
	}

	@Test
	public void registeredPhoneGetsNoCode() throws Exception {
		standin.api.AccountEndpoints.newUser("13800000013", "pass1234");
		LoginActivity a = Accounts.start(LoginActivity.class, new Intent().putExtra("Show_Register", true));
		RegisterView reg = (RegisterView) a.findViewById(R.id.register_view);
		type(reg, R.id.accont_et, "13800000013");
		reg.findViewById(R.id.btn_auth_code).performClick();
		// An already registered phone gets a refusal toast, the send button stays enabled and no
		// code is recorded.
		TestSupport.waitFor("refusal shown", () -> "该手机号已注册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(reg.findViewById(R.id.btn_auth_code).isEnabled());
		assertEquals(null, standin.api.SessionEndpoints.lastCode("13800000013"));
	}

	@Test
	public void failedSmsRequestReleasesTheScreen() throws Exception {
		// failNext makes the server's next sendVerifyCode call fail, and it is set before the
		// screen opens.
		standin.api.ApiServer.current().failNext("mobileAccountService.sendVerifyCode");
		LoginActivity a = Accounts.start(LoginActivity.class, new Intent().putExtra("Show_Register", true));
		RegisterView reg = (RegisterView) a.findViewById(R.id.register_view);
		type(reg, R.id.accont_et, "13800000014");
		reg.findViewById(R.id.btn_auth_code).performClick();
		TestSupport.waitFor("error shown", () -> a.getString(R.string.net_error_tip).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
		// Once the error toast shows, the latest dialog must be closed.
		assertFalse("loading dialog still up", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
