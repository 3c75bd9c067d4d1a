/*
 * Full-screen dialog that shows the condition-trade service agreement in a WebView and lets the
 * user accept it. A tick image toggles check_flg, which enables or disables the confirm button.
 * Confirming sends a request to the server to grant the permission. The success listener reads the
 * JSON reply and, when the permission is granted, calls the OnTradePermission callback and closes
 * the dialog; failures show a short toast.
 */
package com.melrelix.hbstockwarning.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.ConditionTradePermissionBean;
import com.melrelix.hbstockwarning.net.HttpsAsyncTask;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.HashMap;
import java.util.Map;

public class CondiOrderIntroDialog extends Dialog implements View.OnClickListener{
	private static final String TAG ="CondiOrderIntroDialog";
 	private Context mContext;
 	private OnTradePermission mOnTradePermission;
    HBTitleView mTitle;// 标题栏View
 	
 	 private ImageView iv_dct_confirm;
	 private Button btn_dct_ok;
	 private boolean check_flg = true;
	 private  WebView mWebview;

 	/**
 	 * Both constructors share initDialog; this one uses the fixed ConditionConfirmationDialog
 	 * style.
 	 */
 	public CondiOrderIntroDialog(Context context) {
		super(context, R.style.ConditionConfirmationDialog);
		initDialog(context);
	}

	public CondiOrderIntroDialog(Context context,int style) {
		super(context, style);
		initDialog(context);
	}
	
	private void initDialog(Context context){
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_conditiontrade_permission_open, null);
		this.setContentView(view);
		initViews(view);
		initPageViewListener();
		initFields();
		setCanceledOnTouchOutside(false);// 禁止用户通过点击弹窗以外的方式关闭控件
		// The context must be an Activity, or this cast throws.
		Activity basicActivity = (Activity) context;
		WindowManager m = basicActivity.getWindowManager();
		m.getDefaultDisplay();

		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		// Width and height both fill the parent, so the dialog covers the window.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		// 加载服务协议页面
		mWebview.loadUrl("https://static.broker.example/m/app/protocol/conditionPower.html");
		
	}

	protected void setLayout() {
	}

	/**
	 * View初始化
	 */
	private void initViews(View view) {
		iv_dct_confirm = (ImageView) view.findViewById(R.id.iv_dct_confirm);
		btn_dct_ok = (Button) view.findViewById(R.id.btn_dct_ok);
		mWebview=(WebView) view.findViewById(R.id.webview);
		 
		// 标题栏初始化
		mTitle = (HBTitleView) view.findViewById(R.id.headpart);
		mTitle.setTitle("开通服务协议").hideFastMenu()
				.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		
		// This runs before initFields sets check_flg, but the field already starts true, so the
		// box shows ticked and OK is enabled.
		updateCheckStateShow();
	}

	private void initPageViewListener() {
		iv_dct_confirm.setOnClickListener(this);
		btn_dct_ok.setOnClickListener(this);
	}

	private void initFields() {
		setCheckFlg(true);
	}

	@Override
	public void onClick(View arg0) {
		
		
		switch (arg0.getId()) {
		case R.id.iv_dct_confirm:
			// Each tap flips the flag and redraws, so an unticked box disables OK.
			check_flg = !check_flg;
			updateCheckStateShow();
			break;

		case R.id.btn_dct_ok:
			acceptCondiServiceContact();
			break;

		default:
			break;
		}
	}

	private void setCheckFlg(boolean flg) {
		check_flg = flg;
	}

	private void updateCheckStateShow() {
		// Guards against calls made before initViews has found the views.
		if (iv_dct_confirm == null || btn_dct_ok == null) {
			return;
		}

		iv_dct_confirm.setImageResource(check_flg ? R.drawable.checked
				: R.drawable.unchecked);
		btn_dct_ok.setEnabled(check_flg);
	}


	private void acceptCondiServiceContact() {
		HBECLog.d(TAG, "acceptCondiServiceContact ");

		// The request is sent with no parameters; its URL is the server base plus the grant
		// service name.
		HashMap<String, String> params = new HashMap<String, String>();
		
		HttpsAsyncTask task = new HttpsAsyncTask(
				mContext,
				UrlConnectHelper.getServer()
						+ "stockAccountService.grantConditionTradePermission",
				params, mSuccessListener, new AcceptOPErrorListener(
						"条件单服务开通失败！"));
		task.execute();
	}
	
	
	protected Response.Listener<String> mSuccessListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String responses) {
			// An empty reply is ignored, and the dialog stays open.
			if (!StringUtils.isEmpty(responses)) {
				Gson mGson = new Gson();
				ConditionTradePermissionBean reponse = mGson.fromJson(
						responses, ConditionTradePermissionBean.class);
				if (reponse != null) {
					// Result "-4" shows the server's message. Otherwise data "1" means granted,
					// and any other reply does nothing visible. Both getters must return non-null
					// here.
					if(reponse.getResult().equals("-4")){
						T.showShort(mContext,reponse.getMessage());
					}else if(reponse.getdData().equals("1")){
						// setOnTradePermission must have been called first, since
						// mOnTradePermission is used without a null check.
						mOnTradePermission.Success();
						dismiss();
					}
				}
			}
		}
	};

	/**
	 * An inner class, so it can use mContext; each instance carries the toast text to show on
	 * failure.
	 */
	public class AcceptOPErrorListener implements
			Response.ErrorListener {
		private String errorstr;

		public AcceptOPErrorListener(String errorstr) {
			super();
			this.errorstr = errorstr;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

			HBECLog.e("Http", TAG + error.getStackTrace());
			HBECLog.e("Http", TAG + error.getMessage());
			HBECLog.e("Http", TAG + error);
			// A null errorstr only logs, with no toast.
			if (this.errorstr != null) {
				T.showShort(mContext,this.errorstr);
			}

		}
	}
	
	
	/**
	 * Register before the user confirms, because a granted reply calls this callback.
	 */
	public void setOnTradePermission(
			OnTradePermission onTradePermission) {
		this.mOnTradePermission = onTradePermission;
	}
	
	public interface OnTradePermission {
		public void Success();
	}
}
