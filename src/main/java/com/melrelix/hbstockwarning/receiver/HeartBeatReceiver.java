/*
 * Sends a health-check POST to the server whenever this receiver gets a broadcast, and only logs
 * what comes back. onReceive stores the context and calls keepHeartBeat. keepHeartBeat builds the
 * URL from the server base and the health-check path, then hands it to the shared HttpUtils
 * instance with two listeners. The success listener logs any non-empty reply, and the error
 * listener logs the failure.
 */
package com.melrelix.hbstockwarning.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.util.Map;

public class HeartBeatReceiver extends BroadcastReceiver {
	public static final String TAG = "HeartBeatReceiver";
	private Context context = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		HBECLog.d(TAG, "刷新服务器，维持_b/_e有效性 Time = "+ DateUtil.getNowTime());
		this.context = context;
		keepHeartBeat(context);
	}
	//保持心跳连接
	public void keepHeartBeat(Context context){
		HttpUtils.getInstance(context).post(getHeartBeatURL(), mSuccessListener, mErrorListener);
	}
	
	private String getHeartBeatURL(){ 
		StringBuffer sb = new StringBuffer();
		// The server base and the health-check path are joined with no separator added, so any
		// slash between them must already be in one of the two values.
		sb.append(UrlConnectHelper.getServer()).append(UrlConnectHelper.URL_HEALTH_CHECK);
		return sb.toString();
	}
	
	private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> arg0) {

		}

		@Override
		public void onResponse(String response) {
			
			// An empty or absent reply is not logged.
			if (!StringUtils.isEmpty(response)) {
				
				HBECLog.i(TAG, "心跳连接 onResponse = "+ response);
			}
		}
	};
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {


		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e(TAG, "心跳连接出错 e.getStackTrace() "+ e.getStackTrace());
			HBECLog.e(TAG, "心跳连接出错， e.getMessage() = "+ e.getMessage());
		}
	};

}
