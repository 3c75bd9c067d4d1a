package com.drateto.core.network;

/**
 * What a request receives from NetworkManager: the reply, or an error code and message.
 */
public interface IRequestCallback {
	void callback(HttpData httpData);

	/**
	 * The request classes forward code and message unchanged to their response callback.
	 */
	void exception(int code, String message);
}
