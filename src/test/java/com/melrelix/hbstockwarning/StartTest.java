/*
 * Runs the app's start under Robolectric: SplashActivity runs against servers started once for the
 * class, and the tests check the activity it starts next, the login state it leaves, and what
 * MainActivity then shows. splashToNext is the shared path: it seeds the saved version, launches
 * the splash, and polls the application's started-activity queue until an intent appears. The
 * tests then build MainActivity from that intent to check its pager, its tabs and the guide
 * popups.
 */
package com.melrelix.hbstockwarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.network.Network;
import com.melrelix.hbstockwarning.market.MarketViews;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.SPUtils;

import standin.TestSupport;
import standin.api.SessionEndpoints;

/** The start: SplashActivity registers the quote SDK with the stand-in quote service, then opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Before the Application is created, so that MyApplication reads the setting. */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void startServers() throws Exception {
		TestSupport.startServers();
	}

	private Intent splashToNext() throws InterruptedException {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Stores the running version name under soft_version, so every start sees the same saved
		// value before the splash runs.
		SPUtils.put(app, "soft_version", GetPhoneState.getVersionName(app));
		TestSupport.opened(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the found intent back.
		Intent[] next = new Intent[1];
		// Polls for up to 20000 ms. getNextStartedActivity takes the intent off Robolectric's
		// queue, so each call sees only the start that follows it.
		TestSupport.waitFor("MainActivity to be started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
		return next[0];
	}

	@Test
	public void startingAgainInTheSameProcessStillReachesMainActivity() throws Exception {
		// each start queues the refresh ticker on the SDK's pool of six threads, which the
		// registration needs too
		for (int i = 0; i < 7; i++)
			assertEquals(MainActivity.class.getName(), splashToNext().getComponent().getClassName());
	}

	@Test
	public void guestReachesMainActivityWithItsTabs() throws Exception {
		Intent next = splashToNext();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Network.authStatus);
		// No login is set up in this test, so the start ends with auth status 1 and the app in
		// guest mode.
		assertTrue(UnifyDataController.isGuestMode());
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, next));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// MainActivity's pager holds four pages.
		assertEquals(4, pager.getAdapter().getCount());

		// the quote refresh ticker the start runs stays idle until a stock page sets its refresh time
		AtomicInteger ticks = new AtomicInteger();
		DratetoMonitor.getInstance().addNotificationListener("StartTest", new DratetoMonitor.INotificationListener() {
			public void refresh() {
				ticks.incrementAndGet();
			}

			public void networkStatus(int status) {
			}
		});
		// The listener stays attached for 300 ms of real time, and any refresh in that window
		// breaks the zero count checked below.
		Thread.sleep(300);
		DratetoMonitor.getInstance().removeNotificationListener("StartTest");
		assertEquals(0, ticks.get());
	}

	@Test
	public void savedNameAndPasswordLogInBeforeMainActivity() throws Exception {
		// The user is registered on the session endpoints, and the same name and password are
		// saved in preferences, so the splash has credentials to log in with.
		SessionEndpoints.addUser("13800138111", "pwd111");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		SPUtils.savedName(app, "13800138111");
		SPUtils.savedPwd(app, "pwd111");
		Intent next = splashToNext();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UnifyDataController.isLoggingStatus());
		assertEquals("13800138111", UnifyDataController.getUserPhone());
		// The server must also hold a session for the user id the app now reports.
		assertTrue(SessionEndpoints.hasSession(UnifyDataController.getUserId()));
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, next));
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		// The watchlist response arrives after MainActivity starts, so this waits up to 5 seconds
		// for it.
		TestSupport.waitFor("the watchlist", () -> app.getOptionalListResp() != null, 5000);
	}

	/** The guide popup on screen, if any. */
	private static PopupWindow guide() {
		// Robolectric keeps the last popup it created even after that popup is dismissed, so
		// isShowing filters out one already closed.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	@Test
	public void marketAndPropertyTabsShowTheirGuideOnceAndBecomeCurrent() throws Exception {
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, splashToNext()));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Each row pairs a tab's click target with the string resource its guide must contain.
		int[][] tabs = {{R.id.navigation_ll_hq, R.string.hint_market}, {R.id.navigation_ll_zc, R.string.hint_property}};
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			// Waits until a showing popup's visible texts include that tab's hint.
			TestSupport.waitFor("the tab's guide", () -> guide() != null
					&& MarketViews.texts(guide().getContentView()).contains(main.getString(tab[1])), 5000);
			PopupWindow shown = guide();
			// Clicking the popup's all_part view closes it, as the next line checks.
			shown.getContentView().findViewById(R.id.all_part).performClick();
			assertFalse(shown.isShowing());
			// the chosen tab is the current one, so the watchlist tab takes the user back
			main.findViewById(R.id.navigation_ll_zx).performClick();
			// The watchlist tab goes to page 0.
			assertEquals(0, pager.getCurrentItem());
		}
		// once only: the market tab again shows no guide
		main.findViewById(R.id.navigation_ll_hq).performClick();
		// Gives the main looper half a second, so a guide has time to appear and the null below
		// means none was shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(null, guide());
		// The market tab goes to page 1.
		assertEquals(1, pager.getCurrentItem());
	}
}
