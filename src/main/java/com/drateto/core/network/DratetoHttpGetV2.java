/*
 * Performs one GET on a background thread and reports the outcome to params.callback as an
 * HttpData. When headers are given, a native method returns the raw response text. An HttpClient
 * from DratetoHttpClient also executes the same URL. Status, headers and body are parsed from the
 * native text, while the HttpClient response supplies only log text, the error message and a
 * fallback error code. Each caught failure type maps to its own negative code, and the client's
 * connection manager is shut down when run ends.
 */
package com.drateto.core.network;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Runnable that performs a GET for one DratetoHttpParams and reports the result through
 * params.callback; status and body are taken from the native response text, not from the
 * HttpClient response.
 */
public class DratetoHttpGetV2 implements Runnable {
	/**
	 * Request description read by run(): URL parts, headers, proxy, user agent, data types and the
	 * callback that receives the result.
	 */
	private DratetoHttpParams params;
	/**
	 * Queue flag written by setQueueStatus and read back by waiting(); run() itself never reads
	 * it.
	 */
	private boolean wait;
	static {
		// Runs once when the class is first initialized, so a failure to load the library that
		// backs httpGetServer surfaces there and not inside run().
		System.loadLibrary("JNI_Network");
		callback = "";
		callback_header = new String[10];
		callback_headerName = new String[10];
		callback_body = new String[10];
	}

	/**
	 * run() expects the returned text to hold CRLF-separated status line and headers, then a blank
	 * line, then the body, and splits it on those separators.
	 */
	public native String httpGetServer(String ip, String parts,
			String[][] params, String sessionKey, String type);

	/**
	 * These buffers are static and shared by every instance; run() parses into its own local
	 * variables of the same names.
	 */
	static public String callback;
	static public String[] callback_header;
	static public String[] callback_headerName;
	static public String[] callback_body;

	public DratetoHttpGetV2(DratetoHttpParams param) {
		params = param;
	}

	public DratetoHttpParams getDratetoHttpParams() {
		return params;
	}

	/**
	 * Uses the default Object.toString of this instance; it is copied into HttpData.key so the
	 * callback can tell which request produced a result.
	 */
	public String getKey() {
		return this.toString();
	}

	public void setQueueStatus(boolean enqueue) {
		this.wait = enqueue;
	}

	public boolean waiting() {
		return wait;
	}

	@Override
	public void run() {

		// Changes the priority of whichever thread runs this Runnable, which stays lowered if a
		// pooled thread is reused.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Per-request parse buffers, kept apart from those of requests on other threads.
		String callback = "";
		String[] callback_header;
		String[] callback_headerName;
		String[] callback_body;

		String url = params.ip + params.api;
		HttpGet httpGet = new HttpGet(url);
		if (params.headers != null) {

			for (int i = 0; i < params.headers.length; i++) {
				L.teleBack("header----------------------------------");
				L.teleBack(params.headers[i][0] + "==" + params.headers[i][1]
						+ "=====" + params.headers.length);

			}

			// The raw response (status line, headers and body) comes from the native call
			callback = httpGetServer(params.ip, params.api, params.headers,
					AppInfo.token, "HttpGet");
		}

		// Runs whether or not headers were given; when headers is null, callback stays empty.
		L.curl(params.headers, url);
		// Declared outside try so finally can shut the connection manager down even when
		// getInstance or execute throws.
		HttpClient httpClient = null;
		HttpData httpData = new HttpData();
		httpData.key = getKey();
		httpData.requestCallback = params.requestCallback;
		try {

			httpClient = DratetoHttpClient.getInstance(params.ip,
					params.keepAlive);

			if (params.userAgent != null) {
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						params.userAgent);
			}

			if (params.proxyIP != null) {
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(params.proxyIP, params.proxyPort));
			}

			// The HttpClient response is used for the status line in log and error messages and
			// for the error code when the native status line is too short; otherwise status,
			// headers and body below all come from callback.
			HttpResponse response = httpClient.execute(httpGet);
			// First element is the status line, e.g. "HTTP/1.1 200 OK", whose characters 9 to 11
			// are the code "200". A status line shorter than 12 characters is treated as a
			// failure.
			callback_header = callback.split("\r\n");
			L.teleBack("httpGet callback header ==" + callback_header[0]);

