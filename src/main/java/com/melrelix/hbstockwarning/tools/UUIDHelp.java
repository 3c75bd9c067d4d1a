/*
 * Produces a device identifier. It takes the first usable value among ANDROID_ID, the telephony
 * device id and the subscriber id; otherwise it uses a UUID stored in private preferences, or
 * derives one from hash codes and saves it there. getUUID runs the lookup and keeps a non-null
 * result in the static uuid field. A value that is null or equal to either rejected constant is
 * skipped. The stored UUID is read only when every hardware source fails, so the result depends on
 * which sources are usable at the first call in each process.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * 获取设备唯一标识的方法类
 */
public class UUIDHelp {
    private static final String PREFS_DEVICE_ID = "uniqueId";
    private static final String PREFS_DUUID_FILE = "udid";
    private static final String NOUSED_DEVICE_ID = "9774d56d682e549c";
    private static final String ZERO_DEVICE_ID =  "0000000000000000";
    protected static String uuid;

    /**
     * Sources are tried in order: ANDROID_ID, device id, subscriber id. Only when bRandomID is true
     * is a stored or derived UUID used.
     */
    private static String getUniqueId(Context context, boolean bRandomID) {

        // uniqueId is a fresh local, so every call runs the whole lookup, serialized by the lock
        // on PhoneInformation.class; only getUUID caches the result.
        String uniqueId = null;
        if (uniqueId == null) {
            synchronized (PhoneInformation.class) {
                if (uniqueId == null) {

                    final String androidId = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // The same filter applies to each source: null and the two constant values
                    // count as no id.
                    if (androidId != null && !NOUSED_DEVICE_ID.equals(androidId) && !ZERO_DEVICE_ID.equals(androidId)) {
                        uniqueId = androidId;
                        Log.i("uuid", "ANDROID_ID");
                    }
                    if (uniqueId == null) {
                        final String mid = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getDeviceId();
                        if (mid != null && !NOUSED_DEVICE_ID.equals(mid) && !ZERO_DEVICE_ID.equals(mid)) {
                            Log.i("uuid", "TelephonyManager.getDeviceId()");
                            uniqueId = mid;
                        }
                    }
                    if (uniqueId == null) {
                        final String sid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                        if (sid != null && !NOUSED_DEVICE_ID.equals(sid) && !ZERO_DEVICE_ID.equals(sid)){
                            Log.i("uuid", "TelephonyManager.getSubscriberId()");
                            uniqueId = sid;
                        }
                    }
                    if (uniqueId == null && bRandomID) {
                        final SharedPreferences prefs = context
                                .getSharedPreferences(PREFS_DUUID_FILE,
                                        Context.MODE_PRIVATE);
                        // Reads the saved UUID from preferences file "udid" under key "uniqueId";
                        // a stored value is returned as it is.
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        Log.i("uuid", "UUID");
                        if (id != null) {
                            // Use the ids previously computed and stored in the
                            // prefs file
                            uniqueId = id;

                        } else {
                            final TelephonyManager tm = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            final String tmDevice, tmSerial, androidIdStr;
                            // String concatenation turns a null from any source into the text
                            // "null", so the hashCode calls below never meet a null.
                            tmDevice = "" + tm.getDeviceId();
                            tmSerial = "" + tm.getSimSerialNumber();
                            androidIdStr = ""
                                    + Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);

                            // The high 64 bits are the ANDROID_ID string's hash widened to long;
                            // the low 64 bits OR the device-id hash shifted left by 32 with the
                            // SIM serial's hash.
                            final UUID deviceUuid = new UUID(androidIdStr
                                    .hashCode(), ((long) tmDevice.hashCode() << 32)
                                    | tmSerial.hashCode());

                            uniqueId = deviceUuid.toString();

                            // UUID.toString never returns null, so the value is always written;
                            // commit writes synchronously, so the next lookup finds it in
                            // preferences.
                            if (uniqueId != null) {
                                // Write the value out to the prefs file
                                prefs.edit()
                                        .putString(PREFS_DEVICE_ID, uniqueId)
                                        .commit();
                            }
                        }

                    }
                }
            }
        }

        return uniqueId;
    }

    public static String getUUID(Context context) {
        // A null result is not cached, so the next call retries the lookup; a non-null one is
        // reused for the life of the process.
        if (uuid == null) {
            uuid = getUniqueId(context, true);
        }
        return uuid;
    }
}
