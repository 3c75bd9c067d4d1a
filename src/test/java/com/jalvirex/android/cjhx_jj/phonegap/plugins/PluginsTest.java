/*
 * Calls the Cordova plugins of HomeActivity the way page script does, through the web view's
 * exposed exec bridge, and checks both the JavaScript string returned and the effects: started
 * Intents, preferences, toasts, dialogs and static flags. setUp stores a user in share_data and an
 * empty lock_key, then opens a fresh HomeActivity. exec numbers the callback ids cb1, cb2 and so
 * on within each test, and ok builds the tail of a success reply so replies can be checked with
 * endsWith. tearDown closes screens and resets the static UnLockScreenPlugin.flag and
 * HomeActivity.mIfForward, which some tests change.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.jalvirex.android.cjhx_jj.lock.LockActivity;
import com.jalvirex.android.cjhx_jj.lock.LockSetupActivity;
import com.melrelix.hbstockwarning.hbencrypt.PlatformCommonCrypt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

import standin.TestSupport;
import standin.update.UpdateService;

/** Each plugin as the page calls it: cordova.exec(ok, fail, service, action, [args]). */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	private HomeActivity home;
	/**
	 * JUnit makes a new instance for each test, so callback ids restart at cb1.
	 */
	private int calls;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("user_name", "13800000001")
				.putString("user_id", "u1001").commit();
		app.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "").commit();
		home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup()).get();
	}

	@After
	public void tearDown() {
		TestSupport.closeScreens();
		UnLockScreenPlugin.flag = false;
		HomeActivity.mIfForward = false;
	}

	/** The page's call; answers the JS the page runs for its callbacks. */
	private String exec(String service, String args) {
		// Passes "exec" as the action for every service; the returned string is the JS that runs
		// the page's callback for id cbN.
		return home.appView.exposedJsApi.exec(service, "exec", "cb" + (++calls), args);
	}

	private static String ok(String message) {
		// Tail of the reply the tests take as success: true, 1, the message in brackets, then
		// false, so ok("null") ends with true,1,[null],false); and the refusals checked below
		// carry 9 instead.
		return "true,1,[" + message + "],false);";
	}

	@Test
	public void callPhoneDialsTheNumber() {
		assertTrue(exec("CallPhone", "[{\"telNo\":\"4000000000\",\"callStatus\":\"1\"}]").endsWith(ok("null")));
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void changeStatusMarksAnInAppMove() {
		exec("ChangeStatus", "[{\"flag\":true}]");
		assertTrue(HomeActivity.mIfForward);
	}

	@Test
	public void clearPassTurnsTheGestureOff() {
		home.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "0124").commit();
		exec("ClearPass", "[{}]");
		assertEquals("", home.getSharedPreferences("lock", Context.MODE_PRIVATE).getString("lock_key", null));
	}

	@Test
	public void closeAppOfAMainAppUserOnlyClosesThePage() {
		// a standalone app would call System.exit(0), which can't run inside the test JVM
		exec("CloseApp", "[{}]");
		assertTrue(home.isFinishing());
	}

	@Test
	public void getVersionAnswersTheVersionCode() {
		assertTrue(exec("GetVersion", "[{}]").endsWith(ok("{\"version\":1}")));
	}

	@Test
	public void setLockScreenKeepsTheUserAndOpensGestureSetup() {
		exec("SetLockScreen", "[{\"name\":\"张三\",\"customer_code\":\"880001\"}]");
		assertEquals("880001", home.getSharedPreferences("user", Context.MODE_PRIVATE).getString("customer_code", null));
		assertEquals(LockSetupActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toastShowsTheTextAndRefusesAnEmptyOne() {
		exec("Toast", "[{\"content\":\"委托已提交\",\"type\":0}]");
		ShadowLooper.idleMainLooper();
		assertEquals("委托已提交", ShadowToast.getTextOfLatestToast());
		// The second call in this test gets callback id cb2; empty content is answered with false
		// and status 9.
		assertTrue(exec("Toast", "[{\"content\":\"\"}]").contains("'cb2',false,9,"));
	}

	@Test
	public void toukerServerEncodesParamsAndTellsTheUser() throws Exception {
		String js = exec("ToukerServer", "[{\"command\":\"requestUrlParamsEncoding\",\"params\":\"a=1&b=2\"}]");
		// The reply's argument array runs from the first [ to the last ], and its first string is
		// the encoded query.
		String encoded = new JSONArray(js.substring(js.indexOf('[') , js.lastIndexOf(']') + 1)).getString(0);
		// The encoding puts _t_ and a SHA-1 sign of the raw params first, then the URL-encoded
		// 3DES-ECB ciphertext; decoding what follows _appCrypt_= (11 characters) and decrypting
		// must give back a=1&b=2.
		assertTrue(encoded.startsWith("_t_=hbtyb&_appSign_=" + PlatformCommonCrypt.sha1("a=1&b=2") + "&_appCrypt_="));
		String crypt = URLDecoder.decode(encoded.substring(encoded.indexOf("_appCrypt_=") + 11), "UTF-8");
		assertEquals("a=1&b=2", PlatformCommonCrypt.decryptThreeDESECB(crypt));

		// Empty params are refused with status 9.
		assertTrue(exec("ToukerServer", "[{\"command\":\"requestUrlParamsEncoding\",\"params\":\"\"}]")
				.contains("false,9,[\"\"]"));

		// getUserInfo answers with the user_name and user_id stored in setUp, named phonenum and
		// userid.
		js = exec("ToukerServer", "[{\"command\":\"getUserInfo\"}]");
		JSONObject user = new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
		assertEquals("13800000001", user.getString("phonenum"));
		assertEquals("u1001", user.getString("userid"));
	}

	@Test
	public void unLockScreenAsksForTheOldGestureFirst() {
		exec("UnLockScreen", "[{}]");
		assertTrue(UnLockScreenPlugin.flag);
		assertEquals(LockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateManagerDownloadsAndInstallsThePackage() throws Exception {
		// Unlike the rest of the class, this test needs the servers, so it starts them itself.
		TestSupport.startServers();
		UpdateService.publish("ANDROID_OPEN_plugin", "1.0.0", "2.0.0", "新版本");
		String url = System.getProperty("standin.update") + "download/hbtyb_2.0.0.apk";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Counting the recorded ranges first lets the check below read only this test's request,
		// whose Range must start at byte 0.
		int downloads = UpdateService.downloadRanges().size();

		exec("UpdateManager", "[{\"latestDownUrl\":\"" + url + "\",\"isEnforcement\":\"0\"}]");
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The notice's positive button starts the download; the wait peeks for an ACTION_VIEW
		// Intent so the next line can still take it.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the install", () -> {
			Intent next = shadowOf(home).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		}, 10000);

		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file named by the install Intent must match, byte for byte, what
		// UpdateService.packageBytes gives for that package.
		assertTrue(Arrays.equals(UpdateService.packageBytes("hbtyb_2.0.0.apk", 65536), Files.readAllBytes(apk.toPath())));
		assertEquals("bytes=0-", UpdateService.downloadRanges().get(downloads));
		// An empty download URL is refused with status 9.
		assertTrue(exec("UpdateManager", "[{\"latestDownUrl\":\"\",\"isEnforcement\":\"0\"}]").contains("false,9,"));
	}

	@Test
	public void updateManagerDownloadFailureTellsTheUserAndClosesThePage() throws Exception {
		// Binding port 0 takes a free port, and closing it at once leaves a local address with
		// nothing listening, so the download fails.
		ServerSocket gone = new ServerSocket(0);
		String url = "http://127.0.0.1:" + gone.getLocalPort() + "/download/hbtyb_2.0.0.apk";
		gone.close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		exec("UpdateManager", "[{\"latestDownUrl\":\"" + url + "\",\"isEnforcement\":\"0\"}]");
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 10000 ms is allowed for the download to fail, after which the page is finished and
		// the failure toast is shown.
		TestSupport.waitFor("the failure", () -> home.isFinishing(), 10000);
		assertEquals("请求超时,程序下载失败", ShadowToast.getTextOfLatestToast());
	}
}