			// For "HTTP/1.1 404 Not Found" the substring is "404", so control goes to the error
			// branch with code 404. With no headers, callback is "", split yields one empty
			// element of length 0, and the error branch falls back to the HttpClient status code.
			if (callback_header != null && callback_header[0].length() >= 12
					&& callback_header[0].substring(9, 12).equals("200")) {

				httpData.code = 200;
				L.teleBack("httpGet jni header =="
						+ callback_header[0].substring(9, 12));

				// Splits once at the first blank line: element 0 holds the status line and
				// headers, element 1 the body. The limit of 2 keeps blank lines inside the body
				// intact.
				callback_header = callback.split("\r\n\r\n", 2);
				callback_headerName = callback_header[0].split("\r\n");

				if (callback_headerName != null) {
					httpData.headers = new HashMap<String, String>(
							callback_headerName.length);
					// Starts at 1 to skip the status line. Lines without ": " are dropped, and a
					// repeated header name keeps its last value.
					for (int i = 1; i < callback_headerName.length; i++) {
						String[] pair = callback_headerName[i]
								.split(": ", 2);
						if (pair.length == 2) {
							httpData.headers
									.put(pair[0], pair[1]);
						}
					}
					callback_body = callback_header[1].split("\n");
				}

				// Looks up the Content-Encoding header by name.
				String encoding = httpData.headers.get("Content-Encoding");
				if (encoding != null && encoding.equals("gzip")) {

					// The body string is turned back into bytes with the platform default charset
					// before it is inflated.
					ByteArrayInputStream bais = new ByteArrayInputStream(
							callback_header[1].getBytes());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Reads in 256-byte chunks, appending only the c bytes actually read each
					// time, until read returns -1 at the end of the gzip data.
					GZIPInputStream gzip = new GZIPInputStream(bais, 256);
					byte[] data = new byte[256];
					int c = 0;
					while ((c = gzip.read(data)) != -1) {
						baos.write(data, 0, c);
					}
					gzip.close();
					bais.close();
					// S2CDataType 2 yields text in data and 3 yields raw bytes in b; any other
					// value leaves both unset, and callback is still called.
					if (2 == params.S2CDataType) {
						httpData.data = new String(baos.toByteArray(), "utf-8");
					} else if (3 == params.S2CDataType) {
						httpData.b = baos.toByteArray();
					}
				}

				else {
					if (2 == params.S2CDataType) {

						httpData.data = callback_header[1];
						String apiName = null;
						if (url.contains("/")) {
							String[] ss = url.split("/");
							if (ss != null && ss.length > 0) {
								apiName = ss[ss.length - 1];
							}
						}
						if (apiName == null) {
							apiName = "";
						}
						L.teleBack(response.getStatusLine().getStatusCode()
								+ " " + params.api + ":回傳資料 " + apiName + " == "
								+ httpData.data);
					} else if (3 == params.S2CDataType) {
						httpData.b = callback_header[1].getBytes();
					}
				}

				params.callback.callback(httpData);
			} else {
				L.teleBack("回傳錯誤==" + url + "=="
						+ response.getStatusLine().getStatusCode() + "=="
						+ response.getStatusLine().toString());
				// Prefers the code from the native status line, e.g. "HTTP/1.1 503 Service
				// Unavailable" gives 503, and falls back to HttpClient's code when that line is
				// under 12 characters.
				httpData.code = callback_header[0].length() >= 12 ? Integer.parseInt(
						callback_header[0].substring(9, 12))
						: response.getStatusLine().getStatusCode();
				httpData.message = response.getStatusLine().toString();
				params.callback.exception(httpData);
			}
		} catch (ClientProtocolException e) {
			// Each caught type has its own code, from -1 here to -11 for IllegalStateException,
			// and every one is reported through exception() with the type name as message.
			e.printStackTrace();
			httpData.code = -1;
			httpData.message = "ClientProtocolException";
			params.callback.exception(httpData);
		} catch (ParseException e) {
			e.printStackTrace();
			httpData.code = -2;
			httpData.message = "ParseException";
			params.callback.exception(httpData);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			httpData.code = -3;
			httpData.message = "ConnectTimeoutException";
			params.callback.exception(httpData);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			httpData.code = -4;
			httpData.message = "SocketTimeoutException";
			params.callback.exception(httpData);
		} catch (IOException e) {
			e.printStackTrace();
			httpData.code = -5;
			httpData.message = "IOException";
			params.callback.exception(httpData);
		} catch (KeyManagementException e) {
			e.printStackTrace();
			httpData.code = -6;
			httpData.message = "KeyManagementException";
			params.callback.exception(httpData);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			httpData.code = -7;
			httpData.message = "KeyStoreException";
			params.callback.exception(httpData);
		} catch (NoSuchAlgorithmException e) {
			httpData.code = -8;
			httpData.message = "NoSuchAlgorithmException";
			params.callback.exception(httpData);
		} catch (CertificateException e) {
			e.printStackTrace();
			httpData.code = -9;
			httpData.message = "CertificateException";
			params.callback.exception(httpData);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			httpData.code = -10;
			httpData.message = "UnrecoverableKeyException";
			params.callback.exception(httpData);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			httpData.code = -11;
			httpData.message = "IllegalStateException";
			params.callback.exception(httpData);
		} finally {
			// Shuts down the client's connection manager after every run, whether it succeeded or
			// failed.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
