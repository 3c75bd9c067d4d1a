/*
 * Reads device and environment facts for the app: storage and network state, telephony
 * identifiers, carrier, screen size, version name and a local IP address. Its central path is a
 * device id: getUdid resolves it once through getUniqueId, which tries several identifiers in turn
 * and finally a UUID persisted in shared preferences, then caches it for the process. getMD5Udid
 * hashes that same value. The ConnectivityManager and TelephonyManager are cached in static fields
 * on first use, so later calls reuse them whatever context they pass. Two helpers package model,
 * MAC and phone number, one as a quoted string and one as a JSONObject.
 */
package com.melrelix.hbstockwarning.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.encrypt.MD5Encrypt;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机信息类
 */
@SuppressLint("SimpleDateFormat")
public class GetPhoneState {

	private static ConnectivityManager connManager = null;
	private static TelephonyManager telephonyManager = null;
	/**
	 * An Android ID or subscriber ID equal to either of these two constants is rejected, and the
	 * next source is tried.
	 */
	private static final String ZERO_DEVICE_ID = "0000000000000000";
	private static final String NOUSED_DEVICE_ID = "9774d56d682e549c";
	/**
	 * Process-wide cache for getUdid. Once set it is never recomputed, and this includes the empty
	 * result from a null context.
	 */
	private static String UDID = null;

	/**
	 * Shared preferences file and key that hold the generated UUID, so the same id survives app
	 * restarts.
	 */
	private static final String PREFS_DUUID_FILE = "udid";
    private static final String PREFS_DEVICE_ID = "uniqueId";
    
	public static DisplayMetrics dm;

