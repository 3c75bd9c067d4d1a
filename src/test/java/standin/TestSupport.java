package standin;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

/** Starts the stand-in servers and waits, running the main looper, for what the app does on its threads. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServers() throws Exception {
		StandInServers.start();
	}

	/** Idles the main looper until the condition holds; fails after the given milliseconds. */
	public static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
