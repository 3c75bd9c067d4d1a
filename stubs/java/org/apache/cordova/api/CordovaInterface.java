/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.api.CordovaInterface): what a plugin may ask
 * of its host activity.
 */
package org.apache.cordova.api;

import android.app.Activity;

/**
 * Only getActivity() here; Cordova's interface also declares startActivityForResult and onMessage.
 */
public interface CordovaInterface {

	/** The activity hosting the web view and its plugins. */
	Activity getActivity();
}
