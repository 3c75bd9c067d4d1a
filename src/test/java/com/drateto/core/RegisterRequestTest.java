/*
 * Robolectric tests for registration and token renewal against local HTTP servers. Each test first
 * registers, either through RegisterFlow as the app's start runs it or through
 * SdkSupport.register, then changes the shared Network server table or AppInfo.token and checks
 * what the next request gets. Server groups changed by a test are put back in finally blocks,
 * because Network.getInstance() and AppInfo are shared by every later test. Asynchronous results
 * are polled with TestSupport.waitFor under a timeout.
 */
package com.drateto.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.util.ThreeDES;
import com.drateto.function.RegisterFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import standin.TestSupport;

/** Registration (echo, 3DES auth, server groups, market info) and the 401 re-auth rule. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestTest {

	/**
	 * Closes the screens a test opened so the next test starts without them.
	 */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void registersAndTakesTheServiceGroups() throws Exception {
		// the SDK's own flow, as SplashActivity runs it
		SdkSupport.pointAtStandIn();
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		// -1 means no callback yet; waitFor polls until the flow reports a status of zero or more,
		// for up to 15 seconds.
		AtomicInteger status = new AtomicInteger(-1);
		new RegisterFlow(activity, status::set).sendRegister(true);
		TestSupport.waitFor("registration", () -> status.get() >= 0, 15000);

		assertEquals(RegisterFlow.CALLBACK_APP_INIT_COMPLETED, status.get());
		// The quote service URL comes from a system property; the registration reply points every
		// service group at it.
		String url = System.getProperty("standin.quote");
		assertNotNull(AppInfo.token);
		// Each of sh, hk and nf holds exactly one entry, that URL.
		for (String group : new String[] { Network.SH, Network.HK, Network.NF }) {
			assertArrayEquals(group, new String[] { url }, Network.getInstance().server.get(group));
		}
		// A versioned lookup appends the version to the group's address: url + "/v2".
		assertEquals(url + "/v2", Network.getInstance().getServerIP(Network.SZ, "v2"));
		// market info: prices carry three implied decimals, sh shows two, two sessions a day
		MarketInfoItem sh = MarketInfo.get("sh");
		assertEquals(3, sh.driftLen);
		assertEquals(2, sh.suffixRetainLen);
		// timezone[0][0] is the first session's start and timezone[1][1] the second session's end.
		assertEquals("0930", sh.timezone[0][0]);
		assertEquals("1500", sh.timezone[1][1]);
	}

	@Test
	public void registersWithoutThePhoneStatePermission() throws Exception {
		SdkSupport.pointAtStandIn();
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		// Takes away the phone-state permission through the Robolectric shadow; registration must
		// still complete.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		AtomicInteger status = new AtomicInteger(-1);
		new RegisterFlow(activity, status::set).sendRegister(true);
		TestSupport.waitFor("registration", () -> status.get() >= 0, 15000);
		assertEquals(RegisterFlow.CALLBACK_APP_INIT_COMPLETED, status.get());
	}

	@Test
	public void registersWhenTheAuthReplyHasNoHkGroup() throws Exception {
		// Registers first so AppInfo.token holds a token the quote service accepts, which the fake
		// auth reply then hands back.
		SdkSupport.register();
		String url = System.getProperty("standin.quote");
		// an auth service whose reply names the sh group only, with the token the quote service gave
		String reply = "{\"token\":\"" + AppInfo.token + "\",\"service\":{\"quote\":{\"sh\":[{\"ip\":\""
				+ url + "\",\"priority\":\"1\"}]}}}";
		// Port 0 picks a free loopback port; a backlog of 0 leaves the queue length to the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body;
			try {
				// The body is the JSON reply encrypted with a default ThreeDES and then
				// Base64-encoded.
				body = Base64.getEncoder().encode(new ThreeDES().encrypt(reply.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IOException(e);
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Only for this test, the AUTH group points at the local server and nothing else.
		Network.getInstance().server.put(Network.AUTH, new String[] { "http://127.0.0.1:" + server.getAddress().getPort() });
		try {
			// The reply has no hk group, yet sucess must be true.
			RegisterResponse r = SdkSupport.await("registration without hk", new RegisterRequest()::send);
			assertTrue(r.sucess);
		} finally {
			// Put back and stopped even when the assertion fails; stop(0) does not wait for open
			// exchanges.
			Network.getInstance().server.put(Network.AUTH, new String[] { url });
			server.stop(0);
		}
	}

	@Test
	public void staleTokenGets401AndTheRequestRunsAgainAfterReAuth() throws Exception {
		SdkSupport.register();
		// A token the service does not know, which the test name says gets a 401.
		AppInfo.token = "stale";

		QuoteResponse r = SdkSupport.await("quote after re-auth",
				cb -> new QuoteRequest().send("600000.sh", "sh", cb));

		assertEquals("600000.sh", r.quoteItems.get(0).id);
		// The quote is still answered, and afterwards the auth status is AUTH_OK with a new token
		// in place of the stale one.
		assertEquals(NetworkManager.AUTH_OK, NetworkManager.getInstance().authStatus);
		assertNotNull(AppInfo.token);
		assertNotEquals("stale", AppInfo.token);
	}

	@Test
	public void reAuthWithTheEchoServerDownAnswersTheWaitingRequest() throws Exception {
		SdkSupport.register();
		String url = System.getProperty("standin.quote");
		// The echo group points at a closed port, so the echo step of the re-auth cannot connect.
		Network.getInstance().server.put(Network.ECHO, new String[] { closedServer() });
		try {
			// the quote waits for the re-auth, whose echo finds no server
			assertEquals("-5 IOException", quoteWithStaleToken());
			TestSupport.waitFor("re-auth to end", () -> NetworkManager.getInstance().authStatus == NetworkManager.AUTH_FAIL, 15000);
		} finally {
			Network.getInstance().server.put(Network.ECHO, new String[] { url });
		}
	}

	@Test
	public void failedReAuthIsReportedAndALaterRequestAuthorisesAgain() throws Exception {
		SdkSupport.register();
		String url = System.getProperty("standin.quote");
		// The auth group points at a closed port, so the re-auth cannot be served.
		Network.getInstance().server.put(Network.AUTH, new String[] { closedServer() });
		try {
			assertEquals("-1001 请求逾时", quoteWithStaleToken());
		} finally {
			Network.getInstance().server.put(Network.AUTH, new String[] { url });
		}

		// After the failed re-auth, a new request authorises again and is answered normally.
		QuoteResponse r = SdkSupport.await("quote after the failed re-auth",
				cb -> new QuoteRequest().send("600000.sh", "sh", cb));

		assertEquals("600000.sh", r.quoteItems.get(0).id);
		assertEquals(NetworkManager.AUTH_OK, NetworkManager.getInstance().authStatus);
	}

	/** A loopback address that nothing listens on. */
	private static String closedServer() throws IOException {
		// Binding to port 0 yields a free port; try-with-resources closes the socket before the
		// URL is used, so nothing listens there.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** Sends a quote with a token the service no longer knows; returns the reply or "code message". */
	private static Object quoteWithStaleToken() throws InterruptedException {
		// Set right before sending, so the quote carries the stale token.
		AppInfo.token = "stale";
		return SdkSupport.answer("an answer to the quote", callback -> new QuoteRequest().send("600000.sh", "sh", callback));
	}

	@Test
	public void requestToAnUnknownServerGroupIsDropped() throws Exception {
		SdkSupport.register();
		DratetoHttpParams params = new DratetoHttpParams();
		// "zz" names no group in the server table.
		params.serverType = "zz";
		params.api = "/quote";
		// Both callback methods throw, so any reply or error reported back fails the test.
		params.requestCallback = new IRequestCallback() {
			@Override
			public void callback(HttpData httpData) {
				throw new AssertionError("no server, no reply");
			}

			@Override
			public void exception(int code, String message) {
				throw new AssertionError("no server, no error either");
			}
		};

		// With no server for the group, get answers null.
		assertNull(NetworkManager.getInstance().get(params, "v2"));
	}
}
