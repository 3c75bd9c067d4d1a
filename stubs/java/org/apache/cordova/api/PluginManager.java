/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.api.PluginManager): the service table read from
 * res/xml/config.xml (<plugins><plugin name="Service" value="class"/></plugins>) and the dispatch of
 * page calls to the plugins, each created on first use.
 */
package org.apache.cordova.api;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
	private static final String TAG = "PluginManager";

	private final CordovaInterface ctx;
	private final CordovaWebView app;
	private final Map<String, String> classNames = new LinkedHashMap<String, String>();
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public PluginManager(CordovaWebView app, CordovaInterface ctx) {
		this.ctx = ctx;
		this.app = app;
	}

	/** Reads the service table from res/xml/config.xml. */
	public void init() {
		classNames.clear();
		plugins.clear();
		int id = ctx.getActivity().getResources().getIdentifier("config", "xml",
				ctx.getActivity().getPackageName());
		if (id == 0) {
			Log.e(TAG, "res/xml/config.xml is missing: no plugins");
			return;
		}
		XmlResourceParser xml = ctx.getActivity().getResources().getXml(id);
		try {
			int event;
			while ((event = xml.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					// The onload attribute is ignored, so every plugin is created on its first
					// call; Cordova creates onload="true" plugins at startup.
					classNames.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "config.xml: " + e);
		} finally {
			xml.close();
		}
	}

	/** The plugin of a service, created and initialized on first use; null if it can't be had. */
	public CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null && classNames.containsKey(service)) {
			try {
				plugin = (CordovaPlugin) Class.forName(classNames.get(service)).newInstance();
				plugin.initialize(ctx, app);
				plugins.put(service, plugin);
			} catch (Exception e) {
				Log.e(TAG, "cannot create plugin " + service + ": " + e);
				return null;
			}
		}
		return plugin;
	}

	/** A page call: runs service.action with the JSON argument array; the result goes to callbackId. */
	public void exec(String service, String action, String callbackId, String rawArgs) {
		CallbackContext callbackContext = new CallbackContext(callbackId, app);
		CordovaPlugin plugin = getPlugin(service);
		if (plugin == null) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
			return;
		}
		try {
			if (!plugin.execute(action, rawArgs, callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
		}
	}
}
