package com.drateto.core.network;

/**
 * What a connection (DratetoHttpGet / DratetoHttpPost) reports to NetworkManager.
 */
public interface IHttpCallback {
	void callback(HttpData httpData);

	/**
	 * Receives both non-200 statuses and negative client error codes.
	 */
	void exception(HttpData httpData);
}
