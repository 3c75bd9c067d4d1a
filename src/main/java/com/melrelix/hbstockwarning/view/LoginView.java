/*
 * Builds the login form inside a FrameLayout. It inflates a layout, wires the account and password
 * fields, a password visibility toggle and a progress-style login button, and passes the
 * credentials to a LoginManager. The login button stays disabled until both fields hold text. On
 * success the callback closes the host activity, then opens at most one follow-up screen: the main
 * screen, HomeActivity, or the gesture password setup, checked in that order. Click handling for
 * the button and the forgot-password text is supplied from outside through setClickListener. The
 * host Context must be a BaseActivity because finish casts to it.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.net.LoginManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.jalvirex.android.cjhx_jj.activities.HomeActivity;

/**
 * 登录界面的主View
 */
public class LoginView extends FrameLayout{
	public static final String TAG = "LoginView";

	//标记是否需要启动到主页面
	private boolean isGoToMainActivity = false;

	//标记登录完成是否返回开户流程的主界面
	protected boolean isGoKaiHuActivity = false;

	//标记是否需要清除已保存的昵称和密码
	protected boolean isClearSavedData = false;

	/**
	 * Input method service, fetched in initFileds and used only by hideSoftKeyboard.
	 */
	private InputMethodManager imm;
	//登录管理对象
	protected LoginManager mLoginManager;

	/**
	 * Stays null until setClickListener is called; nothing in this class assigns a click listener
	 * itself.
	 */
	protected View.OnClickListener mClickListener;
	protected Response.ErrorListener mErrorListener;

	protected View mBaseView;
	protected ClearableEditText mAccountEditText;
	protected EditText mPwdEditText;
	protected ToggleButton mPwdToggle;
	public ProgressButton mLoginBtn;
	protected TextView mPwdForgetTxt;  //忘记密码

	//登陆接口回调
	LoginManager.LoginCallback mLoginCallback = new LoginManager.LoginCallback() {
		// The host is finished first, and then at most one branch runs: isGoToMainActivity wins
		// over isGoKaiHuActivity, which wins over the global gesture flag. The gesture flag is
		// reset before the setup screen opens, so each time it is set it triggers the screen only
		// once.
		@Override
		public void onLoginSucc() {
			//登陆成功finish本身
			finish();
			HBECLog.d(TAG, "call checkPwdInitNeedFlg");
			if(isGoToMainActivity()) {
				goMainActivity();
			} else if(isGoKaiHuActivity) {
				goKaiHuActivity();
			} else if(MyApplication.gesturepwd_init_after_logined_flg) {
				MyApplication.gesturepwd_init_after_logined_flg = false;
				gotoGesturePwdInitActivity();
			}
		}

		@Override
		public void onLoginFailed() {
			// Puts the button into its fail state so it leaves the loading state started in
			// login().
			mLoginBtn.setStateFail();
		}

		@Override
		public void onLoginError() {
			// Any exception from setStateFail is caught, so the service-exception toast below is
			// still shown.
			try {
				mLoginBtn.setStateFail();
			}catch (Exception e){}
			T.showShort(getContext(), R.string.service_exception);
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read on every change to either field, so the button is enabled only
			// while each field has at least one character. For example, account "138" with an
			// empty password keeps it disabled.
			if(mPwdEditText.getText().toString().isEmpty() || mAccountEditText.getText().toString().isEmpty()){
				mLoginBtn.setEnabled(false);
			}else {
				mLoginBtn.setEnabled(true);
			}
		}
	};

	protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the password as plain text; unchecked restores masked text input.
			if (isChecked) {
				mPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
			} else {
				mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
			}
			//切换后将EditText光标置于末尾
			mPwdEditText.setSelection(mPwdEditText.getText().length());
		}
	};

	public LoginView(Context context) {
		super(context);
		init();
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The order matters. The manager is created in initFileds, the child views are looked up in
	 * initViews, and setViewListeners needs those views to be non-null. Subclasses overriding
	 * these hooks must keep this sequence.
	 */
	protected void init(){
		mBaseView = View.inflate(getContext(), R.layout.login_layout, null);
		initFileds();
		addView(mBaseView);
		initViews(mBaseView);
		setViewListeners();
	}

	protected void initFileds(){
		imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// mLoginCallback is a field initializer, which runs before any constructor body, so it is
		// already non-null when handed to the manager here.
		mLoginManager = new LoginManager(getContext(), mLoginCallback);

	}

	/**
	 * Looks up children inside the inflated baseView. Later methods assume every one of these
	 * lookups found its view.
	 */
	protected void initViews(View baseView){
		mAccountEditText = (ClearableEditText)baseView.findViewById(R.id.accont_et);
		mPwdEditText = (EditText)baseView.findViewById(R.id.pwd_et);
		mPwdToggle = (ToggleButton) baseView.findViewById(R.id.toggle_pwd_btn);
		mLoginBtn = (ProgressButton)baseView.findViewById(R.id.login_btn);
		mPwdForgetTxt = (TextView) baseView.findViewById(R.id.txt_forget_pwd);

		// Called after the lookups because it works on mLoginBtn.
		initProgressButtons();
	}

	protected void setViewListeners() {
		mAccountEditText.addTextChangedListener(mTextWatcher);
		mPwdEditText.addTextChangedListener(mTextWatcher);
		mPwdToggle.setOnCheckedChangeListener(mOnCheckedChangeListener);

	}

	protected void initProgressButtons(){
		if (mLoginBtn != null) {
			mLoginBtn.setBackgroundArray(new int[]{R.drawable.btn_blue_sel01, R.drawable.btn_blue02, R.drawable.btn_red01});
			// Starts disabled because both fields start empty; the text watcher enables it later.
			mLoginBtn.setEnabled(false);
			mLoginBtn.setStateNormal();
		}
	}

	/**
	 * When the activity was started with isfromfastmenu=true, RESULT_OK is set before finishing so
	 * the caller can see the login succeeded. Otherwise the result is left unchanged.
	 */
	private void finish(){
		BaseActivity base=(BaseActivity)getContext();
		boolean isfromfastmenu=base.getIntent().getBooleanExtra("isfromfastmenu",false);
		if(isfromfastmenu){
			base.setResult(Activity.RESULT_OK);
		}
		base.finish();
	}

	protected void goMainActivity(){
		Intent mainIntent = new Intent(getContext(), MainActivity.class);
		// Tells MainActivity it was opened right after a login.
		mainIntent.putExtra("isfromlogin", true);
		getContext().startActivity(mainIntent);
		((Activity)getContext()).finish();
	}

	protected void goKaiHuActivity(){
		HBECLog.d(TAG, "goKaiHuActivity");
		Intent kaihuIntent = new Intent(getContext(), HomeActivity.class);
		getContext().startActivity(kaihuIntent);
		((Activity)getContext()).finish();
	}
	private void gotoGesturePwdInitActivity() {
		HBECLog.d(TAG, "gotoGesturePwdInitActivity");
		// The preference defaults to false, so the setup screen is offered unless the user has
		// turned the prompt off.
		Boolean init_warn_disable = (Boolean)SPUtils.get(getContext(), "gesture_pwd_init_warn_disable", false);
		if(init_warn_disable) { //不弹框提示初始化手势密码则直接结束
			return;
		}
		Intent gesturepwd_int = new Intent(getContext(), GesturePwdActivity.class);
		// Opens the gesture screen in setup mode, with skipping allowed and back leading to exit.
		gesturepwd_int.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
		gesturepwd_int.putExtra("skip_enableflg", true);
		gesturepwd_int.putExtra("backtoexit_flg", true);
		getContext().startActivity(gesturepwd_int);
	}

	/**
	 * 设置默认账户值
	 */
	public void setDefaultAccountValue(){
		// Fills the account only when a saved name exists. setText fires the text watcher, so the
		// button state follows along.
		String phoneNum = SPUtils.getSavedName(getContext());
		if(!StringUtils.isEmpty(phoneNum)){
			mAccountEditText.setText(phoneNum);
		}
	}


	//登陆操作
	public void login(){
		// Reads both fields, puts the button into its loading state, then delegates. The outcome
		// comes back through mLoginCallback.
		String name = mAccountEditText.getText().toString();
		String pwd = mPwdEditText.getText().toString();
		if (mLoginBtn != null) {
			mLoginBtn.setStateLoainng();
		}
		mLoginManager.login(name, pwd);
	}

	/**
	 * Uses the given credentials and leaves the button state as it is; results still arrive
	 * through mLoginCallback.
	 */
	public void login(String name, String pwd){
		mLoginManager.login(name, pwd);
	}

	//获取账号
	public String getAccount(){
		return mAccountEditText.getText().toString();
	}

	//获取密码
	public String getPassword(){
		return mPwdEditText.getText().toString();
	}
	/**
	 * 保存昵称和密码
	 */
	public void saveNameAndPwd() {
		//保存到配置文件
		String account = mAccountEditText.getText().toString();
		// Saves only when both account and password are non-empty, so either both are stored or
		// neither is.
		if(!StringUtils.isEmpty(account)){
			String pwd = mPwdEditText.getText().toString();
			if(!StringUtils.isEmpty(pwd)){
				saveName(account);
				savePwd(pwd);
			}
		}
	}

	/**
	 * 保存账户名
	 */
	public void saveName(String account){
		SPUtils.savedName(getContext(), account);
	}

	/**
	 * 保存密码
	 */
	public void savePwd(String pwd){
		SPUtils.savedPwd(getContext(), pwd);
	}

	/**
	 * 设置整个view的监听相应事件来自外部
	 */
	public void setClickListener(View.OnClickListener clickListener){
		// One listener serves both views. Passing null stores null but leaves any listeners
		// already on the views in place.
		mClickListener = clickListener;
		if(mClickListener != null) {
			mLoginBtn.setOnClickListener(mClickListener);
			mPwdForgetTxt.setOnClickListener(mClickListener);
		}
	}

	/**
	 * 获取忘记密码文本
	 */
	public TextView getPwdForgtTxt(){
		return mPwdForgetTxt;
	}

	public EditText getNameEditText(){
		return mAccountEditText;
	}

	public EditText getPwdEditText(){
		return mPwdEditText;
	}

	/**
	 * 隐藏输入法
	 */
	public void hideSoftKeyboard(){
		// Any view in this window could provide the token; the password field is used here.
		if(imm.isActive())
		{
			imm.hideSoftInputFromWindow(mPwdEditText.getWindowToken(),0);
		}
	}
	/**
	 * 获取提交按钮
	 */
	public ProgressButton getUploadButton(){
		return mLoginBtn;
	}

	public boolean isGoToMainActivity() {
		return isGoToMainActivity;
	}

	public void setGoToMainActivity(boolean isGoToMainActivity) {
		this.isGoToMainActivity = isGoToMainActivity;
	}

	public boolean isGoKaiHuActivity() {
		return isGoKaiHuActivity;
	}

	public void setGoKaiHuActivity(boolean isGoKaiHuActivity) {
		this.isGoKaiHuActivity = isGoKaiHuActivity;
	}

	public boolean isClearSavedData() {
		return isClearSavedData;
	}

	public void setClearSavedData(boolean isClearSavedData) {
		this.isClearSavedData = isClearSavedData;
		// The flag is kept locally for the getter and also forwarded to LoginManager.
		mLoginManager.setClearSavedData(isClearSavedData);
	}

}
