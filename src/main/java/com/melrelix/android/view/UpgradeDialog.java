/*
 * Builds a full-screen upgrade dialog from upgrade_dialog_layout. Construction inflates the layout
 * and looks up the title, content, version, size, icon and two button views into public fields,
 * which the setters then fill. forceflg together with VersionUpdateTask's stored bean decides
 * whether Back is blocked. The context passed in must be an Activity, because initDialog casts it.
 */
package com.melrelix.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.android.upgrade.VersionUpdateTask;
import com.jalvirex.android.hbtyb.R;

public class UpgradeDialog extends Dialog {
	public Context mContext = null;

	public TextView mTxtTitle = null;
	public TextView mTxtContent = null;  //提示语句

	public TextView mTxtVersion = null;    //新版本名称
	public TextView mTxtSize = null;	   //新版本大小

	public ImageView mIconImageView = null; //图标

	public TextView mBtnLeft = null;    //左按钮

	public TextView mBtnRight = null;   //右按钮
	/**
	 * Only the boolean constructor sets this; the theme constructor leaves it false, so Back stays
	 * enabled for such dialogs.
	 */
	public boolean forceflg;//是否强制升级

	public UpgradeDialog(Context context,boolean forceflg) {
		super(context, R.style.msg_dialog);
		this.forceflg = forceflg;
		// The setters depend on initViews having filled the view fields, so they can only be used
		// after construction.
		initDialog(context);
	}

	public UpgradeDialog(Context context, int theme) {
		super(context, theme);
		initDialog(context);
	}

    @SuppressLint("NewApi")
    protected void initDialog(Context context) {
		this.mContext = context;
		setLayout();
		initViews();

		// Taps outside the dialog never dismiss it; only the buttons or Back can close it.
		setCanceledOnTouchOutside(false);

		// A context that is not an Activity makes this cast throw ClassCastException.
		Activity activity = (Activity) context;
		WindowManager windowManager = activity.getWindowManager();
		windowManager.getDefaultDisplay();

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// MATCH_PARENT in both directions makes the window fill the screen; how it looks depends
		// on the layout and the msg_dialog style.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialogWindow.setAttributes(lp);
	}

	//设置布局
	protected void setLayout() {
		setContentView(R.layout.upgrade_dialog_layout);
	}

	//初始化控件
	protected void initViews() {
		mTxtTitle = (TextView) this.findViewById(R.id.d_txt_title);
		mTxtContent = (TextView) this.findViewById(R.id.d_txt_content);
		mTxtVersion = (TextView) this.findViewById(R.id.d_txt_newversion);
		mTxtSize = (TextView) this.findViewById(R.id.d_txt_newversion_size);

		mBtnLeft = (TextView) this.findViewById(R.id.d_btn_left);
		mBtnRight = (TextView) this.findViewById(R.id.d_btn_right);

		mIconImageView = (ImageView) this.findViewById(R.id.d_image_icon);
	}

	/**
	 * 强制更新时屏蔽返回键
	 * @param keyCode
	 * @param event
	 * @return
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back only when all three conditions hold; otherwise the default
		// handling runs, which cancels the dialog and fires its cancel listener.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (VersionUpdateTask.getUpdateBean() != null) && forceflg)  // 强制更新
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/** 设置标题栏文字(String) **/
	public void setDiloagTitle(CharSequence str) {
		this.mTxtTitle.setText(str);
	}

	/** 设置标题栏文字(int) **/
	public void setDiloagTitle(int resId) {
		this.mTxtTitle.setText(resId);
	}

	/** 设置内容信息 **/
	public void setDiloagContent(CharSequence str) {
		this.mTxtContent.setText(str);
	}

	public void setDiloagNewVersion(String str) {
		// The prefix string resource and the version are concatenated, e.g. prefix followed by
		// 2.0.
		this.mTxtVersion.setText(mContext.getResources().getString(R.string.lastest_version_prefix) + str);
	}

	public void setDiloagNewVersionSize(String str) {
		this.mTxtSize.setText(mContext.getResources().getString(R.string.lastest_version_size_prefix) + str);
	}

	/** 设置内容信息 **/
	public void setDiloagContent(int resId) {
		this.mTxtContent.setText(resId);
	}

	/** 设置左边按钮监听 **/

	public void setLeftButtonListener(View.OnClickListener listener) {
		// A null listener or a missing button view is ignored, so any earlier listener stays in
		// place.
		if(null != listener && null != mBtnLeft){
			this.mBtnLeft.setOnClickListener(listener);
		}
	}

	/** 设置右边按钮监听 **/
	public void setRightButtonListener(View.OnClickListener listener) {
		if(null != listener && null != mBtnRight) {
			this.mBtnRight.setOnClickListener(listener);
		}
	}

	/** 设置ICON **/
	public void setImageIcon(int resId) {
		this.mIconImageView.setImageResource(resId);
	}

	/** 设置ICON **/
	public void setImageIcon(Drawable drawable) {
		this.mIconImageView.setImageDrawable(drawable);
	}

	/** 设置右边按钮可见性 **/
	public void setRightButtonVisibility(int state) {
		// VersionUpdateTask passes View.GONE for forced updates, so the hidden button also takes
		// up no space.
		this.mBtnRight.setVisibility(state);
	}
}
