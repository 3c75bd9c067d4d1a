/*
 * Builds and queues Volley POST requests whose form parameters are signed and encrypted, and
 * screens the responses for an expired session. getInstance returns one shared instance and
 * replaces its context on every call, so auto-login uses the latest caller's context. Every public
 * send method goes through stringRequest or stringRequest_noFlag. Both of those run
 * requestPostEncoding, then settingRequestParams, then settingRequest, which adds the request to
 * the application's queue. They differ in two ways: the flag path adds the request's "flag" to the
 * returned JSON, while the noFlag path passes the body on unchanged and also sends a deviceId
 * header.
 */
package com.melrelix.hbstockwarning.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.BaseResponse;
import com.melrelix.hbstockwarning.encrypt.PlatformCommonCrypt;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.UUIDHelp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	// 超时 一分钟
	public int TIMEOUT = 60000;
	private static HttpUtils mInstance = null;
	private Context context;
	public static String _T_ = "HBStockWarning";

	/**
	 * Not synchronized. Each caller overwrites the stored context, and isOnLine later passes that
	 * context to auto-login.
	 */
	public static HttpUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpUtils();
		}
		mInstance.context = context;
		return mInstance;
	}

	/**
	 * POST 方式提交，替换原URL
	 */
	public void post(String url, HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errListener) {
		stringRequest(url, params, listener, errListener, Request.Method.POST, context);
	}

	/**
	 * POST 方式提交，替换原URL
	 */
	public void post_noFlag(String url, HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errListener) {
		stringRequest_noFlag(url, params, listener, errListener, Request.Method.POST, context);
	}

	/**
	 * POST 方式提交，替换原URL
	 */
	public void post_noFlag(String url, Response.Listener<String> listener, Response.ErrorListener errListener) {
		stringRequest_noFlag(url, null, listener, errListener, Request.Method.POST, context);
	}

	/**
	 * POST 方式提交，替换原URL
	 */
	public void post(String url, Response.Listener<String> listener, Response.ErrorListener errListener) {
		stringRequest(url, null, listener, errListener, Request.Method.POST, context);
	}

	/**
	 * 同样以 POST 方式提交，替换原URL
	 */
	public void get(String url, HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errListener) {
		// Identical to post with params: both call stringRequest with Request.Method.POST.
		stringRequest(url, params, listener, errListener, Request.Method.POST, context);
	}

	/**
	 * 同样以 POST 方式提交，替换原URL
	 */
	public void get(String url, Response.Listener<String> listener, Response.ErrorListener errListener) {
		stringRequest(url, null, listener, errListener, Request.Method.POST, context);
	}



	/**
	 * 原URL为标识，将具体的url地址替换为原URL中的信息<br>
	 */
	private String msg;
	private void stringRequest(String url, HashMap<String, String> paramsFinal, final Response.Listener<String> listener,
			Response.ErrorListener errListener, int get_post, Context context) {
		HBECLog.d("http", " stringRequest url "+url);

		// A null map is replaced by an empty one. A non-null map is the caller's own, and it
		// receives the signing keys and "flag".
		final HashMap<String, String> params = paramsFinal == null ? new HashMap<String, String>() : paramsFinal;

		// For an empty url this returns "", and the method exits before creating any request, so
		// neither listener is ever called.
		url = requestPostEncoding(url, params);
		final String printUrl = url;

		if (StringUtils.isBlank(url)) {
			return;
		}

		// Runs after signing, so a "flag" filled in here is not part of the signed string.
		settingRequestParams(params);

		HBECLog.d("stringRequest", "host请求的stringRequest:" + url);

		final StringRequest request = new StringRequest(get_post, url, listener, errListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				headers.put("CUSTOM_HEADER", "hbec");
				headers.put("ANOTHER_CUSTOM_HEADER", "baosteel");
				return headers;
			}

			// Gives a timeout of TIMEOUT ms (60000), zero retries and a backoff multiplier of 1.
			// settingRequest sets the same policy on the request.
			@Override
			public RetryPolicy getRetryPolicy() {
				// 请求不重发
				return new DefaultRetryPolicy(TIMEOUT, 0, 1f);
			}

			@Override
			protected Map<String, String> getParams() {
				// 设置post请求参数
				return params;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed = null;
				try {
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					// The listener receives null through onResponse, not through the error
					// callback.
					return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
				}

				if (!StringUtils.isEmpty(parsed)){
					HBECLog.d("http",
							printUrl + " stringResponse len:" + (parsed.length() / 1024) + "KB  " + parsed);
				}
				BaseResponse mbase;
				Map<String, Object> map;

				Type typemap = new TypeToken<Map<String, Object>>() {
				}.getType();
				try {
					// The body is parsed twice: as a BaseResponse to read the result code, and as
					// a plain map so the flag can be added and the JSON rebuilt. Any parse
					// exception gives the listener null.
					mbase=new Gson().fromJson(parsed, BaseResponse.class);
					map = new Gson().fromJson(parsed, typemap);
				} catch (Exception e) {
					mbase = null;
					return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
				}
				if (mbase !=null && (null != mbase)) {
					boolean ifonline = isOnLine(mbase);
					// A result of -1 starts an automatic login and hands the listener null instead
					// of the body.
					if (!ifonline) {
						return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
					}
				}
				
				// Echoes the request's flag into the response. For example, flag "quote" with body
				// {"msg":"ok"} yields {"msg":"ok","flag":"quote"}.
				String flag="";
                if(params != null && params.get("flag")!=null){
	                flag=params.get("flag");
                }
				map.put("flag",flag);
				parsed = JsonUtils.toJson(map);
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
			}

		};

		settingRequest(request,paramsFinal);

	}

	/**
	 * 原URL为标识，将具体的url地址替换为原URL中的信息<br>
	 */
	private void stringRequest_noFlag(String url, HashMap<String, String> paramsFinal,
			final Response.Listener<String> listener, Response.ErrorListener errListener, int get_post, final Context context) {
		HBECLog.d("http", "noflag stringRequest url "  + url);

		final HashMap<String, String> params = paramsFinal == null ? new HashMap<String, String>() : paramsFinal;

		url = requestPostEncoding(url, params);
		final String printUrl = url;

		if (StringUtils.isBlank(url)) {
			return;
		}

		settingRequestParams(params);

		HBECLog.d("stringRequest", "host stringRequest:" + url);
		final StringRequest request = new StringRequest(get_post, url, listener, errListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				headers.put("CUSTOM_HEADER", "hbec");
				headers.put("ANOTHER_CUSTOM_HEADER", "baosteel");
				// Only the noFlag path sends this device id from UUIDHelp.
				headers.put("deviceId", UUIDHelp.getUUID(context));
				return headers;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// 请求不重发
				return new DefaultRetryPolicy(TIMEOUT, 0, 1f);
			}

			@Override
			protected Map<String, String> getParams() {
				// 设置post请求参数
				return params;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed = null;
				try {
					parsed = new String(response.data, "UTF-8");
					// The logged size is in whole KB by integer division, so 3000 characters logs
					// as 2.
					HBECLog.d("http",
							printUrl + " stringResponse _noFlag len:" + (parsed.length() / 1024) + "KB  " + parsed);
					BaseResponse mbase = null;
					boolean ifonline = true;
					try {
						mbase=new Gson().fromJson(parsed, BaseResponse.class);
					} catch (Exception e) {
						mbase = null;
						return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
					}
					if (mbase!=null && (null != mbase)) {
						ifonline = isOnLine(mbase);
						if (!ifonline) {
							return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Also reached with parsed still null when UTF-8 decoding throws, so in that case
				// the listener gets null too.
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

			}

			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
			}

		};

		settingRequest(request,paramsFinal);

	}

	private void settingRequest( Request request,HashMap<String, String> params ){

		HBECLog.d("settingRequest", "settingRequest:" + request+"/"+params);

		// 请求不重发
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));

		// Sets a JVM-wide system property, so it affects every later HTTP connection in the
		// process that honours it, not only this request.
		System.setProperty("http.keepAlive", "false");

		// 设置不使用缓存
		request.setShouldCache(false);

		MyApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 检查参数，防止flag遗漏
	 */
	private void settingRequestParams(HashMap<String, String> in_params) {
		// A missing or blank flag becomes the literal "flag", so every sent request carries a
		// non-empty flag.
		if (in_params == null
				|| (in_params.get("flag") == null || StringUtils.isBlank(in_params.get("flag").toString()))) {
			in_params.put("flag", "flag");
		}
	}

	/**
	 * Returns the URL without its query and fills in_params with the signing keys. With no "?",
	 * the params are joined as key=value pairs in HashMap iteration order, so {a=1,b=2} may give
	 * "a=1&b=2", and that string is both hashed with sha1 and encrypted. With a "?", only the text
	 * after it is used: "s/q?x=1" returns "s/q" and signs "x=1", and the params are not signed. In
	 * both cases the keys added afterwards are outside the signature.
	 */
	private String requestPostEncoding(String in_url, HashMap<String, String> in_params) {
		if (StringUtils.isEmpty(in_url)) {
			return "";
		}

		StringBuffer paramstr = new StringBuffer();
		HBECLog.d("http", "url:" + in_url.toString());
		HBECLog.d("http", "paramsstrresult tostr:" + in_params.toString());

		String appSign;
		String appCryct;
		if (!in_url.contains("?")) {
			HBECLog.d("http", "requestPostEncoding22");
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> entry : in_params.entrySet()) {
				params.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Drops the trailing "&". An empty map leaves an empty string to sign.
			if (params.length() > 0)
				params.deleteCharAt(params.length() - 1);
			HBECLog.d("http", "paramsStr tostr:" + params.toString());
			appSign = PlatformCommonCrypt.sha1(params.toString());
			appCryct = PlatformCommonCrypt.encryptThreeDESECB(params.toString());
		} else {
			HBECLog.d("http", "requestPostEncoding11");
			// 对 ? 后的参数串签名并加密
			String[] array = in_url.split("\\?");
			in_url = array[0];
			String paseurlstr = array[1];
			appSign = PlatformCommonCrypt.sha1(paseurlstr);
			appCryct = PlatformCommonCrypt.encryptThreeDESECB(paseurlstr);
		}
		// These keys go into the caller's map and are sent as form fields with the request.
		in_params.put("_t_", _T_);
		in_params.put("_appSign_", appSign);
		in_params.put("_appCrypt_", appCryct);
		in_params.put("_b_", UnifyDataController.get_B_());
		in_params.put("_e_", UnifyDataController.get_E_());

		HBECLog.i("http", "traget_params tostr:" + in_params.toString());
		return in_url;
	}

	/**
	 * Only a result of -1 counts as an expired session. It triggers loginAuto and makes the caller
	 * pass null to the listener.
	 */
	private boolean isOnLine(BaseResponse mbase) {
		if (mbase.getResult() == -1) {
			loginAuto(context);
			return false;
		}
		return true;
	}

	LoginManager loginManager;

	private void loginAuto(final Context context) {
		// Created once and reused, so its callbacks keep the context from the first call. The
		// credentials, however, are read with the current context.
		if (loginManager == null) {
			loginManager = new LoginManager(context, new LoginManager.LoginCallback() {
				// A successful login does nothing more, and the request that received -1 is not
				// repeated here.
				@Override
				public void onLoginSucc() {
				}

				@Override
				public void onLoginFailed() {
					// Failure and error both open the login screen.
					directoToLoginActivity(context);
				}

				@Override
				public void onLoginError() {
					directoToLoginActivity(context);
				}
			});
		}
		loginManager.login(SPUtils.getSavedName(context), SPUtils.getSavedPwd(context));
	}

	private void directoToLoginActivity(final Context context) {
		LoginActivity.showLoginActivity(context);
	}

}
