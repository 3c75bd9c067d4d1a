package com.melrelix.hbstockwarning.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * Gesture-lock input: a 3x3 grid of GestureLockView cells with ids 1..9. A gesture selects cells
 * in order; when the finger lifts, the selection is checked against the answer (if one is set)
 * and the listener is told the outcome and the remaining tries.
 */
public class GestureLockViewGroup extends ViewGroup {
	private static final String TAG = "GestureLockViewGroup";
	private static final int COUNT = 3;

	public interface OnGestureLockViewListener {
		/** A cell was added to the current gesture. */
		void onBlockSelected(int cId);

		/** The gesture ended; matched is true only when an answer is set and equals the gesture. */
		void onGestureEvent(boolean matched);

		/** After each checked gesture: the tries left (unchanged on a match). */
		void onUnmatchedExceedBoundary(int remaining_times);

		/** true when a gesture starts, false when it ends. */
		void onSessionStatusChanged(boolean start_or_end);
	}

	/**
	 * The cell with id n is mCells[n - 1].
	 */
	private final GestureLockView[] mCells = new GestureLockView[COUNT * COUNT];
	/**
	 * Selected ids in touch order, each at most once.
	 */
	private final List<Integer> mChoose = new ArrayList<Integer>();
	private List<Integer> mAnswer;
	/**
	 * Tries left. It is lowered only by a mismatch while an answer is set, and reset does not
	 * restore it.
	 */
	private int mTryTimes = 5;
	private OnGestureLockViewListener mListener;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCellSize;
	/**
	 * -1 means there is no trailing line to the finger.
	 */
	private int mLastX = -1;
	private int mLastY = -1;
	private boolean mError;

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		Bitmap normal = circle(size, 0xFFCCCCCC, false);
		Bitmap on = circle(size, 0xFF2D7BE5, true);
		Bitmap error = circle(size, 0xFFE5352D, true);
		for (int i = 0; i < mCells.length; i++) {
			mCells[i] = new GestureLockView(context, normal, on, error);
			// Ids run 1..9 row by row. These are the values reported to the listener and compared
			// with the answer.
			mCells[i].setId(i + 1);
			addView(mCells[i]);
		}
	}

	private static Bitmap circle(int size, int color, boolean filledCenter) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(Math.max(2, size / 24f));
		// The radius is inset by the stroke width so the ring is not clipped at the bitmap edge.
		c.drawCircle(size / 2f, size / 2f, size / 2f - p.getStrokeWidth(), p);
		if (filledCenter) {
			p.setStyle(Paint.Style.FILL);
			c.drawCircle(size / 2f, size / 2f, size * 0.15f, p);
		}
		return b;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(w, h);
		if (side == 0) {
			// When one spec size is 0, for example unspecified, the other is used.
			side = Math.max(w, h);
		}
		// Each cell takes a quarter of the side; the rest is spread as gaps around the cells.
		mCellSize = side / 4;
		int spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		for (GestureLockView cell : mCells) {
			cell.measure(spec, spec);
		}
		mLinePaint.setStrokeWidth(Math.max(2, mCellSize / 12f));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A side of 720 gives cells of 180 and a gap of (720 - 540) / 4 = 45, so columns start at
		// 45, 270 and 495.
		int gap = (getMeasuredWidth() - COUNT * mCellSize) / (COUNT + 1);
		for (int i = 0; i < mCells.length; i++) {
			int left = gap + (i % COUNT) * (mCellSize + gap);
			int top = gap + (i / COUNT) * (mCellSize + gap);
			mCells[i].layout(left, top, left + mCellSize, top + mCellSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// true is always returned below, so every event of the gesture arrives here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clears the previous result's marks. onSessionStatusChanged(true) comes before the
			// first onBlockSelected.
			reset();
			if (mListener != null) {
				mListener.onSessionStatusChanged(true);
			}
			select(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			select(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared before finishing so the line to the finger disappears.
			mLastX = mLastY = -1;
			finishGesture();
			break;
		default:
			break;
		}
		// Redrawn on every event so the trailing line follows the finger.
		invalidate();
		return true;
	}

	private void select(int x, int y) {
		mLastX = x;
		mLastY = y;
		for (GestureLockView cell : mCells) {
			// The inner 70% of a cell counts as a hit, so passing near a corner does not select it.
			int pad = cell.getWidth() * 15 / 100;
			if (x >= cell.getLeft() + pad && x <= cell.getRight() - pad && y >= cell.getTop() + pad
					&& y <= cell.getBottom() - pad && !mChoose.contains(cell.getId())) {
				mChoose.add(cell.getId());
				cell.setMode(GestureLockView.Mode.STATUS_FINGER_ON);
				if (mListener != null) {
					mListener.onBlockSelected(cell.getId());
				}
			}
		}
	}

	private void finishGesture() {
		if (mListener != null) {
			mListener.onSessionStatusChanged(false);
		}
		// An empty gesture still ends the session but checks nothing and leaves the tries
		// unchanged.
		if (mChoose.isEmpty()) {
			return;
		}
		boolean matched = checkAnswer();
		// Without an answer, matched is false but cells show as finger-up rather than error, and
		// no tries are reported.
		mError = mAnswer != null && !matched;
		for (int id : mChoose) {
			mCells[id - 1].setMode(mError ? GestureLockView.Mode.STATUS_FINGER_ERROR
					: GestureLockView.Mode.STATUS_FINGER_UP);
		}
		HBECLog.d(TAG, "gesture of " + mChoose.size() + " blocks, matched=" + matched);
		if (mAnswer != null && !matched) {
			mTryTimes--;
		}
		if (mListener != null) {
			// onGestureEvent always comes before onUnmatchedExceedBoundary.
			mListener.onGestureEvent(matched);
			if (mAnswer != null) {
				mListener.onUnmatchedExceedBoundary(mTryTimes);
			}
		}
	}

	private boolean checkAnswer() {
		// List.equals needs the same ids in the same order, so [1,2,3] does not match [3,2,1].
		return mAnswer != null && mAnswer.equals(mChoose);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the cells so they lie on top.
		super.dispatchDraw(canvas);
		if (mChoose.isEmpty()) {
			return;
		}
		// Same hues as the cell bitmaps, but partly transparent.
		mLinePaint.setColor(mError ? Color.argb(160, 229, 53, 45) : Color.argb(160, 45, 123, 229));
		View prev = null;
		for (int id : mChoose) {
			View cell = mCells[id - 1];
			if (prev != null) {
				canvas.drawLine(centerX(prev), centerY(prev), centerX(cell), centerY(cell), mLinePaint);
			}
			prev = cell;
		}
		if (mLastX >= 0 && prev != null) {
			canvas.drawLine(centerX(prev), centerY(prev), mLastX, mLastY, mLinePaint);
		}
	}

	private static float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		mListener = listener;
	}

	/** The pattern a gesture is checked against; null means gestures are only collected. */
	public void setAnswer(List<Integer> answer) {
		// Copied, so later changes to the caller's list do not change the answer.
		mAnswer = answer == null ? null : new ArrayList<Integer>(answer);
	}

	public void setUnMatchExceedBoundary(int times) {
		// Sets the tries left directly. Nothing restores this value afterwards.
		mTryTimes = times;
	}

	/** Clears the current gesture and the cells' marks. */
	public void reset() {
		mChoose.clear();
		mError = false;
		for (GestureLockView cell : mCells) {
			cell.setMode(GestureLockView.Mode.STATUS_NO_FINGER);
			cell.setArrowDegree(-1);
		}
		invalidate();
	}
}
