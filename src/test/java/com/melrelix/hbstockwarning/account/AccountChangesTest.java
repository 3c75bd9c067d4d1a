/*
 * Drives the account screens under Robolectric against test servers that are started once for the
 * class, and closes every screen after each test. Each test sets up a user through Accounts and
 * the endpoint helpers, types into fields, clicks buttons, and then polls with TestSupport.waitFor
 * until a toast, a started activity or the server-side record shows the change. loginWith checks a
 * changed password by logging in with it from a cleared state. pickAndCrop feeds scripted answers
 * to the album and crop activities that the avatar screens start for results, in the order the
 * screens request them.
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrelix.hbstockwarning.AccountSettingActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.fragment.AccountSettingFragment;
import com.melrelix.hbstockwarning.fragment.NicknameChangeFragment;
import com.melrelix.hbstockwarning.fragment.PWDGetAuthCodeFragment;
import com.melrelix.hbstockwarning.fragment.PwdChangeFragment;
import com.melrelix.hbstockwarning.fragment.PwdResetFragment;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.LoginActivity;

import standin.TestSupport;
import standin.api.AccountEndpoints;

/** Forgot password, change password, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangesTest {

	/**
	 * Runs after every test, so activities opened by one test do not stay open into the next.
	 */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * The cast fails with ClassCastException if the id is not an EditText on this screen.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void loginWith(String phone, String pwd) throws Exception {
		// Clears stored login data first, so leaving guest mode can only come from this login.
		UnifyDataController.clearData();
		LoginActivity login = Accounts.start(LoginActivity.class, new Intent());
		type(login, R.id.accont_et, phone);
		type(login, R.id.pwd_et, pwd);
		login.findViewById(R.id.login_btn).performClick();
		// The step passes only once the app has left guest mode, which shows the server accepted
		// this phone and password; otherwise it fails after 10000 ms.
		TestSupport.waitFor("login with the new password", () -> !UnifyDataController.isGuestMode(), 10000);
	}

	@Test
	public void forgotPasswordWithSmsCode() throws Exception {
		standin.api.AccountEndpoints.newUser("13800000041", "oldpass1");
		// UniversalActivity hosts the fragment named by "class", under the given title; phoneNum
		// is the number the code is sent to.
		Bundle b = new Bundle();
		b.putString("title", "登录密码找回");
		b.putString("phoneNum", "13800000041");
		b.putString("class", PWDGetAuthCodeFragment.class.getName());
		UniversalActivity step1 = Accounts.start(UniversalActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UniversalActivity.class).putExtras(b));
		step1.findViewById(R.id.btn_auth_code).performClick();
		// The code is read back from the server's record, so the test waits until it exists and
		// never assumes a fixed value.
		TestSupport.waitFor("sms code", () -> standin.api.SessionEndpoints.lastCode("13800000041") != null, 5000);
		type(step1, R.id.auto_code_et, standin.api.SessionEndpoints.lastCode("13800000041"));
		step1.findViewById(R.id.submit_btn).performClick();
		// peek leaves the intent queued, so getNextStartedActivity on the next line can still take
		// it.
		TestSupport.waitFor("reset page", () -> shadowOf(step1).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(PwdResetFragment.class.getName(), next.getStringExtra("class"));

		// The reset page is started with the very intent the first step produced, so it receives
		// the extras that step passed on.
		UniversalActivity step2 = Accounts.start(UniversalActivity.class, next);
		// The reset page reuses these two field ids for the new password and its repeat, so both
		// get the same value.
		type(step2, R.id.phone_et, "newpass2");
		type(step2, R.id.auto_code_et, "newpass2");
		step2.findViewById(R.id.submit_btn).performClick();
		// The reset is complete once the page starts MainActivity.
		TestSupport.waitFor("logged in with the new password", () -> {
			Intent i = shadowOf(step2).peekNextStartedActivity();
			return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
		}, 10000);
		// Logging in from scratch with the new password confirms that the server stored it.
		loginWith("13800000041", "newpass2");
	}

	@Test
	public void codeForAnUnregisteredNumberShowsTheRefusal() throws Exception {
		UniversalActivity a = Accounts.host(PWDGetAuthCodeFragment.class, "登录密码找回");
		type(a, R.id.phone_et, "13800000049"); // no user has this number
		a.findViewById(R.id.btn_auth_code).performClick();
		// Waits for the toast text to equal the server's refusal message.
		TestSupport.waitFor("the server's refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the refusal the tip stays hidden and the button stays enabled, so the user can ask
		// again.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.txt_tips).getVisibility());
		assertTrue(a.findViewById(R.id.btn_auth_code).isEnabled());
	}

	@Test
	public void changePasswordAndNickname() throws Exception {
		// loginNew returns the user id that SessionEndpoints.byId looks up below.
		String user = Accounts.loginNew("13800000042", "oldpass1");
		UniversalActivity pwd = Accounts.host(PwdChangeFragment.class, "修改登录密码");
		// Fields in order: the current password, the new password, and its repeat.
		type(pwd, R.id.original_pwd_et, "oldpass1");
		type(pwd, R.id.phone_et, "newpass3");
		type(pwd, R.id.auto_code_et, "newpass3");
		pwd.findViewById(R.id.submit_btn).performClick();
		TestSupport.waitFor("password changed", () -> "登录密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The page finishes itself only after a delay, so the main looper is advanced one second
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(pwd.isFinishing());

		UniversalActivity nick = Accounts.host(NicknameChangeFragment.class, "修改昵称");
		type(nick, R.id.nick_name_et, "老股民");
		nick.findViewById(R.id.submit_btn).performClick();
		// Both conditions are polled together, because the server update and the page closing
		// happen at different moments.
		TestSupport.waitFor("nickname saved", () -> "老股民".equals(standin.api.SessionEndpoints.byId(user).nickname()) && nick.isFinishing(), 10000);
		// The nickname kept in the app's data controller is updated as well as the server's.
		assertEquals("老股民", UnifyDataController.getUserNickName());

		loginWith("13800000042", "newpass3");
	}

	@Test
	public void leavingRightAfterPasswordChange() throws Exception {
		Accounts.loginNew("13800000044", "oldpass1");
		Bundle b = new Bundle();
		b.putString("title", "修改登录密码");
		b.putString("class", PwdChangeFragment.class.getName());
		// The screen is built through an ActivityController so the test can destroy it by hand
		// below.
		ActivityController<UniversalActivity> c = TestSupport.opened(Robolectric.buildActivity(UniversalActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UniversalActivity.class).putExtras(b)).setup());
		UniversalActivity pwd = c.get();
		type(pwd, R.id.original_pwd_et, "oldpass1");
		type(pwd, R.id.phone_et, "newpass4");
		type(pwd, R.id.auto_code_et, "newpass4");
		pwd.findViewById(R.id.submit_btn).performClick();
		TestSupport.waitFor("password changed", () -> "登录密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Back and then close destroy the page while its delayed self-close may still be pending.
		// Idling one second afterwards runs any such task against the destroyed activity, and the
		// test passes if nothing throws.
		pwd.onBackPressed(); // the user goes back before the page closes itself
		c.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks a picture on the screen (its photo, then the album entry) and answers the crop step with the given result. */
	private static void pickAndCrop(Activity a, Intent cropped) {
		// Tapping the photo opens a popup, and its pick button starts the album for a result.
		a.findViewById(R.id.imgview_photo).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// getNextStartedActivityForResult removes the request it returns, so the next call sees
		// the crop request that the album answer triggers.
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
		// Runs the work the crop answer posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cropThatHandsBackNoPictureKeepsTheAvatar() throws Exception {
		String user = Accounts.loginNew("13800000045", "pass1234");
		// The current key is captured so it can be compared after the empty crop answer.
		String key = standin.api.SessionEndpoints.byId(user).headPicKey();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with its storage
		// a crop step that wrote its picture to a file answers with its address only
		Intent toFile = new Intent().setData(android.net.Uri.parse("file:///sdcard/hbstockwarning/crop.jpg"));
		AccountSettingActivity a = Accounts.start(AccountSettingActivity.class, new Intent());
		pickAndCrop(a, toFile);
		// Waits for outstanding server calls, so an upload, if any, would already have changed the
		// key.
		TestSupport.waitForAnswers();
		assertEquals(key, standin.api.SessionEndpoints.byId(user).headPicKey());
		assertTrue(!a.isFinishing());
		// The same answer is checked on the account fragment hosted in UniversalActivity.
		UniversalActivity s = Accounts.host(AccountSettingFragment.class, "账户设置");
		pickAndCrop(s, toFile);
		assertTrue(!s.isFinishing());
	}

	@Test
	public void accountScreenCropsThePickedPicture() throws Exception {
		Accounts.loginNew("13800000046", "pass1234");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		UniversalActivity s = Accounts.host(AccountSettingFragment.class, "账户设置");
		s.findViewById(R.id.imgview_photo).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent album = shadowOf(s).getNextStartedActivityForResult().intent;
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
		shadowOf(s).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// The crop request must carry the picked picture's URI as its data.
		assertEquals(picked, shadowOf(s).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void avatarArrivingAfterLogOutStaysOff() throws Exception {
		String user = Accounts.loginNew("13800000047", "pass1234");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		pickAndCrop(Accounts.start(AccountSettingActivity.class, new Intent()),
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// A key ending in .jpg is taken as the sign that the upload has been stored.
		TestSupport.waitFor("avatar stored", () -> standin.api.SessionEndpoints.byId(user).headPicKey().endsWith(".jpg"), 10000);
		// The cache is keyed by the image base path plus the key, the same URL used below.
		String url = UrlConnectHelper.head_image_path + standin.api.SessionEndpoints.byId(user).headPicKey();
		AsynImageLoader.getCache().removeBitmap(url); // as after a restart of the app
		// the settings screen starts loading the picture; the user logs out before it arrives
		UniversalActivity settings = TestSupport.firstFrame(Robolectric.buildActivity(UniversalActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UniversalActivity.class)
						.putExtra("title", "设置").putExtra("class", SettingMoreFragment.class.getName())));
		settings.findViewById(R.id.setting_exit).performClick();
		// Confirms the log-out dialog.
		Accounts.confirmDialog();
		// Waits until the load, started before the log-out, has put the bitmap in the cache.
		TestSupport.waitFor("picture loaded", () -> AsynImageLoader.getCache().containsKey(url), 10000);
		TestSupport.waitForAnswers();
		Drawable head = ((ImageView) settings.findViewById(R.id.imgview_head)).getDrawable();
		// Passes if the head view holds no bitmap drawable, or one whose bitmap is not the cached
		// one.
		assertTrue(!(head instanceof BitmapDrawable) || ((BitmapDrawable) head).getBitmap() != AsynImageLoader.getCache().getBitmap(url));
	}

	@Test
	public void changeAvatar() throws Exception {
		String user = Accounts.loginNew("13800000043", "pass1234");
		AccountSettingActivity a = Accounts.start(AccountSettingActivity.class, new Intent());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// A solid opaque colour gives the bitmap non-blank content to upload.
		cropped.eraseColor(0xFF336699);
		// what the crop screen hands back
		java.lang.reflect.Method result = AccountSettingActivity.class.getDeclaredMethod("onActivityResult",
				int.class, int.class, Intent.class);
		// onActivityResult is not public, so reflection with setAccessible calls it directly and
		// skips the album and crop steps.
		result.setAccessible(true);
		result.invoke(a, AccountSettingActivity.REQUEST_CROP_IMAGE, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestSupport.waitFor("avatar stored", () -> standin.api.SessionEndpoints.byId(user).headPicKey().endsWith(".jpg"), 10000);
		// The stored image must have at least one byte.
		assertTrue(AccountEndpoints.image(standin.api.SessionEndpoints.byId(user).headPicKey()).length > 0);
	}
}
