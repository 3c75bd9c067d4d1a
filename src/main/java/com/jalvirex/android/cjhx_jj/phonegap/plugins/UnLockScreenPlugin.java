/*
 * Sets the public static flag, starts LockActivity and reports success; the action and arguments
 * are ignored.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Intent;

import com.jalvirex.android.cjhx_jj.lock.LockActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UnLockScreenPlugin extends CordovaPlugin{

	/**
	 * The flag is process-wide, starts false, is set true on every execute, and is not reset here.
	 */
	public static boolean	flag	= false;

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		flag = true;
		Intent intent = new Intent(this.cordova.getActivity(), LockActivity.class);
		cordova.getActivity().startActivity(intent);
		callbackContext.success();
		return true;
	}

}
