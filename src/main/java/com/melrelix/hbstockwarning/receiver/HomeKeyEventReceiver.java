/*
 * Acts on the system's close-system-dialogs broadcast only when its reason extra is the home key.
 * It calls the screen and trade-password helpers, marks the app as coming from background, and
 * closes the current title view's fast-menu popup. For non-guest users it also sets
 * application-wide background flags and stamps the background start time only once. A recent-apps
 * reason is matched but does nothing.
 */
package com.melrelix.hbstockwarning.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.ScreenControllUtil;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class HomeKeyEventReceiver extends BroadcastReceiver {
	String SYSTEM_REASON = "reason";
	String SYSTEM_HOME_KEY = "homekey";//home key
	String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			// Calling equals on the constant means a missing reason extra simply matches neither
			// branch.
			if (SYSTEM_HOME_KEY.equals(reason)) {						
				ScreenControllUtil.closeScreenAlawysBright();
				// 记录点击HOME键的时间
				TradePwdController.recordCurrentTime();
				//按下home键，设置该标志
				TradePwdController.isFromBackground = true;
				// Any exception while fetching the title view or closing its popup is caught and
				// printed, so the background bookkeeping below still runs.
				try{
					HBTitleView currtitle = MyApplication.getInstance().getCurrTitleView();
					if(currtitle != null){
						currtitle.closePopupFastMenu();
					}
				}catch (Exception e){
					e.printStackTrace();
				}				
				if(!UnifyDataController.isGuestMode()){
					MyApplication.homeKeyGotoBackgroud_flg = true;
					// The timestamp is taken only while the verify flag is false. If home is
					// pressed at 1000 ms and again at 5000 ms with no reset in between, the stored
					// time stays 1000.
					if(!MyApplication.homeKeyGotoBackgroud_pwdverify_flg){
						MyApplication.homeKeyGotoBackgroud_pwdverify_flg = true; //只在第一次进入后台时开始计时
						MyApplication.homeKeyGotoBackgroud_timeclk = System.currentTimeMillis();
					}					
					HBECLog.i("HomeKeyEventReceiver", "MyApplication.homeKeyGotoBackgroud_timeclk:"+MyApplication.homeKeyGotoBackgroud_timeclk
							+"  MyApplication.homeKeyGotoBackgroud_pwdverify_flg:"+MyApplication.homeKeyGotoBackgroud_pwdverify_flg);
				}
			}else if(SYSTEM_HOME_KEY_LONG.equals(reason)){
				
			}
		}
	}
}
