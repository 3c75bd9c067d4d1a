package com.drateto.core.network;

import java.util.Hashtable;

/**
 * Everything one connection needs: where (serverType, ip, api), what (headers, body) and how the
 * body travels each way.
 */
public class DratetoHttpParams {
	/** Server group name (Network.SH, Network.AUTH, ...) or, for ping, the base URL itself. */
	public String serverType;
	public String api;
	/** Base URL with version, e.g. http://host:port/v2 */
	public String ip;
	/**
	 * Sent as User-Agent only when not null.
	 */
	public String userAgent;
	public String proxyIP;
	public int proxyPort;
	/** {name, value} pairs sent as request headers; a null value is not sent. */
	public String[][] headers;
	/** 0 = k=v&amp;... form from kv, 1 = raw bytes b */
	public int C2SDataType;
	/** 2 = text into HttpData.data, 3 = bytes into HttpData.b */
	public int S2CDataType;
	/**
	 * DratetoHttpGet sends no body and reads neither b, kv nor C2SDataType.
	 */
	public byte[] b;
	public Hashtable<String, String> kv;
	public IHttpCallback callback;
	public IRequestCallback requestCallback;
	public int maxReconnectCount;
	public int reconnectCount;
	public boolean keepAlive;
}
