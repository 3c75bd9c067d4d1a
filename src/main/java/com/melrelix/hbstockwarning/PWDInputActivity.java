/*
 * Collects a six-character trade password through six check-box dots and verifies it with the
 * server before returning to the caller. Each edit re-marks the dots, and the sixth character
 * posts the customer number and password to verifyTradePassword behind a loading dialog. A server
 * result of 1 stores the password with TradePwdController and finishes with RESULT_OK. Any other
 * reply clears the field and shows the server message or a generic error. Cancel, back press and
 * the back key all leave through finishPWDInputActivity, whose result depends on mCheckOKResult.
 */
package com.melrelix.hbstockwarning;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.melrelix.hbstockwarning.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易密码输入框
 *
 */
public class PWDInputActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "PWDInputActivity";
	public static final int RquestCode = 20000;
	private TextView mTxtCancel;
	private TextView mTxtPwdError;
	private MyEditText mPwdEditText;
	private LinearLayout mPwdlayout;
	/**
	 * One box per password position; box i is checked once at least i+1 characters are typed.
	 */
	private CheckBox[] mCircles;

	private InputMethodManager imm;
	private boolean isConditinalTrade;
	/**
	 * Set to true only by a successful verification; finishPWDInputActivity reads it to choose
	 * RESULT_OK or RESULT_CANCELED.
	 */
	private boolean mCheckOKResult = false;

	/**
	 * Holds the last non-empty rejection message from the server.
	 */
	private String mPwdErrorTips="";

	private Dialog mLoadingDialog;

	@Override
	protected int initPageLayoutID() {
		HBECLog.i("http",TAG + " oncreat()======== = ");
		return R.layout.activity_pwd_input;
	}
	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
	}
	@Override
	protected int getStatusColor() {
		return R.color.Bg_grey02;
	}
	@Override
	protected void initFields() {
		// Defaults to false when the caller passes no such extra.
		isConditinalTrade = getIntent().getBooleanExtra("isConditinalTrade", false);
		mCircles = new CheckBox[6];
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// One dialog is created here and reused for every verification request.
		mLoadingDialog = LoadingDialog.newLoadinDialog(getActivity());
	}

	@Override
	protected void initPageView() {
		mTxtCancel=(TextView)findViewById(R.id.txt_cancel);
		mTxtPwdError=(TextView)findViewById(R.id.txt_error_pwd);
		mPwdEditText=(MyEditText)findViewById(R.id.edittext_pwd);
		mPwdlayout=(LinearLayout)findViewById(R.id.pwd_layout);

		mCircles[0] = (CheckBox)findViewById(R.id.cheackbox_0);
		mCircles[1] = (CheckBox)findViewById(R.id.cheackbox_1);
		mCircles[2] = (CheckBox)findViewById(R.id.cheackbox_2);
		mCircles[3] = (CheckBox)findViewById(R.id.cheackbox_3);
		mCircles[4] = (CheckBox)findViewById(R.id.cheackbox_4);
		mCircles[5] = (CheckBox)findViewById(R.id.cheackbox_5);
	}

	@Override
	protected void initPageViewListener() {
		mTxtCancel.setOnClickListener(this);
		mTxtPwdError.setOnClickListener(this);

		mPwdEditText.addTextChangedListener(mTextWatcher);

		mPwdlayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Touching the dot area brings the soft keyboard back for the password field;
            	// returning true consumes the touch.
            	imm.showSoftInput(mPwdEditText, 0);
                return true;
            }
        });
	}

	@Override
	public void onClick(View v) {
		// The error text is also registered here but falls to default, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.txt_cancel:
			finishPWDInputActivity();
			break;
		default:
			break;
		}
	}

	private TextWatcher mTextWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			HBECLog.i(TAG, String.valueOf(s.length()));
			int length=s.length();
			// Example: with 3 characters, boxes 0 to 2 are checked and 3 to 5 unchecked.
			for(int i=0;i<mCircles.length;i++){
				if(i<length){
					mCircles[i].setChecked(true);
				}else{
					mCircles[i].setChecked(false);
				}
			}

			// Verification fires only at exactly 6 characters; shorter input hides any earlier
			// error text.
			if(6==length){
				checkPwd(s.toString());
			}else{
				hideErrorTipsTxt();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	/**
	 * 校验交易密码
	 */
	private void checkPwd(String pwd){
		// Shown before the request; both response listeners dismiss it.
		mLoadingDialog.show();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("customerNo", UnifyDataController.getAccount().getSecCustomerNo());
		params.put("tradePassword", pwd);

		HttpUtils.getInstance(this).post(
				UrlConnectHelper.getServer()+ "stockAccountService.verifyTradePassword",
				params,
				mPwdCheckSuccListener,
				mErrorListener);
	}

	private Response.Listener<String> mPwdCheckSuccListener =new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> arg0) {

		}
		@Override
		public void onResponse(String response) {
			// The dismissal comes before the activity-state check, so the dialog closes even when
			// the UI is no longer updated.
			mLoadingDialog.dismiss();
			if (!isActivityActive) {
				return;
			}
			// An empty body closes the dialog and shows nothing.
			if(!StringUtils.isEmpty(response)){
				HBECLog.i("http",TAG + " mPwdCheckSuccListener response = "+response);
				SimpleResponse sResponse=new Gson().fromJson(response, SimpleResponse.class);
				if(null!=sResponse&&null!=sResponse.getData()){
					// A data result of 1 means the password matched.
					if(1==sResponse.getData().getResult()){
						mCheckOKResult=true;
						onPwdsucc();

					}else{
						String msg=sResponse.getData().getMessage();
						if(1!=sResponse.getData().getResult()&&!StringUtils.isEmpty(msg)){
							mPwdErrorTips = msg;
							onPwdError(mPwdErrorTips);
						}else {
							onPwdError("");
						}
					}
				}else{
					// A reply with no body object or no data counts as a generic failure.
					onPwdError("");
				}
			}
		}
	};

	private Response.ErrorListener mErrorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			HBECLog.e("Http", TAG + arg0.getStackTrace());
			HBECLog.e("Http", TAG + arg0.getMessage());
			HBECLog.e("Http", TAG + arg0);
			// Only dismisses the dialog and shows the network error while the activity is active.
			if (!isActivityActive) {
				return;
			}
			mLoadingDialog.dismiss();
			T.showNetError(getActivity(), "密码验证失败");
		}
	};

	/**
	 * With an empty message, a generic service-error toast is shown and the error line gets empty
	 * text.
	 */
	private void onPwdError(String msg){
		if(StringUtils.isEmpty(msg)){
			T.showShort(getActivity(), R.string.service_error);
		}
		// This must come before showErrorTipsTxt: clearing the field fires onTextChanged with
		// length 0, which unchecks every dot and hides the error text, so showing it afterwards
		// keeps it visible.
		mPwdEditText.setText("");
		showErrorTipsTxt(msg);
	}

	private void showErrorTipsTxt(String msg){
		// The text is set only when the line becomes visible; if it is already showing, the
		// earlier message stays.
		if(mTxtPwdError.getVisibility()!=View.VISIBLE){
			mTxtPwdError.setVisibility(View.VISIBLE);
			mTxtPwdError.setText(msg);
		}
	}

	private void hideErrorTipsTxt(){
		if(mTxtPwdError.getVisibility()==View.VISIBLE){
			mTxtPwdError.setVisibility(View.GONE);
		}
	}

	/**
	 * 交易密码输入成功
	 */
	private void onPwdsucc(){
		// 保存交易密码
		TradePwdController.saveTradePWD(mPwdEditText.getText().toString());
		// finishPWDInputActivity sets the result again from mCheckOKResult, which is already true
		// on this path.
		setResult(RESULT_OK);
		finishPWDInputActivity();
	}

	private void finishPWDInputActivity(){
		setResult(mCheckOKResult?RESULT_OK:RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		HBECLog.i(TAG, "========>onBackPressed()");
		finishPWDInputActivity();
	}

	/**
	 * 硬件按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		HBECLog.i(TAG, "========>onKeyDown()");
		// The back key is handled twice: ACTION_DOWN here and ACTION_UP in dispatchKeyEvent, and
		// both call finishPWDInputActivity and consume the event.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				finishPWDInputActivity();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(event.getAction()==KeyEvent.ACTION_UP){
				finishPWDInputActivity();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// There is no enter animation, and the leaving screen slides out to the right.
		overridePendingTransition(0,R.anim.slide_right_out);
	}
}
