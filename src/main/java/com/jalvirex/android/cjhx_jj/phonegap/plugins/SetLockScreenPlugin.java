/*
 * Saves name and customer_code from the first argument object into the private "user" preferences,
 * then starts LockSetupActivity and reports success.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalvirex.android.cjhx_jj.lock.LockSetupActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SetLockScreenPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		SharedPreferences preferences = cordova.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Each key is read and committed separately: if customer_code is missing, getString throws
		// after name has already been saved, and the activity is not started.
		preferences.edit().putString("name", args.getJSONObject(0).getString("name")).commit();
		
		preferences.edit().putString("customer_code", args.getJSONObject(0).getString("customer_code")).commit();
		
		Intent intent = new Intent(this.cordova.getActivity(), LockSetupActivity.class);
		cordova.getActivity().startActivity(intent);
		callbackContext.success();
		return true;
	}
}
