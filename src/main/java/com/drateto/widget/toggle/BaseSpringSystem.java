package com.drateto.widget.toggle;

/**
 * The SDK's name for rebound's BaseSpringSystem (com.facebook.rebound).
 */
public class BaseSpringSystem extends com.facebook.rebound.BaseSpringSystem {

	public BaseSpringSystem(com.facebook.rebound.SpringLooper looper) {
		super(looper);
	}
}
