package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

/**
 * 确认提示框
 * 描述：根据需要进行布局显示，一般再次布局逻辑还是同EnsureDialog里的方法
 */
public class ExitDialog extends EnsureDialog
{

	
	/**
	 * 构造函数
	 * @param context
	 * @param theme
	 */
	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ExitDialog(Context context) {
		super(context);
	}

	/**
	 * Only the content layout is replaced here. Everything else about the dialog is inherited from
	 * EnsureDialog.
	 */
	@Override
	protected void setLayout() 
	{
		//设置布局
		setContentView(R.layout.exit_dialog_layout); 
	}
	
}
