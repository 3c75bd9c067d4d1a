/*
 * Offers a single relogin button and blocks leaving except by ending the app. The button opens
 * LoginActivity set to go to the main screen and clear saved login data, then clears
 * MyApplication.gesturepwd_init_after_logined_flg. A double back press within two seconds pops all
 * activities and kills the process.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.T;

public class GesturePwdVerifyFailActivity extends BaseActivity
{
	private static final String  TAG = "GesturePwdVerifyFailActivity";
	private Button relogin_butt ;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_gesturepwdverifyfail_layout;
	}

	@Override
	protected void initFields()
	{
		
	}
	@Override
	protected int getStatusColor()
	{
		return (R.color.Bg_grey02);
	}
	@Override
	protected void initPageView()
	{
		relogin_butt = (Button) findViewById(R.id.relogin_butt);
		relogin_butt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloginWithOtherAccount();
				
			}
		});
	}

	@Override
	protected void initPageViewListener()
	{
		
	}

	private long exitTime = 0 ;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// The first press, or one more than 2000 ms after the last hint, only shows the exit
			// hint. A second press, say 1200 ms later, ends the app.
			if (System.currentTimeMillis() - exitTime > 2000)
			{
				T.show(getApplicationContext(), R.string.txt_exit, Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else
			{
				finish();
				ActivityManager.getActivityManager().popAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());  
				System.exit(1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void reloginWithOtherAccount()
	{
		HBECLog.d(TAG,"reloginWithOtherAccount ");
		boolean gotoMainActivityAfterLogin = true ;
		boolean  clearSavadData = true ;//清除上一次缓存的登录数据
		LoginActivity.showLoginActivity(getActivity(), gotoMainActivityAfterLogin, clearSavadData);
		// The flag is cleared after the login screen is requested; this screen itself is not
		// finished here.
		MyApplication.gesturepwd_init_after_logined_flg = false ;
	}
	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return  false ;
	}
}
