/*
 * Runs one HTTP request off the main thread and passes its outcome to Volley-style listeners. The
 * constructor only stores the URL, parameters, encryption choice and listeners. doInBackground
 * builds an HttpUtils and calls doPost, which fills resultokflg and resultbody. onPostExecute then
 * reads those fields and calls at most one listener on the main looper.
 */
package com.melrelix.android.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.android.tools.HBECLog;

public class HttpAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	public static final String TAG = "HttpAsyncTask";
	private Context context;

	private String httpurl;
	private String req_params;
	private boolean param_isencrypt;
	private HttpUtils httpUtils;

	public Response.Listener<String> okListener;
	public Response.ErrorListener errListener;

	public HttpAsyncTask(Context context, String httpurl,
			String req_params, Response.Listener<String> rspokListener,
			final Response.ErrorListener rsperrListener, boolean param_isencrypt) {
		super();
		this.context = context;
		this.httpurl = httpurl;
		this.req_params = req_params;
		this.param_isencrypt = param_isencrypt;
		this.okListener = rspokListener;
		this.errListener = rsperrListener;
	}

	/**
	 * The Integer arguments to execute and the returned value are unused; the outcome travels
	 * through the httpUtils field instead.
	 */
	@Override
	protected Integer doInBackground(Integer... params) {
		//执行请求操作
		httpUtils = new HttpUtils(context, httpurl, req_params, param_isencrypt);
		httpUtils.doPost();
		return null;
	}

	/**
	 * When the task is cancelled, onPostExecute does not run, so neither listener is called.
	 */
	@Override
	protected void onCancelled(Integer result) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		HBECLog.d(TAG, "onPostExecute");
		super.onPostExecute(result);

		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				HBECLog.d(TAG, "onPostExecute " + " httpUtils.resultokflg:"
						+ httpUtils.resultokflg);
				if (httpUtils.resultokflg) {
					if (okListener != null) {
						HBECLog.d(TAG, "onPostExecute " + " okListener.onResponse");
						okListener.onResponse(httpUtils.resultbody);
					}
				} else {
					// The error listener gets an empty VolleyError with no status or body, though
					// a failure body may still sit in httpUtils.resultbody.
					if (errListener != null) {
						HBECLog.d(TAG, "onPostExecute " + " errListener.onErrorResponse");
						errListener.onErrorResponse(new VolleyError());
					}
				}
			}
		});
	}

}
