/*
 * Describes one request: url, optional form parameters, success and error listeners, and the
 * refresh flag; the fields are set only by the constructors.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.HashMap;

import com.android.volley.Response;

/**
 * 一次请求: 相对 service_path 的 url, 表单参数与回调; isRefresh 为 true 时 (后台刷新) 断网不提示.
 * 由 HttpRequestUtils.doGet 发出.
 */
public class RequestShellBean {

	private String url;
	/**
	 * null when the request was built without form parameters.
	 */
	private HashMap<String, String> params;
	private Response.Listener<String> successListener;
	private Response.ErrorListener errorListener;
	private boolean isRefresh;

	/**
	 * Both shorter constructors delegate to the full one with null params; this one also passes
	 * isRefresh false.
	 */
	public RequestShellBean(String url, Response.Listener<String> successListener,
			Response.ErrorListener errorListener) {
		this(url, null, successListener, errorListener, false);
	}

	public RequestShellBean(String url, Response.Listener<String> successListener,
			Response.ErrorListener errorListener, boolean isRefresh) {
		this(url, null, successListener, errorListener, isRefresh);
	}

	/**
	 * Stores the params map itself, so later changes to it are seen through getParams.
	 */
	public RequestShellBean(String url, HashMap<String, String> params, Response.Listener<String> successListener,
			Response.ErrorListener errorListener, boolean isRefresh) {
		this.url = url;
		this.params = params;
		this.successListener = successListener;
		this.errorListener = errorListener;
		this.isRefresh = isRefresh;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public Response.Listener<String> getSuccessListener() {
		return successListener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	public boolean isRefresh() {
		return isRefresh;
	}
}
