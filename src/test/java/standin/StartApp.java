package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import com.melrelix.hbstockwarning.market.MarketViews;

/**
 * The start command (README): starts the stand-in servers, launches SplashActivity under
 * Robolectric and follows the app on to MainActivity, printing what each screen shows.
 * Not part of the test suite (its name matches no surefire pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * This has to run before Robolectric creates the Application; TestSupport.startServers gives
	 * the reason.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void start() throws Exception {
		// This is the intent a launcher tap sends, so SplashActivity starts as it would from the
		// home screen.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show("SplashActivity", splash);
		// The screen SplashActivity starts decides the branch: the guide gets a click before
		// MainActivity, otherwise the intent goes straight to MainActivity.
		Intent next = nextStarted(20000);
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show("GuideActivity", guide);
			guide.findViewById(R.id.btn_experience).performClick();
			next = nextStarted(5000);
		}
		// firstFrame is used instead of setup() so the pager's fragments exist before any answer
		// arrives.
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class, next));
		// The condition only becomes true after five seconds of real time, with the looper running
		// all along; the 6000 limit leaves a second of margin.
		long shown = System.currentTimeMillis() + 5000;
		TestSupport.waitFor("the tabs to load", () -> System.currentTimeMillis() > shown, 6000);
		show("MainActivity", main);
		// the market tab loads its quotes and rankings when it is chosen
		main.findViewById(R.id.navigation_ll_hq).performClick();
		long market = System.currentTimeMillis() + 5000;
		TestSupport.waitFor("the market tab to load", () -> System.currentTimeMillis() > market, 6000);
		show("MainActivity, market tab", main);
	}

	private static Intent nextStarted(long millis) throws InterruptedException {
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the first non-null one is
		// kept in the array for the caller.
		TestSupport.waitFor("the next screen", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return found[0];
	}

	private static void show(String title, Activity activity) {
		View content = activity.findViewById(android.R.id.content);
		// The content is laid out at a 1080 × 1920 screen size before its texts are read, so views
		// that depend on layout have a size.
		content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 1080, 1920);
		show(title, activity.getWindow().getDecorView());
	}

	/** The texts of the screen, list rows through their adapters, a row a line. */
	private static void show(String title, View root) {
		System.out.println("== " + title + " ==\n" + MarketViews.texts(root).replace("|", "  ") + "\n");
	}
}
