package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形显示的网络图片 (头像).
 */
public class NetworkRoundImageView extends NetworkImageView {

	private final Path mPath = new Path();

	public NetworkRoundImageView(Context context) {
		super(context);
	}

	public NetworkRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
