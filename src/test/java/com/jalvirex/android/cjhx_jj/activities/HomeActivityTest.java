/*
 * Checks how HomeActivity picks its first page from saved preferences and the update service. A
 * saved gesture under LOCK starts LockActivity for a result, and the result code picks the page or
 * finishes. With no gesture, a user name saved by the main app loads KH during setup; without one
 * the activity first asks the update service, which setUp points at the test server and primes
 * with release 1.0.0. A newer release shows the upgrade dialog: the right button opens the page,
 * the left one downloads the package and starts its install, and a minimum above the running
 * version hides the right button.
 */
package com.jalvirex.android.cjhx_jj.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.cjhx_jj.lock.LockActivity;
import com.jalvirex.android.hbtyb.R;
import com.melrelix.android.upgrade.VersionUpdateTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import standin.TestSupport;
import standin.update.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The page every path without a lock ends on; userOfTheMainAppGoesStraightToThePage also
	 * checks that its asset exists.
	 */
	private static final String KH = "file:///android_asset/www/kh/index.html";

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServers();
		// The update inquiry goes to the server whose base URL the standin.update system property
		// holds.
		VersionUpdateTask.VERSION_UPDATE_INFO_INQUIRE_URL = System.getProperty("standin.update") + "appUpdateService?";
		// Resets the private static isShownUpdateDialog to false so a value set in an earlier test
		// does not carry into this one.
		Field shown = VersionUpdateTask.class.getDeclaredField("isShownUpdateDialog");
		shown.setAccessible(true);
		shown.set(null, false);
		// Default release for tests that expect no dialog: minimum and latest both 1.0.0.
		UpdateService.publish("ANDROID_OPEN_local", "1.0.0", "1.0.0", "当前已是最新版本");
	}

	private static void prefs(String file, String key, String value) {
		// commit writes synchronously, so the activity built next reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	private static String loadedUrl(HomeActivity home) {
		// Null while nothing has been loaded, which the asserts use as "no page opened".
		return ((ShadowWebView) shadowOf(home.appView)).getLastLoadedUrl();
	}

	/** Publishes the release, opens the home page and waits for its upgrade dialog; returns the home page. */
	private static HomeActivity untilUpgradeDialog(String minimum, String latest, String notes) throws InterruptedException {
		UpdateService.publish("ANDROID_OPEN_local", minimum, latest, notes);
		HomeActivity home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup()).get();
		TestSupport.waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(), 10000);
		return home;
	}

	@Test
	public void savedGestureAsksForItThenRoutesOnTheResult() {
		// A saved gesture value makes the activity ask for it before loading anything.
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "0124");
		HomeActivity home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup()).get();
		Intent lock = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		assertNull(loadedUrl(home));

		// The same lock intent takes each result: code 2 opens the deal index, 1 the login page, 3
		// finishes the activity.
		shadowOf(home).receiveResult(lock, 2, null);
		assertEquals("file:///android_asset/www/m/index.html#!/deal/briIndex.html", loadedUrl(home));
		shadowOf(home).receiveResult(lock, 1, null);
		assertEquals("file:///android_asset/www/m/index.html#!/bussiness/login.html", loadedUrl(home));
		shadowOf(home).receiveResult(lock, 3, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void userOfTheMainAppGoesStraightToThePage() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		// A user name saved by the main app skips the update check, so the page is already loaded
		// when setup returns.
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "13800000001");
		HomeActivity home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup()).get();
		assertEquals(KH, loadedUrl(home));
		// open throws if the asset is missing, so this fails when the loaded URL points at no
		// file.
		home.getAssets().open("www/kh/index.html").close();
	}

	@Test
	public void standaloneAsksTheUpdateServiceFirst() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "");
		// Counts earlier queries so get(asked) is the one made by this start.
		int asked = UpdateService.queried().size();
		HomeActivity home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup()).get();
		TestSupport.waitFor("the up-to-date answer", () -> KH.equals(loadedUrl(home)), 10000);
		assertEquals("ANDROID_OPEN_local", UpdateService.queried().get(asked));
	}

	@Test
	public void newerVersionOffersTheUpdateAndCancelOpensThePage() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "");
		HomeActivity home = untilUpgradeDialog("1.0.0", "1.2.0", "修复若干问题");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the latest version and the notes exactly as published.
		assertEquals("最新版本：1.2.0", ((TextView) dialog.findViewById(R.id.d_txt_newversion)).getText().toString());
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.d_txt_content)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.d_btn_right).getVisibility());
		// No page loads while the dialog is open.
		assertNull(loadedUrl(home));

		// Dismissing the offer goes on to the page, which is loaded asynchronously.
		dialog.findViewById(R.id.d_btn_right).performClick();
		TestSupport.waitFor("the page", () -> KH.equals(loadedUrl(home)), 5000);
	}

	@Test
	public void acceptingTheUpdateDownloadsAndInstallsThePackage() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "");
		// Mounted storage lets the download be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = untilUpgradeDialog("1.0.0", "1.3.0", "新功能");
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_left).performClick();
		TestSupport.waitFor("the install", () -> shadowOf(home).peekNextStartedActivity() != null, 15000);

		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The file named by the intent's data path must match byte for byte what the service
		// serves for hbtyb_1.3.0.apk.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertTrue(Arrays.equals(UpdateService.packageBytes("hbtyb_1.3.0.apk", 65536), apk));
		// Accepting the update never opens the page.
		assertNull(loadedUrl(home));
	}

	@Test
	public void failedDownloadClosesTheProgressDialog() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "");
		// Removed storage makes the download fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		untilUpgradeDialog("1.0.0", "1.3.0", "新功能");
		ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_left).performClick();
		// The click replaces the upgrade dialog with a progress dialog, now the latest shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		TestSupport.waitFor("the progress dialog to close", () -> !progress.isShowing(), 10000);
	}

	@Test
	public void versionBelowTheMinimumForcesTheUpdate() throws Exception {
		prefs(HomeActivity.LOCK, HomeActivity.LOCK_KEY, "");
		prefs(HomeActivity.TARGETAPP_FILENAME, HomeActivity.TARGETAPP_KEY_USER_NAME, "");
		untilUpgradeDialog("1.1.0", "1.2.0", "必须升级");
		// With 1.1.0 as minimum the right button is hidden, so the update cannot be dismissed.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.d_btn_right).getVisibility());
	}
}