	/**
	 * 检查当前系统是否包含外存
	 * 
	 * @return true 包含外存，否则不包含
	 */
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查是否有网络连接
	 * 
	 * @param appContext
	 *            程序入口上下文环境
	 * @return true 已联网，否则没联网
	 */
	public static boolean isNetworkAvailable(Context appContext) {
		ConnectivityManager connectivity = (ConnectivityManager) appContext.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any reported network is connected, not just the active one. A
		// missing service or network list counts as offline.
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取系统语言
	 * 
	 * @return 当前语言
	 */
	public static String getSysLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/**
     * 获取手机操作系统版本
     * @return 手机操作系统版本
     */
    public static String getSysRelease() {
        return android.os.Build.VERSION.RELEASE;
    }
    
	/**
	 * 获取当前SIM卡的序列号
	 * 
	 * @param con
	 * @return
	 */
	public static String readSimSerialNum(Context con) {
		String imsi = "";
		if (con == null) {
			imsi = "";
		} else {
			// The cached manager is built from the first context seen and is shared with
			// getUniqueId.
			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) con
						.getSystemService(Context.TELEPHONY_SERVICE);
			}
			imsi = telephonyManager.getSubscriberId();

			// Returns the SIM serial number; only a null context yields the empty string.
			String result = telephonyManager.getSimSerialNumber();
			return result;
		}
		return imsi;
	}

	/**
	 * 获得手机串号/IMEI码
	 * 
	 * @param con
	 * @return
	 */
	public static String readTelephoneSerialNum(Context con) {
		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 用于获取手机号码
	 * 
	 * @param con
	 * @return 手机号码
	 */
	public static String getPhoneNum(Context con) {
		TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	/**
	 * 用于获取运营商
	 * 
	 * @param con
	 */
	public static String getCarrier(Context con) {
		String ProvidersName = "";
		TelephonyManager telManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();
		// The first five IMSI digits are the mobile country and network codes. An unknown prefix
		// gives an empty string, as a missing IMSI does.
		if (IMSI == null || "".equals(IMSI)) {
			return ProvidersName;
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}

	/**
	 * 用于获取网络接入类型
	 * 
	 * @param context
	 */
	public static String getAccessNetworkType(Context context) {
		String netType = null;
		int mNetWorkType = 0;
		if (connManager == null) {
			connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		// getActiveNetworkInfo returns null when there is no active network; null is returned then.
		NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
		if (activeInfo == null) {
			return netType;
		}
		// Only Wi-Fi and mobile types get a label. Any other active type, such as Ethernet,
		// returns null, just like having no network.
		mNetWorkType = activeInfo.getType();
		if (mNetWorkType == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (mNetWorkType == ConnectivityManager.TYPE_MOBILE) {
			netType = "3G/GPRS";
		}
		return netType;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 格式：yyyyMMddHHmmss
	 */
	public static String getNowTime() {
		String value = "";
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone and yields 14 digits.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = Calendar.getInstance().getTime();
		String dateStr = formatter.format(curDate);
		value = dateStr;
		return value;
	}

	/**
	 * 获取本机器的ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address across all interfaces in enumeration order,
			// which may be IPv6 or link-local. Returns null when there is none or enumeration
			// fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取手机MAC地址
	 * 
	 * @return 手机MAC地址
	 */
	public static String getLocalMacAddress(Activity context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	};

	/**
	 * 获取手机屏幕分辨率
	 * 
	 * @param context
	 * @return int[0]:获取手机当前屏幕的宽 int[1]:获取手机当前屏幕的高
	 */
	public static int[] getScreenSize(Activity context) {
		// Width and height in pixels of the default display, as measured in its current
		// orientation.
		int[] data = new int[2];
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		data[0] = mDisplayMetrics.widthPixels;
		data[1] = mDisplayMetrics.heightPixels;
		return data;
	}

	/**
	 * Resolves an id in this order: Android ID, device ID, subscriber ID, stored UUID, then a
	 * newly derived UUID; the first non-null value wins. Everything runs under the class lock, so
	 * concurrent first callers cannot both derive and store a UUID.
	 */
	private static String getUniqueId(Context context){
		String uuid = null;
		if(context == null){
			return "";
		}
		synchronized (GetPhoneState.class) {
			if(uuid == null){
				
				final String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
				if (androidId != null && !NOUSED_DEVICE_ID.equals(androidId) && !ZERO_DEVICE_ID.equals(androidId)) {
					uuid = androidId;
				}
			}
			if (uuid == null) {
				if(telephonyManager == null){
					telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				}
				// Any non-null device ID is accepted here without the constant checks applied to
				// the other sources.
				uuid = telephonyManager.getDeviceId();
			}
			if (uuid == null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				uuid = tm.getSubscriberId();
				// A subscriber ID is kept only if it passes the same checks as the Android ID.
				// Otherwise uuid is reset to null so the lookup falls through to the next source.
				if (uuid != null && !NOUSED_DEVICE_ID.equals(uuid) && !ZERO_DEVICE_ID.equals(uuid)) {
					HBECLog.i("uuid", "3SubscriberId = "+uuid);
				}else {
					uuid = null;
				}
			}
			if(uuid == null){
				final SharedPreferences prefs = 
					context.getSharedPreferences(PREFS_DUUID_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null);
                Log.i("uuid", "UUID");
                if (id != null) {
                    // Use the ids previously computed and stored in the
                    // prefs file
                    uuid = id;

                } else {
                    // Derive an id from the device identifiers and store it
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Concatenating with "" turns a null identifier into the text "null", so
					// hashCode is never called on null.
					String tmDevice = "" + tm.getDeviceId();
					String tmSerial = "" + tm.getSimSerialNumber();
					String androidId2 = "" + Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					// The Android ID hash forms the high 64 bits. The low 64 bits put the device
					// ID hash in the top half and OR in the SIM serial hash.
					UUID deviceUuid = new UUID(androidId2.hashCode(),
							((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
					uuid = deviceUuid.toString();
					if (uuid != null) {
						// commit writes synchronously, so the id is on disk before it is returned,
						// and later runs read it back instead of deriving it again.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
					}
                }
                HBECLog.i("uuid", "4UUID = " + uuid);
			}
			return uuid;
		}
	}
	
	public static String getUdid(Context context) {
		if (UDID == null) {
			// Only the first call does the lookup; later calls return the cached value even when
			// given another context.
			UDID = getUniqueId(context);
		}
		return UDID;
	}
	
	public static String getMD5Udid(Context context){
		return MD5Encrypt.getMd5Value(getUdid(context));
	}
	
	/**
	 * 获取versionName
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A package-not-found error leaves packInfo null, and the method then returns an empty
		// string.
		String version = packInfo != null ? packInfo.versionName : "";
		return version;
	}
	
	/**
	 * 拼装设备信息字符串(型号、MAC地址、手机号)
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Activity context){
		// Produces text such as {'model':'M','mac':'A','phoneNum':'P'}. Values are appended as
		// they are, and a null value shows as null.
		StringBuilder result = new StringBuilder("{");
		
		result.append("'model':'");
		result.append(GetPhoneState.getModel());
		
		result.append("','mac':'");
		result.append(GetPhoneState.getLocalMacAddress(context));
		
		String phoneNumber = GetPhoneState.getPhoneNum(context);
		// When no line number can be read, the user phone held by UnifyDataController is used
		// instead.
		if(StringUtils.isEmpty(phoneNumber)){
			HBECLog.w("TAG", " deviceInfo 获取不到手机号信息");
			phoneNumber = UnifyDataController.getUserPhone();
		}
		result.append("','phoneNum':'");
		result.append(phoneNumber);
		
		result.append("'}");
		HBECLog.v("TAG", " deviceInfo = "+result.toString());
		return result.toString();
	}
	
	/**
	 * 拼装设备信息JSON对象(型号、MAC地址、手机号)
	 * @param context
	 * @return
	 */
	public static JSONObject getDeviceInfoJsonObject(Activity context){
		// Holds the same fields as getDeviceInfo, but JSONObject quotes and escapes them. On a
		// JSONException the partly filled object is returned.
		JSONObject jsonObj_body = new JSONObject();
		try {
			jsonObj_body.put("model", GetPhoneState.getModel());
			jsonObj_body.put("mac", GetPhoneState.getLocalMacAddress(context));
			
			String phoneNumber = GetPhoneState.getPhoneNum(context);
			if(StringUtils.isEmpty(phoneNumber)){
				HBECLog.w("TAG", " deviceInfo 获取不到手机号信息");
				phoneNumber = UnifyDataController.getUserPhone();
			}
			jsonObj_body.put("phoneNum", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj_body;
	}
}
