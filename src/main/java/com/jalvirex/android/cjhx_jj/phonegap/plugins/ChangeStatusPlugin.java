/*
 * Lets JavaScript set HomeActivity's static back-navigation flag mIfForward from the boolean
 * "flag" of the first argument, then reports success.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import com.jalvirex.android.cjhx_jj.activities.HomeActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述：改变当前回退状态
 */
public class ChangeStatusPlugin extends CordovaPlugin{

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		
		JSONObject jsonObject = args.getJSONObject(0);
		// The field is static and shared across the process; a missing or non-boolean flag throws
		// JSONException before it is changed.
		HomeActivity.mIfForward = jsonObject.getBoolean("flag");
		
		callbackContext.success();
		
		return true;
		
	}
}
