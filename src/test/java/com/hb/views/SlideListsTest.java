/*
 * Drives the sliding, pinned-section list inside its pull-to-refresh wrapper, shown in a plain
 * Activity. Rows gives six fixed rows, each a ScrollLinerLayout holding a label, with row 0 of the
 * pinned view type. One test slides a row open by the delete-action width and closes it with reset
 * and with deleteItem; the other drags the list down with touch events and checks the refresh
 * callback and state. settle lets the slide animation run before scroll positions are read.
 */
package com.hb.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSlidePinnedSectionListView;
import com.hb.views.pinnedsection.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SlideListsTest {

	/** Row 0 is a pinned section; the others slide. */
	static class Rows extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only position 0 gets type 1, and isItemViewTypePinned marks type 1 as pinned, so
			// only the header row pins; getViewTypeCount must report both types.
			return position == 0 ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row on every call with convertView ignored; the fixed 320 by 60 size keeps the
			// layout independent of text measuring.
			ScrollLinerLayout row = new ScrollLinerLayout(parent.getContext(), null);
			TextView text = new TextView(parent.getContext());
			text.setText(position == 0 ? "今日委托" : "委托 " + position);
			row.addView(text, new ViewGroup.LayoutParams(320, 60));
			return row;
		}
	}

	private static PullToRefreshSlidePinnedSectionListView showList(Activity activity) {
		PullToRefreshSlidePinnedSectionListView list = new PullToRefreshSlidePinnedSectionListView(activity);
		list.getRefreshableView().setAdapter(new Rows());
		// 480 px is taller than six 60 px rows (360 px), so every row is laid out as a child of
		// the list.
		activity.setContentView(list, new ViewGroup.LayoutParams(320, 480));
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void settle(ScrollLinerLayout row) {
		// Moves the main looper clock 400 ms so the scroll can end; computeScroll is called by
		// hand because nothing draws the row here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		row.computeScroll();
	}

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void slideItemOpensARowAndResetClosesIt() {
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		PullToRefreshSlidePinnedSectionListView list = showList(activity);
		SlideGroupListView slide = (SlideGroupListView) list.getRefreshableView();
		ScrollLinerLayout row = (ScrollLinerLayout) slide.getChildAt(2);
		// The open slide ends at the delete-action width from the library's dimensions.
		int width = (int) activity.getResources().getDimension(R.dimen.delete_action_len);

		slide.slideItem(row, null);
		settle(row);
		assertEquals(width, row.getScrollX());

		slide.reset();
		settle(row);
		assertEquals(0, row.getScrollX());

		slide.slideItem(2);
		// deleteItem runs with no settle, yet the row is back at 0 at once and deleteView is
		// cleared.
		slide.deleteItem();
		assertEquals(0, row.getScrollX());
		assertFalse(slide.deleteView);
	}

	@Test
	public void pullingDownRefreshesUntilCompleted() {
		Activity activity = TestSupport.opened(Robolectric.buildActivity(Activity.class).setup()).get();
		PullToRefreshSlidePinnedSectionListView list = showList(activity);
		// BOTH allows pulling from the start as well as from the end.
		list.setMode(PullToRefreshBase.Mode.BOTH);
		final PullToRefreshBase<?>[] refreshed = new PullToRefreshBase<?>[1];
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshed[0] = refreshView;
			}
		});

		long t = SystemClock.uptimeMillis();
		// Down at y 10, thirteen moves from 40 to 400 in 30 px steps, up at 400; event times grow
		// with y so the gesture reads as one drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));

		assertSame(list, refreshed[0]);
		assertTrue(list.isRefreshing());
		// Refreshing lasts until onRefreshComplete ends it.
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}
}
