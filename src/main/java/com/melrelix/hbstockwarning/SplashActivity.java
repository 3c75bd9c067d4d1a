/*
 * Acts as the launch screen. It first finishes at once when it is a repeated launcher start on top
 * of an existing task. Otherwise, after 1000 ms it builds AppInfo, starts the DratetoMonitor
 * refresh task and registers through RegisterFlow. On failure, registration is retried every 3000
 * ms, and a "connecting to server" notice appears after 5000 ms. Once registration succeeds,
 * pageLeave routes to GuideActivity when the major version changed, to MainActivity as a guest
 * when offline or without saved credentials, or else logs in with saved credentials. The login
 * callback then opens MainActivity. One Handler runs every delayed task, and mRegisterRetryPending
 * tells onResume whether a retry must be queued again.
 */
package com.melrelix.hbstockwarning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.LoginManager;
import com.melrelix.hbstockwarning.tools.AppConstantUtil;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.drateto.core.AppInfo;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.finance.chart.SystemMessage;
import com.drateto.function.RegisterFlow;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PhoneUtility;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity
{
	public static final String TAG = "SplashActivity";

	private LoginManager mLoginManager;
	private String mSavedName;
	private String mSavedPwd;
	private TextView mTxtServerConnecting;
	/**
	 * Assigned in initFileds; onCreate reads it right after that call, so the two steps must stay
	 * in that order.
	 */
	private MyApplication context;
	private Handler mHandler =new Handler();
	/**
	 * Set when a registration attempt fails. It is cleared when the retry runs or when pageLeave
	 * proceeds, so onResume queues a retry only while one is outstanding.
	 */
	private boolean mRegisterRetryPending = false;
	
	/**
	 * All three outcomes go to MainActivity, and only success marks the session as logged on.
	 * Success also preloads the head image when its key is non-empty.
	 */
	LoginManager.LoginCallback  mLoginCallback = new LoginManager.LoginCallback()
	{
		@Override
		public void onLoginSucc()
		{
			String headPicKey = UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData().getUb_headPicKey();
			if(!StringUtils.isEmpty(headPicKey))
			{
				AsynImageLoader.preLoadHeadImageView(headPicKey);
			}
			redirectToMainActivity(true);
		}
		
		@Override
		public void onLoginFailed()
		{
			redirectToMainActivity(false);
		}
		
		@Override
		public void onLoginError()
		{
			redirectToMainActivity(false);
		}
	};
	
	/** 注册不成功时重新发起注册*/
	Runnable  mRegisterTask = new Runnable()
	{
		@Override
		public void run() {
			HBECLog.e("SZApi", "Main SZApi 注册失败, 自动注册");
			// The flag is cleared before re-registering so that a new failure can set it again.
			mRegisterRetryPending = false;
			registerSZApi();
		}
	};
	
	Runnable  mConnectingServerTask = new Runnable()
	{
		@Override
		public void run() {
			mTxtServerConnecting.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		HBECLog.d(TAG, "onCreate ");
		super.onCreate(savedInstanceState);

		if(ShouldAvoidShowFromHome())
		{
			// No layout is set on this path; the activity simply finishes, leaving the existing
			// task in front.
			finish();
		}
		else
		{
			setContentView(R.layout.activity_splash);
			mTxtServerConnecting = (TextView)findViewById(R.id.txt_contecting_server);
			initFileds();
			HttpUtils._T_ = context.get_T_();
			showPageInAnimation();
		}
	}
	
	private void initFileds()
	{
		// Clears the gesture password check flag on every fresh start.
		SPUtils.put(getActivity(), "key_gesturepwd_checked", false);
		mSavedName = SPUtils.getSavedName(this);
		mSavedPwd = SPUtils.getSavedPwd(this);
		context = (MyApplication) getApplication();
		if(isSavedNameAndPwd())
		{
			// The manager exists only when both credentials are saved. login() is reached only
			// when isGuestMode is false, which requires both, so it is non-null there.
			mLoginManager = new LoginManager(this,mLoginCallback,false);
		}
	}
	
	/** 是否存在上次登录的用户名和密码*/
	private boolean isSavedNameAndPwd()
	{
		return StringUtils.isNotEmpty(mSavedName) && StringUtils.isNotEmpty(mSavedPwd);
	}
	
	/** 是否是游客模式,true为游客登录*/
	private boolean isGuestMode()
	{
		// Guest mode applies when there is no network or either saved credential is empty.
		if(!NetUtils.isConnected(this) || StringUtils.isEmpty(mSavedName) || StringUtils.isEmpty(mSavedPwd) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/** 应用已在运行且又从桌面图标启动时返回true, 此时直接关闭这个活动*/
	private boolean ShouldAvoidShowFromHome()
	{
		HBECLog.i(TAG, " ShouldAvoidShowFromHome ");
		// When this activity is not the task root, an earlier task is already running. A launcher
		// MAIN intent in that case is a duplicate start from the home icon.
		if(!isTaskRoot())
		{
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		if(mRegisterRetryPending)
		{
			// Removing first keeps a single queued retry, even if onResume runs while one is still
			// posted.
			mHandler.removeCallbacks(mRegisterTask);
			mHandler.postDelayed(mRegisterTask, 3000);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		// Pausing cancels a pending re-registration (resuming schedules it again), but it does
		// not stop the "connecting to server" notice.
		mHandler.removeCallbacks(mRegisterTask);
	}
	
	private void showPageInAnimation()
	{
		// Keeps the splash visible for 1000 ms before the start-up work begins.
		mHandler.postDelayed(
		new Runnable()
		{
             @Override
             public void run()
             {
            	 leaveCurrentPage();
             }
		},  1000);
	}
	
	private void leaveCurrentPage()
	{
		AppInfo.build(getActivity());
		startStockDetailPageRefresh();
		registerSZApi();
	}
	
	private boolean isShowGuidePage()
	{
		String currentVersion = GetPhoneState.getVersionName(this);
		String storedVersion = (String) SPUtils.get(this, "soft_version", "0");
		HBECLog.i(TAG, "currentVersion = " + currentVersion + " storedVersion = " + storedVersion);
		String[] curVerArray = currentVersion.split("\\.");
		String[] stoVerArray = storedVersion.split("\\.");
		HBECLog.i(TAG,  "curVerArray[0] = " + curVerArray[0] + " stoVerArray[0] = " + stoVerArray[0] );
		// Only the major numbers are compared: "3.2.1" against stored "3.0" gives "3" and "3", so
		// no guide, while "4.0" against "3.9" shows the guide. The default "0" shows the guide
		// when nothing is stored, unless the current major is also "0".
		if ( !curVerArray[0].equals(stoVerArray[0]) )
			return true;
		else
			return false;
	}
	
	private void login()
	{
		HBECLog.d(TAG,  "before login name= " + mSavedName);
		mLoginManager.login(mSavedName, mSavedPwd);
	}
	
	private void redirectTo(Intent intent)
	{
		startActivity(intent);
		finish();
	}
	
	private void redirectToMainActivity(boolean isLoggedOn)
	{
		UnifyDataController.setLoggedOnMode(isLoggedOn);
		Intent intent = new Intent(this, MainActivity.class);
		Intent launchIntent  = getIntent();
		// Passes the caller's "index" extra through to MainActivity; -1 is used only if the extra
		// is present but is not an int.
		if(launchIntent.hasExtra("index"))
		{
			int index = launchIntent.getIntExtra("index",-1);
			intent.putExtra("index", index);
		}
		redirectTo(intent);
	}
	
	/** 注册深圳接口；失败时自动重新注册*/
	private void registerSZApi()
	{
		// Loads the text size type, defaulting to 1.0, and initialises the phone and message
		// helpers before RegisterFlow is created.
		CommonInfo.textType = CommonUtility.getSharedPreferences(this).getFloat(SharepreferenceKey.TEXT_SIZE_TYPE, 1.0F);
		PhoneUtility.init(this);
		SystemMessage.context = getApplication();
		RegisterFlow sendOne = new RegisterFlow(getActivity(), new RegisterFlow.ICallback()
		{
			@Override
			public void callback(int status)
			{
				if (status == 0)                      //注册失败
				{
					HBECLog.e("SZApi", "Main SZApi 注册失败");
					// Each failure schedules one retry after 3000 ms, and the retry calls
					// registerSZApi() again, so retries continue until registration succeeds;
					// a pause suspends them until the activity resumes.
					mRegisterRetryPending = true;
					mHandler.postDelayed(mRegisterTask, 3000);
				}
				else if (status == 1)           //注册成功
				{
					HBECLog.i("SZApi", "Main SZApi 注册成功");
					mHandler.removeCallbacks(mConnectingServerTask);
					pageLeave();
				}
			}
		});
		sendOne.sendRegister(true);
		//5秒内未注册成功则显示正在连接服务器
		mHandler.postDelayed(mConnectingServerTask, 5000);
	}
	
	/** 目前登录模式;密码登录，游客登录*/
	private void pageLeave()
	{
		// Once registration has succeeded, no retry may run, even after a later resume.
		mRegisterRetryPending = false;
		mHandler.removeCallbacks(mRegisterTask);
		if(isShowGuidePage())
		{
			Intent intent = new Intent(this, GuideActivity.class);
			redirectTo(intent);
		}
		else if(isGuestMode())
		{
			redirectToMainActivity(false);
		}
		else
		{
			login();
		}
	}
	
	/**自动刷新任务*/
	private void startStockDetailPageRefresh()
	{
		DratetoMonitor dratetoMonitor = DratetoMonitor.getInstance();
		dratetoMonitor.setNetworkListener( new DratetoMonitor.INetworkListener()
		{	
			@Override
			public void networkStatus(int staus) 
			{
			}
			
			@Override
			public boolean isNetworkAvailable() 
			{
				return CommonUtility.isNetworkAvailable(getActivity());
			}
			
			@Override
			public int getRefreshMillisSecond() 
			{
				return AppConstantUtil.DetailRefreshTime;
			}
		});
		// The running flag is set before the monitor is handed to the thread pool. The listener
		// supplies network availability and the refresh interval from
		// AppConstantUtil.DetailRefreshTime.
		dratetoMonitor.running = true;
		ThreadPoolManager.execute(dratetoMonitor);
	}
	
	private Activity getActivity()
	{
		return this ;
	}
}
