/*
 * Stand-in for the video account-opening SDK's callback types (com.jalvirex.adf.core.CallBack): a
 * request's outcome (what: 0 success, 1 error reply, 2 network failure, 5 program error) reaches the
 * screen's MessageCallBack on the UI thread.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CallBack {

	public interface MessageCallBack {
		void handler(Context context, int whatIndex, Bundle bundle);
	}

	private static final Handler UI = new Handler(Looper.getMainLooper());

	/** Delivers an outcome to the callback on the UI thread. */
	public static void post(final Context context, final MessageCallBack callBack, final int whatIndex,
			final Bundle bundle) {
		UI.post(new Runnable() {
			@Override
			public void run() {
				callBack.handler(context, whatIndex, bundle == null ? new Bundle() : bundle);
			}
		});
	}
}
