package com.melrelix.hbstockwarning.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.android.tools.StringUtils;
import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.SplashActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.PushMsgParms;
import com.melrelix.hbstockwarning.fragment.MessagesFragment;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.UniqueIdUtil;

/**
 * 功能：处理极光推送服务下发的消息
 */

public class JPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		HBECLog.d("JPush", "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		// Every branch reads the extras Bundle, which assumes JPush broadcasts always carry
		// extras.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			HBECLog.d("JPush", "[JPushReceiver] ACTION_REGISTRATION_ID : " + regId);
			
			// 与已保存的唯一id不同时，保存本次的唯一id
			String storeId = UniqueIdUtil.getUniqueId(context);
			// storeId must be non-null here or this throws; a null regId simply compares unequal
			// and is stored.
			if(!storeId.equals(regId)){
				// 保存本次唯一Id
				HBECLog.i("保存唯一ID = "+ regId);
				SPUtils.put(context, "device_id", regId);
				MyApplication.setDeviceId(regId);
			}
			
			//更新自定义通知样式
			JPushUtil.updateCustomNotificationBuilder(context);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			//自定义消息由app自己处理
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			/** 开始处理推送下来的外来事件  */
			HBECLog.d("JPush", "[JPushReceiver] ACTION_MESSAGE_RECEIVED 接收到推送下来的自定义消息: title:"+title+" msg:"+msg+" extras:"+extras);
			// Custom messages and notifications go through the same filtering, so both only count
			// for the logged-in user.
			JPushMsg_LinkProcess(context, title,msg,extras);	
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			HBECLog.d("JPush", "[JPushReceiver] ACTION_NOTIFICATION_RECEIVED 接收到推送下来的通知");
			
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			HBECLog.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			HBECLog.d("JPush", "[JPushReceiver] 接收到推送下来的通知  extras :" + extras );
			
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
	
			/** 开始处理推送下来的外来事件  */
			JPushMsg_LinkProcess(context, title,msg,extras);		
						
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String newnotifyid_str = bundle.getString(JPushInterface.EXTRA_MSG_ID);    //用户点击打开系统通知
			HBECLog.d("JPush", "[JPushReceiver] ACTION_NOTIFICATION_OPENED 用户点击打开了通知  extras :" + extras+" newnotifyid:"+newnotifyid_str);	
						
			// msgclass is fixed at 0, so MainActivity opens at tab 3 with no particular message
			// class.
			int msgclass = 0;
			// Without login info the app is started from the splash screen instead of jumping into
			// MainActivity.
			if(UnifyDataController.getLoginInfo() != null){
				startMainActivity(context, msgclass, newnotifyid_str);
			}else{
				startApp(context);  //未登录，从启动页激活应用
			}
						
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			HBECLog.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			HBECLog.d("JPush", "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			HBECLog.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	private void startMainActivity(Context context,int msgclass,String newnotifyid_str){
		
		int newnotifyid = 0;
		try {
			// A null or non-numeric message id is caught and newnotifyid stays 0.
			newnotifyid = Integer.parseInt(newnotifyid_str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
				
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("index", MainActivity.MESSAGES_FRAGMENT_INDEX);
		i.putExtra("msgclass", msgclass);
		i.putExtra("newnotifyid", newnotifyid);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// The flag is set before the activity starts so the message list reloads when it appears.
		MyApplication.jpushinvoke_msglist_isUpate = true;
		context.startActivity(i);
	}
	
	private void startApp(Context context){
		Intent i = new Intent(context, SplashActivity.class);
		i.putExtra("index", MainActivity.MESSAGES_FRAGMENT_INDEX);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Notification id and connection state are stored as int and boolean, so they are read
		// with matching getters; other keys are read as strings.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}			
		}
		return sb.toString();
	}
	
	private Activity getCurrentActivity()
	{
	    Activity curr = ActivityManager.getActivityManager().getCurrentActivity();
	    HBECLog.i("BaseActivity", "getCurrentActivity ==:"+getClass().getName());
	    return curr;
	}

	private void JPushMsgReceived_UpdateUnreadMsgCount(int pushtype){
		HBECLog.d("JPush", "JPushMsgReceived_UpdateUnreadMsgCount pushtype:"+pushtype);
		Activity target = getCurrentActivity();
		if(target != null)
		{
			HBECLog.i("JPush", "current target.getClass() "+target.getClass().getName());
			// Only an exact MainActivity gets its unread badge refreshed; subclasses and other
			// screens are skipped.
			if(target.getClass() == MainActivity.class)
			{
				MainActivity main_acti = (MainActivity)target;
				main_acti.refreshUnReadMsgCountShow(pushtype);
			}else{
			  //其他的class什么都不需要处理了
			}
		}
	}
	
	private void JPushMsgReceived_NotificationNewMsg(Context context,int pushtype,String title,String msg,String pushparams_str){
		HBECLog.d("JPush", "JPushMsgReceived_NotificationNewMsg pushtype:"+pushtype+" title:"+title+" msg:"+msg+" pushparams_str:"+pushparams_str);
		int notifytype = transPushMsgParmsNotifyType(pushparams_str);
		// The notification id comes from the push type, so it is also the PendingIntent request
		// code and the notify id; a new push of the same type replaces the earlier notification
		// and its extras.
		int newnotifyid = JPushUtil.getNewNotifyIdByPushType(pushtype);
		
		// The tap goes to a broadcast that PushMsgNewReceiver handles; the keys "pushparams" and
		// "newnotifyid" must match what it reads.
		Intent intent = new Intent().setAction("com.melrelix.hbstockwarning.action.PUSHMSG_NEWRECEIVED_OPENED");
		Bundle bundle = new Bundle();
		bundle.putString("pushparams", pushparams_str);
		// The id is stored as a string, and the receiving side parses it back to an int.
		bundle.putString("newnotifyid", String.valueOf(newnotifyid));
		intent.putExtras(bundle);
		PendingIntent pendingintent = PendingIntent.getBroadcast(context, newnotifyid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(context); 
        notification_builder.setAutoCancel(true);// 点击后通知自动消失
        notification_builder.setDefaults(getDefaultNotifyStyle(notifytype));//0-声音加震动，1-只有声音，2-只有震动
        notification_builder.setSmallIcon(R.drawable.ic_launcher);//设置通知小ICON  
        notification_builder.setTicker(title);
        notification_builder.setContentTitle(title);  
        notification_builder.setContentText(msg);
        notification_builder.setWhen(System.currentTimeMillis()); 
        notification_builder.setContentIntent(pendingintent);
        NotificationManager notification_mng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification_mng.notify(newnotifyid, notification_builder.build());
        // The id is recorded only while the application instance exists; the notification has
        // already been posted either way.
        if(MyApplication.getInstance() != null)
        	MyApplication.getInstance().addNewReceived_MsgIdListData(newnotifyid);
	}
	
	private int getDefaultNotifyStyle(int notifytype){
		int ret = 0;
		// Maps notifyType 0 to sound plus vibration, 1 to sound only, 2 to vibration only; any
		// other value gives 0, meaning no default sound or vibration.
		switch(notifytype){
		   case 0:
			  ret = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		   break;
		   case 1:
			   ret = Notification.DEFAULT_SOUND;
		   break;
		   case 2:
			   ret = Notification.DEFAULT_VIBRATE;
			break;
			default:
				break;
		}
		HBECLog.d("JPush", "getDefaultNotifyStyle return Notification default:"+ret);
		return ret;
	}
	
	
	// 从得到的消息体中获得PUSH MSG类型
	private int transPushMsgParmsPushType(String pushparams_str){
		HBECLog.d("JPushRecevier", "transPushMsgParmsPushType :" + pushparams_str);
		int pushtype = 0;
		if(!StringUtils.isEmpty(pushparams_str)){
			PushMsgParms resultparams = JsonUtils.fromJson(pushparams_str, PushMsgParms.class);	
			try {
				// If fromJson returns null this throws a NullPointerException, which this catch
				// does not handle; a non-numeric pushType leaves 0.
				pushtype = Integer.parseInt(resultparams.pushType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			HBECLog.d("JPushRecevier", "transPushMsgParmsPushType result:"+pushtype);
		}
		return pushtype;
	}
	
	private boolean checkPushMsgParmsUserId(String pushparams_str,String targetuserid){
		boolean ret = false;
		HBECLog.d("JPushRecevier", "transPushMsgParmsUserId :" + pushparams_str);
		// An empty payload or no current user id always counts as a mismatch, so that push is
		// dropped.
		if(!StringUtils.isEmpty(pushparams_str)&&!StringUtils.isEmpty(targetuserid)){
			PushMsgParms resultparams = JsonUtils.fromJson(pushparams_str, PushMsgParms.class);	
			if(resultparams != null){
				if(resultparams.userId != null){
					ret = resultparams.userId.equals(targetuserid);
				}
			}
		}
		return ret;
	}
	
	// 从得到的消息体中获得通知提醒方式
	private int transPushMsgParmsNotifyType(String pushparams_str){
		HBECLog.d("JPushRecevier", "transPushMsgParmsNotifyType :" + pushparams_str);
		int notifytype = 0;
		if(!StringUtils.isEmpty(pushparams_str)){
			PushMsgParms resultparams = JsonUtils.fromJson(pushparams_str, PushMsgParms.class);	
			try {
				// An empty payload or an unparsable notifyType gives 0, which means sound plus
				// vibration.
				notifytype = Integer.parseInt(resultparams.notifyType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return notifytype;
	}
	
	/**
	 * 推送消息到达后的处理：非游客模式，且pushparams中的userId为当前登录用户时，
	 * 更新未读计数并发出通知。仅在处理了推送类型却未命中时返回false。
	 */
	private boolean JPushMsg_LinkProcess(Context context, String title, String msg,String pushparams_str) {
		boolean ret = true;
		HBECLog.d("JPush", "JPushMsg_LinkProcess pushparams_str:"+pushparams_str);
		boolean doneflg = false;
		if(!UnifyDataController.isGuestMode()){
			// Pushes addressed to another userId are ignored, so a shared device does not show a
			// previous user's alerts.
			if(checkPushMsgParmsUserId(pushparams_str,UnifyDataController.getUserId())){
				int pushtype = transPushMsgParmsPushType(pushparams_str);
				switch(pushtype){
				  case MessagesFragment.MSGCLASS_PRICE: { //价格预警
					  // Each known type increases both its new count and its unread count, then
					  // refreshes the badge before posting the notification.
					  MyApplication.pricewarning_newmsg_counts++;
					  MyApplication.pricewarning_unreadmsg_counts++;
					  doneflg = true;
					  JPushMsgReceived_UpdateUnreadMsgCount(pushtype);
					  JPushMsgReceived_NotificationNewMsg(context,pushtype,title,msg,pushparams_str);
				  }
				  break;
				  case MessagesFragment.MSGCLASS_CHANGE: { //涨跌幅预警
					  MyApplication.changeratewarning_newmsg_counts++;
					  MyApplication.changeratewarning_unreadmsg_counts++;
					  doneflg = true;
					  JPushMsgReceived_UpdateUnreadMsgCount(pushtype);
					  JPushMsgReceived_NotificationNewMsg(context,pushtype,title,msg,pushparams_str);
				  }
				  break;
				  case MessagesFragment.MSGCLASS_INDEX: { //指数预警
					  MyApplication.stockindexwarning_newmsg_counts++; 
					  MyApplication.stockindexwarning_unreadmsg_counts++;
					  doneflg = true;
					  JPushMsgReceived_UpdateUnreadMsgCount(pushtype);
					  JPushMsgReceived_NotificationNewMsg(context,pushtype,title,msg,pushparams_str);
				  }
				  break;
				  case MessagesFragment.MSGCLASS_CONDIORDER: { //条件单
					  MyApplication.condiorder_newmsg_counts++;
					  MyApplication.condiorder_unreadmsg_counts++;
					  doneflg = true;
					  JPushMsgReceived_UpdateUnreadMsgCount(pushtype);
					  JPushMsgReceived_NotificationNewMsg(context,pushtype,title,msg,pushparams_str);
				  }
				  break;
				  // Unknown push types change nothing and make the method return false.
				  default:break;
				}
				if(doneflg){
					HBECLog.d("JPush", "JPushMsg_LinkProcess done");
				}
				ret = doneflg;
			}else{
				//不是本用户的推送消息
				HBECLog.d("JPushRecevier", "checkPushMsgParmsUserId no done");
			}
		}	
		// Guest mode and a user mismatch both return true; only an unrecognised type returns
		// false.
		return ret;
	}
	
	private void gotoCondiOrderMsgListActivity(Context context){
		HBECLog.d("JPush", "gotoCondiOrderMsgListActivity");
		// Clears the condition-order new count before opening its list so the badge restarts from
		// zero.
		MyApplication.condiorder_newmsg_counts = 0;
		MyApplication.jpushinvoke_msglist_isUpate = true;
		Intent intent = new Intent(context, CondiOrderMsgListActivity.class);
		intent.putExtra("msgclass", MessagesFragment.MSGCLASS_CONDIORDER);  //告知列表请求的消息类型
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
