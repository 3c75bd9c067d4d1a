/*
 * Runs the gesture-password screen in one of four modes taken from the launching intent, showing
 * either the verify layout or the set/modify layout. onCreate and onNewIntent copy the same four
 * extras into public fields, which initPageView, getStatusColor and onKeyDown then read. In init
 * mode without forcing, an already stored "gesture_pwd" closes the screen at once. Depending on
 * mode and flags, the back key can skip initial setup, close the screen, or need a second press
 * within three seconds and then end the whole process.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.T;

public class GesturePwdActivity extends BaseActivity
{
	private static final String TAG = "GesturePwdActivity";

	public static final int GESTUREPWD_MODE_SET = 0 ;//正常手势密码设置页面
	public static final int GESTUREPWD_MODE_INIT = 1 ;//初始化手势密码设置页面
	public static final int GESTUREPWD_MODE_MODIFY = 2 ;//正常手势密码修改页面
	public static final int GESTUREPWD_MODE_VERIFY = 3;//手势密码验证页面
	public static final int GESTUREPWD_LEN_MIN = 4 ;//手势密码最小长度

	public int  gesturemode  = GESTUREPWD_MODE_SET;//手势密码设置 页面模式

	public boolean skip_enableflg = true ;//用于初始化手势密码时可以跳过
	public boolean backtoexit_flg = false ;//用户验证页面退出时是否应该退出应用程序
	public boolean force_initflg   = false ;//是否强制初始化一个手势密码
	public boolean newmsg_flg      = false;

	private View setmodify_part ;//设置、修改手势密码 控件布局
	private View verify_part ;//验证 控件布局

	/**
	 * Time of the last back-press warning. Starting at 0 makes the first press always warn,
	 * because the current clock is far past 3000 ms.
	 */
	private long exitTime = 0 ;
	 @Override
		protected void onCreate(Bundle savedInstanceState)
		{
			// The extras are read before super.onCreate. Anything the base class calls during
			// creation therefore already sees the requested mode, not the field defaults.
			gesturemode = getIntent().getIntExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_SET);
			skip_enableflg = getIntent().getBooleanExtra("skip_enableflg", true);
			backtoexit_flg = getIntent().getBooleanExtra("backtoexit_flg", false);
			force_initflg = getIntent().getBooleanExtra("force_initflg", false);
			super.onCreate(savedInstanceState);
			HBECLog.i(TAG, " gesturemode :"+gesturemode);
           /**
             * 初始化时如果手势密码已经存在,则直接退出
            **/
            if((gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT)&& (!force_initflg  ))
            {
            	// With the empty default, a missing preference counts as no password and the
            	// screen stays open.
            	String gesturepwd = (String)SPUtils.get(getActivity(),"gesture_pwd","");
            	if(gesturepwd.length() > 0 )
            	{
            		HBECLog.i(TAG," gesturepwd.length() > 0 GesturePwdActivity will finishme");
            		finishMe();
            	}
            }
		}
	@Override
	protected int getStatusColor()
	{
		// INIT falls into the else branch with VERIFY, so it also gets white.
		if(gesturemode == GesturePwdActivity.GESTUREPWD_MODE_SET || gesturemode == GesturePwdActivity.GESTUREPWD_MODE_MODIFY )
		{
			return (R.color.app_title_background);
		}else
		{
			return (R.color.white);//验证
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// A missing extra resets its field to the default rather than keeping the earlier value.
		// initPageView then re-toggles the two layouts for the new mode.
		gesturemode = intent.getIntExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_SET);
		skip_enableflg = intent.getBooleanExtra("skip_enableflg", true);
		backtoexit_flg = intent.getBooleanExtra("backtoexit_flg", false);
		force_initflg = intent.getBooleanExtra("force_initflg", false);
		HBECLog.i(TAG," onNewIntent gesturemode:"+gesturemode);
		initPageView();
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		
	}

	@Override
	protected void onStart()
	{
		HBECLog.i(TAG, " onStart :");
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		HBECLog.i(TAG, " onRestart :");
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		HBECLog.i(TAG, " onResume :");
		super.onResume();
	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_gesturepwd_layout;
	}

	@Override
	protected void initFields()
	{
		
	}
	@Override
	protected void initPageView()
	{
		HBECLog.i(TAG, " initPageView :");
		setmodify_part = findViewById(R.id.setmodify_part);
		verify_part = findViewById(R.id.verify_part);
		
		if(gesturemode == GesturePwdActivity.GESTUREPWD_MODE_VERIFY)
		{
			verify_part.setVisibility(View.VISIBLE);
			setmodify_part.setVisibility(View.GONE);
		}else
		{
			verify_part.setVisibility(View.GONE);
			setmodify_part.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initPageViewListener()
	{
		
	}

	public void finishMe()
	{
		HBECLog.d(TAG," finishMe ");
		finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		HBECLog.d(TAG," onKeyDown keyCode:"+keyCode);
		// Other keys go to the superclass. So does back in SET or MODIFY mode, and back in INIT
		// mode when skipping and backtoexit_flg are both off.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN)
		{
			 // Skipping stores gesture_pwd_init_warn_disable as true and gesturepwd_enable as
			 // false, then closes only this screen.
			 if(gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT && skip_enableflg)
			 {
				    SPUtils.put(GesturePwdActivity.this, "gesture_pwd_init_warn_disable", true);
					SPUtils.put(GesturePwdActivity.this, "gesturepwd_enable",false);
					finishMe();
					return true;
			 }else
			 if((gesturemode == GesturePwdActivity.GESTUREPWD_MODE_VERIFY) || ( gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT && !skip_enableflg && backtoexit_flg ) )
			 {
				
				if(force_initflg)//用于强制初始化手势密码,一点后退键就退出了.
				{
					finishMe();
				}else
				{
					// For example, from exitTime 0 a press at clock 10000 warns and stores 10000.
					// A press at 11500 is 1500 ms later, inside the window, and exits, while one
					// at 14000 would warn again.
					if (System.currentTimeMillis() - exitTime > 3000)
					{
						int excitmsg ;
						if(gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
							excitmsg = R.string.pls_input_pwd_for_your_safety_otherwise_exit;
						}else{
							excitmsg = R.string.pls_input_pwd_for_verify_otherwise_exit;
						}
						T.show(getApplicationContext(),excitmsg, Toast.LENGTH_SHORT);
						exitTime = System.currentTimeMillis();
					} else
					{
						HBECLog.i(TAG, " will finish");
						finishMe();
						// After popAllActivity the process is killed, so the app ends rather than
						// returning to an earlier screen.
						ActivityManager.getActivityManager().popAllActivity();
						android.os.Process.killProcess(android.os.Process.myPid());  
						System.exit(1);
					}
				}
				return true;
			  }
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return false;
	}
}
