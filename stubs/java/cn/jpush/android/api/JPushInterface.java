/*
 * Stands in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which is not served
 * as a Maven artifact. It keeps, per process, the registration id, alias, tags, the stopped state
 * and the notification builders; init() hands the registration id to the app's receiver with the
 * REGISTRATION broadcast, as the real client does once it has registered. Alias and tag calls
 * answer their callback on the main thread with code 0.
 */
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static String registrationId;
	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static boolean stopped;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	private JPushInterface() {
	}

	public static synchronized void init(Context context) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
		}
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(intent);
	}

	public static synchronized String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}

	/**
	 * These bodies are empty in this stub; the JPush SDK uses them for its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias or null tags leaves that part as it was; "" / an empty set clears it. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, final TagAliasCallback callback) {
		final String newAlias;
		final Set<String> newTags;
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags = new LinkedHashSet<String>(tags);
			}
			newAlias = JPushInterface.alias;
			newTags = new LinkedHashSet<String>(JPushInterface.tags);
		}
		// This stub always answers code 0 with the stored values; the SDK's answer comes from its
		// server and can be a nonzero error code.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	public static synchronized String getAlias(Context context) {
		return alias;
	}

	public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
