package com.drateto.function;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.drateto.core.AppInfo;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.StockChartActivityPackage.StockPageFragment;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.AppConstantUtil;

import standin.TestSupport;

/** Opens the stock pages the way the app does: stand-in servers, SDK registration, the detail activity. */
final class SdkScreens {
	/**
	 * These flags are separate from the ones in SdkEvents, so each helper registers once on its
	 * own.
	 */
	private static volatile boolean registered;
	private static volatile String registerFailed;

	private SdkScreens() {
	}

	/**
	 * Registers the SDK with the stand-in quote service, as SplashActivity does before any stock
	 * page opens (the quote server groups come from registration). The servers must have been
	 * started before the application was created (@BeforeClass).
	 */
	static void register() throws Exception {
		if (registered) {
			return;
		}
		// A bare Activity is enough here: it only serves as the context for AppInfo.build.
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppInfo.build(activity);
		// This is cleared so that a failure from an earlier call does not end this wait straight
		// away.
		registerFailed = null;
		new RegisterRequest().send(new IResponseCallback() {
			@Override
			public void callback(Response response) {
				registered = true;
			}

			@Override
			public void exception(int code, String msg) {
				registerFailed = code + " " + msg;
			}
		});
		TestSupport.waitFor("SDK registration", () -> registered || registerFailed != null, 20000);
		// On a timeout registerFailed can still be null, and the message then says "null".
		if (!registered) {
			throw new AssertionError("SDK registration failed: " + registerFailed);
		}
	}

	/** The detail page of one stock, registered and showing. */
	static FinanceDetailActivity openStock(String code, String market, String name, int securityType)
			throws Exception {
		return stockController(code, market, name, securityType).get();
	}

	static org.robolectric.android.controller.ActivityController<FinanceDetailActivity> stockController(String code,
			String market, String name, int securityType) throws Exception {
		// Registration has to come before the detail page, because the quote server groups come
		// from it.
		register();
		Intent intent = FinanceDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), code, market,
				name, securityType);
		return TestSupport.opened(Robolectric.buildActivity(FinanceDetailActivity.class, intent).setup());
	}

	/** Like SplashActivity.startStockDetailPageRefresh: the monitor ticks at the detail refresh time. */
	static void startRefreshTicker() {
		DratetoMonitor monitor = DratetoMonitor.getInstance();
		// The running flag keeps a second ticker from being started. Tests set it back to false to
		// stop the monitor.
		if (monitor.running) {
			return;
		}
		monitor.setNetworkListener(new DratetoMonitor.INetworkListener() {
			@Override
			public void networkStatus(int status) {
			}

			@Override
			public boolean isNetworkAvailable() {
				// The network always reports as available, so the monitor always keeps ticking.
				return true;
			}

			@Override
			public int getRefreshMillisSecond() {
				// The value is read on each call, so a test that lowers DetailRefreshTime first,
				// to 200 for example, makes the ticks faster.
				return AppConstantUtil.DetailRefreshTime;
			}
		});
		monitor.running = true;
		ThreadPoolManager.execute(monitor);
	}

	/** A tap, then the main thread runs what the tap posted (fragment transactions), as it would at once on a device. */
	static void click(View v) {
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static StockPageFragment page(FragmentActivity activity) {
		StockFragment stock = (StockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Fragments that have no view yet are skipped, and the first page that has a view is
		// returned.
		for (Fragment f : stock.getChildFragmentManager().getFragments()) {
			if (f instanceof StockPageFragment && f.getView() != null) {
				return (StockPageFragment) f;
			}
		}
		// It throws an AssertionError so that waiting callers can catch it and poll again.
		throw new AssertionError("no stock page");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitShown(String what, Activity activity, int id) throws InterruptedException {
		TestSupport.waitFor(what, () -> {
			View v = activity.findViewById(id);
			// isShown() is true only when every ancestor is visible too, not just the view itself.
			return v != null && v.isShown();
		}, 15000);
	}
}
