/*
 * Clears the stored lock value by writing an empty string under lock_key in the private "lock"
 * preferences; the action and arguments are ignored.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ClearPassPlugin extends CordovaPlugin{

	SharedPreferences	preferences;

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		preferences = cordova.getActivity().getSharedPreferences("lock", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is saved before success is reported.
		preferences.edit().putString("lock_key", "").commit();
		callbackContext.success();
		return true;
	}
}
