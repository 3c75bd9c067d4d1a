/*
 * Turns a JavaScript request into a phone-call intent. The first argument object supplies the
 * number and a callStatus, and the plugin then opens the dialer or places the call directly.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPhonePlugin extends CordovaPlugin{

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		JSONObject jsonObject = args.getJSONObject(0);
		Intent intent = new Intent();
		// The tel: URI is built from telNo; a missing key makes getString throw JSONException
		// before anything is launched.
		intent.setData(Uri.parse("tel:"+ jsonObject.getString("telNo")));
		//判断状态
		if(jsonObject.getString("callStatus").equals("1")){
			intent.setAction("android.intent.action.DIAL");
		}else if(jsonObject.getString("callStatus").equals("2")){
			intent.setAction("android.intent.action.CALL");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cordova.getActivity().startActivity(intent);
		callbackContext.success();
		return true;
	}
}
