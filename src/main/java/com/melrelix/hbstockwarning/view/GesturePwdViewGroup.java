package com.melrelix.hbstockwarning.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Small 3x3 preview of the pattern being drawn: the dots of the given block ids (1..9) are filled.
 */
public class GesturePwdViewGroup extends ViewGroup {
	private final List<Integer> mAnswer = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GesturePwdViewGroup(Context context) {
		this(context, null);
	}

	public GesturePwdViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed so onDraw runs, since a ViewGroup skips it by default.
		setWillNotDraw(false);
	}

	/** Shows the given blocks as selected; null clears the preview. */
	public void setAnswer(List<Integer> answer) {
		mAnswer.clear();
		if (answer != null) {
			// Copied, so the caller's list can change without affecting the preview.
			mAnswer.addAll(answer);
		}
		invalidate();
	}

	/**
	 * There are no children, because every dot is drawn in onDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 90px view gives step 30, dot centres at 15, 45 and 75, and radius 7.5. Ids outside
		// 1..9 are never drawn.
		float step = Math.min(getWidth(), getHeight()) / 3f;
		float radius = step / 4f;
		for (int i = 0; i < 9; i++) {
			boolean on = mAnswer.contains(i + 1);
			mPaint.setColor(on ? 0xFF2D7BE5 : 0xFFCCCCCC);
			mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(step * (i % 3) + step / 2, step * (i / 3) + step / 2, radius, mPaint);
		}
	}
}
