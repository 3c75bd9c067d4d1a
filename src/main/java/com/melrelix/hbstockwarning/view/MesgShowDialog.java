/*
 * Shows a message dialog built from a layout the caller chooses. That layout must contain the
 * title, content and sure-button views; the cancel button, next-time button, intro text and
 * checkbox are optional. The dialog is 80% of the screen width. Clicks go to DialogMyEvent with a
 * SURE or CANCEL flag, and without a listener the dialog simply dismisses. The checkbox state is
 * kept in isHint and written to preferences under spKey when sure is pressed.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.VersionUpdateTask;

public class MesgShowDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private TextView textView;
	private TextView txtIntroduce;
	private Button btn_sue;
	private ImageButton btn_cancel;
	private Button btn_next_time;
	private DialogMyEvent dialogMyEvent;
	private String content;
	/**
	 * Mirrors the checkbox; it is updated only while this dialog is still the checkbox listener.
	 */
	private boolean isHint=false;
	/**
	 * Null by default, which means the sure button saves no preference.
	 */
	private String spKey;
	private CheckBox mCheckBox;
	private LinearLayout mTipLinearLayout;

	public interface DialogMyEvent{
		int SURE_BTN_FLAG = 0;
		int CANCEL_BTN_FLAG = 1;

		void onClikEvent(View view, int flag, Dialog dailog);
	}

	/**
	 * Uses centered content and the msg_dialog style.
	 */
	public MesgShowDialog(Context context,String titie,String msgcontent,int layout) {
		this(context,titie,msgcontent,Gravity.CENTER,layout);
	}
	public MesgShowDialog(Context context,String titie,String msgcontent,int gravity, int layout) {
		super(context, R.style.msg_dialog);
		initDialog(context,titie, msgcontent,gravity, layout);
	}

	public MesgShowDialog(Context context,String titie,String msgcontent,int gravity ,int style, int layout) {
		super(context, style);
		initDialog(context,titie, msgcontent,gravity,layout);
	}

	private void initDialog(Context context,String titie,String msgcontent,int gravity, int layout){
		View view = LayoutInflater.from(context).inflate(layout, null);
		setContentView(view);
		// The title, content and sure button are used without null checks, so every layout passed
		// in must contain them.
		TextView titi = (TextView) view.findViewById(R.id.txt_title);
		titi.setText(titie);
		btn_sue = (Button) view.findViewById(R.id.btn_sue);
		btn_cancel = (ImageButton) view.findViewById(R.id.btn_cancel);
		btn_next_time = (Button) view.findViewById(R.id.btn_next_time);
		textView = (TextView) view.findViewById(R.id.txt_content);
		txtIntroduce = (TextView) view.findViewById(R.id.txt_introduce);
		mCheckBox = (CheckBox) view.findViewById(R.id.msg_checkbox);
		mTipLinearLayout = (LinearLayout) view.findViewById(R.id.tips_linearlayout);
		textView.setGravity(gravity);
		textView.setText(msgcontent);
		btn_sue.setOnClickListener(this);
		if(btn_cancel!=null){
			btn_cancel.setOnClickListener(this);
		}
		if(btn_next_time!=null){
			btn_next_time.setOnClickListener(this);
		}
		// Outside taps do not close the dialog; the back key is handled in onKeyDown.
		setCanceledOnTouchOutside(false);

		// The context must be a BaseActivity, since its window manager supplies the screen size.
		BaseActivity basicActivity = (BaseActivity)context;
		WindowManager m = basicActivity.getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a 1080-pixel-wide display gives a dialog 864 pixels wide.
		lp.width = (int) (d.getWidth() * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		// The dialog listens to its own checkbox by default. Calling setCheckBoxChangeListener
		// with another listener replaces this one, and isHint then stops changing.
		setCheckBoxChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sue:
			// With a listener set, dismissing is left to that listener, and the preference is
			// written after it returns. The stored value is the inverse of the checkbox: checked
			// saves false, unchecked saves true. Without a listener, nothing is saved.
			if(dialogMyEvent!=null){
				dialogMyEvent.onClikEvent(v,DialogMyEvent.SURE_BTN_FLAG,this);
				if(spKey!=null){
					if(isHint){
						SPUtils.put(this.getContext(),spKey,false);
					}else{
						SPUtils.put(this.getContext(),spKey,true);
					}
				}
			}else{
				dismiss();
			}
			break;
		// Both close buttons report the same CANCEL flag.
		case R.id.btn_cancel:
		case R.id.btn_next_time:
			if(dialogMyEvent!=null){
				dialogMyEvent.onClikEvent(v,DialogMyEvent.CANCEL_BTN_FLAG,this);
			}else{
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed only while VersionUpdateTask holds a forced update; otherwise
		// the default dialog handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			//在强制更新操作的时候，不能直接取消，自己处理，开启无mdoal操作
			if(VersionUpdateTask.getUpdateBean()!=null&&VersionUpdateTask.getUpdateBean().isForceUpdate()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isHint = isChecked;
	}

	public void setDialogMyEvent(DialogMyEvent dialogMyEvent) {
		this.dialogMyEvent = dialogMyEvent;
	}

	public void setSureButtonText(String txt){
		btn_sue.setText(txt);
	}

	public void setSureButtonText(int txt){
		btn_sue.setText(txt);
	}

	public void setSpKey(String key){
		spKey = key;
	}

	public void setTxtIntroduceListetner(View.OnClickListener listener){
		if(txtIntroduce!=null) {
			txtIntroduce.setVisibility(View.VISIBLE);
			// Shows an underlined label produced from HTML.
			txtIntroduce.setText(Html.fromHtml("<u>新版介绍</u>"));
			txtIntroduce.setOnClickListener(listener);
		}
	}

	public void hideCancelBtn(){
		// INVISIBLE keeps the space in the layout, so the dialog size does not change.
		btn_cancel.setVisibility(View.INVISIBLE);
	}

	public void hideCheckBox(){
		mTipLinearLayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * 设置CheckBox状态监听器，非必须调用
	 * @param listener
     */
	public void setCheckBoxChangeListener(CompoundButton.OnCheckedChangeListener listener){
		if(mCheckBox!=null){
			mCheckBox.setOnCheckedChangeListener(listener);
		}
	}

}
