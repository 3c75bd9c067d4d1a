package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.melrelix.hbstockwarning.GuideActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SplashActivity;

/**
 * The start command (README): starts the stand-in servers, launches SplashActivity under
 * Robolectric and follows the app on to MainActivity, printing what each screen shows.
 * Not part of the test suite (its name matches no surefire pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void startServers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show("SplashActivity", splash);
		Intent next = nextStarted(20000);
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show("GuideActivity", guide);
			guide.findViewById(R.id.btn_experience).performClick();
			next = nextStarted(5000);
		}
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, next));
		long shown = System.currentTimeMillis() + 5000;
		TestSupport.waitFor("the tabs to load", () -> System.currentTimeMillis() > shown, 6000);
		show("MainActivity", main);
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f.getView() != null) {
				show("  tab " + f.getClass().getSimpleName(), f.getView());
			}
		}
	}

	private static Intent nextStarted(long millis) throws InterruptedException {
		Intent[] found = new Intent[1];
		TestSupport.waitFor("the next screen", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return found[0];
	}

	private static void show(String title, Activity activity) {
		show(title, activity.getWindow().getDecorView());
	}

	private static void show(String title, View root) {
		StringBuilder out = new StringBuilder("== " + title + " ==\n");
		collect(root, out);
		System.out.println(out);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
