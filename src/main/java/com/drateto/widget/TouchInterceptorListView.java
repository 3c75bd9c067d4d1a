package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are dragged to a new place by their left edge (the grabber, GRABBER_DP wide):
 * while the finger moves over another row the DragListener hears (from, to); on release the
 * DropListener hears where the row ended. A press elsewhere on a row scrolls the list as usual.
 */
public class TouchInterceptorListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	/** width of the row's left edge that starts a drag, in dp */
	private static final int GRABBER_DP = 48;

	private DragListener mDragListener;
	private DropListener mDropListener;
	/** row under the finger, INVALID_POSITION when no drag is going on */
	private int mDragPos = INVALID_POSITION;

	public TouchInterceptorListView(Context context) {
		super(context);
	}

	public TouchInterceptorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchInterceptorListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDragPos = ev.getX() < GRABBER_DP * getResources().getDisplayMetrics().density
					? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pos != INVALID_POSITION && pos != mDragPos) {
				if (mDragListener != null) {
					mDragListener.drag(mDragPos, pos);
				}
				mDragPos = pos;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDropListener != null) {
				mDropListener.drop(mDragPos, pos == INVALID_POSITION ? mDragPos : pos);
			}
			mDragPos = INVALID_POSITION;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
