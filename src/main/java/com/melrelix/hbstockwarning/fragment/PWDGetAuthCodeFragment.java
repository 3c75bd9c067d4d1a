/*
 * Handles the password-reset step where the user enters a phone number and an SMS code. Requesting
 * a code posts the phone number to sendVerifyCode. On an accepted reply it shows a tip and starts
 * a one-second countdown on the get-code button, driven by mHandler and mAccountDownTime, where 60
 * means no countdown is running. Submitting posts the phone and the code to checkVerifyCode; a
 * result of 1 saves the phone number and opens UniversalActivity for the reset page. Text watchers
 * keep submit enabled only for an 11-character phone and a 6-character code, and onDestroy removes
 * a pending countdown tick.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.BaseResultBean;
import com.melrelix.hbstockwarning.bean.SimpleRequestResult;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码重置，输入手机号码和验证码的界面
 * 
 * @className PWDGetAuthCodeFragment.java
 *
 */
public class PWDGetAuthCodeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PWDGetAuthCodeFragment";
    protected TextWatcher mPhonwNumTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every phone edit re-checks the submit button, because submit depends on both fields.
            changeSubmitBtnEnableState();
            // The get-code button is toggled only while mAccountDownTime is 60, meaning no
            // countdown is running, so a full number typed during a countdown does not re-enable
            // it early.
            if (mAccountDownTime >= 60) {
                if (editable.toString().length() == 11) {
                    mAuthCodeGetBtn.setEnabled(true);
                } else {
                    mAuthCodeGetBtn.setEnabled(false);
                }
            }
        }
    };
    /**
     * @Fields mAuthCodeTextWatcher :验证码输入状态监听
     */
    protected TextWatcher mAuthCodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The code field affects only the submit button; the get-code button depends on the
            // phone field alone.
            changeSubmitBtnEnableState();
        }
    };
    protected EditText mPhoneEdittext;
    protected EditText mAuthCodeEdittext;
    protected Button mAuthCodeGetBtn;
    protected Button mSubmitBtn;
    protected TextView mTxtTip;
    /**
     * @Fields mTransmitPhoneNum : phone number
     */
    private String mTransmitPhoneNum;
    protected Handler mHandler;
    /**
     * Seconds left on the get-code button; 60 is the idle value, set in initFields and restored
     * when the countdown ends, and both the phone watcher and stopTimeCountDown test against it.
     */
    protected int mAccountDownTime;

    @Override
    public void onResumePage() {
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_pwd_get_authcode;
    }

    /**
     *@function 不使用封装的TitleView
     *@return
     */
    @Override
    protected View initTitleView() {
        return null;
    }

    @Override
    protected void initView(View view) {
        initHeadView(view);
        mPhoneEdittext = (EditText) view.findViewById(R.id.phone_et);
        mAuthCodeEdittext = (EditText) view.findViewById(R.id.auto_code_et);
        mAuthCodeGetBtn = (Button) view.findViewById(R.id.btn_auth_code);
        mSubmitBtn = (Button) view.findViewById(R.id.submit_btn);
        mTxtTip = (TextView) view.findViewById(R.id.txt_tips);
    }

    @Override
    protected void initFields() {
        super.initFields();
        mHandler = new Handler();
        mAccountDownTime = 60;
    }

    @Override
    protected void initViewListener() {
        mPhoneEdittext.addTextChangedListener(mPhonwNumTextWatcher);
        mAuthCodeEdittext.addTextChangedListener(mAuthCodeTextWatcher);
        mAuthCodeGetBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Prefills the phone field from the "phoneNum" extra that initHeadView stored.
        setDefaultAccountValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so the runnable does not run against this fragment's
        // views after it is destroyed.
        stopTimeCountDown();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                checkAuthCodeIsInEffect();
                break;
            case R.id.btn_auth_code:
                // 获取验证码
                requestAuthCode();
                break;
        }
    }

    protected void initHeadView(View view) {
        Intent extra = getActivity().getIntent();
        String titlename = extra.getStringExtra("title");
        // Keeps the caller's phone number for setDefaultAccountValue to prefill later.
        mTransmitPhoneNum = extra.getStringExtra("phoneNum");
        ViewGroup headpart = (ViewGroup) view.findViewById(R.id.headpart);
        TextView headTitle = (TextView) headpart.findViewById(R.id.title_txt);
        ImageView leftimgbt = (ImageView) headpart.findViewById(R.id.left_imgbt);
        if (titlename != null)
            headTitle.setText(titlename);
        leftimgbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
    }

    protected void requestAuthCode() {
        // Dismissed again by mSMSSuccListener or mSMSErrorListener when the reply arrives.
        mBaseActivity.showLoadingDialog();
        HashMap<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("phoneNo", mPhoneEdittext.getText().toString());
        requestBody.put("verifyType", "retrieve");
        requestBody.put("templateName", "repwd_code");
        HttpUtils.getInstance(getActivity())
                .post(UrlConnectHelper.getServer() + "mobileAccountService.sendVerifyCode",
                        requestBody, mSMSSuccListener, mSMSErrorListener);
    }

   protected Response.Listener<String> mSMSSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mBaseActivity.dismissLoadingDialog();
            if (!StringUtils.isEmpty(response)) {
                HBECLog.d(TAG, "SMS responce = " + response);
                Gson gson = new Gson();
                SimpleRequestResult baseResult = gson.fromJson(response, SimpleRequestResult.class);
                // A parsed body starts the countdown and shows the tip, unless its data reports
                // with result 0 and a message that no code was sent; that message is shown instead.
                if (baseResult == null) {
                    T.show(getActivity(), R.string.net_error_tip, 1000);
                } else if ((baseResult.getData() != null) && (baseResult.getData().getResult() == 0)
                        && (StringUtils.isNotEmpty(baseResult.getData().getMessage()))) {
                    T.showShort(getActivity(), baseResult.getData().getMessage());
                } else {
                    // Debug builds also copy the code out of the reply into the code field.
                    if (MyApplication.isDebug) {
                        showAuthCodeInDebugMode(baseResult);
                    }
                    // The tip uses the phone field's text at the time the reply arrives.
                    setTipTxt(mPhoneEdittext.getText().toString());
                    changeAuthCodeBtn();
                }
            }
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
        }
    };

    private void showAuthCodeInDebugMode(BaseResultBean baseResult) {
        // Acts only when the result is "0". It takes the six characters after the first '[' in the
        // message, so a message like "code [123456]" fills in 123456.
        if ("0".equals(baseResult.getResult())) {
            String msg = baseResult.getMessage();
            // If there is no '[', indexOf gives -1, startIndex becomes 0 and the first six
            // characters are taken.
            int startIndex = msg.indexOf("[") + 1;
            int endIndex = startIndex + 6;
            String code = msg.substring(startIndex, endIndex);
            mAuthCodeEdittext.setText(code);
        }
    }

    // 失败回调
    private Response.ErrorListener mSMSErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);

            // This listener is shared by both the code request and the code check.
            T.show(getActivity(), R.string.net_error_tip, 1000);
            mBaseActivity.dismissLoadingDialog();
        }
    };
    private Runnable TimeCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick runs on mHandler. Starting from 60, the first tick shows 59 and schedules
            // the next one a second later, down to showing 1. The tick that finds 1 restores 60
            // and the original label, which ends the loop.
            if (mAccountDownTime <= 1) {
                mAccountDownTime = 60;
                mAuthCodeGetBtn.setText(getResources().getString(R.string.label_get_auth_code));
                // At the end of the countdown the button is re-enabled only if the phone field
                // holds at least 11 characters.
                if (mPhoneEdittext.getText().length() >= 11) {
                    mAuthCodeGetBtn.setEnabled(true);
                }
            } else {
                mAccountDownTime--;
                mAuthCodeGetBtn.setText(mAccountDownTime + "秒后重新获取");
                mHandler.postDelayed(TimeCountDownRunnable, 1000);
            }
        };
    };

    /**
     * 验证码按钮时间倒数
     */
    private void changeAuthCodeBtn() {
        // Disabled first so a code cannot be requested again during the countdown; post runs the
        // first tick at once, which shows 59.
        mAuthCodeGetBtn.setEnabled(false);
        mHandler.post(TimeCountDownRunnable);
    }

    /**
     *@function 检验当前验证码是否有效
     */
    protected void checkAuthCodeIsInEffect() {
        // Unlike requestAuthCode, this shows no loading dialog before posting.
        HashMap<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("phoneNo", mPhoneEdittext.getText().toString());
        requestBody.put("verifyCode", mAuthCodeEdittext.getText().toString());
        HttpUtils.getInstance(getActivity())
                .post(UrlConnectHelper.getServer() + "mobileAccountService.checkVerifyCode",
                        requestBody, mCodeValidateSuccListener, mSMSErrorListener);
    }

    protected Response.Listener<String> mCodeValidateSuccListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!StringUtils.isEmpty(response)) {
                HBECLog.d(TAG, "code check responce = " + response);
                SimpleRequestResult baseResult = new Gson().fromJson(response, SimpleRequestResult.class);
                // A null parse result or missing data shows the network error tip.
                if ((baseResult == null) || (baseResult.getData() == null)) {
                    T.show(getActivity(), R.string.net_error_tip, 1000);
                    
                } else {
                    // A result of 0 with a message shows that message; any other result besides 1
                    // is ignored without feedback.
                    if ((baseResult.getData().getResult() == 0)
                            && (StringUtils.isNotEmpty(baseResult.getData().getMessage()))) {
                        T.showShort(getActivity(), baseResult.getData().getMessage());
                        
                    } else if (baseResult.getData().getResult() == 1) {
                        savePhoneNum(mPhoneEdittext.getText().toString());
                        redirectToPwdReset();
                    }
                }
            }
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
        }
    };

    /**
     *@function 重定向到修改登录密码页面，也是验证之后的下一页
     */
    private void redirectToPwdReset() {
        mBaseActivity.pushToMyActivityStack();
        Intent intent = new Intent(getActivity(), UniversalActivity.class);
        Bundle bundle = new Bundle();
        // The bundle carries the page title and, under "class", the fully qualified name of
        // PwdResetFragment.
        bundle.putString("title", "登录密码重置");
        bundle.putString("class", PwdResetFragment.class.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     *@function 设置提示语句，并改变提示的可见属性
     *@param phoneNum :手机号码
     */
    private void setTipTxt(String phoneNum) {
        // Visibility is switched on only the first time, but the text is rewritten on every
        // successful request.
        if (mTxtTip.getVisibility() != View.VISIBLE) {
            mTxtTip.setVisibility(View.VISIBLE);
        }
        mTxtTip.setText("已向" + phoneNum + "发送短信验证码，请在10分钟内完成操作");
    }

    private void stopTimeCountDown() {
        // While idle at 60 nothing is pending, so removal is skipped; the null check covers a
        // handler that was never created.
        if (mAccountDownTime < 60) {
            if (mHandler != null) {
                mHandler.removeCallbacks(TimeCountDownRunnable);
            }
        }
    }

    /**
     * 设置手机号码默认值
     */
    public void setDefaultAccountValue() {
        // 手机号码默认值
        if (!StringUtils.isEmpty(mTransmitPhoneNum)) {
            // Only an 11-character value is prefilled; setText notifies the phone watcher if it is
            // already attached, which can enable the get-code button.
            if (mTransmitPhoneNum.length() == 11) {
                mPhoneEdittext.setText(mTransmitPhoneNum);
            }
        }
    }

    /**
     *@function 保存手机号码
     *@param userName
     */
    public void savePhoneNum(String userName) {
        String savedPhoneNum = SPUtils.getSavedName(getActivity());
        // Writes only when nothing is stored yet or the stored value differs from the new one.
        if (StringUtils.isEmpty(savedPhoneNum) || !savedPhoneNum.equals(userName)) {
            SPUtils.savedName(getActivity(), userName);
        }
    }

   protected boolean checkSubmitEnable() {
       String account = mPhoneEdittext.getText().toString();
       String authCode = mAuthCodeEdittext.getText().toString();
        // For example, an 11-character phone with a 6-character code enables submit, while a
        // 5-character code keeps it disabled.
        if ((account.length() == 11) && (authCode.length() == 6)) {
            return true;
        } else {
            return false;
        }
    }

    protected void changeSubmitBtnEnableState() {
       if (checkSubmitEnable()) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
    }

}
