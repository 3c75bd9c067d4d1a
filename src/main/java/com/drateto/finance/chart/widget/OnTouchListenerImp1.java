/*
 * Turns raw touch events on a view into gesture callbacks on OnTouchEventListener: press, click,
 * double click, long press, drag, fling, zoom and finish. Single-finger events drive a mode state
 * machine: MODE_ONE_TOUCH on down, MODE_ONE_DRAG once movement passes the touch slop, then
 * MODE_NONE. A reusable Runnable posted to the view handles long presses, and a delayed Handler
 * post separates single from double clicks. Two-finger moves compare the finger distance with
 * last_dis to report zoom. init, directly or through the two-argument constructor, must run first;
 * until then onTouch ignores events.
 */
package com.drateto.finance.chart.widget;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public class OnTouchListenerImp1 implements View.OnTouchListener {
    /*
     * 触碰模式
     */
    public enum TouchMode {
        MODE_NONE, // 无操作模式
        MODE_ONE_DRAG, // 单指拖动模式
        MODE_ONE_FLING, // 单指滑动模式
        MODE_ONE_TOUCH, // 单指点击模式
        MODE_TWO_TOUCH, // 双指操作模式
        MODE_TWO_ZOOM_IN, // 双指放大模式
        MODE_TWO_ZOOM_OUT // 双指缩小模式
    }

	public enum Event {
        Click,
        Drag,
        DragTwo,
        Fling,
        FlingTwo,
        LongClick,
        LongPress,
        Press,
        RotationThree,
        RotationTwo,
        ZoomIn,
        ZoomOut,
    }

	/**
	 * Only onDrag's result is read. True moves the drag origin to the new point; false keeps the
	 * old origin, so the next onDrag spans the whole movement since then.
	 */
	public static interface OnTouchEventListener {
        public boolean onPress(View v, float pressX, float pressY);

        /**
         * 绑定的视图产生点击事件时的回调
         *
         * @param v 绑定的视图
         * @param x 点击发生时位于绑定视图上的x坐标
         * @param y 点击发生时位于绑定视图上的y坐标
         * @return 对本次事件的处理是否完毕
         */
        public boolean onClick(View v, float x, float y);

        /**
         * Called on the second quick release that arrives before the delayed single-click check
         * runs.
         */
        public boolean onDoubleClick(View v, float x, float y);

        /**
         * 绑定的视图产生拖动事件时的回调
         *
         * @param v
         * @param oldx 此次拖动的起点x坐标
         * @param oldy 此次拖动的起点y坐标
         * @param x    此次拖动的终点x坐标
         * @param y    此次拖动的终点y坐标
         * @return 对本次事件的处理是否有效
         */
        public boolean onDrag(View v, float oldx, float oldy, float x, float y);

        /**
         * Called from CheckForLongPress only if the finger is still down and has not started a
         * drag.
         */
        public boolean onLongPress(View v, float x, float y);

        /**
         * Velocities are in pixels per second and negated, so they point opposite to the finger's
         * motion.
         */
        public boolean onFling(View v, float velocityX, float velocityY);

        public boolean onZoomIn(View v);

        public boolean onZoomOut(View v);

        /**
         * Called after every single-finger ACTION_UP, whatever gesture came before.
         */
        public boolean onFinish(View v);
    }

	/**
	 * Told false on every two-finger event and true at the end of each single-finger release.
	 */
	private OnViewMove onViewMove;

	/*
	 * 长按响应的时长,单位为毫秒
	 */
	private final static long DEFAULT_LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	/**
	 * Set only by init; until then onTouch returns false and no fields below are used.
	 */
	private boolean isOk = false;
	private OnTouchEventListener listener;

	/**
	 * Also sets the quick-tap limit, which is a third of this value.
	 */
	private long long_press_timeout = DEFAULT_LONG_PRESS_TIMEOUT;

	private TouchMode mode = TouchMode.MODE_NONE;
	/**
	 * Shared between the release handling and the delayed click Runnable: 1 means one quick tap is
	 * waiting to be confirmed as a single click.
	 */
	private int clickCount = 0;
	private long mLastMotionTime;

	private static final int EVENT_CLICK = 1;
	private boolean mDisallowInterceptTouchEvent = false;

	/**
	 * One instance is reused for every press, so at most one long-press check is pending.
	 */
	private CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();

	public OnTouchListenerImp1() {
	}

	public OnTouchListenerImp1(Context context, OnTouchEventListener listener) {
		init(context, listener);
	}

	public long getLongPressTimeout() {
		return long_press_timeout;
	}

	public TouchMode getMode() {
		return mode;
	}

	public OnTouchEventListener getOnTouchEventListener() {
		return listener;
	}

	public void init(Context context, OnTouchEventListener listener) {
		isOk = true;
		// 构造Scroller
		mScroller = new Scroller(context);

		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		this.listener = listener;
	}

	public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mDisallowInterceptTouchEvent = disallowIntercept;
	}

	/**
	 * Finger distance at the last reported zoom, or at the second finger's down event.
	 */
	private double last_dis;

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (!isOk)
			return false;
		assert (listener != null);
		// Asking the parent not to intercept on down keeps a scrolling container from taking over
		// the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& mDisallowInterceptTouchEvent && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (event.getPointerCount() == 1) {// 单点触摸
			// Obtained lazily and released on up, cancel and other single-finger actions, so each
			// gesture starts with a fresh tracker.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			final float x = event.getX();
			final float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}
					mLastMotionX = x;
					mLastMotionY = y;
					mLastMotionTime = System.currentTimeMillis();
					// Coordinates include the view's scroll offset, as every callback's
					// coordinates do.
					mPendingCheckForLongPress.postCheckForLongClick(v, event.getX()
							+ v.getScrollX(), event.getY() + v.getScrollY());
					mode = TouchMode.MODE_ONE_TOUCH;
					listener.onPress(v, event.getX() + v.getScrollX(),
							event.getY() + v.getScrollY());
					break;

				case MotionEvent.ACTION_MOVE:
					int deltaX = (int) Math.abs(x - mLastMotionX);
					int deltaY = (int) Math.abs(y - mLastMotionY);
					// Once a drag has started, every move is reported with no slop check.
					if (mode == TouchMode.MODE_ONE_DRAG) {
						if (listener.onDrag(v, mLastMotionX, mLastMotionY, x, y)) {
							mPendingCheckForLongPress.cancel();
							mLastMotionX = x;
							mLastMotionY = y;
						}
						break;
					}
					// With a slop of 8, a 10 pixel move on either axis starts the drag.
					if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
						if (mode != TouchMode.MODE_ONE_DRAG) {
							mode = TouchMode.MODE_ONE_DRAG;
						}
						if (listener.onDrag(v, mLastMotionX, mLastMotionY, x, y)) {
							mPendingCheckForLongPress.cancel();
							mLastMotionX = x;
							mLastMotionY = y;
						}
					}
					break;

				case MotionEvent.ACTION_UP: {
					// Cancelled first so a pending long press cannot fire after release. If it
					// already fired, mode is MODE_NONE and no click is sent. The same holds after
					// a two-finger gesture.
					mPendingCheckForLongPress.cancel();
					if (mode == TouchMode.MODE_ONE_DRAG) {
						// 计算速度
						float xVelocity = 0, yVelocity = 0;
						final VelocityTracker velocityTracker = mVelocityTracker;
						// Units of 1000 give pixels per second, capped at the platform's maximum
						// fling speed.
						velocityTracker
								.computeCurrentVelocity(1000, mMaximumVelocity);
						xVelocity = velocityTracker.getXVelocity();
						yVelocity = velocityTracker.getYVelocity();
						if (Math.abs(yVelocity) > mMinimumVelocity
								|| Math.abs(xVelocity) > mMinimumVelocity) {
							listener.onFling(v, -xVelocity, -yVelocity);
						}
						mode = TouchMode.MODE_NONE;
					} else if (mode == TouchMode.MODE_ONE_TOUCH) {
						// 时长控制
						long click_time = System.currentTimeMillis()
								- mLastMotionTime;
						// With a 500 ms timeout, only releases under 166 ms count as quick taps
						// that may form a double click.
						if (click_time < long_press_timeout / 3) {
							clickCount++;
							if (clickCount == 1) {
								// The copy stays valid until the Runnable recycles it; the event
								// passed to onTouch can be reused once this call returns.
								final MotionEvent clickEvent = MotionEvent.obtain(event);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (clickCount == 1) {
											clickCount = 0;
											sendEvent(v, EVENT_CLICK, clickEvent);
										}
										clickEvent.recycle();
									}
								}, ViewConfiguration.getDoubleTapTimeout() * 2 / 3);
							} else {
								// Resetting the count makes the pending Runnable skip the single
								// click and only recycle its copy.
								clickCount = 0;
								listener.onDoubleClick(v, event.getX()
										+ v.getScrollX(), event.getY()
										+ v.getScrollY());
							}
							mode = TouchMode.MODE_NONE;
						} else {// single touch
							// A slower release that stayed below the long-press time is a plain
							// click and is sent at once, without waiting for a second tap.
							sendEvent(v, EVENT_CLICK, event);
							mode = TouchMode.MODE_NONE;
						}
					}

					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					listener.onFinish(v);
					if (onViewMove != null)
						onViewMove.onMove(true);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					mPendingCheckForLongPress.cancel();
					mode = TouchMode.MODE_NONE;
				// ACTION_CANCEL falls through to here so its tracker is released too.
				default:
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					break;
			}
		} else if (event.getPointerCount() == 2) {
			if (onViewMove != null)
				onViewMove.onMove(false);
			mode = TouchMode.MODE_TWO_TOUCH;
			// Straight-line distance between the two fingers: points (0,0) and (30,40) give 50.
			double dis = Math.sqrt(Math.pow(
					Math.abs(event.getX(0) - event.getX(1)), 2)
					+ Math.pow(Math.abs(event.getY(0) - event.getY(1)), 2));
			switch (event.getAction()) {
				// getAction keeps the pointer index bits, so these constants match the second
				// finger going down and either finger going up.
				case MotionEvent.ACTION_POINTER_2_DOWN:
					last_dis = dis;
					break;
				case MotionEvent.ACTION_POINTER_1_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					// In MODE_NONE the remaining finger must pass the touch slop again before
					// onDrag resumes.
					mode = TouchMode.MODE_NONE;
					// The finger that stays down continues the drag from where it is now.
					mLastMotionX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
					mLastMotionY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
					break;
				case MotionEvent.ACTION_MOVE:
					double dif = Math.abs(last_dis - dis);
					// With a slop of 8, the distance must change by more than 16 pixels since the
					// last zoom. last_dis moves only when a zoom is reported, so small changes add
					// up.
					if (dif > mTouchSlop * 2) {
						if (last_dis < dis) {
							listener.onZoomIn(v);
						} else if (last_dis > dis) {
							listener.onZoomOut(v);
						}
						last_dis = dis;
					}
					break;
			}
		}

		// Every event is consumed once the listener is initialised, including two-finger actions
		// not matched above.
		return true;
	}

	public void setLongPressTimeout(long long_press_timeout) {
		this.long_press_timeout = long_press_timeout;
	}

	public void setOnTouchEventListener(OnTouchEventListener l) {
		listener = l;
	}

	/**
	 * 处理切换发过来的事件
	 *
	 * @param v     绑定的视图
	 * @param event 传递来的事件
	 * @param ev    事件发生时的MotionEvent
	 */
	public void sendEvent(View v, int event, MotionEvent ev) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// MotionEvent already gives coordinates relative to the view; only the scroll offset is
		// added. The delayed click reads a copy of the event taken at release.
		int x = (int) (ev.getX() + v.getScrollX());
		int y = (int) (ev.getY() + v.getScrollY());
		// EVENT_CLICK is the only event value handled; any other value does nothing.
		switch (event) {
			case EVENT_CLICK: {
				listener.onClick(v, x, y);
			}
			break;
		}
	}

	public void setOnViewMove(OnViewMove l) {
		this.onViewMove = l;
	}

	public static interface OnViewMove {
		public void onMove(boolean end);
	}

	/**
	 * 单点触摸时实现长按事件的轮询任务<br/>
	 * 具体长按时的动作由listener实现
	 */
	class CheckForLongPress implements Runnable {
		/**
		 * True while a check is posted and has not yet run or been cancelled.
		 */
		private boolean checking = false;
		private float x = 0.0f;
		private float y = 0.0f;
		private View v = null;

		/**
		 * Does nothing before the first post, because no view is known yet.
		 */
		private void cancel() {
			if (v != null) {
				v.removeCallbacks(this);
				checking = false;
			}
		}

		private void postCheckForLongClick(View v, float x, float y) {
			// Removes the earlier post so only one check is pending per press.
			if (checking)
				v.removeCallbacks(this);
			this.x = x;
			this.y = y;
			this.v = v;
			v.postDelayed(this, long_press_timeout);
			checking = true;
		}

		@Override
		public void run() {
			// A drag or release has already changed the mode, so the check only fires for a finger
			// that is still resting. Setting MODE_NONE stops the later release from also sending a
			// click.
			if (mode == TouchMode.MODE_ONE_TOUCH) {
				listener.onLongPress(v, x, y);
				mode = TouchMode.MODE_NONE;
			}
			checking = false;
		}
	}

	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * The touch slop and the fling velocity limits are set by init from the platform's scaled
	 * ViewConfiguration values.
	 */
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private Scroller mScroller;
}
