/*
 * Sends the broadcasts the app's receivers react to and checks their effects. These are JPush
 * arrivals counted per user with their tap targets, the heartbeat reaching the stub server, and
 * the Home key stamping background times. Broadcasts are delivered by idling the Robolectric main
 * looper, and started screens are read back from the application shadow in the order they started.
 * Static fields on MyApplication and TradePwdController hold the state the assertions read, so a
 * test resets any counter it checks before acting.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SplashActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.receiver.HomeKeyEventReceiver;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.TradePwdController;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** JPush pushes, the notification tap, the heartbeat and the home key. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/** What the JPush client broadcasts when a notification for the app arrives. */
	private static void push(String userId, int pushType, String alert) {
		// The intent is limited to the app's package so only its own receivers get it.
		// Notification id 7 and the title are fixed, and the extra JSON carries the push type and
		// target user id as strings.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage("com.melrelix.hbstockwarning");
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "股价预警");
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushType\":\"" + pushType + "\",\"userId\":\"" + userId + "\",\"notifyType\":\"1\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Runs the queued broadcast on the main looper so the receiver's effects are visible by
		// the time push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushCountsForTheUserAndTapOpensTheList() throws Exception {
		String user = Accounts.loginNew("13800000031", "pass1234");
		Application app = RuntimeEnvironment.getApplication();
		// The unread counter is a static that outlives a test, so it is zeroed before counting.
		MyApplication.pricewarning_unreadmsg_counts = 0;
		// A push addressed to another user id must leave the counter at 0; the one for the
		// logged-in user raises it to 1.
		push("someone-else", 1, "浦发银行上涨至10.50");
		assertEquals(0, MyApplication.pricewarning_unreadmsg_counts);
		push(user, 1, "浦发银行上涨至10.50");
		assertEquals(1, MyApplication.pricewarning_unreadmsg_counts);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the first notification posted. Its defaults must be exactly DEFAULT_SOUND, with no
		// vibrate or light flags added.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		// Firing the content intent the way a tap would must start the message list with the extra
		// msgclass set to 1.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("msgclass", 0));

		// a notification the JPush client showed itself, tapped: the messages tab
		Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.melrelix.hbstockwarning");
		tap.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		app.sendBroadcast(tap);
		shadowOf(Looper.getMainLooper()).idle();
		// With an empty extras object, the tap opens MainActivity with index 3.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("index", 0));
	}

	/** The JPush client's broadcast when the user taps a notification it showed; returns the screen it starts. */
	private static Intent tapNotification() {
		Application app = RuntimeEnvironment.getApplication();
		Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.melrelix.hbstockwarning");
		tap.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		app.sendBroadcast(tap);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertMessagesTab(Intent main) {
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Builds the started MainActivity from its intent and draws a first frame. It then idles
		// the looper so any posted page switch has run before the pager's current item is
		// compared.
		MainActivity a = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, main));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.MESSAGES_FRAGMENT_INDEX, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void notificationTapEndsOnTheMessagesTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app not running: a new process holds no login, so the tap goes through the splash screen
		UnifyDataController.clearData();
		SPUtils.put(app, "soft_version", GetPhoneState.getVersionName(app));
		Intent splash = tapNotification();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		TestSupport.opened(Robolectric.buildActivity(SplashActivity.class, splash).setup());
		// A one-element array lets the lambda keep the intent it polled, since captured locals
		// must be effectively final. The splash screen is given up to 20 seconds to start
		// MainActivity.
		Intent[] next = new Intent[1];
		TestSupport.waitFor("MainActivity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
		assertMessagesTab(next[0]);

		// the app running on the watchlist of a logged-in user: MainActivity is started again
		Accounts.loginNew("13800000033", "pass1234");
		// Logging in starts MainActivity, and that intent is built and drawn so the app is running
		// before the second tap, which must again end on the messages tab.
		TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()));
		assertMessagesTab(tapNotification());
	}

	@Test
	public void heartbeatReachesTheServer() throws Exception {
		// The stub server's heartbeat count is read before sending, so the wait passes only when a
		// new one arrives.
		int before = AccountEndpoints.heartbeats();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.melrelix.hbstockwarning.action.HEART_BEART").setPackage("com.melrelix.hbstockwarning"));
		TestSupport.waitFor("health check", () -> AccountEndpoints.heartbeats() > before, 5000);
	}

	@Test
	public void homeKeyStartsTheTradePasswordClock() throws Exception {
		Accounts.loginNew("13800000032", "pass1234");
		// Clears a static flag an earlier test may have left set, then calls the receiver directly
		// with reason homekey. Both recorded times must be no earlier than the clock read just
		// before the call.
		MyApplication.homeKeyGotoBackgroud_pwdverify_flg = false;
		long before = System.currentTimeMillis();
		new HomeKeyEventReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertTrue(TradePwdController.isFromBackground);
		assertTrue(TradePwdController.getRecordTime() >= before);
		assertTrue(MyApplication.homeKeyGotoBackgroud_flg);
		assertTrue(MyApplication.homeKeyGotoBackgroud_timeclk >= before);
	}
}
