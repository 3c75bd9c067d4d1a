/*
 * Drives the trade-records screen under Robolectric against servers started once per class, with a
 * related account set before each test and screens closed after it. Tests first place entrusts
 * through the trade endpoints, then build OrderListActivity, wait for the pager's list to show
 * rows loaded from the server, and act on them: opening a row's TradeInfoDetailActivity, switching
 * the four record tabs, sliding a row's menu by touch, and checking a history month heading. The
 * static helpers rowText and find are also used by TradeBuySellTest to locate rows by the text of
 * one of their views.
 */
package com.melrelix.hbstockwarning.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrelix.hbstockwarning.OrderListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TradeInfoDetailActivity;
import com.melrelix.hbstockwarning.bean.OrderBean;

import standin.ListRows;
import standin.TestSupport;
import standin.api.TradeEndpoints;

/** Trade records: today's entrusts from the server, and an entrust's detail page. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordsTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		TradeTestSupport.relatedAccount();
	}


	@Test
	public void todaysEntrustOpensItsDetail() throws Exception {
		// The entrust code returned by the server is kept so that the detail page can be matched
		// to this very entrust.
		int code = TradeEndpoints.placeEntrust(TradeTestSupport.CALLER, "600048", "sh", 1, "9.00", 300);
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(OrderListActivity.class));
		ListView list = ListRows.firstList(a.findViewById(R.id.viewpager));
		// A one-element array lets the waiting lambda hand the matching row back out, because a
		// lambda can only capture effectively final locals.
		View[] row = new View[1];
		// The list fills asynchronously, so its rows are polled for up to 10000 ms until one shows
		// the stock's name and the amount 300 just placed. rowText gives "" for hidden views, so
		// those never match.
		TestSupport.waitFor("today's entrust", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				row[0] = list.getChildAt(i);
				if ("保利发展".equals(rowText(row[0], R.id.txt_name)) && "300".equals(rowText(row[0], R.id.txt_amount))) {
					return true;
				}
			}
			return false;
		}, 10000);
		// performItemClick needs the adapter position and the item id, and both are derived from
		// the found row, as a real tap would deliver them.
		int pos = list.getPositionForView(row[0]);
		list.performItemClick(row[0], pos, list.getItemIdAtPosition(pos));
		// Robolectric records the started intent instead of launching it, so the detail activity
		// is built by hand from that intent below.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TradeInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The OrderBean serialized into the "orderbean" extra must carry the code of the entrust
		// placed above.
		assertEquals(code, ((OrderBean) detail.getSerializableExtra("orderbean")).getEntrustCode());
		Activity d = TestSupport.firstFrame(Robolectric.buildActivity(TradeInfoDetailActivity.class, detail));
		assertEquals("保利发展", ((TextView) d.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("300", ((TextView) d.findViewById(R.id.txt_amount)).getText().toString());
		// a waiting entrust: its date row, no fees, no failure reason and no failure link
		assertTrue(d.findViewById(R.id.txt_date).isShown());
		assertFalse(d.findViewById(R.id.txt_commission).isShown());
		assertFalse(d.findViewById(R.id.txt_entrust_failed).isShown());
		assertFalse(d.findViewById(R.id.txt_trade_failed).isShown());
	}

	@Test
	public void recordTabsSwitchBetweenTheFourLists() throws Exception {
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(OrderListActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		String[] tabs = {"当日成交", "历史委托", "历史成交", "当日委托"};
		// These are the expected pager indexes in the same order as the tabs. The sequence 1, 2,
		// 3, 0 means that no click selects the page the previous click chose.
		int[] pages = {1, 2, 3, 0};
		for (int i = 0; i < tabs.length; i++) {
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText searches only within the radio group, and the first match is taken
			// as the tab button.
			a.findViewById(R.id.radiogroup).findViewsWithText(found, tabs[i], View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			// The tab text serves as the assertion message, so a failure names the tab.
			assertEquals(tabs[i], pages[i], pager.getCurrentItem());
			assertTrue(((RadioButton) found.get(0)).isChecked());
		}
	}

	/** A touch at (x, y) of the window, handed to the activity as the screen does. */
	static void touch(Activity a, long down, long t, int action, int x, int y) {
		// The event uses window coordinates and no meta state. It goes through the activity, so
		// normal dispatch decides which view receives it, and recycle returns it to the pool.
		MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void entrustRowSlidesOpenByDragAndClosesByTap() throws Exception {
		TradeEndpoints.placeEntrust(TradeTestSupport.CALLER, "600048", "sh", 1, "9.00", 100);
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(OrderListActivity.class));
		ListView list = ListRows.firstList(a.findViewById(R.id.viewpager));
		View row = ListRows.shown(list, "保利发展");
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The centre of the row in window coordinates, which matches how touch dispatches through
		// the activity.
		int x = at[0] + row.getWidth() / 2;
		int y = at[1] + row.getHeight() / 2;
		// The width in pixels of the row's hidden menu; the open row is expected to be scrolled by
		// exactly this much.
		int width = a.getResources().getDimensionPixelSize(R.dimen.delete_action_len);

		// a drag to the left by three quarters of the menu's width opens the row
		long t = SystemClock.uptimeMillis();
		touch(a, t, t, MotionEvent.ACTION_DOWN, x, y);
		// Six moves 20 ms apart, each an eighth of the menu width further left. With a width of
		// 160 the finger ends at x - 120.
		for (int i = 1; i <= 6; i++) {
			touch(a, t, t + 20 * i, MotionEvent.ACTION_MOVE, x - width * i / 8, y);
		}
		touch(a, t, t + 140, MotionEvent.ACTION_UP, x - width * 6 / 8, y);
		// settle lets the row's scroll animation finish before its scroll offset is read.
		ListRows.settle(row);
		// Although the drag covered only three quarters of the width, the row must end fully open.
		assertEquals(width, row.getScrollX());

		// a tap on the open row closes it
		t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point, with no move between them, is a tap.
		touch(a, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(a, t, t + 50, MotionEvent.ACTION_UP, x, y);
		ListRows.settle(row);
		assertEquals(0, row.getScrollX());
	}

	/** The text of a view of a row the list shows ("" when hidden). */
	static String rowText(View row, int id) {
		// A missing view and a view that is not shown both give "", so callers can compare text
		// without null checks.
		View v = row.findViewById(id);
		return v != null && v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	/** The first row shown by any of the pager's lists whose text passes, or null. */
	static View find(Activity a, int id, java.util.function.Predicate<String> text) {
		// ListRows.rowIn is given the pager as a ViewGroup, so rows of every list page are tested
		// with the text of the view with this id.
		return ListRows.rowIn((ViewGroup) a.findViewById(R.id.viewpager), row -> text.test(rowText(row, id)));
	}

	@Test
	public void historyRowsShowTheirMonth() throws Exception {
		Activity a = TestSupport.firstFrame(Robolectric.buildActivity(OrderListActivity.class));
		ArrayList<View> tab = new ArrayList<View>();
		// The history-entrust tab is selected first so that its list loads.
		a.findViewById(R.id.radiogroup).findViewsWithText(tab, "历史委托", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		// a month section (today's records have "今日") and the first record under it
		View[] section = new View[1];
		// Polls for up to 10000 ms for a section heading that is neither empty nor the today
		// heading. The array carries the found view out of the lambda.
		TestSupport.waitFor("history entrusts", () -> (section[0] = find(a, R.id.txt_section,
				t -> !t.isEmpty() && !t.equals("今日"))) != null, 10000);
		// The first record under the heading is the next child after the heading in the same
		// parent.
		ViewGroup list = (ViewGroup) section[0].getParent();
		View record = list.getChildAt(list.indexOfChild(section[0]) + 1);
		// substring(5, 7) takes the two month digits after the four-digit year and its dash, so
		// "07" parses to 7.
		int month = Integer.parseInt(rowText(record, R.id.txt_date).substring(5, 7)); // yyyy-MM-dd
		// The heading must read "本月" for the current month, and otherwise the month number
		// followed by "月", such as "7月" for 7.
		assertEquals(month == java.time.LocalDate.now().getMonthValue() ? "本月" : month + "月",
				rowText(section[0], R.id.txt_section));
	}
}
