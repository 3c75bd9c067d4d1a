/*
 * Runs one HttpsUtils POST on a background thread and reports the outcome to Volley-style
 * listeners. The constructor only stores its inputs. doInBackground creates the HttpsUtils and
 * calls doPost, and onPostExecute then reads its resultokflg and resultbody to choose the success
 * or the error listener. Either listener may be null, and that outcome is then dropped.
 */
package com.melrelix.hbstockwarning.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.HashMap;

public class HttpsAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	public static final String TAG = "HttpsAsyncTask";

	private Context context;//上下文
	private String httpurl;//URl
	private HashMap<String, String> params;//请求参数

	public Response.Listener<String> okListener;
	public Response.ErrorListener errListener;
	private HttpsUtils httpsUtils;

	public HttpsAsyncTask(Context context, String url, HashMap<String, String> params, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
		this.context = context;
		this.httpurl = url;
		this.params = params;
		this.okListener = successListener;
		this.errListener = errorListener;
	}

	@Override
	protected Integer doInBackground(Integer... args) {
		HBECLog.d(TAG, "doInBackground:" + httpurl);

		// Created on each execution. onPostExecute reads this instance's fields only after
		// doInBackground has returned.
		httpsUtils = new HttpsUtils(context, httpurl, params);
		httpsUtils.doPost();

		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		HBECLog.d(TAG, "onPostExecute");
		super.onPostExecute(result);

		//主线程中运行
		Handler mainhandler = new Handler(context.getMainLooper());

		//运行在主线程中
		mainhandler.post(new Runnable() {
			@Override
			public void run() {

				HBECLog.d(TAG, "onPostExecute  httpsUtils.resultokflg:" + httpsUtils.resultokflg);

				if (httpsUtils.resultokflg) {
					//成功的result

					if(HttpsAsyncTask.this.okListener!=null){
						HBECLog.d(TAG, "onPostExecute  okListener.onResponse");
						HttpsAsyncTask.this.okListener.onResponse(httpsUtils.resultbody);
					}


				} else {

					//失败的result
					if(HttpsAsyncTask.this.errListener!=null){
						HBECLog.d(TAG, "onPostExecute  errListener.onErrorResponse");
						// An empty VolleyError is passed, so the error listener gets no status or
						// message from HttpsUtils.
						HttpsAsyncTask.this.errListener.onErrorResponse(new VolleyError());
					}

				}
			}
		});
	}


	@Override
	protected void onCancelled(Integer result) {
		// A cancelled task skips onPostExecute, so neither listener is called.
		super.onCancelled(result);
	}
}
