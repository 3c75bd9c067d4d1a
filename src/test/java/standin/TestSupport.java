package standin;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.robolectric.android.controller.ActivityController;

/** Starts the stand-in servers and waits, running the main looper, for what the app does on its threads. */
public final class TestSupport {
	/**
	 * This holds the controllers registered through opened, which includes every firstFrame call.
	 * closeScreens empties it, so nothing carries over to the next test.
	 */
	private static final ArrayList<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private TestSupport() {
	}

	/**
	 * Starts the servers once; call it from @BeforeClass, which runs before Robolectric creates the
	 * Application, so that MyApplication.onCreate finds the setting.
	 */
	public static void startServers() throws Exception {
		StandInServers.start();
	}

	/**
	 * Runs the main looper, moving its clock on with real time, until the condition holds; fails
	 * after the given milliseconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Each round moves the paused looper's clock 20 ms, then sleeps 20 ms, so posted
			// delays keep pace with the real time the servers take.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so even millis 0 gets one looper pass
			// and one check.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Sets the activity up with its window shown and laid out before it resumes, so that the
	 * fragments of its pager exist when their first network answers come in (on a device the first
	 * frame comes long before them; the paused looper would run a fast loopback answer first).
	 */
	public static <T extends Activity> T firstFrame(ActivityController<T> controller) {
		// Measuring and layout happen between visible() and resume(); with resume first, a fast
		// loopback answer could reach fragments that do not exist yet.
		controller.create().start().postCreate(null).visible();
		View content = controller.get().findViewById(android.R.id.content);
		content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 1080, 1920);
		return opened(controller).resume().get();
	}

	/** Remembers a screen the test opened, for closeScreens. */
	public static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
		screens.add(controller);
		return controller;
	}

	/**
	 * Closes the screens the test opened, as a user goes back once a screen shows what it asked
	 * for: it waits (three seconds at most) until the stand-in servers have answered and the main
	 * thread has handled the answers, then pauses, stops and destroys each screen, so that none of
	 * them keeps a refresh interval or a monitor listener of the shared sandbox for the next test.
	 */
	public static void closeScreens() {
		waitForAnswers();
		// The list is copied and cleared before closing, so the loop does not iterate a list that
		// close might change. A failing close then leaves no controllers behind.
		ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>(screens);
		screens.clear();
		for (ActivityController<?> controller : opened) {
			controller.close();
		}
		// This runs what pause, stop and destroy posted, so none of it spills into the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The wait of closeScreens, also for a test that acts once a screen has stopped loading. */
	public static void waitForAnswers() {
		long end = System.currentTimeMillis() + 3000;
		// Returning early needs 10 rounds in a row, about 400 ms, with no server answering and an
		// idle looper; at 3 seconds it returns silently, unlike waitFor.
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = StandInServers.answering() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the wait ends without closing time.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
