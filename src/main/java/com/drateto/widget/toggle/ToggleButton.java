package com.drateto.widget.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * On/off switch whose knob slides on a rebound spring. A click flips it and tells
 * OnToggleChanged; toggle(boolean) sets the state without telling.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = 0xff4bd763;
	private static final int OFF_COLOR = 0xffdadbda;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final Spring mSpring;
	private boolean mToggleOn;
	/** 0 = knob at the left (off), 1 = at the right (on) */
	private double mPosition;
	private OnToggleChanged mListener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSpring = SpringSystem.create().createSpring();
		mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
		mSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				mPosition = spring.getCurrentValue();
				invalidate();
			}
		});
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setToggle(!mToggleOn, true);
				if (mListener != null) {
					mListener.onToggle(mToggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	/** sets the switch on or off */
	public void toggle(boolean on) {
		setToggle(on, false);
	}

	public boolean isToggleOn() {
		return mToggleOn;
	}

	private void setToggle(boolean on, boolean animate) {
		mToggleOn = on;
		double end = on ? 1 : 0;
		if (animate) {
			mSpring.setEndValue(end);
		} else {
			mSpring.setCurrentValue(end);
			mPosition = end;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mPosition > 0.5 ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float cx = (float) (radius + (w - 2 * radius) * mPosition);
		mPaint.setColor(0xffffffff);
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
