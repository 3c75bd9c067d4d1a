/*
 * Two-pass setup of the gesture pattern. The first drawing of at least 4 cells is copied, and the
 * second must equal it. On a match, the pattern is saved under HomeActivity.LOCK_KEY, mIfSetup is
 * cleared and the screen closes. A mismatch takes one of 5 attempts and asks again; at zero, a
 * dialog closes setup without saving. The step field selects what updateView shows. Opening this
 * screen sets HomeActivity.mIfForward and mIfSetup, so a restart of HomeActivity after an
 * unfinished setup leads to login.
 */
package com.jalvirex.android.cjhx_jj.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.jalvirex.android.hbtyb.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements LockPatternView.OnPatternListener, View.OnClickListener {
    private static final String TAG ="LockSetupActivity";
    /**
     * Values of step that updateView switches on.
     */
    private static final int STEP_1 = 1;    // 开始
    private static final int STEP_2 = 2;    // 按下
    private static final int STEP_3 = 3;    // 画完一次
    private static final int STEP_4 = 4;    // 第二次画完
    private TextView tv_setlock;
    private TextView textViewAlert;
    
    private LockPatternView lockPatternView;
    private int step;
    /**
     * A copy of the first accepted drawing; null means the first drawing is still to come.
     */
    private List<LockPatternView.Cell> choosePattern;
    /**
     * Set by onPatternDetected before step 4, telling updateView whether the second drawing
     * matched.
     */
    private boolean confirm = false;
    /**
     * Confirm attempts left; the left button resets it to 5.
     */
    private int count = 5;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        setContentView(R.layout.activity_lock_setup);      
        
        HomeActivity.mIfForward = true;
        // Stays true unless a pattern is saved, so leaving setup any other way makes HomeActivity
        // show login.
        HomeActivity.mIfSetup = true;

        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        tv_setlock = (TextView) findViewById(R.id.tv_setlock);
        textViewAlert = (TextView) findViewById(R.id.tv_alert);
      
        step = STEP_1;
        updateView();
    }

    
    private void updateView() {
        switch (step) {
            case STEP_1:
                tv_setlock.setText("绘制解锁图案");
                // Clearing choosePattern makes the next detected pattern count as the first
                // drawing again.
                choosePattern = null;
                confirm = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_2:
                lockPatternView.disableInput();

                break;
            case STEP_3:
                tv_setlock.setText("再次绘制解锁图案");
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_4:
            	 if (confirm) {      
            		HomeActivity.mIfSetup = false;
                    lockPatternView.disableInput();

                    Toast.makeText(this, "绘制手势密码成功", Toast.LENGTH_LONG).show();
                    
                    SharedPreferences preferences = getSharedPreferences("lock",Context.MODE_PRIVATE);
                	// Stored as the string that LockActivity decodes with stringToPattern, in the
                	// same "lock" file that HomeActivity.LOCK names.
                	preferences.edit().putString(HomeActivity.LOCK_KEY, LockPatternView.patternToString(choosePattern)).commit();
                    
                    finish();
                } 
                else {
                	 // A mismatch keeps choosePattern and step 4, so the next drawing is compared
                	 // with the same first pattern.
                	 Toast.makeText(this, "与上一次绘制不一致,请重新绘制", Toast.LENGTH_LONG).show();
                	 lockPatternView.enableInput();
                     clearView();
                }
                break;
        }
    }
    
    private void clearView(){
    	lockPatternView.post(new Runnable() {
        @Override
        public void run() {
        	lockPatternView.clearPattern();
        	lockPatternView.enableInput();
        }
    });
}

    @Override
    public void onClick(View v) {
        // At step 1 the left button leaves setup; at any later step it restarts from the first
        // drawing with 5 attempts.
        if (v.getId() == R.id.left_btn) {
            if (step == STEP_1) {
                finish();
            } else if (step == STEP_2 || step == STEP_3 || step == STEP_4) {
                step = STEP_1;
                count = 5;
                updateView();
                textViewAlert.setText("");
            } 
        } 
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
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
    
        Log.d(TAG,"onPatternDetected");
        // 手势至少需要连接4个点
        if (pattern.size() < 4) {
            Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
            clearView();
        } else {
            if (choosePattern == null) {
                // Copied into its own list, so the stored first drawing does not depend on the
                // list passed in.
                choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
                Log.d(TAG,"choosePattern size = " + choosePattern.size());
                step = STEP_3;
                updateView();
            }
            else {
            		Log.d(TAG,"choosePattern size = " + choosePattern.size());
                	Log.d(TAG,"pattern size = " + pattern.size());
                	// List equals compares the two drawings element by element in order.
                	if (choosePattern.equals(pattern)) {
                		Log.d(TAG,"pattern confirmed");
                		confirm = true;
                	}else{
                		count--;
                        // On the fifth mismatch, a dialog that cannot be dismissed sets result 1
                        // and closes setup, leaving no pattern saved.
                        if(count == 0){
                        	AlertDialog.Builder builder = new AlertDialog.Builder(LockSetupActivity.this);
                        	builder.setMessage("你已连续5次输错手势,手势解锁已关闭,请重新登录。")
                        	       .setTitle("提示")
                        	       .setCancelable(false)
                        	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        	           public void onClick(DialogInterface dialog, int id) {
                        	                dialog.dismiss();
                        	                count = 5;
                        	                LockSetupActivity.this.textViewAlert.setText("");
                        	                LockSetupActivity.this.setResult(1);
                        	                LockSetupActivity.this.finish();
                        	           }
                        	       }); 
                        	
                        	AlertDialog alert = builder.create();
                        	alert.setCanceledOnTouchOutside(false);

                        	alert.setCancelable(false);
                        	alert.show();
                        }
                		// For example, the first mismatch shows 4 attempts left; this also runs at
                		// 0, behind the dialog.
                		textViewAlert.setText("确认密码错误,还可以再输入" + count + "次");
                		confirm = false;
                	}
                	// Both outcomes go through step 4: a match saves and finishes, and a mismatch
                	// clears the view for another try.
                	step = STEP_4;
                	updateView();
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, back included, so the back key never closes setup.
		return true;		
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

}
