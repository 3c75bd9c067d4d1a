package com.drateto.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.response.QuoteResponse;
import com.drateto.function.RegisterFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestSupport;

/** Job 35: registration (echo, 3DES auth, server groups, market info) and the 401 re-auth rule. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void registersAndTakesTheServiceGroups() throws Exception {
		// the SDK's own flow, as SplashActivity runs it
		SdkSupport.pointAtStandIn();
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		AtomicInteger status = new AtomicInteger(-1);
		new RegisterFlow(activity, status::set).sendRegister(true);
		TestSupport.waitFor("registration", () -> status.get() >= 0, 15000);

		assertEquals(RegisterFlow.CALLBACK_APP_INIT_COMPLETED, status.get());
		String url = System.getProperty("standin.quote");
		assertNotNull(AppInfo.token);
		for (String group : new String[] { Network.SH, Network.HK, Network.NF }) {
			assertArrayEquals(group, new String[] { url }, Network.getInstance().server.get(group));
		}
		assertEquals(url + "/v2", Network.getInstance().getServerIP(Network.SZ, "v2"));
		// market info: prices carry three implied decimals, sh shows two, two sessions a day
		MarketInfoItem sh = MarketInfo.get("sh");
		assertEquals(3, sh.driftLen);
		assertEquals(2, sh.suffixRetainLen);
		assertEquals("0930", sh.timezone[0][0]);
		assertEquals("1500", sh.timezone[1][1]);
	}

	@Test
	public void staleTokenGets401AndTheRequestRunsAgainAfterReAuth() throws Exception {
		SdkSupport.register();
		AppInfo.token = "stale";

		QuoteResponse r = SdkSupport.await("quote after re-auth",
				cb -> new QuoteRequest().send("600000.sh", "sh", cb));

		assertEquals("600000.sh", r.quoteItems.get(0).id);
		assertEquals(NetworkManager.AUTH_OK, NetworkManager.getInstance().authStatus);
		assertNotNull(AppInfo.token);
		assertNotEquals("stale", AppInfo.token);
	}

	@Test
	public void requestToAnUnknownServerGroupIsDropped() throws Exception {
		SdkSupport.register();
		DratetoHttpParams params = new DratetoHttpParams();
		params.serverType = "zz";
		params.api = "/quote";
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

		assertNull(NetworkManager.getInstance().get(params, "v2"));
	}
}
