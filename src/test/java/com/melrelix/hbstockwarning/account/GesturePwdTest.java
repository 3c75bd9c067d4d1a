/*
 * Drives GesturePwdActivity in its set, verify and init modes by sending touch strokes to its
 * GestureLockViewGroup. It then checks what ends up in the SPUtils preferences: the pattern as a
 * string of cell ids, the enable flag and the count of remaining verify tries. open builds the
 * activity with a gesturepwd_mode extra, input finds the lock view inside one part of the layout,
 * and draw sends a single stroke through the given cells. Further tests cover the settings
 * fragment hosted through Accounts.host, the verify-failed screen, and the lock that
 * HomeKeyEventReceiver arms for a screen opened later. Each test first clears or seeds the
 * preferences it relies on.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.GesturePwdVerifyFailActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.receiver.HomeKeyEventReceiver;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.GestureLockViewGroup;

import standin.TestSupport;

/** Gesture password: set and confirm a pattern, verify it, and too many wrong tries. */
@RunWith(RobolectricTestRunner.class)
public class GesturePwdTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	/**
	 * The mode is one of the activity's GESTUREPWD_MODE_ constants and selects which part of the
	 * layout is used.
	 */
	private static GesturePwdActivity open(int mode) {
		Intent intent = new Intent().putExtra("gesturepwd_mode", mode);
		ActivityController<GesturePwdActivity> c = TestSupport.opened(Robolectric.buildActivity(GesturePwdActivity.class, intent).setup());
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Draws a pattern through the centres of the given cells (ids 1..9). */
	static void draw(GestureLockViewGroup group, int... cells) {
		// All events share one down time t and step 10 ms apart. For cells 1,2,3 the events go out
		// at t, t+10 and t+20, and the UP at t+25.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			View cell = group.findViewById(cells[i]);
			// Each cell is hit at the midpoint of its left/right and top/bottom bounds.
			float x = (cell.getLeft() + cell.getRight()) / 2f;
			float y = (cell.getTop() + cell.getBottom()) / 2f;
			// The first cell starts the stroke with DOWN, and each later cell extends it with
			// MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			group.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
			// The stroke ends with an UP at the last cell's position, 5 ms after its MOVE.
			if (i == cells.length - 1) {
				group.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs whatever the finished stroke posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GestureLockViewGroup input(GesturePwdActivity a, int part) {
		// The same lock view id sits under each mode's part, so the part id picks which one is
		// used.
		return (GestureLockViewGroup) a.findViewById(part).findViewById(R.id.gesturepwdinput_part);
	}

	@Test
	public void setConfirmAndVerify() {
		// No stored pattern, so set mode starts from nothing.
		SPUtils.remove(org.robolectric.RuntimeEnvironment.getApplication(), "gesture_pwd");
		GesturePwdActivity set = open(GesturePwdActivity.GESTUREPWD_MODE_SET);
		GestureLockViewGroup group = input(set, R.id.setmodify_part);
		draw(group, 1, 2, 3); // too short: asked again
		assertFalse(set.isFinishing());
		draw(group, 1, 2, 3, 6, 9);
		draw(group, 1, 2, 3, 6, 8); // confirmation differs
		assertFalse(set.isFinishing());
		set.findViewById(R.id.cancel_txt).performClick(); // "input again"
		draw(group, 1, 2, 3, 6, 9);
		draw(group, 1, 2, 3, 6, 9);
		assertTrue(set.isFinishing());
		// The saved pattern joins the cell ids, so the stroke 1,2,3,6,9 is stored as "12369".
		assertEquals("12369", SPUtils.get(set, "gesture_pwd", ""));
		assertEquals(true, SPUtils.get(set, "gesturepwd_enable", false));

		GesturePwdActivity verify = open(GesturePwdActivity.GESTUREPWD_MODE_VERIFY);
		// Verify mode accepts the pattern just saved and finishes.
		draw(input(verify, R.id.verify_part), 1, 2, 3, 6, 9);
		assertTrue(verify.isFinishing());
	}

	@Test
	public void confirmationDrawnAgainAfterAMismatchSavesThePattern() {
		SPUtils.remove(org.robolectric.RuntimeEnvironment.getApplication(), "gesture_pwd");
		GesturePwdActivity set = open(GesturePwdActivity.GESTUREPWD_MODE_SET);
		GestureLockViewGroup group = input(set, R.id.setmodify_part);
		draw(group, 1, 2, 3, 6, 9);
		draw(group, 1, 2, 3, 6, 8); // confirmation differs
		// No "input again" tap is needed here: the stroke drawn right after the mismatch is taken
		// as the confirmation.
		draw(group, 1, 2, 3, 6, 9); // drawn again at once
		assertTrue(set.isFinishing());
		assertEquals("12369", SPUtils.get(set, "gesture_pwd", ""));
	}

	@Test
	public void inputAgainTappedLeavesNoButtonThatSwitchesTheLockOff() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		SPUtils.remove(app, "gesture_pwd");
		// The lock is switched on beforehand, so the test can show that the tap leaves it on.
		SPUtils.put(app, "gesturepwd_enable", true);
		GesturePwdActivity set = open(GesturePwdActivity.GESTUREPWD_MODE_SET);
		GestureLockViewGroup group = input(set, R.id.setmodify_part);
		draw(group, 1, 2, 3, 6, 9);
		draw(group, 1, 2, 3, 6, 8); // confirmation differs
		View again = set.findViewById(R.id.cancel_txt);
		again.performClick(); // "input again"
		// The tapped view hides itself.
		assertEquals(View.GONE, again.getVisibility());
		assertFalse(set.isFinishing());
		assertEquals(true, SPUtils.get(app, "gesturepwd_enable", false));
	}

	@Test
	public void fiveWrongTriesEndInVerifyFailed() {
		// The stored pattern is 1478 and the counter is removed, so every 1,2,3,5 stroke below is
		// a wrong try.
		SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "gesture_pwd", "1478");
		SPUtils.remove(org.robolectric.RuntimeEnvironment.getApplication(), "gesturepwdverify_remaining_times");
		GesturePwdActivity verify = open(GesturePwdActivity.GESTUREPWD_MODE_VERIFY);
		GestureLockViewGroup group = input(verify, R.id.verify_part);
		for (int i = 0; i < 4; i++) {
			draw(group, 1, 2, 3, 5);
		}
		// Four wrong tries leave a stored count of 1 while the screen stays open.
		assertEquals(1, SPUtils.get(verify, "gesturepwdverify_remaining_times", 5));
		assertFalse(verify.isFinishing());
		// The fifth wrong try finishes the screen, empties the stored pattern and starts
		// GesturePwdVerifyFailActivity.
		draw(group, 1, 2, 3, 5);
		assertTrue(verify.isFinishing());
		assertEquals("", SPUtils.get(verify, "gesture_pwd", ""));
		assertEquals(GesturePwdVerifyFailActivity.class.getName(),
				shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsPageModifyAndSwitchOff() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		SPUtils.put(app, "gesture_pwd", "1478");
		SPUtils.put(app, "gesturepwd_enable", true);
		// The password dialog below rejects "wrong1" and accepts this saved value.
		SPUtils.savedPwd(app, "pass1234");
		com.melrelix.hbstockwarning.UniversalActivity page = Accounts.host(
				com.melrelix.hbstockwarning.fragment.GesturePwdSettingFragment.class, "手势密码设置");
		android.widget.ToggleButton onoff = (android.widget.ToggleButton) page.findViewById(R.id.gesturepwdkeyonff_toggle);
		assertTrue(onoff.isChecked());

		// modify: the login password is asked first
		page.findViewById(R.id.modifygesturepwd_part).performClick();
		// Modifying first shows a dialog that asks for the login password.
		android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) check.findViewById(R.id.userpwd_edit)).setText("wrong1");
		check.findViewById(R.id.relogin_butt).performClick();
		// A wrong password keeps the dialog showing.
		assertTrue(check.isShowing());
		((android.widget.EditText) check.findViewById(R.id.userpwd_edit)).setText("pass1234");
		check.findViewById(R.id.relogin_butt).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(GesturePwdActivity.class.getName(), next.getComponent().getClassName());
		// The correct password opens GesturePwdActivity in INIT mode.
		assertEquals(GesturePwdActivity.GESTUREPWD_MODE_INIT, next.getIntExtra("gesturepwd_mode", -1));

		// A second hosted page is used for the switch-off part.
		com.melrelix.hbstockwarning.UniversalActivity again = Accounts.host(
				com.melrelix.hbstockwarning.fragment.GesturePwdSettingFragment.class, "手势密码设置");
		((android.widget.ToggleButton) again.findViewById(R.id.gesturepwdkeyonff_toggle)).setChecked(false);
		// The default "x" would come back if the key were gone, so switching off must leave the
		// key present with an empty string. It also hides the modify row.
		assertEquals("", SPUtils.get(app, "gesture_pwd", "x"));
		assertEquals(View.GONE, again.findViewById(R.id.modifygesturepwd_part).getVisibility());
	}

	@Test
	public void verifyFailedLeadsToLogin() {
		GesturePwdVerifyFailActivity failed = TestSupport.opened(Robolectric.buildActivity(GesturePwdVerifyFailActivity.class).setup()).get();
		failed.findViewById(R.id.relogin_butt).performClick();
		Intent login = shadowOf(failed).getNextStartedActivity();
		assertEquals(com.melrelix.hbstockwarning.LoginActivity.class.getName(), login.getComponent().getClassName());
		// Relogin starts LoginActivity with Clear_SavedData set to true.
		assertTrue(login.getBooleanExtra("Clear_SavedData", false));
	}

	@Test
	public void guardedScreenAsksForThePatternAfterHome() throws Exception {
		Accounts.loginNew("13800000071", "pass1234");
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		SPUtils.put(app, "gesture_pwd", "1478");
		SPUtils.put(app, "gesturepwd_enable", true);
		// Three preferences together arm the lock: a stored pattern, the enable flag and
		// key_gesturepwd_checked.
		SPUtils.put(app, "key_gesturepwd_checked", true);
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		MyApplication.homeKeyGotoBackgroud_pwdverify_flg = false;
		// The receiver is called directly with the homekey reason, the extras a home-press
		// broadcast carries.
		new HomeKeyEventReceiver().onReceive(app, home);
		// back within the grace time: no check
		com.melrelix.hbstockwarning.OrderListActivity orders = TestSupport.opened(Robolectric.buildActivity(
				com.melrelix.hbstockwarning.OrderListActivity.class).setup()).get();
		// A screen opened right after the home press starts nothing.
		assertEquals(null, shadowOf(orders).getNextStartedActivity());

		new HomeKeyEventReceiver().onReceive(app, home);
		// Moves the recorded background time back by the minimum delay plus 1000 ms, so the return
		// counts as later than the grace time.
		MyApplication.homeKeyGotoBackgroud_timeclk -= MyApplication.homeKeyBackResume_GesturePwdVerify_minDelayClks + 1000;
		orders = TestSupport.opened(Robolectric.buildActivity(com.melrelix.hbstockwarning.OrderListActivity.class).setup()).get();
		Intent lock = shadowOf(orders).getNextStartedActivity();
		assertEquals(GesturePwdActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(GesturePwdActivity.GESTUREPWD_MODE_VERIFY, lock.getIntExtra("gesturepwd_mode", -1));
		// The lock intent names the guarded activity in lockedacti_classname.
		assertEquals(com.melrelix.hbstockwarning.OrderListActivity.class.getName(), lock.getStringExtra("lockedacti_classname"));
	}
}
