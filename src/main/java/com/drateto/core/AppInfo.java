/*
 * Keeps app-wide values in public static fields: session and server values assigned by other code,
 * and a device profile that build fills in. build reads the WebView user agent, the package name
 * and version from PackageManager, and the brand, model and OS release from Build. It then derives
 * hid from the Android ID, Build.SERIAL and a phone device ID, using the Wi-Fi MAC when no device
 * ID is available. The device fields hold their defaults until build has run.
 */
package com.drateto.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.ArrayList;

public class AppInfo {
  public static final String bid = "00666";

  public static String appKey = "";

  public static String url;

  public static String uid = "";

  public static String token;

  public static ArrayList<CategoryList> appSourceClass = null;

  public static String verionStatus;

  public static String ver;

  public static String msg;

  public static ArrayList<GetAppMenu> appMenu;

  public static String ua = "";

  public static String platform = "AndroidPhone";

  public static String packageName = "";

  public static String versionName = "";

  public static String versionCode = "";

  public static String brand = "";

  public static String device = "";

  public static String os = "";

  public static String hid = "";

  public static String imei = "";
  
  public static Boolean isRandomSHIP = true;
  public static Boolean isRandomHKIP = true;
  public static Boolean isRandomNFIP = true;

  public static void build(Context context)
  {
    WebView wv = new WebView(context);
    ua = wv.getSettings().getUserAgentString();

    try
    {
      PackageInfo pInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      packageName = pInfo.packageName;
      versionName = pInfo.versionName;
      // Stored as decimal text, so version code 42 becomes "42". If the lookup above throws, all
      // three package fields keep their earlier values.
      versionCode = Integer.toString(pInfo.versionCode);
    }
    catch (PackageManager.NameNotFoundException e)
    {

    }

    brand = Build.BRAND;
    device = Build.MODEL;
    os = Build.VERSION.RELEASE;

    String androidId = Settings.Secure.getString(context.getContentResolver(), 
      		Settings.Secure.ANDROID_ID);
    // A missing Android ID becomes "" so the concatenation for hid does not insert the text
    // "null".
    if(androidId == null)
    	androidId = "";
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    // Cleared first so that a SecurityException from getDeviceId and a null result both lead to
    // the Wi-Fi MAC lookup.
    imei = null;
    try
    {
      imei = telephonyManager.getDeviceId(); //获取PhoneId
    }
    catch (SecurityException e)
    {
    }
    if(imei == null)
    {
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo  wifiInfo = wifiManager.getConnectionInfo();
        imei = wifiInfo.getMacAddress(); //获取无线wifiMac
        if(imei==null)
        	imei = "";//在用WIFI的地方也拿不到MAC的话，那么该硬件信息就没有IMEI 
    }
    // Plain concatenation with no separator. With no Android ID and no device ID or MAC, hid is
    // just the serial.
    hid = androidId + Build.SERIAL + imei;

  }
}
