/*
 * Closes the app from JavaScript, and chooses how by whether a user name is saved in the
 * "share_data" preferences.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CloseAppPlugin extends CordovaPlugin{

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean resultCode = true;
		boolean standalone = true;
		Log.d("CloseAppPlugin", "execute exit ");
		SharedPreferences shareData = this.cordova.getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
		String phonenum = shareData.getString("user_name", "");
		// A non-empty user_name, such as a saved phone number, means only the current activity is
		// finished; otherwise the whole process is ended.
		if (phonenum != null && phonenum.length() > 0 ){
			standalone = false;
		}
		if(standalone){
			try{
				System.exit(0);
				callbackContext.success();
			}catch(Exception e){
				e.printStackTrace();
				callbackContext.error(e.getLocalizedMessage());
				resultCode = false;
			}
		}else{
			// finish() closes only this activity, and the method returns true.
			this.cordova.getActivity().finish();
		}	
		return resultCode;
	}
}
