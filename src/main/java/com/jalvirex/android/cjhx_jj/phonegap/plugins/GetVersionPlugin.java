/*
 * Reports the app's versionCode to JavaScript as {"version": n}, reading it from the
 * PackageManager entry for the app's own package.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionPlugin extends CordovaPlugin{

	/* (non-Javadoc)
	 * @see org.apache.cordova.api.CordovaPlugin#execute(java.lang.String, org.json.JSONArray, org.apache.cordova.api.CallbackContext)
	 */
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean resultCode = true;
		try {
			JSONObject reJson = new JSONObject();
			// Any exception here is caught below, sent to JavaScript as an error, and makes the
			// method return false.
			reJson.put("version", GetVersionPlugin.getVersionCode(this.cordova.getActivity()));
			callbackContext.success(reJson);
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			resultCode = false;
		}
		return resultCode;
	}
	
	/**
	 * 
	* @描述：获取版本号
	* @param context
	* @return int
	 */
	private static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so the caller gets 0 rather than an exception.
		int versionCode = 0;
		try {
			// Flags of 0 request only the basic PackageInfo.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
