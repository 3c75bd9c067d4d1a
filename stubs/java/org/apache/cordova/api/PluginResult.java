/*
 * Stand-in for Apache Cordova 2.x (org.apache.cordova.api.PluginResult): a status plus a JSON
 * message handed back to the page's callback.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {

	public enum Status {
		NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
	}

	private final int status;
	private final String encodedMessage;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	public PluginResult(Status status, String message) {
		this.status = status.ordinal();
		this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status.ordinal();
		this.encodedMessage = message.toString();
	}

	public void setKeepCallback(boolean b) {
		keepCallback = b;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	public int getStatus() {
		return status;
	}

	/** The message as JSON text. */
	public String getMessage() {
		return encodedMessage;
	}
}
