package com.drateto.core.network;

import com.drateto.core.disklrucache.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Runnable that performs a GET of params.ip + params.api with the params' headers and reports the
 * result through params.callback. Same contract as DratetoHttpGetV2, over HttpURLConnection:
 * on 200 the reply headers (names as the server sent them; never null) and the body (text for
 * S2CDataType 2, bytes for 3) go back in HttpData; other statuses and errors go to exception()
 * with V2's codes (-5 for an IOException, which makes NetworkManager try the next server).
 */
public class DratetoHttpGet implements Runnable {
	/**
	 * The limit applies to connect and to each read separately, so one call can take about 10 s or
	 * more.
	 */
	private static final int TIMEOUT = 5000;

	private DratetoHttpParams params;
	private boolean wait;

	public DratetoHttpGet(DratetoHttpParams param) {
		params = param;
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	/**
	 * Identity string of this object; copied into HttpData.key so the callback can match a result
	 * to its request.
	 */
	public String getKey() {
		return this.toString();
	}

	/** Parks (true) or releases (false) the request while registration runs. */
	public void setQueueStatus(boolean enqueue) {
		this.wait = enqueue;
	}

	public boolean waiting() {
		return wait;
	}

	@Override
	public void run() {
		String url = params.ip + params.api;
		// Logged before the request goes out, and printed only while L.isDebug is on.
		L.curl(params.headers, url);

		HttpData httpData = new HttpData();
		httpData.key = getKey();
		httpData.requestCallback = params.requestCallback;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setUseCaches(false);
			// Because this header is set by hand, the body may arrive gzipped; read() unwraps it.
			con.setRequestProperty("Accept-Encoding", "gzip,deflate");
			if (params.userAgent != null) {
				con.setRequestProperty("User-Agent", params.userAgent);
			}
			if (params.headers != null) {
				for (int i = 0; i < params.headers.length; i++) {
					// A header without a value (Token before the first auth, Param without a
					// cache) is not sent.
					if (params.headers[i] != null && params.headers[i][0] != null
							&& params.headers[i][1] != null) {
						con.setRequestProperty(params.headers[i][0], params.headers[i][1]);
					}
				}
			}

			int status = con.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				httpData.code = status;
				httpData.headers = new HashMap<String, String>();
				// Only the first value of a repeated header is kept.
				for (Map.Entry<String, List<String>> entry : con.getHeaderFields().entrySet()) {
					// The status line comes under a null name.
					if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
						httpData.headers.put(entry.getKey(), entry.getValue().get(0));
					}
				}
				byte[] body = read(con);
				// Any other S2CDataType still reaches callback(), with data and b both null.
				if (2 == params.S2CDataType) {
					httpData.data = new String(body, "utf-8");
					L.teleBack("200 " + params.api + ":回傳資料 == " + httpData.data);
				} else if (3 == params.S2CDataType) {
					httpData.b = body;
				}
				params.callback.callback(httpData);
			} else {
				L.teleBack("回傳錯誤==" + url + "==" + status);
				httpData.code = status;
				httpData.message = con.getResponseMessage();
				// On this path headers stays null and no body is read.
				params.callback.exception(httpData);
			}
		} catch (MalformedURLException e) {
			// MalformedURLException and SocketTimeoutException are IOExceptions, so their catches
			// must stay ahead of the IOException one.
			httpData.code = -1;
			httpData.message = "ClientProtocolException";
			params.callback.exception(httpData);
		} catch (SocketTimeoutException e) {
			httpData.code = -4;
			httpData.message = "SocketTimeoutException";
			params.callback.exception(httpData);
		} catch (IOException e) {
			httpData.code = -5;
			httpData.message = "IOException";
			params.callback.exception(httpData);
		} catch (IllegalStateException e) {
			httpData.code = -11;
			httpData.message = "IllegalStateException";
			params.callback.exception(httpData);
		} finally {
			if (con != null) {
				// Runs on every path, success or error, so the connection is always released.
				con.disconnect();
			}
		}
	}

	private static byte[] read(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int c;
			while ((c = in.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}
			// The whole body is held in memory before it is returned.
			return baos.toByteArray();
		} finally {
			in.close();
		}
	}
}
