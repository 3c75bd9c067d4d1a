/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.DroidGap): an Activity showing its pages in a
 * CordovaWebView, whose plugins are listed in res/xml/config.xml.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {
	private static final String TAG = "DroidGap";

	public CordovaWebView appView;
	protected LinearLayout root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Creates the web view, puts it on screen and reads the plugin table. */
	public void init() {
		Log.d(TAG, "init()");
		appView = new CordovaWebView(this);
		// A plain WebViewClient here; Cordova's init() installs its own CordovaWebViewClient and
		// CordovaChromeClient instead.
		appView.setWebViewClient(new WebViewClient());
		appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(appView);
		setContentView(root);
		appView.pluginManager.init();
	}

	/** Loads a page into the web view (init() first if needed). */
	public void loadUrl(String url) {
		if (appView == null) {
			init();
		}
		appView.loadUrl(url);
	}

	/**
	 * Loads the first page; time is how long a splash screen would stay up over it (this app sets
	 * none, so the page loads at once).
	 */
	public void loadUrl(String url, int time) {
		Log.d(TAG, "loadUrl(" + url + ", " + time + ")");
		loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
