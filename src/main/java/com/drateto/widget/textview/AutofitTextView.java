package com.drateto.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's name for me.grantland.widget.AutofitTextView (autofittextview), which shrinks its
 * text to fit its width.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

	public AutofitTextView(Context context) {
		super(context);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
