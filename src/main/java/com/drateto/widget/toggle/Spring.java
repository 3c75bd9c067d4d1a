package com.drateto.widget.toggle;

/**
 * The SDK's handle on a rebound spring (com.facebook.rebound.Spring). Rebound's constructor is
 * package-private, so the spring is wrapped rather than extended.
 */
public class Spring {

	private final com.facebook.rebound.Spring mSpring;

	public Spring(com.facebook.rebound.Spring spring) {
		mSpring = spring;
	}

	public com.facebook.rebound.Spring getSpring() {
		return mSpring;
	}

	public double getCurrentValue() {
		return mSpring.getCurrentValue();
	}
}
