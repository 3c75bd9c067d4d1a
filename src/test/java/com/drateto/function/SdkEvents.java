package com.drateto.function;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.drateto.core.AppInfo;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.object.EnumSet;

import standin.TestSupport;

/**
 * Opens an SDK screen the way the SDK does: EventCenter puts it into the host's content_frame.
 * The stand-in servers must be started before the application is created (@BeforeClass).
 */
final class SdkEvents {
	/**
	 * Both flags are volatile because the request callback writes them on another thread while
	 * waitFor reads them on the test thread.
	 */
	private static volatile boolean registered;
	private static volatile String failed;

	private SdkEvents() {
	}

	/** A host activity; with register, the SDK is registered with the stand-in quote service first. */
	static SdkHostActivity host(boolean register) throws Exception {
		SdkHostActivity host = TestSupport.opened(Robolectric.buildActivity(SdkHostActivity.class).setup()).get();
		// Once a registration has succeeded, later hosts skip it, because the flag is static.
		if (register && !registered) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			AppInfo.build(host);
			// This is cleared so that an earlier failure does not end the wait below at once.
			failed = null;
			new RegisterRequest().send(new IResponseCallback() {
				@Override
				public void callback(Response response) {
					registered = true;
				}

				@Override
				public void exception(int code, String msg) {
					failed = code + " " + msg;
				}
			});
			// The wait ends on either outcome. On a timeout registered is still false, and the
			// message may say "null".
			TestSupport.waitFor("SDK registration", () -> registered || failed != null, 20000);
			if (!registered) {
				throw new AssertionError("SDK registration failed: " + failed);
			}
		}
		return host;
	}

	static Fragment open(SdkHostActivity host, EnumSet.EventType type, Bundle config) {
		EventCenter.changeFragment(host, host.getSupportFragmentManager(), type, config, null, 0, R.id.content_frame);
		// Idling the main looper makes the fragment transaction commit before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
