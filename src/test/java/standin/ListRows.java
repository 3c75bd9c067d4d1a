package standin;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Finds a list's row by the text it shows, at its position as the list counts it (header rows too), and taps it. */
public final class ListRows {
	private ListRows() {
	}

	/** Waits until the list has a row showing the text; returns that row's position in the list. */
	public static int position(ListView list, String text) throws InterruptedException {
		int[] found = {-1};
		TestSupport.waitFor("a row showing " + text, () -> {
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if (shows(a.getView(i, null, list), text)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 15000);
		return found[0];
	}

	/** Waits until the laid-out list shows a row with the text; returns that row (a child of the list). */
	public static View shown(ListView list, String text) throws InterruptedException {
		View[] row = new View[1];
		TestSupport.waitFor("a shown row with " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (shows(list.getChildAt(i), text)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 15000);
		return row[0];
	}

	/** Taps the row showing the text: the list's item click at that row's position. */
	public static void tap(ListView list, String text) throws InterruptedException {
		int p = position(list, text);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
	}

	/**
	 * Lays the list out at a phone's size so that it shows its rows: the title bar above the lists
	 * still takes the whole window (issue 14), leaving them 0 px high.
	 */
	public static void layOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1500);
	}

	/** Lets a sliding row's animation run out (the frame that draws the row scrolls it). */
	public static void settle(View row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		row.computeScroll();
	}

	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
