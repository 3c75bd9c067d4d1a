/*
 * Builds a dialog with no title bar whose content is one vertical LinearLayout. A title is
 * inserted at the top, while messages and custom views are appended in call order. Buttons share
 * one horizontal row, which is appended the first time a button is added. Each button passes the
 * dialog and the caller's which value to its listener, or dismisses the dialog when no listener
 * was given.
 */
package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog of the SDK: a title, a message or a custom view, and up to two buttons.
 */
public class DratetoDialog extends Dialog {

	private final LinearLayout mRoot;
	private final LinearLayout mButtons;
	private final int mId;

	public DratetoDialog(Context context, int id) {
		super(context);
		mId = id;
		// Window features must be requested before content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mRoot.setPadding(pad, pad, pad, pad);
		mButtons = new LinearLayout(context);
		mButtons.setOrientation(LinearLayout.HORIZONTAL);
		mButtons.setGravity(Gravity.CENTER);
		setContentView(mRoot);
	}

	/** id the caller gave the dialog (-999 = program error) */
	public int getId() {
		return mId;
	}

	public void setTitleText(String title) {
		if (title != null) {
			TextView tv = new TextView(getContext());
			tv.setText(title);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			// Index 0 puts the title above anything already added, so it can be set after the
			// message.
			mRoot.addView(tv, 0);
		}
	}

	public void setMessage(String msg) {
		TextView tv = new TextView(getContext());
		tv.setText(msg);
		tv.setPadding(0, 16, 0, 16);
		mRoot.addView(tv);
	}

	public void setContent(View view) {
		mRoot.addView(view);
	}

	public Button addButton(String text, final DialogInterface.OnClickListener listener, final int which) {
		// The row is attached only once because a view cannot have two parents. Views added after
		// the first button appear below the buttons.
		if (mButtons.getParent() == null) {
			mRoot.addView(mButtons);
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DratetoDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
		mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
