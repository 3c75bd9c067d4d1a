/*
 * Lets a user set a new login password by reusing the parent's two input fields, the phone and
 * auth-code boxes, as "new password" and "repeat new password", restricted to 20 lowercase letters
 * or digits. On submit the two entries are compared, and only when they match is a
 * retrievePassword request posted with the phone number found in initFields. A result of 1
 * triggers an automatic login with the new password through LoginManager. A successful login
 * removes the stored gesture-password keys and opens MainActivity.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.APILoginResponse;
import com.melrelix.hbstockwarning.bean.PwdResetReponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.LoginManager;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.HashMap;
import java.util.Map;

/**
 *	@description 忘记登录密码
 */
public class PwdResetFragment extends PWDGetAuthCodeFragment{

	/**
	 * Resolved once in initFields and reused both for the reset request and for the follow-up
	 * login, so the two calls always use the same number.
	 */
	protected String mPhoneNum;
	/**
	 * Passed to DigitsKeyListener, so only digits and lowercase letters can be typed; uppercase
	 * letters and symbols are rejected at input time.
	 */
	public static final String DIGITS = "1234567890abcdefghijklmnopqrstuvwxyz";
	private LoginManager mLoginManager;
	protected boolean isShouldDestoryActivity;

	@Override
	protected void initFields() {
		super.initFields();
		mPhoneNum = getPhoneNum();
		isShouldDestoryActivity = true;
		// mLoginCallback is an instance-field initializer, so it is already non-null when the
		// constructor finishes and before initFields runs here.
		mLoginManager = new LoginManager(getActivity(),mLoginCallback,false);
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// The parent's get-code button has no use on this screen, so it is hidden and the tip text
		// is shown instead.
		mAuthCodeGetBtn.setVisibility(View.GONE);
		mTxtTip.setVisibility(View.VISIBLE);
		// One 20-character LengthFilter array is shared by both fields, matching the upper bound
		// checked in checkSubmitEnable.
		InputFilter[] mInputFilter = new InputFilter[]{new InputFilter.LengthFilter(20)};
		mPhoneEdittext.setHint("新登录密码");
		mPhoneEdittext.setFilters(mInputFilter);
		mPhoneEdittext.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
		mAuthCodeEdittext.setHint("请重复新登录密码");
		mAuthCodeEdittext.setFilters(mInputFilter);
		mAuthCodeEdittext.setKeyListener(DigitsKeyListener.getInstance(DIGITS));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// On a mismatch only a toast is shown and no request is sent.
			if(checkNewDoublePwdIsDifferent()){
				showNewDoublePwdNotSameToast();
			}else{
				updateNewLoginPwd();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Prefers the name saved by SPUtils and falls back to ub_phone from the cached login info. The
	 * result may still be empty or null if neither source has a value.
	 */
	public String getPhoneNum() {
		String userPhoneNum = SPUtils.getSavedName(getActivity());
		if(StringUtils.isEmpty(userPhoneNum)){
			APILoginResponse apiLoginInfo = UnifyDataController.getLoginInfo();
			if(apiLoginInfo != null && apiLoginInfo.getApiUserInfo().getServerSideData().getUb_phone() != null){
				userPhoneNum = apiLoginInfo.getApiUserInfo().getServerSideData().getUb_phone();
			}
		}
		return userPhoneNum;
	}

	protected void updateNewLoginPwd(){
		// The loading dialog opened here is closed by the success listener or the error listener.
		mBaseActivity.showLoadingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNo", mPhoneNum);
		params.put("newPassword", mPhoneEdittext.getText().toString());
		params.put("confirmPassword", mAuthCodeEdittext.getText().toString());
		HttpUtils.getInstance(getActivity()).post(UrlConnectHelper.getServer()+"mobileAccountService.retrievePassword", params, mPWDRetrieveSuccListener, mPWDRetrieveErrorListener);
	}

	protected Response.Listener<String> mPWDRetrieveSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> arg0) {
		}

		@Override
		public void onResponse(String response) {
			// Dismissed first, so the dialog closes even when the body is empty or unparseable.
			mBaseActivity.dismissLoadingDialog();
			if (!StringUtils.isEmpty(response)) {
				HBECLog.d("PWDGetAuthCodeFragment", "SMS responce = "+response);
				PwdResetReponse prr = new Gson().fromJson(response, PwdResetReponse.class);
				if (prr != null && prr.getData() != null) {
					// Only result 1 counts as success; any other value shows the failure toast. A
					// null data object shows nothing at all.
					if(prr.getData().getResult()==1){
						T.showShort(getActivity(), "重置密码成功");
						// Logs in straight away with the password just set, so the user does not
						// have to re-enter it.
						login();
					}else{
						T.showShort(getActivity(), "重置密码失败");
					}
				}
			}
		}
	};
	
	protected Response.ErrorListener mPWDRetrieveErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", "PWDGetAuthCodeFragment" + e.getStackTrace());
			HBECLog.e("Http", "PWDGetAuthCodeFragment" + e.getMessage());
			HBECLog.e("Http", "PWDGetAuthCodeFragment" + e);
			T.show(getActivity(),R.string.net_error_tip, 1000);
			mBaseActivity.dismissLoadingDialog();
		}
	};

	@Override
	protected boolean checkSubmitEnable() {
		String firstPwd = mPhoneEdittext.getText().toString();
		String secondePwd = mAuthCodeEdittext.getText().toString();
		// Enables submit when the repeat field has 6 to 20 characters and the first field has at
		// most 20. For example, "abc123" in the repeat field enables it, while "abc12" does not.
		return firstPwd.length() >= 0 && firstPwd.length() <= 20
				&& secondePwd.length() <= 20 && secondePwd.length() >= 6;
	}
	
	/**
	 * @description 检查两次输入的新密码是不是相同
	 */
	protected boolean checkNewDoublePwdIsDifferent(){
		String firstInputPwd = mPhoneEdittext.getText().toString();
		String secondInputPwd = mAuthCodeEdittext.getText().toString();
		return !firstInputPwd.equals(secondInputPwd);
	}
	
	/**
	 * @description 显示新登录密码和确认新登录密码不同的信息
	 */
	protected void showNewDoublePwdNotSameToast(){
		T.showShort(getActivity(), R.string.new_pwd_not_same);
	}
	
	protected void login(){
		// The password comes from the first field, which at this point equals the confirmation
		// because onClick checked them.
		mLoginManager.login(mPhoneNum, mPhoneEdittext.getText().toString());
	}
	
	LoginManager.LoginCallback mLoginCallback = new LoginManager.LoginCallback() {
		
		@Override
		public void onLoginSucc() {
			// The gesture-password keys are removed before navigation, so the old gesture lock
			// does not apply to the account with its new password.
			clearGesturePwd();
			redirectToMainActivity();			
		}
		
		@Override
		public void onLoginFailed() {
		}
		
		@Override
		public void onLoginError() {
			
		}
	};		
	
	protected void redirectToMainActivity() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		if(isShouldDestoryActivity){
			destoryActivitys();
		}
	}
	
	private void destoryActivitys(){
	}
	
	private void clearGesturePwd(){
		SPUtils.remove(getActivity(), "gesture_pwd");
		SPUtils.remove(getActivity(), "gesturepwdverify_remaining_times");
	}
	
	protected void savePwd() {
		// Saves the text of the new-password field through SPUtils.savedPwd.
		SPUtils.savedPwd(getActivity(), mPhoneEdittext.getText().toString());
	}

}
