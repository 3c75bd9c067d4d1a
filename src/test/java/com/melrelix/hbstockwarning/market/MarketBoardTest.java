/*
 * Drives the main screen's market tab under Robolectric, with test servers started once for the
 * class. The tests switch pages through the navigation and radio buttons, then wait on
 * MarketViews.waitShows until the named texts appear in the lists. The last test lays the screen
 * out, drags the funds list down with synthetic touches, and checks that its pull header closes,
 * is reset, and is changed only on the main thread.
 */
package com.melrelix.hbstockwarning.market;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicBoolean;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;

import standin.TestSupport;


/** The market tab: the stocks page (indices, sectors, gainers and losers) and the funds page. */
@RunWith(RobolectricTestRunner.class)
public class MarketBoardTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Test
	public void stocksPageShowsIndicesSectorsAndRankings() throws Exception {
		// Only this test registers the quotes, before the activity is built.
		MarketViews.registerQuotes();
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		main.findViewById(R.id.navigation_ll_hq).performClick();
		// industry and concept sectors with their leading stock, the three indices, the top gainer
		MarketViews.waitShows("sectors and rankings", main.findViewById(R.id.m_listview),
				"银行", "招商银行", "互联网金融", "东方财富", "领涨股票", "领跌股票", "宁德时代");
		MarketViews.waitShows("indices", main.findViewById(R.id.gv_fmh_index), "上证指数", "深证成指", "创业板指");
	}

	@Test
	public void fundsPageShowsTopFundsAndOpensGradedFunds() throws Exception {
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		main.findViewById(R.id.navigation_ll_hq).performClick();
		// radio_btn_02 switches the market tab to its funds page.
		main.findViewById(R.id.radio_btn_02).performClick();
		// top graded (银华锐进 +5.6%) and top index funds (沪深300ETF +0.9%)
		MarketViews.waitShows("funds page", main.findViewById(R.id.e_listview), "银华锐进", "沪深300ETF");
	}

	@Test
	public void fundsListPulledDownClosesItsPullHeaderOnTheMainThread() throws Exception {
		MainActivity main = TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		main.findViewById(R.id.navigation_ll_hq).performClick();
		main.findViewById(R.id.radio_btn_02).performClick();
		ListView list = main.findViewById(R.id.e_listview);
		MarketViews.waitShows("funds page", list, "银华锐进", "沪深300ETF");
		View content = main.findViewById(android.R.id.content);
		// Without a measure and layout pass the list has zero width and no positioned children, so
		// the touch coordinates below would mean nothing.
		content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 1080, 1920);
		// the pull header heads the list; a view may only change on the main thread
		TextView pullHeader = (TextView) list.getChildAt(0);
		// AtomicBoolean makes a write from another thread visible to the assertion on the test
		// thread.
		AtomicBoolean changedOffMainThread = new AtomicBoolean();
		pullHeader.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A Looper that differs from the main looper means the text was changed off the
				// main thread.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					changedOffMainThread.set(true);
				}
			}
		});

		// the user drags the list down from its top and lets go
		float x = list.getWidth() / 2f, y = 10;
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px from the top and moves in ten 40 px steps, 10 ms apart, then lifts
		// at 410 px after 110 ms: a 400 px pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 400, 0));

		// Waits until the header has gone, then checks that its text was reset to the
		// pull-to-refresh prompt.
		TestSupport.waitFor("the pull header to close", () -> pullHeader.getVisibility() == View.GONE, 5000);
		assertEquals(main.getString(R.string.mb_pull_to_refresh), pullHeader.getText().toString());
		assertFalse("pull header changed off the main thread", changedOffMainThread.get());
		MarketViews.waitShows("funds page after the pull", list, "银华锐进", "沪深300ETF");
	}
}
