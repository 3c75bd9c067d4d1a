/*
 * Checks CustomExceptionHandler.register, which makes a CustomUncaughtExceptionHandler the default
 * handler; every test polls for that type instead of checking right after the call. A crash given
 * to it is written as a .txt trace, under <external storage>/ex or in the app files folder when
 * storage is removed, and then handed to the handler that was default before. A later register
 * posts the saved traces to the crash-log URL and deletes them. The default handler is JVM-wide,
 * so each test saves and restores it, and newProcess clears the handler's static trace list to
 * make register behave as at a fresh start.
 */
package com.drateto.function.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.TestSupport;

import static org.robolectric.Shadows.shadowOf;

/** Once registered, an uncaught exception is logged as a .txt file in the log folder and passed on. */
@RunWith(RobolectricTestRunner.class)
public class CustomExceptionHandlerTest {

	@Test
	public void uncaughtExceptionIsWrittenToTheLogFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The default handler is shared by the whole JVM; it is saved here and restored in finally
		// so other tests keep theirs.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
		// Set before register so the new handler has a previous handler to pass crashes on to;
		// passedOn records what reaches it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
		try {
			// the upload address is not contacted: the log folder is empty at the first start
			CustomExceptionHandler.register(app, "http://127.0.0.1:9/crashlog");
			TestSupport.waitFor("handler installed",
					() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler, 5000);

			IllegalStateException crash = new IllegalStateException("quote parse failed");
			// Called directly on the test thread rather than by a thread dying, so the test goes
			// on after the crash is handled.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertEquals(crash, passedOn.get());
			// <sdcard>/ex, or the app files folder when no external storage is present
			File dir = "removed".equals(Environment.getExternalStorageState()) ? app.getFilesDir()
					: new File(Environment.getExternalStorageDirectory(), "ex");
			File[] logs = dir.listFiles((d, name) -> name.endsWith(".txt"));
			assertEquals(1, logs.length);
			String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
			// The file starts with the throwable's toString, the class name then the message.
			assertTrue(text.startsWith("java.lang.IllegalStateException: quote parse failed"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	/** A new process: the handler has not looked for saved traces yet. */
	private static void newProcess() throws Exception {
		// Reflection because the field is private and static; a list left by an earlier test would
		// otherwise carry into this one.
		java.lang.reflect.Field list = CustomExceptionHandler.class.getDeclaredField("stackTraceFileList");
		list.setAccessible(true);
		list.set(null, null);
		// A handler that does nothing, so a crash passed on by the handler installed next ends
		// there.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
		});
	}

	@Test
	public void withoutThePhoneStatePermissionTheHandlerIsStillInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Denies READ_PHONE_STATE to the telephony shadow; the only requirement is that the
		// handler still gets installed, and finally grants it back.
		phone.setReadPhoneStatePermission(false);
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		try {
			newProcess();
			CustomExceptionHandler.register(app, "http://127.0.0.1:9/crashlog");
			TestSupport.waitFor("handler installed",
					() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler, 5000);
		} finally {
			phone.setReadPhoneStatePermission(true);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void traceSavedWithoutExternalStorageIsUploadedAtTheNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With external storage removed the trace goes to getFilesDir, where the second start
		// looks for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// the crash-log service: keeps each posted body
		List<String> posted = new CopyOnWriteArrayList<String>();
		// Port 0 takes a free loopback port; each request body is kept, and the answer is 200 with
		// no body (length -1).
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/crashlog";
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		try {
			newProcess();
			CustomExceptionHandler.register(app, url);
			TestSupport.waitFor("handler installed",
					() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CustomUncaughtExceptionHandler, 5000);
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("quote parse failed"));
			// One trace in the files folder after the first crash.
			assertEquals(1, app.getFilesDir().listFiles((d, name) -> name.endsWith(".txt")).length);

			// the next start finds the trace in the files folder, uploads it and deletes it
			newProcess();
			// A second start after newProcess finds the trace, posts it and deletes it; the wait
			// needs both the post and the empty folder.
			CustomExceptionHandler.register(app, url);
			TestSupport.waitFor("upload", () -> !posted.isEmpty()
					&& app.getFilesDir().listFiles((d, name) -> name.endsWith(".txt")).length == 0, 5000);
			// The trace is posted as the st form field, so the body holds "&st=" followed by the
			// trace text.
			assertTrue(posted.get(0).contains("&st=java.lang.IllegalStateException: quote parse failed"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
			// Delay 0 stops the server at once, also when an assertion failed.
			server.stop(0);
		}
	}
}
