/*
 * Starts a request described by a RequestShellBean off the main thread after checking
 * connectivity. When a network is available, an AsyncTask prefixes the bean's URL with
 * UrlConnectHelper.getServer() and hands it to HttpUtils, which queues it. The return value only
 * says whether the request was started, not whether it succeeded. Without a network it returns
 * false and, unless the bean is a refresh, shows a short toast on the main thread.
 */
package com.melrelix.hbstockwarning.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.T;

/**
 * @description: 在子线程中发起网络请求
 */
public class HttpRequestUtils {

	public static boolean doGet(final Context context, final RequestShellBean requestShellBean) {

		boolean doresult = true;
		if (NetUtils.isConnected(context)) {

			AsyncTask<Void,Void,Boolean>  task = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Boolean doInBackground(Void... params) {

					String url = UrlConnectHelper.getServer() + requestShellBean.getUrl();

					// Params containing a "flag" key go through get, whose responses carry the
					// flag back. All other requests, including those with null params, go through
					// post_noFlag. Both paths send POST.
					if (requestShellBean.getParams() != null && requestShellBean.getParams().containsKey("flag")) {
						HttpUtils.getInstance(context).get(url, requestShellBean.getParams(), requestShellBean.getSuccessListener(),
								requestShellBean.getErrorListener());
					} else {
						HttpUtils.getInstance(context).post_noFlag(url, requestShellBean.getParams(),
								requestShellBean.getSuccessListener(), requestShellBean.getErrorListener());
					}

					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
				}

			};

			task.execute(null, null, null);
		} else {

			// 刷新状态
			if (!requestShellBean.isRefresh()) {
				// Posting to the main looper lets the toast appear even when doGet is called from
				// a worker thread.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(context, R.string.check_net_environment);
					}
				});
			}
			doresult = false;

		}
		return doresult;
	}

}
