/*
 * ListView whose rows, each a ScrollLinerLayout, are dragged sideways to reveal an action area.
 * The view is its own OnTouchListener: onTouch feeds a GestureDetector, whose onDown records the
 * touched row and whose onScroll judges the direction once per gesture and then scrolls that row.
 * On finger up or cancel, onTouch either snaps the row open, setting deleteView, or calls reset.
 * While a drag or an open row exists, the list's own touch handling is bypassed.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.hb.views.pinnedsection.R;

/**
 * A row slides left by up to slideWidth pixels; past half that width it snaps
 * open, and deleteView marks one row held open.
 */
public class SlideGroupListView extends PinnedSectionListView implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	public static final String TAG = "SlideGroupListView";
	private GestureDetector mDetector;
	private float mLastMotionX;
	private String namsSpace;

	/**
	 * Width of the revealed area in pixels: the delete_action_len dimension, unless the MemuLength
	 * attribute names another dimension.
	 */
	private int slideWidth = 0;

	public boolean deleteView = false;
	private ScrollLinerLayout mScrollLinerLayout = null;

	/**
	 * scroll turns true once a gesture is judged horizontal; forbidScroll limits that judgement to
	 * the first onScroll of a gesture; clicksameone marks a press on the already open row.
	 */
	private boolean scroll = false;
	private boolean forbidScroll = false;
	private boolean clicksameone = false;

	/**
	 * While true, onTouch swallows events without the detector, and the next up or cancel closes
	 * the row via reset.
	 */
	private boolean freeze = false;

	private Matrix matrix = new Matrix();
	private ImageView mRotateImageView;

	public SlideGroupListView(Context context) {
		super(context, null);
		init(context, null);
	}

	public SlideGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SlideGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context mContext, AttributeSet attrs) {
		slideWidth = (int) getResources().getDimension(R.dimen.delete_action_len);
		if (attrs != null) {
			analysisAttributeSet(attrs);
		}
		mDetector = new GestureDetector(mContext, this);
		setOnTouchListener(this);
	}

	private void analysisAttributeSet(AttributeSet attrs) {
		int lengthId = attrs.getAttributeResourceValue(null, "MemuLength", 0);
		if (lengthId > 0) {
			slideWidth = (int) getResources().getDimension(lengthId);
		}
	}

	public void reset() {
		if (mRotateImageView != null) {
			rotateImageView(mRotateImageView);
			mRotateImageView = null;
		}

		reset(false);
	}

	/**
	 * Index among the visible children (adapter position minus first visible position), used with
	 * getChildAt; it is -1 after reset.
	 */
	private int position;

	public void reset(boolean noaction) {
		position = -1;
		deleteView = false;
		if (mScrollLinerLayout != null) {
			// 將已經縮放的View的固定
			if (!noaction) {
				mScrollLinerLayout.snapToScreen(0);
			} else {
				mScrollLinerLayout.scrollTo(0, 0);
			}
			mScrollLinerLayout = null;
		}
		scroll = false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mLastMotionX = e.getX();
		// Example: with first visible position 10, a touch on adapter position 13 gives child
		// index 3; a touch outside any row gives a negative index.
		int touchedRow = pointToPosition((int) e.getX(), (int) e.getY()) - getFirstVisiblePosition();
		// With a row open, pressing another row freezes the gesture, and returning true keeps this
		// down from the list's own onTouchEvent; pressing the open row is remembered for the up
		// handler.
		if (deleteView) {
			if (touchedRow != position) {
				freeze = true;
				return true;
			} else {
				clicksameone = true;
			}
		}
		position = touchedRow;

		scroll = false;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Opens the child at this visible index, which must be a ScrollLinerLayout, without setting
	 * deleteView, and sets freeze so the next finished touch closes it; if a row is already held,
	 * it closes that row instead.
	 */
	public void slideItem(int position) {
		if (mScrollLinerLayout == null) {
			mScrollLinerLayout = (ScrollLinerLayout) getChildAt(position);
			mScrollLinerLayout.snapToScreen(slideWidth);
			freeze = true;
		} else {
			freeze = false;
			reset();
		}
	}
	
	public void slideItem(ScrollLinerLayout sll) {
		if (mScrollLinerLayout == null) {
			mScrollLinerLayout = sll;
			mScrollLinerLayout.snapToScreen(slideWidth);
			freeze = true;
		} else {
			freeze = false;
			reset();
		}
	}

	public void slideItem(int position, ImageView imagview) {
		if (imagview != null && mRotateImageView == null) {
			mRotateImageView = imagview;
			rotateImageView(imagview);
		}
		slideItem(position);
	}
	
	public void slideItem(ScrollLinerLayout sll, ImageView imagview) {
		if (imagview != null && mRotateImageView == null) {
			mRotateImageView = imagview;
			rotateImageView(imagview);
		}
		slideItem(sll);
	}

	private void rotateImageView(ImageView iv) {
		Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		float degree = 90.00f;
		// 旋轉圖像
		matrix.setRotate(iv.getRotation() + degree);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		iv.setImageBitmap(bitmap);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (scroll == true) {
			// deltaX is leftward travel since the down; with the row open, slideWidth is added so
			// it counts from the open offset. Example: slideWidth 200, open row, finger 50 px to
			// the right gives 150. Values inside 0..slideWidth set the row's scroll to exactly
			// deltaX; others are ignored.
			int deltaX = (int) (mLastMotionX - e2.getX());
			if (deleteView) {
				deltaX += slideWidth;
			}
			if (mScrollLinerLayout != null && deltaX >= 0 && deltaX <= slideWidth) {
				mScrollLinerLayout.scrollBy(deltaX - mScrollLinerLayout.getScrollX(), 0);
			}
			return true;
		} else if (forbidScroll == false) {

			// 左右比上下大
			forbidScroll = true;
			// Only this first step decides the direction; a vertical first step leaves scroll
			// false, so later calls return false and the list scrolls normally.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				mScrollLinerLayout = (ScrollLinerLayout) getChildAt(position);
				scroll = true;
				if (mScrollLinerLayout != null) {
					int deltaX = (int) (mLastMotionX - e2.getX());
					if (deleteView) {
						deltaX += slideWidth;
					}
					if (deltaX >= 0 && deltaX <= slideWidth) {
						mScrollLinerLayout.scrollBy((int) (e1.getX() - e2.getX()), 0);
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only with no drag, no open row and no held row does the list get the event; otherwise it
		// is consumed, so the list neither scrolls nor fires clicks.
		if (!scroll && !deleteView && mScrollLinerLayout == null) {
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scroll && !deleteView) {
			return super.onInterceptTouchEvent(ev);
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			boolean isfreeze = freeze;
			boolean isclicksameone = clicksameone;
			forbidScroll = false;
			clicksameone = false;
			freeze = false;
			if (isfreeze) {
				reset();
				return true;
			}
			int deltaX2 = (int) (mLastMotionX - event.getX());

			// Example with slideWidth 200: a 120 px drag to the left opens the row; with the row
			// already open, a drag of 80 px to the right gives -80, which is at least -100, so the
			// row stays open.
			if (mScrollLinerLayout != null && scroll && deltaX2 >= slideWidth / 2) {
				mScrollLinerLayout.snapToScreen(slideWidth);
				deleteView = true;
				scroll = false;
				return true;
			}

			if (mScrollLinerLayout != null && deleteView && scroll && deltaX2 >= -slideWidth / 2) {
				mScrollLinerLayout.snapToScreen(slideWidth);
				deleteView = true;
				scroll = false;
				return true;
			}

			if (isclicksameone) {
				// 點自己 則必然恢復
				reset();
				return true;
			}
			// Without a horizontal drag, the up still reaches the detector below, so taps pass
			// through; after a drag it is consumed.
			if (!scroll) {
				// 沒有滑動 直接reset 其他的會導致position沒有
				reset();
			} else {
				reset();
				return true;
			}
		}

		if (freeze) {
			return true;
		} else {
			return mDetector.onTouchEvent(event);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void deleteItem() {
		Log.i(TAG, "deleteItem");
		reset(true);
	}
}
