/*
 * Binds a securities account to the signed-in user. The customer number and trade password typed
 * into a LoginView are posted to connectSecurityAccount when the login button is pressed. A reply
 * that passes both the top-level check and the data check makes LoginManager fetch the user's
 * security info. On success the user goes to gesture-password setup unless a stored preference
 * turns that prompt off, and the screen then returns MAIN_ACTIVITY_CONNECT_SUCC and finishes.
 * Network errors and top-level failures end in a failure toast.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.BaseResultBean;
import com.melrelix.hbstockwarning.bean.ConnectAccountResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.LoginManager;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.view.LoginView;

import java.util.HashMap;
import java.util.Map;

public class RelateSecuritiesAccountActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "RelateSecuritiesAccountActivity";
	private LoginView mAccountRelateView;
	/**
	 * Request code for the gesture-password screen; onActivityResult matches on it.
	 */
	public static final int GOTO_GESTURE_PWD_INIT = 1000;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_relate_account;
	}

	@Override
	protected void initFields() {
	}

	@Override
	protected void initPageView() {
		setTitle("关联青禾券商").updateTitleBarShow();
		mAccountRelateView=(LoginView)findViewById(R.id.account_input_view);
    }

    @Override
    protected void initPageViewListener() {
		mAccountRelateView.setClickListener(this);
    }
    /**
     * Customer numbers are cut off at 12 characters.
     */
    private InputFilter[] mInputFilter=new InputFilter[]{
    		new InputFilter.LengthFilter(12)
    };//输入限制
    @Override
    protected void process(Bundle savedInstanceState) {
		// Uses mAccountRelateView, so it needs initPageView to have run first.
		mAccountRelateView.getNameEditText().setFilters(mInputFilter);
		mAccountRelateView.getNameEditText().setHint("输入客户号");
		mAccountRelateView.getPwdEditText().setHint("输入交易密码");
		// The forget-password text is hidden, so the txt_forget_pwd branch in onClick, which
		// toasts that text, is reached only if it is shown again.
		mAccountRelateView.getPwdForgtTxt().setVisibility(View.GONE);
        mAccountRelateView.getUploadButton().setText("立即关联");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn:
        	connectSecuityAccount();
            break;
        case R.id.txt_forget_pwd:
        	T.showDShort(this, mAccountRelateView.getPwdForgtTxt().getText());
            break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HBECLog.i(TAG + " onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
		// Any result code from the gesture screen, including a skip or back, is reported to the
		// caller as a successful connection.
		if(requestCode == GOTO_GESTURE_PWD_INIT){
			setResult(MainActivity.MAIN_ACTIVITY_CONNECT_SUCC);
			finish();
		}
	}

	private Response.Listener<String> mSuccListener=new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> arg0) {
		}
		@Override
		public void onResponse(String response) {
			dismissLoadingDialog();
			if(response==null){
				relateSecuritiesFrailed();
			}else{
				HBECLog.i("http",TAG + " mUserInfoSuccListener response = "+response);
				BaseResultBean result=new Gson().fromJson(response,BaseResultBean.class);
				if(result==null){
					relateSecuritiesFrailed();
				}else{
					// The top-level result must be the string "1"; null, empty or any other value
					// is a failure.
					if(StringUtils.isEmpty(result.getResult())){
						relateSecuritiesFrailed();
					}else{
						if(!"1".equals(result.getResult())){
							relateSecuritiesFrailed();
						}else{
							// The same JSON is parsed again to read the nested data result and
							// message.
							ConnectAccountResponse reponse=new Gson().fromJson(response,ConnectAccountResponse.class);
							if(1==reponse.getData().getResult()){
								getAccountInfo();
							} else {
								// Example: a data result of -1 with a message shows the permission
								// dialog and then the message toast; a result of 0 with an empty
								// message shows nothing.
								if(-1==reponse.getData().getResult()){
									showNoIntnetPermission();
								}
								if(!StringUtils.isEmpty(reponse.getData().getMessage())){
									T.showShort(RelateSecuritiesAccountActivity.this, reponse.getData().getMessage());
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 获取个人信息
	 */
	private void getAccountInfo() {
		// Fetches the account's security info after binding; only onLoginSucc moves on to gesture
		// setup.
		LoginManager mLoginManager = new LoginManager(getActivity(), new LoginManager.LoginCallback() {

			@Override
			public void onLoginSucc() {
				gotoGesturePwdInitActivity();
				// The toast is queued after the gesture screen starts, or after this screen has
				// already finished when the prompt is off.
				T.showShort(RelateSecuritiesAccountActivity.this, "绑定成功");
			}
			
			@Override
			public void onLoginFailed() {
				T.showShort(RelateSecuritiesAccountActivity.this, "绑定失败");
			}
			
			@Override
			public void onLoginError() {
				
			}
		},false);
		mLoginManager.getUserSecurityInfo();
	}
	
	private Response.ErrorListener mErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			HBECLog.e("Http", TAG + arg0.getStackTrace());
			HBECLog.e("Http", TAG + arg0.getMessage());
			HBECLog.e("Http", TAG + arg0);
			relateSecuritiesFrailed();
		}
	};
	/**
	 * 关联证券失败
	 */
	private void relateSecuritiesFrailed(){
		// Safe to reach from any failure path because it closes the loading dialog before showing
		// the toast.
		dismissLoadingDialog();
		T.showShort(this, "绑定失败");
	}
	
	/**
	 * 请求关联接口
	 */
	private void connectSecuityAccount(){
		showLoadingDialog();
		// Built from UrlConnectHelper.service_path plus the service name.
		String url=UrlConnectHelper.service_path+"stockAccountService.connectSecurityAccount";
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("customerNo", mAccountRelateView.getNameEditText().getText().toString());
		params.put("tradePassword", mAccountRelateView.getPwdEditText().getText().toString());
		HttpUtils.getInstance(this).post(
				url,
				params,
				mSuccListener,
				mErrorListener);
	}
	
	/**
	 * 交易没有开通互联网权限提示
	 */
	private void showNoIntnetPermission(){
		HBECLog.e("没有开通互联网权限");
		TradeNopermissionDialogUtil.ShowNOIntnetPermissionDialog(getActivity());
	}

	private void gotoGesturePwdInitActivity(){
		HBECLog.d(TAG, "gotoGesturePwdInitActivity");
		// Defaults to false, so the gesture-setup prompt appears unless the preference was set to
		// true.
		boolean init_warn_disable = (Boolean) SPUtils.get(getActivity(), "gesture_pwd_init_warn_disable", false);
		if(!init_warn_disable) {
			Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
			intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
			intent.putExtra("skip_enableflg", true);
			intent.putExtra("backtoexit_flg", true);
			startActivityForResult(intent, GOTO_GESTURE_PWD_INIT);
		} else {
			// With the prompt turned off, the success result is returned at once, without a trip
			// through the gesture screen.
			setResult(MainActivity.MAIN_ACTIVITY_CONNECT_SUCC);
			finish();
		}
	}

}
