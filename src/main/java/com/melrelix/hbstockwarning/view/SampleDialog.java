/*
 * A confirm dialog that shows a caller-supplied title and message with OK and cancel buttons. The
 * texts are only stored in the constructor and are applied once onCreate inflates the layout.
 * Clicks on either button go to the caller's SampleDialogListener, which tells them apart by the
 * view id.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

public class SampleDialog extends Dialog implements android.view.View.OnClickListener {

	private Button quitBtn;// 确定按钮
	private Button cancelBtn;// 取消按钮

	private SampleDialogListener listener;// 接口监听器
	private TextView title,message;//提示标题和内容
	private String title_txt,message_txt;

	/**
	 * The listener must be non-null, because onClick calls it on every button click without a null
	 * check.
	 */
	public SampleDialog(Context context, int theme, String mtitle_txt,String mmessage_txt,
			SampleDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.title_txt=mtitle_txt;
		this.message_txt=mmessage_txt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sample);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// These lookups only succeed after setContentView, which is why initViews runs from
		// onCreate rather than from the constructor.
		quitBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		title =(TextView) findViewById(R.id.title);
		message =(TextView) findViewById(R.id.messege);
		
		title.setText(title_txt);
		message.setText(message_txt);
		

		quitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public interface SampleDialogListener {
		/**
		 * 单击事件
		 * 
		 * @param view
		 */
		void onClick(View view);
	}

	/**
	 * 单击事件监听器
	 */

	@Override
	public void onClick(View v) {
		// Neither case does any work, so both buttons reach the listener the same way; the dialog
		// does not dismiss itself.
		switch (v.getId()) {
		case R.id.btn_cancel:

			break;
		default:
			break;
		}
		this.listener.onClick(v);
	}
}
