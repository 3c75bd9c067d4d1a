/*
 * Runs a combined login and registration screen: LoginView and RegisterView share one layout, and
 * the bottom text toggles which one is visible. Static launchers encode the caller's wishes as
 * intent extras. initFields reads them, and process hands them to the two views and opens
 * registration first if asked. Clicks from this screen and its child views come back to onClick.
 * Registration replies arrive through mRegisterSuccListener, which parses the JSON and, on
 * success, saves the credentials and logs in through RegisterView.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melrelix.hbstockwarning.bean.SimpleRequestResult;
import com.melrelix.hbstockwarning.fragment.PWDGetAuthCodeFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.LoginView;
import com.melrelix.hbstockwarning.view.RegisterView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	public static final String TAG = "LoginActivity";
	private TextView mRegisterTxt;
	private TextView mCancelTxt;
	private LoginView mLoginView;
	private RegisterView mRegisterView;
	private LinearLayout mBaseLayout;
	private View mTopLayout;
	/**
	 * True while LoginView is the visible page; switchRegisterOrLoginPage decides which page to
	 * show from it.
	 */
	private boolean isShowLoginPage;
	/**
	 * Full display height in pixels, used as the base of the soft-keyboard threshold.
	 */
	public int mScreenHeight;
	private boolean isfromfastmenu = false ;
	private boolean isDefatultShowRegisterPage = false ;
	private boolean isGoToMainActivity = false ;
	private boolean isGoToKaiHuActivityAfterRegister = false ;
	private boolean isClearSavedData = false ;//是否清除上一次自动登陆的标志 以及 上一次登陆记住的帐号密码.

	public static void showLoginActivity(Context activity)
	{
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
	public static void showLoginActivity(Context activity, boolean isGoMainActivity)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("isGotoMainActivity", isGoMainActivity);
		activity.startActivity(intent);
	}
	/**
	 * GesturePwdVerifyFailActivity calls this with both flags true, to reach the main screen with
	 * saved login data cleared.
	 */
	public static void showLoginActivity(Context activity, boolean isGoMainActivity,boolean  clearSavadData)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("isGotoMainActivity", isGoMainActivity);
		intent.putExtra("Clear_SavedData", clearSavadData);
		
		activity.startActivity(intent);
	}
	public static void showRegisterActivity(Context activity)
	{
	    Intent intent = new Intent(activity, LoginActivity.class);
	    intent.putExtra("Show_Register", true);
		activity.startActivity(intent);
	}

    public static void showRegisterActivity(Context activity, boolean isGoToKaiHuAfterRegister)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("Show_Register", true);
        intent.putExtra("GoToKaiHu_After_Register", isGoToKaiHuAfterRegister);
        activity.startActivity(intent);
    }

    @Override
	protected int getStatusColor()
	{
		return (R.color.Bg_grey02);
	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_login;
	}

	@Override
	protected void initFields()
	{
		// Login is the starting page; process may switch to registration afterwards.
		isShowLoginPage = true;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		Intent intent = getIntent();
		// Each extra is read only when present, so an absent key keeps the field's false default.
		// The true default given for isGotoMainActivity is therefore never used. None of the
		// launchers above set isfromfastmenu.
		if(intent.hasExtra("Show_Register")){
			isDefatultShowRegisterPage = intent.getBooleanExtra("Show_Register", false);
		}
		if(intent.hasExtra("isfromfastmenu")){
			isfromfastmenu = intent.getBooleanExtra("isfromfastmenu", false);
		}
		if (intent.hasExtra("isGotoMainActivity")) {
			isGoToMainActivity = intent.getBooleanExtra("isGotoMainActivity", true);
		}
		if(intent.hasExtra("GoToKaiHu_After_Register"))
			isGoToKaiHuActivityAfterRegister = intent.getBooleanExtra("GoToKaiHu_After_Register", false);
		if (intent.hasExtra("Clear_SavedData")) {
			isClearSavedData = intent.getBooleanExtra("Clear_SavedData", false);
		}
	}

	@Override
	protected void initPageView()
	{
		mRegisterTxt = (TextView) findViewById(R.id.txt_register);
		mCancelTxt = (TextView) findViewById(R.id.cancel);
		mLoginView = (LoginView) findViewById(R.id.account_input_view);
		mRegisterView = (RegisterView) findViewById(R.id.register_view);
		mBaseLayout = (LinearLayout) findViewById(R.id.main_layout);
		mTopLayout = findViewById(R.id.top_layout);
		
	}

	@Override
	protected void initPageViewListener()
	{
		mRegisterTxt.setOnClickListener(this);
		mCancelTxt.setOnClickListener(this);
		mBaseLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		mBaseLayout.setOnTouchListener(mOnTouchListener);
	}
	
	@Override
	protected void process(Bundle savedInstanceState)
	{
		// Both views are configured before showRegisterPage, so registration is fully set up when
		// it is the first page shown.
		setLoginView();
		setRegisterView();
		if(isDefatultShowRegisterPage){
			showRegisterPage();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only cancel and txt_register get this listener directly. The login, forget-password and
		// register ids can reach here only through setClickListener on LoginView and RegisterView.
		switch (v.getId()) {
		case R.id.cancel:
			if(isfromfastmenu){
			  // Tells a fast-menu caller the login was cancelled.
			  setResult(RESULT_CANCELED);
			}
			HBECLog.d(TAG, "cancel to finish ");
			finish();
		    break;
		case R.id.txt_register:
			switchRegisterOrLoginPage();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.txt_forget_pwd:
			goPwdForgetActivity();
			break;
		case R.id.register_btn:
			MobclickAgent.onEvent(getActivity(), "Register");
		    mRegisterView.registerNewUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides LoginView's keyboard on any touch of the base layout and returns false, so the touch
	 * is not consumed.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			mLoginView.hideSoftKeyboard();
			return false;
		}
	};

	// 软键盘弹出时隐藏顶部布局和注册入口
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			Rect r = new Rect();
			mBaseLayout.getWindowVisibleDisplayFrame(r);
			// This is the root view's height minus the bottom of the visible window. For example,
			// with mScreenHeight 1920 the threshold is 384. An 800-pixel keyboard exceeds it and
			// hides the top layout and register text, while a closed keyboard gives about 0 and
			// shows them.
			int heightDifference = mBaseLayout.getRootView().getHeight() - r.bottom;
			if (heightDifference > (mScreenHeight / 5))
			{
				mTopLayout.setVisibility(View.GONE);
				mRegisterTxt.setVisibility(View.GONE);
			} else
			{
				mTopLayout.setVisibility(View.VISIBLE);
				mRegisterTxt.setVisibility(View.VISIBLE);
			}
		}
	};

	private void login()
	{
	    HBECLog.i(TAG, " login");
		mLoginView.hideSoftKeyboard();
		mLoginView.login();
	}

	private void setLoginView()
	{
	    mLoginView.setGoKaiHuActivity(isGoToKaiHuActivityAfterRegister);
		mLoginView.setGoToMainActivity(isGoToMainActivity);
		mLoginView.setClickListener(this);
		mLoginView.setDefaultAccountValue();
		mLoginView.setClearSavedData(isClearSavedData);
	}

	private void setRegisterView()
	{
		mRegisterView.setGoKaiHuActivity(isGoToKaiHuActivityAfterRegister);
		mRegisterView.setClickListener(this);
		mRegisterView.setRegisterSuccListener(mRegisterSuccListener);
	}

	private Response.Listener<String> mRegisterSuccListener = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
		    // Empty text, unparsable JSON, or a missing result or data object all end in
		    // onRegsiterFailed.
		    if(StringUtils.isEmpty(response)){
		        onRegsiterFailed();
		    } else {

                HBECLog.i("http", "LoginActivity response = " + response);
                Gson gson = new Gson();
                SimpleRequestResult srr;
                try {
                    srr = gson.fromJson(response, SimpleRequestResult.class);
                } catch (JsonParseException e) {
                    onRegsiterFailed();
                    return;
                }
                if(srr != null && srr.getData() != null){
                    // Result 1 is success: the credentials are saved, the button shows success and
                    // RegisterView logs in. Any other result shows the server message and a failed
                    // button, but only when the message is non-empty. An empty message leaves the
                    // button unchanged.
                    if(srr.getData().getResult() == 1){
                        mRegisterView.saveNameAndPwd();
                        T.showDShort(LoginActivity.this, "注册成功");
                        mRegisterView.setRegisterBtnSuccState();
                        mRegisterView.login();
                    } else {
                        if(StringUtils.isNotEmpty(srr.getData().getMessage())){
                            T.showShort(getActivity(), srr.getData().getMessage());
                            mRegisterView.setRegisterBtnFailState();
                        }
                    }
                } else {
                    onRegsiterFailed();
                }
            }
		}

		@Override
		public void onHeaders(Map<String, String> headers)
		{
		}
	};

	private void onRegsiterFailed()
	{
		T.showShort(this, "注册失败");
		mRegisterView.setRegisterBtnFailState();
	}

	private void switchRegisterOrLoginPage()
	{
		if (isShowLoginPage)
		{
			showRegisterPage();
		} else
		{
			showLoginPage();
		}
	}

	/**
	 * The bottom text then shows the login label as the way back; showLoginPage sets it to
	 * create-account.
	 */
	private void showRegisterPage()
	{
		isShowLoginPage = false;
		setBottomTxtLabel(R.string.label_login);
		switchToRegisterPage();
	}

	private void showLoginPage()
	{
		isShowLoginPage = true;
		setBottomTxtLabel(R.string.label_create_account);
		switchToLoginPage();
	}

	private void switchToRegisterPage()
	{
		mLoginView.setVisibility(View.GONE);
		mRegisterView.setVisibility(View.VISIBLE);
	}

	private void switchToLoginPage()
	{
		mLoginView.setVisibility(View.VISIBLE);
		mRegisterView.setVisibility(View.GONE);
	}

	/**
	 * Takes literal text, whereas setBottomTxtLabel takes a string resource id.
	 */
	protected void changeBottomTxtLabel(String txt)
	{
		mRegisterTxt.setText(txt);
	}

	protected void setBottomTxtLabel(int txt)
	{
		mRegisterTxt.setText(txt);
	}

	protected void goPwdForgetActivity(){
		// Opens UniversalActivity with a title, the account currently typed in LoginView as
		// phoneNum, and the fragment class name under "class". pushToMyActivityStack is called
		// after starting it.
		Intent intent = new Intent(this,UniversalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title","登录密码找回");
		bundle.putString("phoneNum",  mLoginView.getAccount());
		bundle.putString("class", PWDGetAuthCodeFragment.class.getName());
		intent.putExtras(bundle);
		startActivity(intent);
		pushToMyActivityStack();
	}
	
	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return  false ;
	}
}
