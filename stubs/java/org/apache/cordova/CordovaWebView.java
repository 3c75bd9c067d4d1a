/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.CordovaWebView): the WebView with the page-to-
 * native bridge ("_cordovaNative".exec) and the queue of plugin results going back to the page.
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.PluginManager;
import org.apache.cordova.api.PluginResult;

import java.util.ArrayList;
import java.util.List;

public class CordovaWebView extends WebView {

	public PluginManager pluginManager;
	public final ExposedJsApi exposedJsApi = new ExposedJsApi();

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final List<String> pendingResults = new ArrayList<String>();
	private int execDepth;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public CordovaWebView(CordovaInterface cordova) {
		super(cordova.getActivity());
		getSettings().setJavaScriptEnabled(true);
		pluginManager = new PluginManager(this, cordova);
		addJavascriptInterface(exposedJsApi, "_cordovaNative");
	}

	/**
	 * Queues a result for the page. Results given during a page call are returned by that call;
	 * later ones are run in the page on the UI thread.
	 */
	public void sendPluginResult(PluginResult result, String callbackId) {
		boolean ok = result.getStatus() == PluginResult.Status.OK.ordinal()
				|| result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
		final String js = "cordova.callbackFromNative('" + callbackId + "'," + ok + "," + result.getStatus() + ",["
				+ result.getMessage() + "]," + result.getKeepCallback() + ");";
		synchronized (pendingResults) {
			if (execDepth > 0 && Looper.myLooper() == Looper.getMainLooper()) {
				pendingResults.add(js);
				return;
			}
		}
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				evaluateJavascript(js, null);
			}
		});
	}

	/** What the page's cordova.js calls. */
	public class ExposedJsApi {
		@JavascriptInterface
		public String exec(String service, String action, String callbackId, String arguments) {
			synchronized (pendingResults) {
				execDepth++;
			}
			try {
				pluginManager.exec(service, action, callbackId, arguments);
			} finally {
				synchronized (pendingResults) {
					execDepth--;
				}
			}
			synchronized (pendingResults) {
				if (execDepth > 0) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (String js : pendingResults) {
					sb.append(js);
				}
				pendingResults.clear();
				return sb.toString();
			}
		}
	}
}
