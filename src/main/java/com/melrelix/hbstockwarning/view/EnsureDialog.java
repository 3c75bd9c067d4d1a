/*
 * The constructor runs setLayout, then initViews, then initValue, so an initValue override can use
 * the fields found in initViews. It then makes the window match-parent wide. Every setter checks
 * its view for null, so a layout without one of the ids turns the matching call into a no-op
 * instead of failing.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 确认提示框: 标题, 内容, 图标, 左右两个按钮 (d_txt_title, d_txt_content, d_image_icon, d_btn_left,
 * d_btn_right). 子类可换布局 (setLayout, 布局中保留这些 id), 在 initViews 中取更多控件, 在 initValue 中填值.
 * 按钮默认点击后关闭对话框.
 */
public class EnsureDialog extends Dialog {

	protected Context mContext;
	public TextView mTxtTitle;
	public TextView mTxtContent;
	public ImageView mIconImageView;
	public TextView mBtnLeft;
	public TextView mBtnRight;

	public EnsureDialog(Context context) {
		this(context, R.style.msg_dialog);
	}

	public EnsureDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// This must come before setLayout calls setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These hooks run inside the base constructor, so a subclass's own field initializers have
		// not run yet when its overrides execute.
		setLayout();
		initViews();
		initValue();
		Window window = getWindow();
		if (window != null) {
			// This runs after the content is set. Only the width attribute is changed.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	/** 设置布局 */
	protected void setLayout() {
		setContentView(R.layout.ensure_dialog_layout);
	}

	/** 初始化控件 */
	protected void initViews() {
		mTxtTitle = (TextView) findViewById(R.id.d_txt_title);
		mTxtContent = (TextView) findViewById(R.id.d_txt_content);
		mIconImageView = (ImageView) findViewById(R.id.d_image_icon);
		mBtnLeft = (TextView) findViewById(R.id.d_btn_left);
		mBtnRight = (TextView) findViewById(R.id.d_btn_right);
		// One listener is shared by both buttons. setLeftButton and setRightButton replace it, so
		// a supplied listener must call dismiss itself if the dialog should close.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		if (mBtnLeft != null) {
			mBtnLeft.setOnClickListener(dismiss);
		}
		if (mBtnRight != null) {
			mBtnRight.setOnClickListener(dismiss);
		}
	}

	/** 填写初始内容 */
	protected void initValue() {
	}

	public void setDiloagTitle(String str) {
		if (mTxtTitle != null) {
			mTxtTitle.setText(str);
		}
	}

	public void setDiloagTitle(int resId) {
		if (mTxtTitle != null) {
			mTxtTitle.setText(resId);
		}
	}

	public void setDiloagContent(String str) {
		if (mTxtContent != null) {
			mTxtContent.setText(str);
		}
	}

	public void setDiloagContent(int resId) {
		if (mTxtContent != null) {
			mTxtContent.setText(resId);
		}
	}

	public void setImageIcon(int resId) {
		if (mIconImageView != null) {
			mIconImageView.setImageResource(resId);
			// The icon view becomes visible as soon as an image is set.
			mIconImageView.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButton(View.OnClickListener listener) {
		// A null listener keeps the current one, which by default dismisses the dialog.
		if (mBtnLeft != null && listener != null) {
			mBtnLeft.setOnClickListener(listener);
		}
	}

	/** The callers pass the button's background drawable (d_btn_*_sel), or -1 to keep it. */
	public void setLeftButton(int textResId, View.OnClickListener listener) {
		// Any id of 0 or less keeps the background. The listener is then handled as in the
		// one-argument form.
		if (mBtnLeft != null && textResId > 0) {
			mBtnLeft.setBackgroundResource(textResId);
		}
		setLeftButton(listener);
	}

	public void setRightButton(View.OnClickListener listener) {
		if (mBtnRight != null && listener != null) {
			mBtnRight.setOnClickListener(listener);
		}
	}

	/** The callers pass the button's background drawable (d_btn_*_sel), or -1 to keep it. */
	public void setRightButton(int textResId, View.OnClickListener listener) {
		if (mBtnRight != null && textResId > 0) {
			mBtnRight.setBackgroundResource(textResId);
		}
		setRightButton(listener);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setLeftButtonVisibility(int visibility) {
		if (mBtnLeft != null) {
			mBtnLeft.setVisibility(visibility);
		}
	}

	public void setRightButtonVisibility(int visibility) {
		if (mBtnRight != null) {
			mBtnRight.setVisibility(visibility);
		}
	}
}
