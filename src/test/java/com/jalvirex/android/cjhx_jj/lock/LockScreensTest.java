/*
 * Drives the gesture lock screens with synthetic touches on LockPatternView: setting a pattern
 * with LockSetupActivity and checking one with LockActivity. The saved pattern is a string of cell
 * indexes in the HomeActivity.LOCK preferences under LOCK_KEY. draw maps cells 0 to 8 to the
 * centres of a 3x3 grid, sends a down, moves and an up, then drains the main looper. savePattern
 * writes the pattern before a screen opens, and savedPattern reads it back afterwards. The launch
 * test runs the HomeActivity and LockActivity lifecycles by hand to carry the lock's result back.
 */
package com.jalvirex.android.cjhx_jj.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.jalvirex.android.cjhx_jj.phonegap.plugins.UnLockScreenPlugin;
import com.jalvirex.android.hbtyb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

	@After
	public void tearDown() {
		TestSupport.closeScreens();
		// The static flag outlives each test, so it is cleared after any test that set it.
		UnLockScreenPlugin.flag = false;
	}

	/** Drags through the given cells (row * 3 + column) of the activity's pattern view. */
	static void draw(Activity activity, int... cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern);
		// An unlaid view has width 0; laying it out at 300x300 makes each cell 100 px, so cell 5
		// (row 1, column 2) is touched at (250, 150).
		if (view.getWidth() == 0) {
			view.layout(0, 0, 300, 300);
		}
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
			// The first cell gets ACTION_DOWN and the rest ACTION_MOVE, 10 ms apart; the last cell
			// also gets an ACTION_UP 5 ms later, which ends the drawing.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void savePattern(String pattern) {
		RuntimeEnvironment.getApplication().getSharedPreferences(HomeActivity.LOCK, Context.MODE_PRIVATE).edit()
				.putString(HomeActivity.LOCK_KEY, pattern).commit();
	}

	private static String savedPattern() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(HomeActivity.LOCK, Context.MODE_PRIVATE)
				.getString(HomeActivity.LOCK_KEY, null);
	}

	@Test
	public void setupNeedsFourCellsDrawnTwiceAlike() {
		// Starts with an empty stored pattern; opening the setup screen sets the static mIfSetup,
		// and finishing setup clears it.
		savePattern("");
		LockSetupActivity setup = TestSupport.opened(Robolectric.buildActivity(LockSetupActivity.class).setup()).get();
		assertTrue(HomeActivity.mIfSetup);

		draw(setup, 0, 1, 2);
		// Three cells are too few, and the refusal comes as a toast.
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());

		// 0 then 2 passes over 1, so the first drawing is 0-1-2-5-8
		draw(setup, 0, 2, 5, 8);
		assertEquals("再次绘制解锁图案", ((TextView) setup.findViewById(R.id.tv_setlock)).getText().toString());

		// A second drawing that differs from the first is refused with the tries left, and the
		// screen stays open.
		draw(setup, 0, 1, 2, 5);
		assertEquals("确认密码错误,还可以再输入4次", ((TextView) setup.findViewById(R.id.tv_alert)).getText().toString());
		assertFalse(setup.isFinishing());

		draw(setup, 0, 1, 2, 5, 8);
		assertTrue(setup.isFinishing());
		// The pattern is stored as its cell indexes in order, so 0-1-2-5-8 becomes "01258".
		assertEquals("01258", savedPattern());
		assertFalse(HomeActivity.mIfSetup);
	}

	@Test
	public void verifyAllowsFiveTriesThenTurnsTheLockOff() {
		// The stored pattern is cells 3, 4, 7 and 8, so every drawing below is wrong.
		savePattern("3478");
		Activity lock = TestSupport.opened(Robolectric.buildActivity(LockActivity.class).setup()).get();
		// The first four wrong drawings show the tries left as 5 - i: 4, 3, 2, then 1.
		for (int i = 1; i <= 4; i++) {
			draw(lock, 0, 1, 2, 5);
			assertEquals("密码错误,还可以再输入" + (5 - i) + "次",
					((TextView) lock.findViewById(R.id.tv_alert)).getText().toString());
		}
		draw(lock, 0, 1, 2, 5);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog after the fifth failure clears the stored pattern and finishes the
		// screen with result code 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", savedPattern());
		assertEquals(1, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void rightPatternUnlocksOrLeadsToChangingIt() {
		savePattern("3478");
		Activity lock = TestSupport.opened(Robolectric.buildActivity(LockActivity.class).setup()).get();
		draw(lock, 3, 4, 7, 8);
		// With no change asked for, the right pattern finishes the screen with result code 2.
		assertEquals(2, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());

		// With the flag set, as the UnLockScreen plugin sets it, the right pattern opens setup
		// instead and clears the flag.
		UnLockScreenPlugin.flag = true;
		lock = TestSupport.opened(Robolectric.buildActivity(LockActivity.class).setup()).get();
		draw(lock, 3, 4, 7, 8);
		assertEquals(LockSetupActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UnLockScreenPlugin.flag);
	}

	@Test
	public void rightPatternAtLaunchOpensTheTradingPage() {
		savePattern("3478");
		ActivityController<HomeActivity> home = TestSupport.opened(Robolectric.buildActivity(HomeActivity.class).setup());
		// HomeActivity asks for the lock screen with a result at launch; the test starts
		// LockActivity with that same Intent and hands back its result in the usual order: pause
		// home, start the lock, stop home, then restart home, deliver the result and resume.
		Intent asked = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		home.pause();
		ActivityController<LockActivity> lockScreen = TestSupport.opened(Robolectric.buildActivity(LockActivity.class, asked).setup());
		home.stop();

		draw(lockScreen.get(), 3, 4, 7, 8);
		assertTrue(lockScreen.get().isFinishing());
		lockScreen.pause();
		home.restart();
		shadowOf(home.get()).receiveResult(asked, shadowOf(lockScreen.get()).getResultCode(), null);
		home.resume();
		lockScreen.stop().destroy();

		// Once the result is delivered, home's web view has loaded the trading page.
		assertEquals("file:///android_asset/www/m/index.html#!/deal/briIndex.html",
				((ShadowWebView) shadowOf(home.get().appView)).getLastLoadedUrl());
	}

	@Test
	public void noSavedPatternClosesTheLockScreen() {
		savePattern("");
		Activity lock = TestSupport.opened(Robolectric.buildActivity(LockActivity.class).setup()).get();
		// With an empty stored pattern the lock screen finishes at once.
		assertTrue(lock.isFinishing());
	}
}
