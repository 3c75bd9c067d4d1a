/*
 * Handles a user opening a push notification: it reads the pushparams JSON and newnotifyid extras
 * and routes the message, except in guest mode. If the app was not sent to background by the home
 * key and the current activity is a gesture-password screen in verify mode, the message type and
 * id are put on that screen's intent and its new-message flag is set. Otherwise, a user with login
 * info goes straight to a message list chosen by type. A user without login info gets the splash
 * screen aimed at the messages tab.
 */
package com.melrelix.hbstockwarning.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.SplashActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.PushMsgParms;
import com.melrelix.hbstockwarning.fragment.MessagesFragment;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;

public class PushMsgNewReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMsgNewReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		HBECLog.d(TAG, "PushMsgNewReceiver onReceive with Intent:"+intent.toString());
		Bundle bundle = intent.getExtras();
		String extras = bundle.getString("pushparams");//与JPushReceiver的Intent设置保持一致
		// Either extra may be missing. transPushMsgParmsPushType yields 0 for an empty pushparams,
		// and startMessageActivity falls back to id 0 when newnotifyid cannot be parsed.
		String newnotifyid_str = bundle.getString("newnotifyid");    //"newnotifyid"
		HBECLog.d("JPush", "PUSHMSG_NEWRECEIVED_OPENED 用户点击打开了通知  extras :" + extras+" newnotifyid:"+newnotifyid_str);	
		
		if(!UnifyDataController.isGuestMode()){
			int msgclass = transPushMsgParmsPushType(extras);
			//未按home键进入后台时，若当前停留在手势密码界面，则把消息信息交给该界面处理
			if(MyApplication.homeKeyGotoBackgroud_flg == false){
				Activity target = getCurrentActivity();
				if(target != null){					
					// This is an exact class comparison, so a subclass of GesturePwdActivity would
					// not match.
					if(target.getClass() == GesturePwdActivity.class){
						GesturePwdActivity gesturepwd_acti = (GesturePwdActivity)target;
						if(gesturepwd_acti.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_VERIFY){
							gesturepwd_acti.getIntent().putExtra("msgclass", msgclass);//返回登录的时候需要告知消息类型
							gesturepwd_acti.getIntent().putExtra("newnotifyid", newnotifyid_str);
							gesturepwd_acti.newmsg_flg = true;//新的消息来了 flg置位
							// Returning here skips opening any list, leaving the gesture screen to
							// act on the extras it was just given.
							return;
						}
					}
				}
			}
			if(UnifyDataController.getLoginInfo() != null){
				startMessageActivity(context, msgclass, newnotifyid_str);  //已登录，打开消息列表
			}else{
				startApp(context);  //未登录进入
			}
		}
	}
	
	private void startApp(Context context){
		HBECLog.d("PushMsgNewReceiver", "startApp msgclass:");
		Intent i = new Intent(context, SplashActivity.class);
		// The splash screen receives only the tab index, not the message type or id.
		i.putExtra("index", MainActivity.MESSAGES_FRAGMENT_INDEX);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);		
	}
	
	private void startMessageActivity(Context context,int msgclass,String newnotifyid_str){
		HBECLog.d("PushMsgNewReceiver", "startMessageActivity msgclass:"+msgclass);
		// Defaults to 0. A missing id (parseInt on null) or text such as "abc" throws
		// NumberFormatException, which is caught, so 0 is kept.
		int newnotifyid = 0;
		try {
			newnotifyid = Integer.parseInt(newnotifyid_str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// A type of 0, from empty or unparsable pushparams, opens nothing and leaves the update
		// flag untouched.
		if(msgclass > 0){
	       Intent intent;
	       if(msgclass == MessagesFragment.MSGCLASS_CONDIORDER){ //条件单
	    	   intent = new Intent(context, CondiOrderMsgListActivity.class);
	       }else{ //非条件单，通用消息列表界面
	    	   intent = new Intent(context, MessageListActivity.class);
	       }
	       intent.putExtra("msgclass", msgclass);
	       intent.putExtra("newnotifyid", newnotifyid);
	       // Starting an activity from a receiver's non-activity Context requires
	       // FLAG_ACTIVITY_NEW_TASK.
	       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       context.startActivity(intent);
	       MyApplication.jpushinvoke_msglist_isUpate = true;
		}
	}

	// 从得到的消息体中获得PUSH MSG类型
	private int transPushMsgParmsPushType(String pushparams_str){
		HBECLog.d("PushMsgNewReceiver", "transPushMsgParmsPushType :" + pushparams_str);
		int pushtype = 0;
		if(!StringUtils.isEmpty(pushparams_str)){
			PushMsgParms resultparams = JsonUtils.fromJson(pushparams_str, PushMsgParms.class);	
			try {
				// A pushType of "3" gives 3. A non-numeric value is caught and leaves the result
				// at 0.
				pushtype = Integer.parseInt(resultparams.pushType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			HBECLog.d("PushMsgNewReceiver", "transPushMsgParmsPushType result:"+pushtype);
		}
		return pushtype;
	}
	
    private Activity getCurrentActivity()
    {
        // This may return null, and the caller checks for that before comparing classes.
        Activity curr = ActivityManager.getActivityManager().getCurrentActivity();
        HBECLog.i("BaseActivity", "getCurrentActivity ==:"+getClass().getName());
        return curr;
    }
    
}
