/*
 * Shows a native toast with the text in "content" of the first argument, using "type" as the toast
 * duration.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean resultCode = false;
		try {
			JSONObject json = args.getJSONObject(0);
			String content = json.optString("content");
			// optInt defaults to 0, which equals Toast.LENGTH_SHORT; a value of 1 gives
			// LENGTH_LONG.
			int showTime = json.optInt("type");
			
			//校验
			if(Utilities.isEmptyAsString(content)){
				callbackContext.error("\ufffd\ufffd\ufffd\ufffd[content]\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
				return resultCode;
			}
			toast(content, showTime);
			callbackContext.success();
			resultCode = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return resultCode;
	}
	
	/**
	 * Toast.makeText is posted to the UI thread with runOnUiThread, so the toast may appear after
	 * execute has already reported success.
	 */
	public synchronized void toast(final String message, final int length) {
        Runnable runnable = new Runnable() {
            public void run() {
                Toast.makeText(cordova.getActivity(), message, length).show();
            }
        };
		this.cordova.getActivity().runOnUiThread(runnable);
    }
}
