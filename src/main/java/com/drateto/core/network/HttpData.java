package com.drateto.core.network;

import java.util.HashMap;

/**
 * One HTTP reply (or error) travelling back from DratetoHttpGet / DratetoHttpPost to the request
 * that asked for it. key identifies the request in NetworkManager's queue.
 */
public class HttpData {
	public String key;
	public IRequestCallback requestCallback;
	/**
	 * From DratetoHttpGet this is 200 on success; otherwise the HTTP status, or -1, -4, -5 or -11.
	 */
	public int code;
	public String message;
	/** Response headers, names kept as the server sent them. */
	public HashMap<String, String> headers;
	/** Text body (S2CDataType 2) */
	public String data;
	/** Byte body (S2CDataType 3) */
	public byte[] b;
}
