/*
 * Helpers for market tests that flatten the visible text of a view tree into one string and poll
 * until given fragments appear in it. List and grid rows are built from their adapters rather than
 * read from the views already on screen, so rows outside the visible area are included too.
 * registerQuotes performs the quote SDK registration that these screens need before quotes arrive.
 */
package com.melrelix.hbstockwarning.market;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;

import standin.TestSupport;

/** Reads the text a screen shows, taking list and grid rows from their adapters. */
public final class MarketViews {
	private MarketViews() {
	}

	/** Registers the quote SDK with the quote service, as SplashActivity does at start. */
	static void registerQuotes() throws InterruptedException {
		AtomicReference<Object> reply = new AtomicReference<>();
		new RegisterRequest().send(new IResponseCallback() {
			@Override
			public void callback(Response response) {
				// Only the first outcome is kept, a Response or the error message; an exception
				// with a null message leaves the reference null, so the wait runs to its 15000 ms
				// limit.
				reply.compareAndSet(null, response);
			}

			@Override
			public void exception(int code, String message) {
				reply.compareAndSet(null, message);
			}
		});
		TestSupport.waitFor("quote registration", () -> reply.get() != null, 15000);
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// Invisible and gone views are skipped together with everything inside them.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text is followed by '|', so texts "10.5" and "+2%" become "10.5|+2%|".
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) v;
			ExpandableListAdapter a = list.getExpandableListAdapter();
			for (int g = 0; a != null && g < a.getGroupCount(); g++) {
				// Rows are inflated with no recycled view; each group and its children end with
				// one newline, and the last child is passed as isLastChild.
				collect(a.getGroupView(g, true, null, list), out);
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					collect(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list), out);
				}
				out.append('\n');
			}
			return;
		}
		// Checked after ExpandableListView, which is also an AdapterView; the returns stop the
		// list's own child views from being read a second time.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				collect(a.getView(i, null, list), out);
				out.append('\n');
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	static void waitShows(String what, View root, String... texts) throws InterruptedException {
		try {
			waitFor(what, root, texts);
		} catch (AssertionError e) {
			// The failure message gets the current text of the screen appended, to show what was
			// on screen instead.
			throw new AssertionError(e.getMessage() + "; shown: " + texts(root));
		}
	}

	private static void waitFor(String what, View root, String... texts) throws InterruptedException {
		TestSupport.waitFor(what, () -> {
			String shown = texts(root);
			for (String t : texts) {
				// Every fragment must appear, in any order and as a plain substring, so "1" is
				// satisfied by "10".
				if (!shown.contains(t)) {
					return false;
				}
			}
			return true;
		}, 15000);
	}
}
