/*
 * Stands in for the JPush client SDK (cn.jpush.android.api.BasicPushNotificationBuilder): how a
 * pushed notification is shown (icon, flags, defaults), registered by id with
 * JPushInterface.setPushNotificationBuilder.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
	public int notificationDefaults = Notification.DEFAULT_ALL;

	protected final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
		this.statusBarDrawable = context.getApplicationInfo().icon;
	}
}
