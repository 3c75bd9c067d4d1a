/*
 * Stand-in for the app's changed copy of Android-PullToRefresh (com.handmark.pulltorefresh.library,
 * PullToRefreshBase). Only the members the app calls: modes, the two listener kinds,
 * onRefreshComplete, setRefreshCompleteByHand and a non-final getRefreshableView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final float FRICTION = 2.0f;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentPull = Mode.PULL_FROM_START;
	// the loading row here is text only, so the style changes nothing it shows
	private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
	private State mState = State.RESET;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private TextView mHeader;
	private TextView mFooter;
	private int mLoadingHeight;
	private int mTouchSlop;
	private float mInitialY, mLastY;
	private boolean mIsBeingDragged;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		mAnimationStyle = animStyle;
		init(context, null);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** true when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Only createRefreshableView gets the attributes; XML settings such as ptrMode are ignored
	 * here, while the library reads the mode and animation style from them.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (48 * context.getResources().getDisplayMetrics().density);

		mHeader = newLoadingView(context);
		mFooter = newLoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newLoadingView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.INVISIBLE);
		return tv;
	}

	// Views put inside this layout in XML go into the refreshable view's frame.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableViewWrapper == null) {
			super.addView(child, index, params);
		} else {
			mRefreshableViewWrapper.addView(child, params);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Starts a refresh from the start side as if the user had pulled, and calls the listener. */
	public final void setRefreshing() {
		// This restarts the refresh and calls the listener again even if a refresh is already
		// running; the library's setRefreshing ignores the call while refreshing.
		mCurrentPull = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart() ? Mode.PULL_FROM_END
				: Mode.PULL_FROM_START;
		setState(State.REFRESHING);
		callRefreshListener();
	}

	/** Ends the refresh: the loading row closes and the list can be pulled again. */
	public void onRefreshComplete() {
		// This resets from any state other than RESET, including a pull in progress, whereas the
		// library resets only while refreshing.
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	/**
	 * The app's addition: the caller ends the refresh in progress itself (before its request is
	 * sent); the loading row closes at once.
	 */
	public void setRefreshCompleteByHand() {
		if (mState == State.REFRESHING) {
			onRefreshComplete();
		}
	}

	private void setState(State state) {
		mState = state;
		TextView loading = mCurrentPull == Mode.PULL_FROM_END ? mFooter : mHeader;
		TextView other = loading == mHeader ? mFooter : mHeader;
		setLoadingHeight(other, 0);
		switch (state) {
		case RESET:
			setLoadingHeight(loading, 0);
			break;
		case PULL_TO_REFRESH:
			loading.setText(mCurrentPull == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			loading.setText("松开立即刷新");
			break;
		case REFRESHING:
			loading.setText("正在刷新…");
			setLoadingHeight(loading, mLoadingHeight);
			break;
		}
	}

	/**
	 * The loading row is shown by changing its height at once; the library scrolls the whole
	 * layout smoothly instead.
	 */
	private void setLoadingHeight(TextView v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			v.setLayoutParams(lp);
		}
		v.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentPull == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private boolean isPullable() {
		return mMode != Mode.DISABLED && mMode != Mode.MANUAL_REFRESH_ONLY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh this returns false, so the list keeps scrolling; by default the library
		// consumes move events while refreshing.
		if (!isPullable() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mCurrentPull = Mode.PULL_FROM_START;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mCurrentPull = Mode.PULL_FROM_END;
					mIsBeingDragged = true;
				}
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullable() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			return mMode.permitsPullFromStart() && isReadyForPullStart()
					|| mMode.permitsPullFromEnd() && isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				return false;
			}
			mLastY = event.getY();
			int pulled = Math.round(Math.abs(mLastY - mInitialY) / FRICTION);
			TextView loading = mCurrentPull == Mode.PULL_FROM_END ? mFooter : mHeader;
			setState(pulled >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			setLoadingHeight(loading, pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
				callRefreshListener();
			} else {
				setState(State.RESET);
			}
			return true;
		}
		return false;
	}
}
