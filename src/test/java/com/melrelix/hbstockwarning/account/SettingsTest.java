/*
 * Exercises the settings page hosted in UniversalActivity: the new-version dot, the upgrade page
 * and its download, and a failing download. It also covers colour, screen-on and share options
 * with Back handling, the hidden environment switch, cache clearing, and the disclaimer and FAQ
 * pages. AccountEndpoints.release changes the stub server's advertised version and is set back to
 * 1.0.0 in finally blocks, so later tests see no newer release. State the page changes
 * process-wide, such as UrlConnectHelper's static paths and saved preferences, is saved before and
 * restored after.
 */
package com.melrelix.hbstockwarning.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.fragment.UpColorSettingFragment;
import com.melrelix.hbstockwarning.fragment.VersionUpgradeFragment;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.EnvironmentChangePopWindow;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** The settings page: version check and upgrade, colours, screen-on, share, environment switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/** Opens the settings page, waits for the new-version dot and taps the version line; returns the intent it starts. */
	private static Intent tapNewVersion() throws InterruptedException {
		// Waits up to 10 seconds for the red dot, so callers raise the server's release first. The
		// started intent is read from the settings activity's shadow.
		UniversalActivity settings = Accounts.host(SettingMoreFragment.class, "设置");
		TestSupport.waitFor("new-version dot", () -> settings.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE, 10000);
		settings.findViewById(R.id.setting_version).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void newVersionIsFlaggedAndDownloaded() throws Exception {
		// Sets installed 1.0.0 against latest 1.2.0 with its note, and mounts external storage so
		// the download has somewhere to go.
		AccountEndpoints.release("1.0.0", "1.2.0", "新增消息分类");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		try {
			Intent upgrade = tapNewVersion();
			assertEquals(VersionUpgradeFragment.class.getName(), upgrade.getStringExtra("class"));

			UniversalActivity page = Accounts.start(UniversalActivity.class, upgrade);
			// the release notes page the WebView loads tells the new version
			String notes = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			// The WebView shadow only records the URL. The notes page is therefore fetched
			// directly over HTTP to check that it names 1.2.0 and the note text.
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(notes).openConnection();
			assertEquals(200, c.getResponseCode());
			String html = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			assertTrue(html, html.contains("1.2.0") && html.contains("新增消息分类"));
			page.findViewById(R.id.btn_experience).performClick();
			// The download runs in the background, so the test peeks without consuming until a
			// VIEW intent appears and then takes it. Its type must be the APK MIME type and its
			// file must be non-empty.
			TestSupport.waitFor("install intent", () -> {
				Intent i = shadowOf(page).peekNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}, 15000);
			Intent install = shadowOf(page).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		} finally {
			// Puts the stub release back to 1.0.0 on both sides even when an assertion failed, so
			// no other test sees an update.
			AccountEndpoints.release("1.0.0", "1.0.0", "");
		}
	}

	@Test
	public void failedDownloadClosesTheProgressDialog() throws Exception {
		AccountEndpoints.release("1.0.0", "1.2.0", "新增消息分类");
		// Storage is reported removed, and the test only requires that the progress dialog opens
		// and then closes within 10 seconds rather than staying up.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
		try {
			UniversalActivity page = Accounts.start(UniversalActivity.class, tapNewVersion());
			page.findViewById(R.id.btn_experience).performClick();
			TestSupport.waitFor("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000);
			// The dialog is captured before the second wait because a later dialog would replace
			// the latest one.
			Dialog progress = ShadowDialog.getLatestDialog();
			TestSupport.waitFor("the progress dialog to close", () -> !progress.isShowing(), 10000);
		} finally {
			AccountEndpoints.release("1.0.0", "1.0.0", "");
		}
	}

	@Test
	public void colourScreenOnAndShare() throws Exception {
		UniversalActivity settings = Accounts.host(SettingMoreFragment.class, "设置");
		settings.findViewById(R.id.setting_up_color).performClick();
		UniversalActivity colour = Accounts.start(UniversalActivity.class, shadowOf(settings).getNextStartedActivity());
		assertTrue(colour.getFragment() instanceof UpColorSettingFragment);
		// Choosing green for rises and saving must store red_show_up as false.
		colour.findViewById(R.id.green_shouwup_btn).performClick();
		colour.findViewById(R.id.set_btn_save).performClick();
		assertEquals(false, SPUtils.get(colour, "red_show_up", true));

		((ToggleButton) settings.findViewById(R.id.btn_toggle)).setChecked(true);
		// Checking the toggle saves hold_screen_bright at once, without a save button.
		assertEquals(true, SPUtils.get(settings, "hold_screen_bright", false));

		settings.findViewById(R.id.setting_share).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.sharebuttlist_part).getVisibility());
		// No WeChat client exists under Robolectric, so that share toasts a failure while the
		// Weibo share toasts success. The list is opened again before the second share.
		settings.findViewById(R.id.shareto_weixin_butt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信客户端未安装，分享失败", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.setting_share).performClick();
		settings.findViewById(R.id.shareto_weibo_butt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Back with the share list open closes the list; the next Back closes the page
		settings.findViewById(R.id.setting_share).performClick();
		// Only key-down events are dispatched; no key-up is needed for either Back to act.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, settings.findViewById(R.id.sharebuttlist_part).getVisibility());
		assertFalse(settings.isFinishing());
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void hiddenEnvironmentSwitch() throws Exception {
		// With isOpenEnvironmnetExchange at its default false, the environment row stays hidden.
		assertEquals(View.GONE, Accounts.host(SettingMoreFragment.class, "设置")
				.findViewById(R.id.setting_exchange_environment).getVisibility());
		// UrlConnectHelper's five static paths are saved first because switching environment
		// rewrites at least service_path for the whole process. The finally block puts all five
		// back.
		String api = UrlConnectHelper.service_path, html = UrlConnectHelper.html_service_path,
				head = UrlConnectHelper.head_image_path, version = UrlConnectHelper.VERSION_URL,
				state = UrlConnectHelper.accountstate_query_service_path;
		MyApplication.isOpenEnvironmnetExchange = true;
		try {
			UniversalActivity settings = Accounts.host(SettingMoreFragment.class, "设置");
			settings.findViewById(R.id.setting_exchange_environment).performClick();
			// The pop-up is a private field of the fragment, so reflection reads it to check that
			// it opened and then closed.
			java.lang.reflect.Field f = SettingMoreFragment.class.getDeclaredField("mEnvironChangePopWindow");
			f.setAccessible(true);
			EnvironmentChangePopWindow pop = (EnvironmentChangePopWindow) f.get(settings.getFragment());
			assertNotNull(pop);
			assertTrue(pop.isShowing());
			// Its btn_pick_photo button picks environment 2, stored under the key invironment,
			// after which service_path must differ from the saved value.
			pop.btn_pick_photo.performClick();
			assertFalse(pop.isShowing());
			assertEquals(2, SPUtils.get(settings, "invironment", -1));
			assertFalse(api.equals(UrlConnectHelper.service_path));
		} finally {
			MyApplication.isOpenEnvironmnetExchange = false;
			SPUtils.remove(org.robolectric.RuntimeEnvironment.getApplication(), "invironment");
			UrlConnectHelper.service_path = api;
			UrlConnectHelper.html_service_path = html;
			UrlConnectHelper.head_image_path = head;
			UrlConnectHelper.VERSION_URL = version;
			UrlConnectHelper.accountstate_query_service_path = state;
		}
	}

	@Test
	public void clearCacheAndInfoPages() throws Exception {
		// A 64 KiB file in the cache directory makes the shown size non-zero. Clearing must delete
		// it and show 0 M, and a second clear finds nothing and toasts.
		java.io.File cached = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(cached)) {
			out.write(new byte[64 * 1024]);
		}
		UniversalActivity settings = Accounts.host(SettingMoreFragment.class, "设置");
		android.widget.TextView size = (android.widget.TextView) settings.findViewById(R.id.txt_cache);
		assertFalse("0 M".equals(size.getText().toString()));
		settings.findViewById(R.id.setting_delete_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("0 M", size.getText().toString());
		settings.findViewById(R.id.setting_delete_cache).performClick();
		assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.setting_statement).performClick();
		UniversalActivity disclaimer = Accounts.start(UniversalActivity.class, shadowOf(settings).getNextStartedActivity());
		// Each info row starts a UniversalActivity whose WebView loads a fixed page. The FAQ URL
		// is checked only by its ending.
		assertEquals("http://www.broker.example/mobile/intro/disclaimer",
				shadowOf((android.webkit.WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl());
		settings.findViewById(R.id.setting_common_question).performClick();
		UniversalActivity faq = Accounts.start(UniversalActivity.class, shadowOf(settings).getNextStartedActivity());
		assertTrue(shadowOf((android.webkit.WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("faq3.1/index.html"));
	}
}
