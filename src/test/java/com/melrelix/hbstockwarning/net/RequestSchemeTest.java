/*
 * Tests the app's request path against ApiServer and SessionEndpoints. Users are registered on the
 * server and logged in through LoginManager. The recorded request forms are inspected with
 * lastForm, and the client's session pair from get_B_ and get_E_ is mapped back to a user.
 * Requests go through HttpUtils, HttpsAsyncTask and HttpRequestUtils. Answers are written into an
 * AtomicReference that a waitFor condition polls. The last test cuts every network type off and
 * checks that nothing reaches the server.
 */
package com.melrelix.hbstockwarning.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.SMSSendResponse;
import com.melrelix.hbstockwarning.bean.SimpleRequestResult;

import standin.TestSupport;
import standin.api.ApiServer;
import standin.api.SessionEndpoints;

/** The request scheme against the stand-in API server: encrypted and signed, session expiry, no network. */
@RunWith(RobolectricTestRunner.class)
public class RequestSchemeTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screens pass themselves to HttpUtils and LoginManager (which casts its context to Activity). */
	private static Activity screen() {
		// setup() brings a bare Activity to the resumed state, so it can serve as the context
		// those classes cast to Activity.
		return TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
	}

	private static void login(Activity screen, String phone, String pwd) throws InterruptedException {
		// The callbacks are left empty. Success is detected instead by polling the phone that
		// UnifyDataController stores after login.
		new LoginManager(screen, new LoginManager.LoginCallback() {
			@Override
			public void onLoginSucc() {
			}

			@Override
			public void onLoginFailed() {
			}

			@Override
			public void onLoginError() {
			}
		}, false).login(phone, pwd);
		TestSupport.waitFor("login of " + phone, () -> phone.equals(UnifyDataController.getUserPhone()), 10000);
	}

	@Test
	public void loginGoesOutEncryptedAndSignedAndItsAnswerFillsTheSession() throws Exception {
		String userId = SessionEndpoints.addUser("13900000101", "secret01").userId();
		login(screen(), "13900000101", "secret01");

		Map<String, String> form = ApiServer.current().lastForm("apiLogin");
		assertNotNull(form.get("_appSign_"));
		assertNotNull(form.get("_appCrypt_"));
		// The whole form is rendered to text, so the password must not appear in any field,
		// whether as a key or a value.
		assertFalse("password in clear: " + form, form.toString().contains("secret01"));
		assertEquals(userId, UnifyDataController.getUserId());
		// The server maps the session pair kept by the client back to the registered user, which
		// shows the pair came from this login's answer.
		assertEquals(userId, SessionEndpoints.userOf(UnifyDataController.get_B_(), UnifyDataController.get_E_()));
	}

	@Test
	public void formRequestAnswerReachesTheBean() throws Exception {
		// The reference stays null until a callback runs. The error path stores a prefixed text,
		// so a failed request also ends the wait.
		AtomicReference<String> answer = new AtomicReference<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("phoneNo", "13900000102");
		params.put("verifyType", "regist");
		HttpUtils.getInstance(app()).post(UrlConnectHelper.getServer() + "mobileAccountService.sendVerifyCode", params,
				answer::set, error -> answer.set("error " + error));
		TestSupport.waitFor("sms answer", () -> answer.get() != null, 10000);

		SMSSendResponse sms = new Gson().fromJson(answer.get(), SMSSendResponse.class);
		assertEquals(1, sms.getData().getResult());
		// The message must contain the code the server last generated for that phone.
		assertTrue(sms.getData().getMessage().contains(SessionEndpoints.lastCode("13900000102")));
	}

	@Test
	public void expiredSessionLogsInAgainSilently() throws Exception {
		String userId = SessionEndpoints.addUser("13900000103", "secret03").userId();
		Activity screen = screen();
		login(screen, "13900000103", "secret03");
		String oldB = UnifyDataController.get_B_();
		SessionEndpoints.expire(userId);

		// It starts as "none" rather than null because the expired answer is expected to be
		// delivered as null. A null start could not tell "not yet answered" from "answered with
		// null".
		AtomicReference<String> answer = new AtomicReference<>("none");
		HttpUtils.getInstance(screen).post(UrlConnectHelper.getServer() + "followStockService.query",
				new HashMap<String, String>(), answer::set, error -> answer.set("error"));
		// The login's own follow-up requests (and any left over from earlier tests) may meet the expired
		// session first and log in again before this answer arrives: wait for the answer too.
		TestSupport.waitFor("answer and new session", () -> !"none".equals(answer.get())
				&& !oldB.equals(UnifyDataController.get_B_())
				&& userId.equals(SessionEndpoints.userOf(UnifyDataController.get_B_(), UnifyDataController.get_E_())), 10000);

		// The listener was called with null, and no body from the expired session reached it.
		assertNull("the expired answer is not handed on", answer.get());
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Either nothing was started or the started screen is not the login screen, so the new
		// login happened without the user.
		assertTrue(next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void secureTransportReachesTheHttpsListener() throws Exception {
		AtomicReference<String> answer = new AtomicReference<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("phoneNo", "13900000104");
		params.put("verifyCode", "000000");
		new HttpsAsyncTask(app(), UrlConnectHelper.getServer() + "mobileAccountService.checkVerifyCode", params,
				answer::set, error -> answer.set("error")).execute();
		TestSupport.waitFor("https answer", () -> answer.get() != null, 10000);

		SimpleRequestResult result = new Gson().fromJson(answer.get(), SimpleRequestResult.class);
		// The checkVerifyCode answer for this phone and code is parsed with result 0.
		assertEquals(0, result.getData().getResult());
		assertNotNull(ApiServer.current().lastForm("mobileAccountService.checkVerifyCode").get("_appCrypt_"));
	}

	@Test
	public void noNetworkIsReportedAndNothingIsSent() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked disconnected, so neither connection type reports a
		// network.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		Response.Listener<String> ok = response -> {
		};
		Response.ErrorListener err = (VolleyError error) -> {
		};

		// doGet returns false when it does not send the request.
		boolean sent = HttpRequestUtils.doGet(app(), new RequestShellBean("standinTest.noNetwork", ok, err));
		assertFalse(sent);
		TestSupport.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null, 2000);
		assertEquals(app().getString(R.string.check_net_environment), ShadowToast.getTextOfLatestToast());
		// The short sleep gives any request that did go out time to reach the server before the
		// check that none was recorded.
		Thread.sleep(300);
		assertNull(ApiServer.current().lastForm("standinTest.noNetwork"));
	}
}
