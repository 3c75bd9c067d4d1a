/*
 * Routes JavaScript calls by the "command" field of the first argument object.
 * requestUrlParamsEncoding passes "params" to HttpUtils.requestUrlParamsEncoding and returns the
 * encoded string. getUserInfo returns the saved phone number and user id from the "share_data"
 * preferences as an object with the keys phonenum and userid.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melrelix.android.net.HttpUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述：点金理财实现cordova接口类，所有父和子游之间的接口数据交换都需要通过本插件
 */
public class ToukerServerPlugin extends CordovaPlugin {
	static final String TAG = "ToukerServerPlugin";
	private JSONArray exec_jsonarry = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean resultCode = true;
		
		exec_jsonarry = args;
		
		// Returning false when there are no arguments tells Cordova the call was not handled.
		if (args == null || args.length() == 0) {
			return false;
		}

		JSONObject jsonObject = args.getJSONObject(0);
		String command = jsonObject.getString("command");
		
		if (command.equals("requestUrlParamsEncoding")) {
			String params = jsonObject.getString("params");
			// Empty params is answered with an empty error message, while the method still returns
			// true.
			if (params == null || params.length() == 0) {
				callbackContext.error("");
				return resultCode;
			}

			String encoding_paramsresult = HttpUtils
					.requestUrlParamsEncoding(params);
			callbackContext.success(encoding_paramsresult);
		} else if (command.equals("getUserInfo")) {
			// 返回客户信息供点金的JS按照自己需求处理业务
			String phonenum = getUserPhoneNumber();
			// Both lookups fall back to a default when nothing is saved, so the result always
			// carries both keys.
			String usrid = getUserId();
			JSONObject jsonresult = new JSONObject();
			jsonresult.put("phonenum", phonenum);
			jsonresult.put("userid", usrid);
			Log.i(TAG, " getUserInfo input jsonparms:"	+ jsonresult.toString());
			callbackContext.success(jsonresult);
		}
		
		return resultCode;
	}
	
	/**
	 * 
	 * @描述：获取客户电话号码
	 * @return
	 */
	private String getUserPhoneNumber() {
		// This is the same preferences file and user_name key that CloseAppPlugin checks.
		SharedPreferences shareData = this.cordova.getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
		return shareData.getString("user_name", "");
	}

	/**
	 * 
	 * @描述：获取客户登陆ID
	 * @return
	 */
	private String getUserId() {
		SharedPreferences shareData = this.cordova.getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
		return shareData.getString("user_id", "");
	}
}
