package standin;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.Predicate;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Finds the row a laid-out list shows with a text (a child of the list) and taps it. */
public final class ListRows {
	private ListRows() {
	}

	/** Waits until the list shows a row with the text; returns that row (a child of the list). */
	public static View shown(ListView list, String text) throws InterruptedException {
		// Holder for the row the lambda finds, since a lambda cannot assign a local.
		View[] row = new View[1];
		TestSupport.waitFor("a shown row with " + text, () -> {
			// Only the list's children, that is, rows laid out on screen, are searched. A row
			// scrolled out of view is never found.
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

	/** Taps the shown row with the text: the list's item click with that row at its position; returns the position. */
	public static int tap(ListView list, String text) throws InterruptedException {
		View row = shown(list, text);
		// The adapter position for the view, including any header offset, as performItemClick
		// expects.
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, list.getItemIdAtPosition(p));
		return p;
	}

	/** The first list in the view's tree (the view itself included), or null. */
	public static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView found = firstList(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first row shown by any of the pages' lists (each page's first list) that passes, or null. */
	public static View rowIn(ViewGroup pages, Predicate<View> test) {
		for (int p = 0; p < pages.getChildCount(); p++) {
			ListView l = firstList(pages.getChildAt(p));
			// A page with no list is skipped by the null check in the loop condition.
			for (int i = 0; l != null && i < l.getChildCount(); i++) {
				if (test.test(l.getChildAt(i))) {
					return l.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** Lets a sliding row's animation run out (the frame that draws the row scrolls it). */
	public static void settle(View row) {
		// Lets the slide's time pass, then calls computeScroll by hand so the row moves to where
		// its scroller ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		row.computeScroll();
	}

	private static boolean shows(View v, String text) {
		// A hidden view hides its whole subtree, so text under an invisible parent does not count.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Matches by contains, so "523.00" also matches a longer text that holds it.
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
