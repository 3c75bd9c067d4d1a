/*
 * Configures JPush notification styles and index tags, and manages notification ids that encode a
 * warning type. getNewNotifyIdByPushType packs the type into the upper 16 bits and a per-type
 * counter into the lower 16. checkNotifyIdByPushType reads the type back, and
 * clsNotifyIdByPushType uses it to drop matching ids from the application's received list and
 * cancel their notifications. The counters are static and start at zero, so ids restart from 1
 * each time the process starts.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JPushUtil {

	/**
	 * Per-type counters for push types 1, 2, 3 and 11; each holds the last sequence number handed
	 * out.
	 */
	private static Short pricewarning_latestid = 0;
	private static Short changewarning_latestid = 0;
	private static Short indexwarning_latestid = 0;
	private static Short condiorderwarning_latestid = 0;

	/**
	 * 比较全逼格的自定义风格提示
	 */
	public static void updateCustomNotificationBuilder(Context context) {

		// Three styles are registered under builder ids 1 to 3, all auto-cancelling and using the
		// launcher icon. Style 1 plays sound with lights, style 2 vibrates with lights, and style
		// 3 only flashes lights.
		BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
				context);
		builder1.statusBarDrawable = R.drawable.ic_launcher;
		builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder1.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;

		JPushInterface.setPushNotificationBuilder(1, builder1);

		BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(
				context);
		builder2.statusBarDrawable = R.drawable.ic_launcher;
		builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder2.notificationDefaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(2, builder2);

		BasicPushNotificationBuilder builder3 = new BasicPushNotificationBuilder(
				context);
		builder3.statusBarDrawable = R.drawable.ic_launcher;
		builder3.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder3.notificationDefaults = Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(3, builder3);
		HBECLog.i("JPush", "[JPushUtil]上传完消息显示的样式！");
	}

	/**
	 * 设置指数订阅的tag
	 */
	public static void setIndexTags_ForJpushPubsub(Context context, Set<String> tagset){
		// A null set is replaced by an empty one so setTags always receives a set. The callback
		// only logs the result code and the tags.
		if (tagset==null) {
			tagset = new HashSet<String>();
		}
		HBECLog.i(
				"JPush", "setIndexTags_ForJpushPubsub "+tagset);

		JPushInterface.setTags(context, tagset, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String alias, Set<String> arg2) {
				HBECLog.i("JPush",
						"set stockindex tags arg0 -->  = " + arg0 + "  alias = " + alias+"  arg2 = " + arg2);
			}
		});
	}
	/**
	 * 根据预警消息类型拼装出新的推送消息id，格式:消息类型+递增序号
	 */
	public static int getNewNotifyIdByPushType(int pushtype)
	{
		HBECLog.d("JPushUtil",
				"getNewNewMsgIdByPushType pushtype " + pushtype);
		// Example: type 1 with its counter at 0 increments the counter to 1 and gives (1 << 16) +
		// 1 = 65537. An unknown type such as 5 leaves the sequence at 0 and gives 327680.
		int newid = pushtype;

		Short lastestid = 0;
		switch (pushtype) {
		case 1:
			lastestid = (short) (++pricewarning_latestid);
			pricewarning_latestid = lastestid;
			break;
		case 2:
			lastestid = (short) (++changewarning_latestid);
			changewarning_latestid = lastestid;
			break;
		case 3:
			lastestid = (short) (++indexwarning_latestid);
			indexwarning_latestid = lastestid;
			break;
		case 11:
			lastestid = (short) (++condiorderwarning_latestid);
			condiorderwarning_latestid = lastestid;
			break;
		default:
			break;
		}
		HBECLog.d("JPushUtil",
				"getNewNewMsgIdByPushType newid:" + newid + " lastestid:"
						+ lastestid);
		newid = newid << 16;
		// When the counter has reached Short.MAX_VALUE, this id takes sequence 1 instead.
		if (lastestid >= Short.MAX_VALUE) {
			lastestid = 1;
		}
		newid += lastestid;
		HBECLog.d("JPushUtil",
				"getNewNewMsgIdByPushType result:" + newid);
		return newid;
	}

	/**
	 * 根据消息类型，清空已通知过的预警信息
	 * 
	 * @param pushtype
	 *            消息类型
	 */
	public static void clsNotifyIdByPushType(Context context, int pushtype) {
		HBECLog.d("JPushUtil",
				"clsNotifyIdByPushType pushtype " + pushtype);
		if (MyApplication.getInstance() != null) {
			List<Integer> notifyid_list = MyApplication.getInstance()
					.getNewReceived_MsgListData();
			if (notifyid_list != null) {
				// Removing through the iterator keeps the traversal valid while matching ids are
				// dropped from the shared list.
				Iterator<Integer> iterator = notifyid_list.listIterator();
				while (iterator.hasNext()) {
					int newid = iterator.next();
					if (checkNotifyIdByPushType(newid, pushtype)) {
						iterator.remove();
						HBECLog.d("JPushUtil",
								"iterator.remove done ");
						cancelNewNotification(context, newid);
					}
				}
				// An empty list, whether emptied here or already empty, cancels all of the app's
				// notifications through id 0.
				if (notifyid_list.size() == 0) {
					cancelNewNotification(context, 0);
				}
			} else {
				HBECLog.d("JPushUtil",
						"getNewReceived_MsgListData null ");
			}
		}

	}

	/**
	 * 根据消息类型判别当前推送消息id是否需要清空
	 * 
	 * @param notifyid
	 *            推送消息id
	 * @param targetpushtype
	 *            目标消息类型
	 * @return true:与指定类型匹配的消息id
	 */
	private static boolean checkNotifyIdByPushType(int notifyid,
			int targetpushtype) {
		boolean checkflg = false;
		// Shifting right by 16 recovers the type; for example, 65537 >> 16 = 1.
		if ((notifyid >> 16) == targetpushtype) {
			checkflg = true;
		}
		HBECLog.d("JPushUtil",
				"checkNotifyIdByPushType notifyid:" + (notifyid >> 16)
						+ " targetpushtype:" + targetpushtype + " checkflg:"
						+ checkflg);
		return checkflg;
	}

	/**
	 * 清空当前消息id的推送通知
	 * 
	 * @param context
	 *            上下文
	 * @param newnotifyid
	 *            需要清空的未读消息通知id
	 */
	public static void cancelNewNotification(Context context, int newnotifyid) {
		HBECLog.i("JPushUtil",
				"cancelNewNotification newnotifyid:" + newnotifyid);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Id 0 acts as a sentinel that cancels every notification rather than a single one.
			if (newnotifyid == 0) {
				nm.cancelAll();
			} else {
				try {
					nm.cancel(newnotifyid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
