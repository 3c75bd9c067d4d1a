/*
 * Stand-in for the video account-opening SDK's witness-request screen
 * (com.jalvirex.mobile.video.activities.ApplyVideoActivity): the apply button, the queue hints and
 * the two callbacks of the app's actions (apply request, queue-position query), which the SDK's
 * network layer calls through CallBack.post. The witness server itself is not stood in.
 */
package com.jalvirex.mobile.video.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.account.R;
import com.jalvirex.mobile.video.actions.ApplyVideoAction;
import com.jalvirex.mobile.video.actions.QueryQueueCountAction;

public class ApplyVideoActivity extends Activity {

	/** Set once a network-failure toast of the queue query was shown. */
	public static boolean ifQueryQueueShow = false;

	private static final long POLL_INTERVAL_MS = 5000;

	public View queueHint;
	public TextView witnessingHint;
	private Button mApplyVideo;
	private TextView mQueueCount;

	public CallBack.MessageCallBack applyVideoCallBack;
	public CallBack.MessageCallBack queryQueueCountCallBack;

	private final Handler mHandler = new Handler();
	private boolean mPolling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout queue = new LinearLayout(this);
		TextView before = new TextView(this);
		before.setText("您前面还有");
		mQueueCount = new TextView(this);
		TextView after = new TextView(this);
		after.setText("位客户在等待见证");
		queue.addView(before);
		queue.addView(mQueueCount);
		queue.addView(after);
		queue.setVisibility(View.GONE);
		queueHint = queue;

		witnessingHint = new TextView(this);
		witnessingHint.setVisibility(View.GONE);

		mApplyVideo = new Button(this);
		mApplyVideo.setBackgroundResource(R.drawable.video_apply);
		root.addView(queueHint);
		root.addView(witnessingHint);
		root.addView(mApplyVideo);
		setContentView(root);

		applyVideoCallBack = new ApplyVideoAction().update();
		queryQueueCountCallBack = new QueryQueueCountAction().update();
	}

	public Button getmApplyVideo() {
		return mApplyVideo;
	}

	public TextView getmQueueCount() {
		return mQueueCount;
	}

	public boolean isPolling() {
		return mPolling;
	}

	/** Asks the queue position now and then every few seconds, until the screen closes. */
	public void startPolling() {
		if (mPolling) {
			return;
		}
		mPolling = true;
		mHandler.post(mPoll);
	}

	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			if (!mPolling || isFinishing()) {
				return;
			}
			// the SDK's network layer asks the witness server here and answers queryQueueCountCallBack
			mHandler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	@Override
	protected void onDestroy() {
		mPolling = false;
		mHandler.removeCallbacks(mPoll);
		super.onDestroy();
	}
}
