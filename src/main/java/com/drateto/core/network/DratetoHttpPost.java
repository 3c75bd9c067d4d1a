/*
 * Sends one POST through HttpURLConnection on a background thread and reports the result to
 * params.callback as an HttpData. run() applies the caller's headers, asks for gzip, writes either
 * URL-encoded form pairs or raw bytes depending on C2SDataType, then reads the body, inflating it
 * when gzip-encoded, and converts it per S2CDataType. A 200 or 404 goes to callback() and other
 * statuses go to exception() with a message chosen by code. Caught I/O failures map to -1001 or
 * -1002.
 */
package com.drateto.core.network;

import com.drateto.core.disklrucache.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Runnable that POSTs form pairs or raw bytes for one DratetoHttpParams and delivers the decoded
 * body or an error code through params.callback.
 */
public class DratetoHttpPost implements Runnable {
	private DratetoHttpParams params;
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private int TIMEOUT = 5000;

	public DratetoHttpPost(DratetoHttpParams param) {
		params = param;
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	public String getKey() {
		return this.toString();
	}

	@Override
	public void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		String url = params.ip + params.api;

		if (L.isDebug) {
			L.teleBack("post==" + url);
		}

		// Sets a process-wide system property, so it affects every HttpURLConnection in the
		// process, not just this request.
		System.setProperty("http.keepAlive", params.keepAlive ? "true"
				: "false");
		HttpData httpData = new HttpData();
		httpData.key = getKey();
		httpData.requestCallback = params.requestCallback;
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);			
			con = (HttpURLConnection) u.openConnection();
			if (params.headers != null) {
				for (int i = 0; i < params.headers.length; i++) {
					con.setRequestProperty(params.headers[i][0],
							params.headers[i][1]);
				}
			}

			/*
			 * header 支援GZIP
			 */
			con.setRequestProperty("Accept-Encoding", "gzip,deflate");

			/* input */
			con.setDoInput(true);
			/* output */
			con.setDoOutput(true);

			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setUseCaches(false);

			// Type 1 only sets this header; the body is still written from params.b in the else
			// branch below.
			if (1 == params.C2SDataType) {
				con.setRequestProperty("Content-type", "multipart/form-data");
			}

			/* write */
			OutputStream os = new BufferedOutputStream(
					con.getOutputStream());
			// C2SDataType 0 sends kv as "k1=v1&k2=v2" with the trailing '&' removed; keys and
			// values are URL-encoded as UTF-8 and order follows the Enumeration. Any other type writes
			// params.b unchanged.
			if (0 == params.C2SDataType) {

				StringBuilder sb = new StringBuilder();
				Enumeration<String> e = params.kv.keys();
				while (e.hasMoreElements()) {
					String key = e.nextElement();
					String value = params.kv.get(key);
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
							.append(URLEncoder.encode(value, "UTF-8")).append("&");
				}
				// For pairs a=1 and b="x y", sb becomes "a=1&b=x+y&" and then "a=1&b=x+y". An
				// empty table writes zero bytes.
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
				}

				os.write(sb.toString().getBytes("UTF-8"));
			} else {
				os.write(params.b);
			}
			// The body must be fully written and closed before getResponseCode below sends the
			// request and waits for the reply.
			os.flush();
			os.close();

			/* read */
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				httpData.code = HttpURLConnection.HTTP_OK;
				Map<String, List<String>> headers = con.getHeaderFields();
				if (headers != null) {
					httpData.headers = new HashMap<String, String>(
							headers.size());
					for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
						String key = entry.getKey();
						// Only the first value of each header is kept; getHeaderFields may also
						// list the status line under a null key, which HashMap accepts.
						httpData.headers.put(key, entry.getValue().get(0));
					}
				}

				// 解壓縮開始==================================
				String encoding = con.getContentEncoding();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compared ignoring case; only gzip is inflated, so a body in any other encoding
				// is copied as received.
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					GZIPInputStream gzip = new GZIPInputStream(
							con.getInputStream(), 512);
					byte[] data = new byte[512];
					int c = 0;
					while ((c = gzip.read(data)) != -1) {
						baos.write(data, 0, c);
					}
					gzip.close();
				}
				// 解壓縮結束=========================================
				else {
					InputStream is = new BufferedInputStream(
							con.getInputStream());
					byte[] data = new byte[512];
					int c = 0;
					while ((c = is.read(data)) != -1) {
						baos.write(data, 0, c);
					}
				}

				// S2CDataType 2 yields UTF-8 text in data and 3 yields raw bytes in b; any other
				// value leaves both unset before callback is called.
				if (2 == params.S2CDataType) {

					httpData.data = new String(baos.toByteArray(), "UTF-8");
					if (L.isDebug) {
						L.teleBack("回傳==" + httpData.data);
					}
				} else if (3 == params.S2CDataType) {

					httpData.b = baos.toByteArray();
				}
				baos.close();
				params.callback.callback(httpData);

			} else if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// A 404 is delivered through callback(), not exception(), with code and message
				// set but no body, so callers must check code.
				httpData.code = con.getResponseCode();
				httpData.message = con.getResponseMessage();
				params.callback.callback(httpData);
			} else {
				if (L.isDebug) {
					L.teleBack("回傳錯誤==" + u + "==" + con.getResponseCode()
							+ "==" + con.getResponseMessage());
				}

				httpData.code = con.getResponseCode();

				// Maps 401, 500 and 502 to fixed messages; every other code that is neither 200
				// nor 404 gets the generic one.
				if (httpData.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
					httpData.message = "session失效";
				} else if (httpData.code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					httpData.message = "业务异常";
				} else if (httpData.code == HttpURLConnection.HTTP_BAD_GATEWAY) {
					httpData.message = "网关错误";
				} else {
					httpData.message = "未知错误";
				}

				params.callback.exception(httpData);
			}
		} catch (MalformedURLException e) {
			// MalformedURLException and ProtocolException share -1002, while
			// SocketTimeoutException and other IOExceptions share -1001, so the code alone cannot
			// tell a timeout from other I/O errors.
			e.printStackTrace();
			httpData.code = -1002;
			httpData.message = "无法连结到主机";
			params.callback.exception(httpData);
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			httpData.code = -1002;
			httpData.message = "无法连结到主机";
			params.callback.exception(httpData);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			httpData.code = -1001;
			httpData.message = "请求逾时";
			params.callback.exception(httpData);
		} catch (IOException e) {
			e.printStackTrace();
			httpData.code = -1001;
			httpData.message = "请求逾时";
			params.callback.exception(httpData);
		} finally {
			// With keepAlive the connection is not disconnected, so its socket can be reused;
			// otherwise it is closed after the request.
			if (!params.keepAlive && con != null) {
				con.disconnect();
			}
		}
	}
}
