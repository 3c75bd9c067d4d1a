/*
 * Gesture unlock screen that HomeActivity starts with request code 1. It compares each drawn
 * pattern with the stored one and answers through result codes. Result 1 is for login: the
 * other-login or forgot link, or a fifth wrong pattern, which also clears the stored pattern.
 * Result 2 means unlocked, and 3 means exit after a quick double back press. When
 * UnLockScreenPlugin.flag is set, a correct pattern opens LockSetupActivity instead of answering
 * 2. Opening this screen sets HomeActivity.mIfForward, so returning to HomeActivity does not ask
 * for the gesture again.
 */
package com.jalvirex.android.cjhx_jj.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.jalvirex.android.cjhx_jj.phonegap.plugins.UnLockScreenPlugin;
import com.jalvirex.android.hbtyb.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressWarnings("deprecation")
public class LockActivity extends Activity implements LockPatternView.OnPatternListener {

	private static final String TAG ="LockActivity";
    private LockPatternView lockPatternView;
    private List<LockPatternView.Cell> lockPattern;
    private TextView textViewAlert;
    private TextView tv_name, tv_customer_code;
    private TextView mTvForgotPass;
    private TextView tv_other_login;
    /**
     * Attempts left; each wrong pattern takes one, and at zero the stored pattern is cleared.
     */
    private int count = 5;
    SharedPreferences preferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        HomeActivity.mIfForward = true;
        	preferences = this.getSharedPreferences(HomeActivity.LOCK, Context.MODE_PRIVATE);
        	String patternString = preferences.getString(HomeActivity.LOCK_KEY, "");
        	// With no stored pattern, it shows a message and closes without setResult, so the
        	// caller receives RESULT_CANCELED.
        	if(patternString.length()  == 0){
				Toast.makeText(this, "\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
				finish();
        	}else{
	            // Decoded once here; onPatternDetected compares each drawn pattern against this
	            // list.
	            lockPattern = LockPatternView.stringToPattern(patternString);
	        
	        setContentView(R.layout.activity_lock);
	
	        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
	        lockPatternView.setOnPatternListener(this);

	        textViewAlert = (TextView) findViewById(R.id.tv_alert);
	        
	        tv_name = (TextView) findViewById(R.id.tv_name);
        	tv_customer_code = (TextView) findViewById(R.id.tv_customer_code);
        	// A local variable for the "user" file; the field still points at the lock file that
        	// the failure dialog clears.
        	SharedPreferences preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
        	tv_name.setText(preferences.getString("name", ""));
        	tv_customer_code.setText(preferences.getString("customer_code", ""));
        	
        	mTvForgotPass = (TextView) findViewById(R.id.tv_forgot_pass);
        	tv_other_login = (TextView) findViewById(R.id.tv_other_login);
        	
		 	tv_other_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Result 1 makes HomeActivity load the login page.
					LockActivity.this.setResult(1);
        			LockActivity.this.finish();
				}
			});
		 	
		 	mTvForgotPass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LockActivity.this.setResult(1);
        			LockActivity.this.finish();
				}
			});

        }
    }
	
    /**
     * Time of the last back press; it starts at 0, so the first press always shows the hint.
     */
    private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// A second press within 2000 ms returns result 3, which finishes HomeActivity; for
			// example, presses at t and t+1500 exit, while t and t+2500 only show the hint again.
			if((System.currentTimeMillis()-mExitTime) > 2000){
				Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}else{
				setResult(3);
        		finish();
			}
		}
		// Returns true for every key, so back never closes this screen directly.
		return true;
	}

    @Override
	public void onPatternStart() {
        Log.d(TAG,"onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG,"onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG,"onPatternCellAdded");
        Log.e(TAG,"pattern size = " + pattern.size());
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		
		Log.d(TAG,"onPatternDetected");
    	// List equals compares the two lists element by element in order.
    	if(pattern.equals(lockPattern)){
    		/**
    		 * 原密码登陆
    		 */
    		if(UnLockScreenPlugin.flag){
    			Intent intent = new Intent(LockActivity.this, LockSetupActivity.class);
    			LockActivity.this.startActivity(intent);
    			UnLockScreenPlugin.flag = false;
    		}else{
    			// Result 2 opens the trading page only on HomeActivity's first launch.
    			setResult(2);
    		}
    		finish();
        }else{
        	count--;
        	// On the fifth miss, a dialog that cannot be dismissed shows; its button clears the
        	// stored pattern and returns result 1 for login.
        	if(count ==0){
        		AlertDialog.Builder builder = new AlertDialog.Builder(LockActivity.this);
            	builder.setMessage("你已连续5次输错手势,手势解锁已关闭,请重新登录。")
            	       .setTitle("提示")
            	       .setCancelable(false)
            	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	                dialog.dismiss();
            	                preferences.edit().putString(HomeActivity.LOCK_KEY, "").commit();
            	    			LockActivity.this.setResult(1);
            	    			LockActivity.this.finish();
            	           }
            	       }); 
            	
            	AlertDialog alert = builder.create();
            	alert.setCanceledOnTouchOutside(false);
            	alert.setCancelable(false);
            	alert.show();
        	}
        	// Also runs at zero, behind the dialog; for example, after the first miss it shows 4
        	// attempts left.
        	textViewAlert.setText("密码错误,还可以再输入" + count + "次");
        	clearView();
        }
	}
	
	private void clearView(){
		// Posted so the clear runs after the current pattern callback returns.
		lockPatternView.post(new Runnable() {
	        @Override
	        public void run() {
	        	lockPatternView.clearPattern();
	        	lockPatternView.enableInput();
	        }
	    });
	}
	
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume( this );
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );  
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Resets the flags when state is saved, so a later HomeActivity restart counts as a return
        // from outside, asks for the gesture again and is treated as a first launch.
        HomeActivity.mIfForward = false;
        HomeActivity.mIfFirstComing = true;
    }

}
