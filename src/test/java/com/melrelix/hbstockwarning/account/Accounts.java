package com.melrelix.hbstockwarning.account;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.view.EnsureDialog;

import standin.TestSupport;

/** What the account tests share: a logged-in user, a fragment hosted the app's way, dialogs. */
final class Accounts {
	/**
	 * Static helpers only, never instantiated.
	 */
	private Accounts() {
	}

	/** Registers a user on the stand-in server and logs in as that user on the login screen. */
	static String loginNew(String phone, String pwd) throws InterruptedException {
		standin.api.AccountEndpoints.newUser(phone, pwd);
		LoginActivity login = start(LoginActivity.class, new Intent());
		// as the app's plain login entries (settings, watchlist, title bar) do: no pattern set-up after it
		MyApplication.gesturepwd_init_after_logined_flg = false;
		((EditText) login.findViewById(R.id.accont_et)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_et)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		// The phone must match too, so a user still logged in from earlier does not end the wait.
		TestSupport.waitFor("login of " + phone, () -> !UnifyDataController.isGuestMode()
				&& phone.equals(UnifyDataController.getUserPhone()), 10000);
		return UnifyDataController.getUserId();
	}

	/** Starts UniversalActivity showing the given fragment, as the app's own screens do. */
	static UniversalActivity host(Class<?> fragment, String title) {
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("class", fragment.getName());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalActivity.class).putExtras(b);
		UniversalActivity a = TestSupport.opened(Robolectric.buildActivity(UniversalActivity.class, intent).setup()).get();
		// Runs work posted during start-up, so the fragment's views exist before the caller uses
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = TestSupport.opened(Robolectric.buildActivity(cls, intent).setup()).get();
		// Runs what the activity posted while starting before the caller interacts with it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Presses the right (confirm) button of the dialog showing now. */
	static void confirmDialog() {
		Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EnsureDialog) d).mBtnRight.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
