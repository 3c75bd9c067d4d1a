/*
 * Sends one HTTP request with HttpURLConnection and keeps the status and body in public fields for
 * the caller. The parameter string is appended straight to the URL, optionally first replaced by a
 * signed, encrypted form from requestUrlParamsEncoding. doPost opens the connection, reads the
 * body through getEntityFromConnection, and sets resultokflg and resultbody. HttpAsyncTask reads
 * those fields after doPost returns, so one instance serves one request.
 */
package com.melrelix.android.net;

import android.content.Context;

import com.melrelix.android.tools.HBECLog;
import com.melrelix.android.tools.StringUtils;
import com.melrelix.hbstockwarning.hbencrypt.PlatformCommonCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

public class HttpUtils {
	public static final String TAG = "HttpUtils"; 
	/**
	 * Sent as the _t_ value in every encrypted parameter string; it is public and non-final, so
	 * changing it changes all later requests.
	 */
	public static String _T_ = "hbtyb";

	private Context context;
	private String httpurl = "";
	private String req_params;
	private boolean param_isencrypt;

	public boolean resultokflg = false;
	public String resultbody = "";

	private HttpURLConnection httpsurlconn;

	public HttpUtils(Context context, String httpurl, String req_params,
			boolean param_isencrypt) {
		HBECLog.d(TAG, "HttpUtils");
		this.context = context;
		if (httpurl.indexOf("http://") == -1) {
			this.httpurl = "http://" + httpurl;
		} else {
			this.httpurl = httpurl;
		}
		this.req_params = req_params;
		this.param_isencrypt = param_isencrypt;
	}

	/**
	 * Builds "_t_=<_T_>&_appSign_=<SHA-1 of the plain string>&_appCrypt_=<URL-encoded 3DES text>".
	 * The signature is taken over the unencrypted text, and null input gives an empty string.
	 */
	public static String requestUrlParamsEncoding(String urlparams_str) {
		String result_str = "";
		if (urlparams_str == null) {
			result_str = "";
		} else {
			String appSign = "";
			String appCryct = "";
			appSign = PlatformCommonCrypt.sha1(urlparams_str);

			try {
				appCryct = PlatformCommonCrypt
						.encryptThreeDESECB(urlparams_str);
				appCryct = URLEncoder.encode(appCryct, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			StringBuilder sb = new StringBuilder();
			sb.append("_t_=").append(_T_).append("&");
			sb.append("_appSign_=").append(appSign).append("&");
			sb.append("_appCrypt_=").append(appCryct);

			HBECLog.d(TAG,
					"requestUrlParamsEncode encoding result:" + sb.toString());
			result_str = sb.toString();
		}

		return result_str;
	}

	public boolean doPost() {
		HBECLog.d(TAG, "doPost");
		boolean result = false;
		// Without a context or URL nothing is sent and false is returned. Otherwise true is
		// returned even when the request throws, so success has to be read from resultokflg.
		if (context != null && !StringUtils.isEmpty(httpurl)) {
			HBECLog.d(TAG, "httpurl:" + httpurl + " params:"
					+ req_params.toString());
			try {
				String cryto_paramsresult = "";
				if (param_isencrypt) {
					cryto_paramsresult = requestUrlParamsEncoding(req_params);
				} else {
					cryto_paramsresult = req_params;
				}
				// Parameters travel in the URL itself and no separator is inserted, so httpurl
				// plus the parameter string must form the full address.
				URL url = new URL(httpurl + cryto_paramsresult);
				httpsurlconn = (HttpURLConnection) url.openConnection();

				httpsurlconn.setRequestMethod("POST");
				httpsurlconn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				httpsurlconn.setRequestProperty("CUSTOM_HEADER", "hbec");
				httpsurlconn.setRequestProperty("ANOTHER_CUSTOM_HEADER",
						"baosteel");

				httpsurlconn.setDoOutput(true);
				httpsurlconn.setDoInput(true);

				HBECLog.d(TAG, "httpsurlconn getRequestProperties:"
						+ httpsurlconn.getRequestProperties().toString());

				httpsurlconn.connect();
				// The output stream is opened and closed without anything written, so the POST
				// carries an empty body.
				OutputStream outs = httpsurlconn.getOutputStream();
				outs.flush();
				outs.close();

				HBECLog.d(TAG, "getResponseCode:"
						+ httpsurlconn.getResponseCode());
				HBECLog.d(TAG, "getResponseMessage:"
						+ httpsurlconn.getResponseMessage());

				HttpEntity entityresult = getEntityFromConnection(httpsurlconn);
				InputStream ins = entityresult.getContent();
				StringBuilder sb = new StringBuilder();
				if (ins != null) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(ins));
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					// Any status below 400 counts as success, for example 200 or 302. A 404 sets
					// false, while its error-stream body is still stored in resultbody.
					resultokflg = httpsurlconn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
					resultbody = sb.toString();
				}
				HBECLog.d(TAG, "httpsurlconn entiry tostr:" + sb.toString());
				httpsurlconn.disconnect();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			result = true;
		}
		return result;
	}

	private static HttpEntity getEntityFromConnection(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			// getInputStream throws for error statuses, so the error stream is read instead, which
			// lets failure bodies reach resultbody.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			inputStream = connection.getErrorStream();
		}

		entity.setContent(inputStream);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());

		return entity;
	}

}
