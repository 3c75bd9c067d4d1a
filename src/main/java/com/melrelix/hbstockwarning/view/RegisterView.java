/*
 * Registration form view built on the inherited login form. It adds an SMS code field, a send-code
 * button with a 60-second countdown, a protocol checkbox and a progress-style register button.
 * Text watchers and the checkbox re-check the buttons after every edit, so the register button is
 * enabled only while the protocol is agreed and the phone, password and SMS code are all
 * non-empty. Sending a code posts to the server and, if accepted, starts the countdown on
 * mHandler. Registering builds a GET request from the phone, the password and the stored SMS code
 * and reports back through mRegisterSuccListener.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.SMSSendResponse;
import com.melrelix.hbstockwarning.bean.SimpleRequestResult;
import com.melrelix.hbstockwarning.fragment.WebviewFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterView extends LoginView implements View.OnClickListener {
    public static final String TAG = "RegisterView";
    protected CheckBox mProtocolCheckBox;
    protected Button mSendAuthCodeBtn;
    protected EditText mSMSEdittext;
    protected ProgressButton mRegisterBtn;
    /**
     * Seconds left on the send-code countdown; 60 is the idle value, and controlAuthCodeSendButton
     * only touches the send button while it is at least 60.
     */
    protected int mAccountDownTime;
    protected Handler mHandler;
    protected TextView mTxtProtocol;
    protected Response.Listener<String> mRegisterSuccListener;
    private String mPhoneNum = "";
    /**
     * Snapshot of the SMS field taken by registerNewUser or checkAuthCodeIsInEffect;
     * updateRegisterInfo sends this value rather than reading the field, so it stays empty if
     * neither ran first.
     */
    private String mSMSVerifyCode = "";
    /**
     * Keeps the register button in step with the protocol checkbox state.
     */
    protected CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HBECLog.i(TAG, " onCheckedChanged === " + isChecked);
            controlRegisterButton(isChecked);
        }
    };

    public RegisterView(Context context) {
        super(context);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        View view = getInflateView();
        initFileds();
        addView(view);
        initViews(view);
        setViewListener();
    }

    private View getInflateView() {
        // Inflated without a parent; init attaches it with addView.
        View view = inflate(this.getContext(), R.layout.register_layout, null);
        return view;
    }

    @Override
    protected void initFileds() {
        super.initFileds();
        // A no-argument Handler binds to the looper of the thread creating the view, so countdown
        // ticks run on that thread and can update the button.
        mHandler = new Handler();
        mAccountDownTime = 60;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mRegisterBtn = (ProgressButton) view.findViewById(R.id.register_btn);
        mSendAuthCodeBtn = (Button) view.findViewById(R.id.btn_auth_code);
        mSMSEdittext = (EditText) view.findViewById(R.id.auto_code_et);
        mProtocolCheckBox = (CheckBox) view.findViewById(R.id.checkbox_agree_protocol);
        mTxtProtocol = (TextView) view.findViewById(R.id.txt_protocol);
        initProgressButtons();
    }

    @Override
    protected void initProgressButtons() {
        if (mRegisterBtn != null) {
            // Three backgrounds for the progress states; the button starts disabled and in its
            // normal state until the form is complete.
            mRegisterBtn.setBackgroundArray(new int[]{R.drawable.btn_blue_sel01, R.drawable.btn_blue02,
                    R.drawable.btn_red01});
            mRegisterBtn.setEnabled(false);
            mRegisterBtn.setStateNormal();
        }
    }

    protected void setViewListener() {
        // Account edits both gate the send-code button on length and re-check the register button.
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                HBECLog.i(TAG, " == afterTextChanged = " + s.toString());
                controlAuthCodeSendButton(s.length());
                controlRegisterButton(mProtocolCheckBox.isChecked());
            }
        });
        // Password and SMS code edits only re-check the register button.
        mPwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                controlRegisterButton(mProtocolCheckBox.isChecked());
            }
        });
        mSMSEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                controlRegisterButton(mProtocolCheckBox.isChecked());
            }
        });
        // The checkbox state is passed straight through, so unticking disables registration
        // whatever the fields hold.
        mProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HBECLog.i(TAG, " onCheckedChanged === " + isChecked);
                controlRegisterButton(isChecked);
            }
        });
        mPwdToggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Both clicks go to onClick, which dispatches by view id.
        mSendAuthCodeBtn.setOnClickListener(this);
        mTxtProtocol.setOnClickListener(this);
    }

    /**
     * Snapshots the phone and SMS code, then registers directly without the checkVerifyCode round
     * trip that checkAuthCodeIsInEffect makes.
     */
    public void registerNewUser() {
        mPhoneNum = mAccountEditText.getText().toString();
        mSMSVerifyCode = mSMSEdittext.getText().toString();
        updateRegisterInfo();
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        if (listener != null) {
            mRegisterBtn.setOnClickListener(listener);
        }
    }

    /**
     * Only cancels pending ticks; mAccountDownTime and the button label keep their current values.
     */
    public void stopTimeCountDown() {
        mHandler.removeCallbacks(TimeCountDownRunnable);
    }


    /**
     * Enabled only when isProtocolAgree is true and isRegisterConditionReady holds; every other
     * combination disables it.
     */
    protected void controlRegisterButton(boolean isProtocolAgree) {
        if (!isProtocolAgree) {
            mRegisterBtn.setEnabled(false);
        } else {
            if (isRegisterConditionReady()) {
                mRegisterBtn.setEnabled(true);
            } else {
                mRegisterBtn.setEnabled(false);
            }
        }
    }

    /**
     * While a countdown runs (value below 60), text changes leave the button alone; otherwise 11
     * or more characters enable it, so a 10-digit entry keeps it disabled.
     */
    private void controlAuthCodeSendButton(int txtLength) {
        if (mAccountDownTime >= 60)
            if (txtLength >= 11) {
                mSendAuthCodeBtn.setEnabled(true);
            } else {
                mSendAuthCodeBtn.setEnabled(false);
            }
    }

    /**
     * Checks the SMS code, account and password lengths in that order; any empty field yields
     * false, and content is not checked beyond being non-empty.
     */
    private boolean isRegisterConditionReady() {
        boolean ready = false;
        int smsLength = mSMSEdittext.getText().length();
        if (smsLength > 0) {//sms 输入框中有信息
            int accountLength = mAccountEditText.getText().length();
            if (accountLength > 0) {//用户名信息不为空
                int pwdLength = mPwdEditText.getText().length();
                if (pwdLength > 0) {//密码信息不为空
                    ready = true;
                }
            }
        }
        return ready;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_protocol:
                redirectToProtocolPage();
                break;
            case R.id.btn_auth_code:
                requestAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is dismissed in both the success and the error listener.
     */
    protected void requestAuthCode() {
        // The phone is taken from the field as typed, with fixed verifyType and templateName
        // values for registration.
        showLoadindDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNo", mAccountEditText.getText().toString());
        params.put("verifyType", "regist");
        params.put("templateName", "regis_code");
        // Posted to the server's sendVerifyCode endpoint; the outcome arrives in mSMSSuccListener
        // or mSMSErrorListener.
        HttpUtils.getInstance(getContext()).post(UrlConnectHelper.getServer() + "mobileAccountService.sendVerifyCode", params,
                mSMSSuccListener, mSMSErrorListener);
    }

    protected Response.Listener<String> mSMSSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            dismissLoadingDialog();
            // An empty body does nothing beyond closing the dialog.
            if (!StringUtils.isEmpty(response)) {
                HBECLog.d(TAG, "SMS responce = " + response);
                SMSSendResponse baseResult = new Gson().fromJson(response, SMSSendResponse.class);
                if (baseResult != null && baseResult.getData() != null) {
                    // Result 0 with a message shows the message and leaves the button usable; any
                    // other outcome, including result 0 with an empty message, starts the
                    // countdown.
                    if (baseResult.getData().getResult() == 0 && StringUtils.isNotEmpty(baseResult.getData().getMessage())) {
                        T.showShort(getContext(), baseResult.getData().getMessage());
                    } else {
                        changeAuthCodeBtn();
                    }
                }
            }
        }
    };
    private Response.ErrorListener mSMSErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);
            dismissLoadingDialog();
            // Shown for 1000 ms; the send button stays enabled so the user can retry.
            T.show(getContext(), R.string.net_error_tip, 1000);
        }
    };

    /**
     * Disables the button and runs the first tick immediately rather than after a second.
     */
    private void changeAuthCodeBtn() {
        mSendAuthCodeBtn.setEnabled(false);
        mHandler.post(TimeCountDownRunnable);
    }

    private Runnable TimeCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Trace: from 60 the first tick shows 59, and each later tick, 1000 ms apart,
            // decrements until 1 is shown; the next tick resets to 60, so the label counts 59 down
            // to 1 over about 59 seconds.
            if (mAccountDownTime <= 1) {
                mAccountDownTime = 60;
                mSendAuthCodeBtn.setText(getResources().getString(R.string.label_get_auth_code));
                // Re-enabled only if the phone field still holds at least 11 characters; otherwise
                // the next account edit decides.
                if (mAccountEditText.getText().length() >= 11) {
                    mSendAuthCodeBtn.setEnabled(true);
                }
            } else {
                mAccountDownTime--;
                mSendAuthCodeBtn.setText(mAccountDownTime + "秒后重新获取");
                mHandler.postDelayed(TimeCountDownRunnable, 1000);
            }
        }
    };

    /**
     * Stores both values first, so updateRegisterInfo, called from mCodeValidateSuccListener on
     * result 1, sends the same code that was checked.
     */
    protected void checkAuthCodeIsInEffect() {
        HashMap<String, String> params = new HashMap<>();
        mPhoneNum = mAccountEditText.getText().toString();
        mSMSVerifyCode = mSMSEdittext.getText().toString();
        params.put("phoneNo", mPhoneNum);
        params.put("verifyCode", mSMSVerifyCode);
        HttpUtils.getInstance(getContext()).post(UrlConnectHelper.getServer() + "mobileAccountService.checkVerifyCode", params,
                mCodeValidateSuccListener, mCodeValidateErrorListener);
    }

    protected Response.Listener<String> mCodeValidateSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            if (!StringUtils.isEmpty(response)) {
                HBECLog.d(TAG, "code check responce = " + response);
                SimpleRequestResult baseResult = new Gson().fromJson(response, SimpleRequestResult.class);
                if (baseResult != null && baseResult.getData() != null) {
                    // Result 0 with a message shows it, result 1 goes on to registration, and
                    // every other response is dropped without feedback.
                    if (baseResult.getData().getResult() == 0 && StringUtils.isNotEmpty(baseResult.getData().getMessage())) {
                        T.showShort(getContext(), baseResult.getData().getMessage());
                    } else if (baseResult.getData().getResult() == 1) {
                        updateRegisterInfo();
                    }
                }
            }
        }
    };
    private Response.ErrorListener mCodeValidateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);
            // Puts the register button into its fail state; unlike the SMS path, there is no
            // loading dialog to close here.
            mRegisterBtn.setStateFail();
            T.show(getContext(), R.string.net_error_tip, 1000);
        }
    };

    protected void updateRegisterInfo() {
        // Switches the register button to its loading state before the request goes out.
        mRegisterBtn.setStateLoainng();
        StringBuilder urlSb = new StringBuilder(UrlConnectHelper.getServer() + "mobileAccountService.regist");
        // LinkedHashMap keeps phone before loginPas in the JSON, e.g.
        // {"phone":"p","loginPas":"w"}.
        Map<String, String> account = new LinkedHashMap<>();
        account.put("phone", mAccountEditText.getText().toString());
        account.put("loginPas", mPwdEditText.getText().toString());
        String accStr = new Gson().toJson(account);
        // The JSON and the code are URL-encoded so braces, quotes and spaces survive as query
        // values.
        urlSb.append("?account=" + encodeQueryValue(accStr));
        urlSb.append("&verifyCode=" + encodeQueryValue(mSMSVerifyCode));
        // the url carries the password, so it is not logged
        HBECLog.d("http", TAG + " updateRegisterInfo");
        // mRegisterSuccListener is whatever setRegisterSuccListener last stored; mErrorListener is
        // inherited.
        HttpUtils.getInstance(getContext()).get(urlSb.toString(), mRegisterSuccListener, mErrorListener);
    }

    /**
     * Null becomes an empty string, and "a b" encodes to "a+b". Every Java platform must support
     * UTF-8, so the catch only rethrows the checked exception as an unchecked one.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void redirectToProtocolPage() {
        // Builds the agreement page intent through WebviewFragment and starts it from this view's
        // context.
        Intent intent = WebviewFragment.setStartIntent(getContext(), "示例网用户协议", "https://static.brokerage.example/page/account/h5/help/agreement.html");
        getContext().startActivity(intent);
    }

    public Response.Listener<String> getmRegisterSuccListener() {
        return mRegisterSuccListener;
    }

    /**
     * Null is ignored, keeping the earlier listener.
     */
    public void setRegisterSuccListener(Response.Listener<String> mRegisterSuccListener) {
        if (mRegisterSuccListener != null) {
            this.mRegisterSuccListener = mRegisterSuccListener;
        }
    }

    /**
     * Both dialog helpers cast the context, so this view must live in a BaseActivity or these
     * calls throw ClassCastException.
     */
    private void showLoadindDialog() {
        ((BaseActivity) getContext()).showLoadingDialog();
    }

    private void dismissLoadingDialog() {
        ((BaseActivity) getContext()).dismissLoadingDialog();
    }

    /**
     * Null-guarded so callers may use it before initViews has run.
     */
    public void setRegisterBtnSuccState() {
        if (mRegisterBtn != null) {
            mRegisterBtn.setStateSucc();
        }
    }

    public void setRegisterBtnFailState() {
        if (mRegisterBtn != null) {
            mRegisterBtn.setStateFail();
        }
    }
}
