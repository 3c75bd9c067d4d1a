/*
 * Draws one circle cell of a gesture lock as a bitmap picked by the current Mode: the no-finger
 * image when idle, the finger image while touched or lifted, and the fail image on an error. The
 * constructor takes the three bitmaps, and the first one's size sets the source rectangle.
 * onMeasure squares the view to its smaller side and derives the centre, the radius and a
 * triangular arrow path. setMode switches the state and requests a redraw, and drawArrow uses the
 * degree stored by setArrowDegree to rotate the arrow about the centre.
 */
package com.melrelix.hbstockwarning.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public class GestureLockView extends View {
	private static final String TAG = "GestureLockView";

	/**
	 * STATUS_FINGER_ON and STATUS_FINGER_UP share the same bitmap in onDraw.
	 */
	enum Mode {
		STATUS_NO_FINGER, STATUS_FINGER_ON, STATUS_FINGER_UP, STATUS_FINGER_ERROR
	};

	/**
	 * 当前状态
	 */
	private Mode mCurrentStatus = Mode.STATUS_NO_FINGER;

	/**
	 * Half of this is taken off the radius, and it also offsets the arrow tip from the top edge.
	 */
	private int mStrokeWidth = 2;
	private int mWidth;
	private int mHeight;
	/**
	 * 圆心的坐标
	 */
	private int mCenterX;
	private int mCenterY;

	/**
	 * 外半径
	 */
	private int mRadius;

	/**
	 * 内圆的半径与外圆半径的比率
	 */
	private float mInnerCircleRadiusRate = 0.3f;

	/**
	 * 箭头的形状
	 */
	private Path mArrowPath;
	/**
	 * Arrow side as a fraction of half the width; mWidth / 2 is integer division, done before the
	 * float multiply.
	 */
	private float mArrowRate = 0.333f;
	/**
	 * -1 means no arrow: drawArrow draws nothing while the degree is -1.
	 */
	private int mArrowDegree = -1;

	private Paint mPaint;

	private Bitmap mNoFingerCircleBitmap;
	private Bitmap mFingerCircleBitmap;
	private Bitmap mVerifyFailFingerCircleBitmap;

	private Rect dest_rect;
	private Rect bitmap_rect;

	public GestureLockView(Context context, Bitmap noFingerCircleBitmap,
			Bitmap fingerCircleBitmap, Bitmap VerifyFailFingerCircleBitmap) {
		super(context);
		mNoFingerCircleBitmap = noFingerCircleBitmap;
		mFingerCircleBitmap = fingerCircleBitmap;
		mVerifyFailFingerCircleBitmap = VerifyFailFingerCircleBitmap;

		// The constructor reads this bitmap's size, so the no-finger bitmap must be non-null; all
		// three bitmaps are drawn through this same rectangle.
		bitmap_rect = new Rect(0, 0, mNoFingerCircleBitmap.getWidth(),
				mNoFingerCircleBitmap.getHeight());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArrowPath = new Path();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Uses the smaller side so the circle fits, e.g. 200x160 gives 160, centre 80 and radius
		// 80 - 1 = 79.
		mWidth = mWidth < mHeight ? mWidth : mHeight;
		mCenterX = mCenterY = mRadius = mWidth / 2;
		mRadius -= mStrokeWidth / 2;

		dest_rect = new Rect(mCenterX - mRadius,
				mCenterY - mRadius,
				mCenterX + mRadius,
				mCenterY + mRadius);

		// With width 160: length 80 * 0.333 = 26.64, tip (80, 4), base corners (53.36, 30.64) and
		// (106.64, 30.64).
		float mArrowLenght = mWidth / 2 * mArrowRate;
		mArrowPath.moveTo(mWidth / 2, mStrokeWidth + 2);
		mArrowPath.lineTo(mWidth / 2 - mArrowLenght, mStrokeWidth + 2
				+ mArrowLenght);
		mArrowPath.lineTo(mWidth / 2 + mArrowLenght, mStrokeWidth + 2
				+ mArrowLenght);
		mArrowPath.close();
		mArrowPath.setFillType(Path.FillType.WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap currBitmap = null;
		switch (mCurrentStatus) {
		case STATUS_NO_FINGER:
			currBitmap = mNoFingerCircleBitmap;
			break;
		case STATUS_FINGER_ON:
		case STATUS_FINGER_UP:
			currBitmap = mFingerCircleBitmap;
			break;
		case STATUS_FINGER_ERROR:
			currBitmap = mVerifyFailFingerCircleBitmap;
			break;
		default:
			break;
		}

		if (currBitmap != null) {
			// The source and destination rectangles are the same, so the bitmap is drawn at its
			// own pixel size from the top-left corner.
			canvas.drawBitmap(currBitmap, bitmap_rect, bitmap_rect, mPaint);
		}
	}

	/**
	 * 画箭头
	 * 
	 * @param canvas
	 */
	private void drawArrow(Canvas canvas) {
		if (mArrowDegree != -1) {
			mPaint.setStyle(Paint.Style.FILL);
			// save/restore keeps the rotation from carrying over into later drawing on this
			// canvas.
			canvas.save();
			canvas.rotate(mArrowDegree, mCenterX, mCenterY);
			canvas.drawPath(mArrowPath, mPaint);
			canvas.restore();
		}
	}

	public void setMode(Mode mode) {
		mCurrentStatus = mode;
		// invalidate makes onDraw run again with the bitmap for the new mode.
		invalidate();
	}

	/**
	 * No invalidate here, so the new degree only shows on the next redraw.
	 */
	public void setArrowDegree(int degree) {
		this.mArrowDegree = degree;
	}

	public int getArrowDegree() {
		return this.mArrowDegree;
	}
}
