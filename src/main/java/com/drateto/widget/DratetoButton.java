/*
 * A Button subclass whose three constructors only pass their arguments on to Button, so it can be
 * created in code or inflated from XML like any Button.
 */
package com.drateto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the SDK's action bars.
 */
public class DratetoButton extends Button {

	public DratetoButton(Context context) {
		super(context);
	}

	public DratetoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DratetoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
