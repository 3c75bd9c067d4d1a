/*
 * Drives ApplyVideoActivity's two message callbacks under Robolectric and checks how the screen
 * reacts to each message code. Each test builds the activity and then feeds codes one at a time
 * through deliver, so every message is handled before the asserts that follow it. On the apply
 * callback, code 0 locks the button and codes 1 and 2 show error toasts. The queue-count callback
 * shows the user's place in the queue and warns about the network.
 */
package com.jalvirex.mobile.video.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {

	/**
	 * Reads the arguments in pairs, key then value, so it needs an even count; bundle("count",
	 * "5") holds one string entry.
	 */
	private static Bundle bundle(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	private static void deliver(ApplyVideoActivity a, CallBack.MessageCallBack cb, int what, Bundle b) {
		CallBack.post(a, cb, what, b);
		// Runs the queued main-looper work right away, so the callback has handled the message
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void applyResultsLockOrResetTheButton() {
		ApplyVideoActivity a = TestSupport.opened(Robolectric.buildActivity(ApplyVideoActivity.class).setup()).get();
		deliver(a, a.applyVideoCallBack, 0, null);
		assertTrue(a.isPolling());
		assertEquals("请稍候...", a.getmApplyVideo().getText().toString());
		assertFalse(a.getmApplyVideo().isClickable());

		// Code 1 puts both the bundle's error_code (-3) and its msg into the toast text, and it
		// unlocks the button with empty text.
		deliver(a, a.applyVideoCallBack, 1, bundle("error_code", "-3", "msg", "坐席忙"));
		assertEquals("调用接口异常：错误代码（-3），异常信息（坐席忙）", ShadowToast.getTextOfLatestToast());
		assertTrue(a.getmApplyVideo().isClickable());
		assertEquals("", a.getmApplyVideo().getText().toString());

		deliver(a, a.applyVideoCallBack, 2, null);
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void queueCountShowsThePlaceAndWarnsOfTheNetworkOnce() {
		// The static flag is cleared before the activity is built; a count message later must
		// leave it false.
		ApplyVideoActivity.ifQueryQueueShow = false;
		ApplyVideoActivity a = TestSupport.opened(Robolectric.buildActivity(ApplyVideoActivity.class).setup()).get();
		deliver(a, a.queryQueueCountCallBack, 2, null);
		deliver(a, a.queryQueueCountCallBack, 2, null);
		// Two network failures in a row give just one toast.
		assertEquals(1, ShadowToast.shownToastCount());

		// A count of 5 shows as "4" and keeps the queue hint visible; a count of 1 hides that hint
		// and shows the first-in-line text instead.
		deliver(a, a.queryQueueCountCallBack, 0, bundle("count", "5"));
		assertFalse(ApplyVideoActivity.ifQueryQueueShow);
		assertEquals("4", a.getmQueueCount().getText().toString());
		assertEquals(View.VISIBLE, a.queueHint.getVisibility());

		deliver(a, a.queryQueueCountCallBack, 0, bundle("count", "1"));
		assertEquals(View.GONE, a.queueHint.getVisibility());
		assertEquals("您已处于见证队列的第一位，请等待上一客户服务完毕.", a.witnessingHint.getText().toString());
	}
}
