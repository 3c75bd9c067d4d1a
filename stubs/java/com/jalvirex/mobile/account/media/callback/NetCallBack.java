/*
 * Stand-in for the account-opening SDK's network helper
 * (com.jalvirex.mobile.account.media.callback.NetCallBack); only getHttpClient().
 */
package com.jalvirex.mobile.account.media.callback;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class NetCallBack {

	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * An HTTP client with connect and read timeouts. Plain http only: the framework's own old
	 * org.apache.http.conn.ssl classes shadow httpclient 4.5's TLS factory.
	 */
	public HttpClient getHttpClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS)
				.setConnectionRequestTimeout(TIMEOUT_MS).build();
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(schemes))
				.setDefaultRequestConfig(config).build();
	}
}
