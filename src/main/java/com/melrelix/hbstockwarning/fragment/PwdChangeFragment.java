/*
 * Changes the login password, extending the reset screen with an extra field for the current
 * password. The inherited mPhoneEdittext supplies the new password and mAuthCodeEdittext its
 * confirmation, as the request keys show. The submit button is enabled only while all three fields
 * have text. On submit, the checks run in order and the first one that fails shows its message. If
 * all pass, the four values are POSTed, and on result 1 the password is saved and the activity
 * closes one second later.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.PwdResetReponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码页面
 */
public class PwdChangeFragment extends PwdResetFragment {
	/**原登录密码框*/
	protected  EditText   mOriginalEdittext;
	
	/**
	 * Set in initFields. It delays closing the activity after a successful change.
	 */
	private Handler mHandler;
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_pwd_change;
	}

	@Override
	protected void initView(View pView) {
		super.initView(pView);
		mOriginalEdittext = (EditText) pView.findViewById(R.id.original_pwd_et);
		isShouldDestoryActivity=false;
	}

	@Override
	protected void initFields() {
		super.initFields();
		isShouldDestoryActivity=false;
		mHandler=new Handler();
	}

	/**
	 * It does not call super, so only these three fields and the submit button get listeners. Any
	 * edit in one of them re-evaluates whether submit is enabled.
	 */
	@Override
	protected void initViewListener() {
		
		mPhoneEdittext.addTextChangedListener(mTextWatcher);
		mAuthCodeEdittext.addTextChangedListener(mTextWatcher);
		mOriginalEdittext.addTextChangedListener(mTextWatcher);
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Left empty, so nothing is requested when the page opens.
	 */
	@Override
	protected void process(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View pV) {
		 switch (pV.getId()) {
		case R.id.submit_btn:
			functionSubmit();
			break;
		}
	}
	/**
	 * 按钮提交操作
	 */
	private void functionSubmit() {
		if(isOriginalPwdError()){
			showOriginalPwdErrorToast();
		}else if(checkOriginalAndNewPwdSame()){//校验原始密码是否和新密码相同;
			showOriginalAndNewPwdSameToast();
		}else if(checkNewDoublePwdIsDifferent()){
			showNewDoublePwdNotSameToast();
		}else{
			resetLoginPwd();
		}
	}
	
	/**
	 * 重置登录秘密
	 */
	private void resetLoginPwd() {
		mBaseActivity.showLoadingDialog();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("phoneNo", mPhoneNum);  
		param.put("oldPassword", mOriginalEdittext.getText().toString());  
		param.put("newPassword", mPhoneEdittext.getText().toString()); 
		param.put("confirmPassword", mAuthCodeEdittext.getText().toString()); 
		
		String urlResetPwd = UrlConnectHelper.getServer()+"mobileAccountService.retrievePassword";
		HBECLog.v("http", "修改登录密码===> "+urlResetPwd);
		HttpUtils.getInstance(getActivity()).post(urlResetPwd, param, mPWDResetSuccListener, mPWDResetErrorListener);
		
	}
	/**
	 * An empty body, or a reply without data, closes the loading dialog and shows nothing. Only
	 * data.result == 1 counts as success, and any other result shows the failure text.
	 */
	protected Response.Listener<String> mPWDResetSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}
		@Override
		public void onResponse(String response) {
			mBaseActivity.dismissLoadingDialog();
			if (!StringUtils.isEmpty(response)) {
				HBECLog.d("PWDGetAuthCodeFragment", "SMS responce = " + response);
				PwdResetReponse prr=new Gson().fromJson(response, PwdResetReponse.class);
				if(null!=prr&&null!=prr.getData()){
					if(prr.getData().getResult()==1){
						T.showShort(getActivity(), "登录密码修改成功");
						onPwdResetSucc();
					}else{
						T.showShort(getActivity(), "登录密码修改失败");
					}
				}
			}
		}
	};
	protected Response.ErrorListener mPWDResetErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "PWDGetAuthCodeFragment"+ error.getStackTrace());
			HBECLog.e("Http", "PWDGetAuthCodeFragment"+ error.getMessage());
			HBECLog.e("Http", "PWDGetAuthCodeFragment"+ error);
			T.show(getActivity(), R.string.net_error_tip, 1000);
			mBaseActivity.dismissLoadingDialog();
		}
	};

	/**
	 * 密码重置成功
	 */
	private void onPwdResetSucc() {
		savePwd();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		}, 1000);
	}
	protected TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			changeSubmitBtnEnableState();
		}
	};
	/**
	 * An exact, case-sensitive comparison with the password stored by SPUtils.getSavedPwd.
	 */
	protected boolean isOriginalPwdError() {
		String originalPwd=mOriginalEdittext.getText().toString();
		String savedPwd=SPUtils.getSavedPwd(getActivity());
		return !originalPwd.equals(savedPwd);
	}
	/**
	 * An empty value in either field counts as "same", so the same-password message is shown.
	 * Example: original "abc" with new "" returns true.
	 */
	protected boolean checkOriginalAndNewPwdSame() {
		String originalPwd=mOriginalEdittext.getText().toString();
		String newPwd=mPhoneEdittext.getText().toString();
		if(StringUtils.isEmpty(originalPwd)||StringUtils.isEmpty(newPwd)){
			return  true;
		}
		return originalPwd.equals(newPwd);
	}
	protected void showOriginalPwdErrorToast() {
		T.showShort(getActivity(), "登录密码输入不正确");
	}
	protected void showOriginalAndNewPwdSameToast() {
		T.showShort(getActivity(), "输入的密码和原密码一样");
	}

	/**
	 * Only checks that all three fields are non-empty. Whether the passwords match is left to
	 * functionSubmit.
	 */
	@Override
	protected boolean checkSubmitEnable() {
		String originalPwd=mOriginalEdittext.getText().toString();
		if(StringUtils.isEmpty(originalPwd)){
			return false;
		}
		String newPwd=mPhoneEdittext.getText().toString();
		if(StringUtils.isEmpty(newPwd)){
			return false;
		}
		String newSecondPwd=mAuthCodeEdittext.getText().toString();
		if(StringUtils.isEmpty(newSecondPwd)){
			return false;
		}
		
		return true;
	}
	
}
