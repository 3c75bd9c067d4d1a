/*
 * Produces a device identifier by trying the Android ID, then the telephony device id, then the
 * subscriber id. Each source counts only if it is non-null and not one of two rejected constants.
 * If all three fail, it reuses a value saved in the private "udid" preferences, or builds one from
 * hash codes of device values and saves it. getUUID caches the result in a static field, and
 * getUniqueIdMD5 passes it to MD5Encrypt.getMd5Value.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.melrelix.hbstockwarning.encrypt.MD5Encrypt;

import java.util.UUID;

/**
 * 获取手机信息，uuid等
 */
public class PhoneInformation {
	
	/**
	 * Result cached by getUUID and shared by every caller in the process.
	 */
	protected static String uuid;
	
	private static final String PREFS_DEVICE_ID = "uniqueId";
	private static final String NOUSED_DEVICE_ID= "9774d56d682e549c";
	private static final String ZERO_DEVICE_ID= "0000000000000000";
	private static final String PREFS_DUUID_FILE = "udid";
	
	
	private static String getUniqueId(Context actContext,boolean bRandomID){
		String uniqueId = null;
		if (uniqueId == null) {
			synchronized (PhoneInformation.class) {
				if (uniqueId == null) {
					final String androidId = Settings.Secure.getString(actContext.getContentResolver(),Settings.Secure.ANDROID_ID);
					if( androidId!=null && !androidId.equals(NOUSED_DEVICE_ID) && !androidId.equals(ZERO_DEVICE_ID)){
						Log.i("uuid","ANDROID_ID");
						uniqueId = androidId;
					}
					
					if (uniqueId == null){
						// getDeviceId and getSubscriberId need the phone-state permission on
						// Android.
						final String imei = ((TelephonyManager) actContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						if( imei!=null && !imei.equals(NOUSED_DEVICE_ID) && !imei.equals(ZERO_DEVICE_ID)){
							Log.i("uuid","TelephonyManager.getDeviceId()");
							uniqueId = imei;
						}
					}
					
					if (uniqueId == null){
						final String imsi = ((TelephonyManager)actContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
						if( imsi!=null && !imsi.equals(NOUSED_DEVICE_ID) && !imsi.equals(ZERO_DEVICE_ID)){
							Log.i("uuid","TelephonyManager.getSubscriberId()");
							uniqueId = imsi;
						}
					}
					
					// Reached only when bRandomID is true. A saved value comes first, so the
					// identifier stays the same across runs even when none of the first three
					// sources gives one.
					if (uniqueId == null && bRandomID) {
                        
                        final SharedPreferences sharedPrefFile = actContext.getSharedPreferences(PREFS_DUUID_FILE,Context.MODE_PRIVATE);
                        
                        uniqueId = sharedPrefFile.getString(PREFS_DEVICE_ID, null);
                        Log.i("uuid","UUID");
                        if ( uniqueId == null ) {
                            // 由设备信息生成UUID并缓存
                        	final TelephonyManager tm = (TelephonyManager) actContext.getSystemService(Context.TELEPHONY_SERVICE);

                            final String tmDevice, tmSerial, androidIdStr;
                            // Concatenating with "" turns a null result into the text "null", so
                            // hashCode is never called on null.
                            tmDevice = "" + tm.getDeviceId();
                            tmSerial = "" + tm.getSimSerialNumber();
                            androidIdStr = "" + Settings.Secure.getString(actContext.getContentResolver(),Settings.Secure.ANDROID_ID);

                            // The Android ID hash fills the high 64 bits. In the low 64 bits, the
                            // device id hash is shifted into the upper half and OR-ed with the
                            // serial hash.
                            UUID deviceUuid = new UUID(androidIdStr.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
                            uniqueId = deviceUuid.toString();
                            if( uniqueId != null ) {
                                 // commit() writes synchronously, so the new id is stored before
                                 // it is returned.
                                 sharedPrefFile.edit().putString(PREFS_DEVICE_ID, uniqueId).commit();
                            }
                       }
                    }
				}
			}
		}
		
		return uniqueId;
	}

	public static String getUUID(Context context){
		// With bRandomID true, getUniqueId falls back to the stored or generated UUID, so the
		// value cached here is non-null and later calls skip every lookup.
		if(uuid==null){
			uuid= getUniqueId(context,true);
		}
		return uuid;
	}
	
	public static String getUniqueIdMD5(Context context){
		return MD5Encrypt.getMd5Value(getUUID(context));
	}
}
