/*
 * Hosts the web pages and decides at launch whether the user must first draw the stored gesture
 * pattern. If a pattern is stored, LockActivity opens with request code 1, and its result picks
 * the login page, the trading page or exit. Without a pattern, a standalone install checks for a
 * new version and then loads the start page from the handler; otherwise the start page loads at
 * once. The static flags are shared with the lock screens, which set them when they open. On
 * restart, these flags tell a return from an in-app screen from one from outside.
 */
package com.jalvirex.android.cjhx_jj.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.melrelix.android.upgrade.VersionUpdateTask;
import com.jalvirex.android.cjhx_jj.lock.LockActivity;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.DroidGap;

@SuppressWarnings("deprecation")
public class HomeActivity extends DroidGap {
		/**
		 * Preference file and key that hold the saved gesture pattern string; an empty string
		 * means no gesture is set.
		 */
		public static final String LOCK = "lock";
	    public static final String LOCK_KEY = "lock_key";
		/**
		 * Set true by LockActivity and LockSetupActivity when they open, and reset in onRestart,
		 * so a restart can tell an in-app return from one from outside.
		 */
		public static boolean mIfForward;
		/**
		 * True from onCreate until the lock screen answers or an in-app return happens; result 2
		 * opens the trading page only while it is true.
		 */
		public static boolean mIfFirstComing;
		/**
		 * Set while the setup screen is open and cleared only when a pattern is saved, so if it is
		 * still true on restart, setup was left unfinished.
		 */
		public static boolean mIfSetup;
		/**
		 * Read once in onCreate; onRestart rereads the preference for its lock check but uses this
		 * value for the first-launch rule.
		 */
		String lockPattenString;//开启应用时判读是否存在手势密码
		private static final String TAG = "HomeActivity";
		/**
		 * A non-empty user name in this file makes isStandaloneApp return false.
		 */
		public static final String TARGETAPP_FILENAME = "share_data";
		public static final String TARGETAPP_KEY_USER_ID = "user_id";
		public static final String TARGETAPP_KEY_USER_NAME = "user_name";
		/**
		 * Messages 1, 2 and 3, as from the version check, all load the start page; other codes are
		 * ignored.
		 */
		private Handler mHomeHandler = new Handler(){
			public void handleMessage(Message msg) {
				Log.d(TAG," DroidGap HomeActivity handleMessage msg.what:"+msg.what);
				switch (msg.what) {
					case 1:
					case 2:
					case 3:
						gotoH5PageView();
						break;
				}
			};
		};
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.d(TAG," DroidGap HomeActivity onCreate ");
			super.onCreate(savedInstanceState);
			//是首次启动
			mIfFirstComing = true;
			//不是转到其他页。
			mIfForward = false;
			//不是设置手势密码
			mIfSetup = false;
			//保持屏幕不锁屏
			getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
			Log.d(TAG," DroidGap HomeActivity super.init() ");
			super.init();
			//本地获取手势的java vo
	        SharedPreferences prefs = this.getSharedPreferences(LOCK,Context.MODE_PRIVATE);
	        lockPattenString = prefs.getString(LOCK_KEY, "");

	        MobclickAgent.setDebugMode( true );
			
			Log.d(TAG," DroidGap HomeActivity super.init() 2 "+lockPattenString );
			// The lock screen's answer comes back in onActivityResult with request code 1, so no
			// page is loaded here.
			if(lockPattenString.length() != 0){
				Intent intent= new Intent(this,LockActivity.class);
				startActivityForResult(intent, 1);  
			}else{
				if(isStandaloneApp()){
					//版本检测
					checkVersionUpdate();
				}else{
					gotoH5PageView();
				}
			}
		}
		
		@Override
	    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {  
			Log.d(TAG," DroidGap HomeActivity onActivityResult ");
	        super.onActivityResult(requestCode, resultCode, intent);	            
	        
	        // Request 1 is the lock screen: result 1 goes to login, 2 opens the trading page only
	        // on first launch, 3 exits. Any answer ends the first launch.
	        if(requestCode == 1){
	        	if(resultCode == 1){
	        		super.loadUrl("file:///android_asset/www/m/index.html#!/bussiness/login.html");
	        	}else if(resultCode == 2){
	        		if(mIfFirstComing) super.loadUrl("file:///android_asset/www/m/index.html#!/deal/briIndex.html");
	        	}
	        	else if(resultCode == 3){
	//退出应用
	        		finish();
	        	}
	        	mIfFirstComing = false;
	        }
	    }		

		@Override
		protected void onRestart() {
			Log.d(TAG," DroidGap HomeActivity onRestart ");
			super.onRestart();
			// If setup was left without saving, the user goes back to login.
			if(mIfSetup){
				mIfSetup = false;
				super.loadUrl("file:///android_asset/www/m/index.html#!/bussiness/login.html");
			}
			// Returning from outside the app asks for the gesture again; returning from an in-app
			// page does not, and counts as no longer the first launch, unless the launch opened the
			// lock screen: its answer, delivered after this, ends the first launch.
			if(!mIfForward){
		        // Reread here, so a pattern set or cleared since onCreate is honoured.
		        SharedPreferences prefs = this.getSharedPreferences(LOCK,Context.MODE_PRIVATE);
		        String lock = prefs.getString(LOCK_KEY,"");
				if(lock.length() != 0){
					Intent intent= new Intent(this,LockActivity.class);
					startActivityForResult(intent, 1);    
				}				
			}else if(lockPattenString.length() == 0){
				mIfFirstComing = false;//不是首次进入
			}
			mIfForward = false;//重启后都是没有向第二个页面转
		}
	 
		@Override
	    protected void onResume() {
			Log.d(TAG," DroidGap HomeActivity onResume ");
			super.onResume();
			// Analytics session tracking, paired with the call in onPause.
			MobclickAgent.onResume( this );
		}
		
		@Override
		protected void onPause() {
			Log.d(TAG," DroidGap HomeActivity onPause ");
			super.onPause();
		        MobclickAgent.onPause( this );  
		}
		@Override
		protected void onStop(){
			super.onStop();
		}
		private void checkVersionUpdate() {
			Log.d(TAG," DroidGap HomeActivity checkVersionUpdate ");
			// Hands over mHomeHandler, whose messages 1 to 3 load the start page.
			VersionUpdateTask.checkAppVersion(this,mHomeHandler);
		}
		private void gotoH5PageView(){
			Log.d(TAG," DroidGap HomeActivity gotoH5PageView ");
            super.loadUrl("file:///android_asset/www/kh/index.html",3000);
		}
		
		/**
		 * Standalone means no user name is stored; for example, an empty stored name gives true.
		 */
		private boolean isStandaloneApp() {
			boolean standalone = false;
			SharedPreferences prefs = this.getSharedPreferences(TARGETAPP_FILENAME,Context.MODE_PRIVATE);
			String phonenum = prefs.getString(TARGETAPP_KEY_USER_NAME, "");
			if(phonenum.length() == 0){
				standalone = true;
			}
			return standalone;
		}
	}
