/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.api.CordovaPlugin): base of the native
 * services the page reaches with cordova.exec(ok, fail, service, action, args).
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaWebView webView;
	public CordovaInterface cordova;

	/** Called once, right after the plugin manager creates the plugin. */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/** Runs an action; rawArgs is the page's JSON argument array. */
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		return execute(action, new JSONArray(rawArgs), callbackContext);
	}

	/** Runs an action; false means the action is unknown. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
