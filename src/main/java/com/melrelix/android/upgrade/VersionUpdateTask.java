/*
 * Checks whether a newer app version exists and offers it to the user. checkAppVersion stores the
 * caller's Handler and runs the task, whose background step hands a request carrying the
 * channel-tagged terminal type to HttpAsyncTask together with the success and error listeners. The
 * success listener parses the JSON reply, keeps the first data entry in static versionInfo, and
 * compares the installed version name with the minimum and latest versions. Depending on that
 * comparison it shows a forced or optional UpgradeDialog, or posts a result code. Results reach
 * the caller only as empty Handler messages whose what value is one of the VERSION_UPDATE_* codes,
 * and because all state is static, each new check replaces the activity and handler of the
 * previous one.
 */
package com.melrelix.android.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.android.bean.VersionUpdateBean;
import com.melrelix.android.bean.VersionUpdateResponse;
import com.melrelix.android.net.HttpAsyncTask;
import com.melrelix.android.tools.HBECLog;
import com.melrelix.android.tools.JsonUtils;
import com.melrelix.android.tools.StringUtils;
import com.melrelix.android.view.UpgradeDialog;
import com.jalvirex.android.hbtyb.R;

import java.util.Map;

public class VersionUpdateTask extends AsyncTask<Void, Void, Boolean>{

	private static final String TAG = "VersionUpdateTask";

	//更新地址
	public static final String VERSION_UPDATE_INFO_INQUIRE_URL_PRODUCT = "http://api.updates.example/appUpdateService?";
	public static final String VERSION_UPDATE_INFO_INQUIRE_URL_SIMU = "http://api-test.updates.example/appUpdateService?";
	/**
	 * Not final, so it can be pointed at the test endpoint before a check starts; the request
	 * reads it when getAppVersionInfo runs.
	 */
	public static String VERSION_UPDATE_INFO_INQUIRE_URL =VERSION_UPDATE_INFO_INQUIRE_URL_PRODUCT;
	
	/**
	 * These four codes are the what values of the empty messages posted to mHandler by
	 * sendHandlerMsg.
	 */
	public static final int VERSION_UPDATE_OK = 0;//升级更新
	public static final int VERSION_UPDATE_FAIL = 1;//更新错误
	public static final int VERSION_UPDATE_CANCEL = 2;//取消更新
	public static final int VERSION_UPDATE_NONEED = 3;//已是最新版本
	
	/**
	 * Shared by every instance: the constructor overwrites the activity and each successful
	 * response overwrites the bean.
	 */
	private static Activity mActivity;
	private static VersionUpdateBean versionInfo;
	
	private static Handler mHandler;
	/**
	 * Once true, later successful checks post VERSION_UPDATE_NONEED instead of showing another
	 * dialog; nothing in this class resets it to false.
	 */
	private static boolean isShownUpdateDialog = false;
	
	/**
	 * @param activity
	 * @param handler
	 * 检查版本更新
	 */
	public static void checkAppVersion(Activity activity, Handler handler){
		// Set before the task starts, so results of this check go to the newest handler.
		mHandler = handler;
		VersionUpdateTask task = new VersionUpdateTask(activity);
		// AsyncTask.execute has to be called on the main thread.
		task.execute(null, null, null);
	}
	
	
	/**
	 * @return
	 * 获取更新数据
	 */
	public static Object getUpdateBean(){
		return versionInfo;
	}
	
	/**
	 * Lets other code suppress the update dialog for all later checks in this process.
	 */
	public static void setShownUpdateDialogFlg(){
		isShownUpdateDialog = true;
	}
	
	/**
	 * 更新完成后标志设定
	 */
	public static void setUpdateDownloadedFlg(){
		Log.d(TAG, " setUpdateDownloadedFlg ");
		// Before any successful response versionInfo is null, so this call does nothing.
		if(null != versionInfo)
			versionInfo.isDownloaded = true;
	}
	/**
	 * 获取更新完成标志
	 */
	public static boolean getUpdateDownloadedFlg(){
		// Reports false while no response has been parsed yet.
		boolean flg = false;
		if (null != versionInfo) {
			flg = versionInfo.isDownloaded;
		}
		Log.d(TAG, " getUpdateDownloadedFlg: " + flg);
		return flg;
	}
	
	public VersionUpdateTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// This only starts the request; the outcome arrives later through successListener or
		// errorListener, not through this return value.
		getAppVersionInfo();
		return null;
	}
	
	/**
	 * 获取最新版本信息
	 */
	private void getAppVersionInfo(){
		Log.d(TAG, " getAppVersionInfo isShownUpdateDialog:" + isShownUpdateDialog);
		
        // With channel meta-data abc this gives terminalType=ANDROID_OPEN_abc; if the package
        // lookup fails the channel is empty and the value ends in ANDROID_OPEN_.
        String req_params = "terminalType=ANDROID_OPEN_"+getChannelName();
		HttpAsyncTask hat = new HttpAsyncTask(mActivity,VERSION_UPDATE_INFO_INQUIRE_URL,req_params,successListener,errorListener, false);
		hat.execute();
		
	}

	/**
	 * 获取渠道名称
	 * @return
	 */
	private String getChannelName(){
		PackageManager manager = mActivity.getPackageManager();
		ApplicationInfo appInfo = null;
		String channelname = "";
		try {
			// Reads the meta-data of this app's own package; a NameNotFoundException leaves
			// channelname as the empty string.
			appInfo = manager.getApplicationInfo(mActivity.getApplication().getPackageName(), PackageManager.GET_META_DATA);
		    channelname = appInfo.metaData.get("UMENG_CHANNEL").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelname;
	}
	
	
	/**
	 * @param versionInfo
	 * 版本对比
	 */
	private void doWithVersionInfo(VersionUpdateBean versionInfo) {
		Log.d(TAG, " doWithVersionInfo ");
		
		//获取当前app版本号
		String clientVersion = VersionUpdateMng.getCurrVersionName(mActivity);
		HBECLog.i(TAG,"\u8930\u64b3\u58a0\u9417\u581f\u6e70\u9359\ufffd" + clientVersion);
		
		// A negative result is treated as the installed version being older than the version it is
		// compared with.
		int compareFlag2MinVersion = StringUtils.compareVersion(clientVersion, versionInfo.terminal_min_version);//与min版本比较
		int compareFlag2LastVersion = StringUtils.compareVersion(clientVersion, versionInfo.terminal_last_version);//与服务器版本比较
		
		Log.d(TAG, " compareFlag2MinVersion:" + compareFlag2MinVersion + " compareFlag2LastVersion:" + compareFlag2LastVersion);
		
		// The minimum check comes first, so when the client is below both the minimum and the
		// latest version, the forced path wins over the optional one.
		if(compareFlag2MinVersion < 0){//低于min版本
			HBECLog.i(TAG,"\u8930\u64b3\u58a0\u9417\u581f\u6e70\u9359\u5cf0\u76ac\u6d5c\u5ea2\u6e36\u6d63\u5ea3\u5897\u93c8\ue100\u5f7f , \u5bee\u54c4\u57d7\u9357\u56e9\u9a87");
			// The flags are written on the shared bean, so anything reading getUpdateBean sees
			// which kind of update was offered.
			versionInfo.isForceUpdate = true;
			showUpdataDialog(true);
		}else if(compareFlag2LastVersion < 0){//与服务器版本比较，可以选择更新
			HBECLog.i(TAG,"\u8930\u64b3\u58a0\u9417\u581f\u6e70\u9359\u5cf0\u76ac\u6d5c\u5ea2\u6e36\u6942\u6a3c\u5897\u93c8\ue100\u5f7f , \u93bb\u612e\u305a\u9357\u56e9\u9a87");
			versionInfo.isUpdate = true;
			showUpdataDialog(false);
		}else{//不需要更新
			sendHandlerMsg(VERSION_UPDATE_NONEED);
		}
	}
	
	
	//监听
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", "VersionUpdateTask\u9417\u581f\u6e70\u6dc7\u2103\u4f05\u93c1\u7248\u5d41\u7459\uff46\u703d\u95bf\u6b12\ue1e4,e.getStackTrace() = "+e.getStackTrace());
			HBECLog.e("Http", "VersionUpdateTask\u9417\u581f\u6e70\u6dc7\u2103\u4f05\u93c1\u7248\u5d41\u7459\uff46\u703d\u95bf\u6b12\ue1e4,e.getMessage() = "+e.getMessage());
			HBECLog.e("Http", "VersionUpdateTask\u9417\u581f\u6e70\u6dc7\u2103\u4f05\u93c1\u7248\u5d41\u7459\uff46\u703d\u95bf\u6b12\ue1e4, \u7f03\u6220\u7cb6\u7459\uff46\u703d\u95bf\u6b12\ue1e4");
            // Any network error ends the check with VERSION_UPDATE_FAIL and no dialog.
            sendHandlerMsg(VERSION_UPDATE_FAIL);
		}
	};
	private Response.Listener<String> successListener = new Response.Listener<String>(){

		@Override
		public void onResponse(String responsestr) {
			// isok collects three failure cases (null body, a reply without result 1 and non-empty
			// data, or an exception), and each of them posts exactly one VERSION_UPDATE_FAIL.
			boolean isok = true;
			if(null != responsestr){
				 HBECLog.i("http", "VersionUpdateTask\u9417\u581f\u6e70\u6dc7\u2103\u4f05 onResponse = " + responsestr);
				 try {
					 VersionUpdateResponse response =  JsonUtils.fromJson(responsestr, VersionUpdateResponse.class);
					 // Only the first data entry is used; any further entries are ignored.
					 if(null != response && response.getResult() == 1 && null != response.getData() && response.getData().size() > 0){
						 // Stored even when the dialog is suppressed, so the download-flag getters
						 // still have a bean to work on.
						 versionInfo = response.getData().get(0);
						 //如果更新弹出页面没有显示，显示该页
						 if(!isShownUpdateDialog){
							 doWithVersionInfo(versionInfo);
						 }else{
							 sendHandlerMsg(VERSION_UPDATE_NONEED);
						 }
					 }else{
						 isok = false;
					 }
			      }catch (Exception e){
				      e.printStackTrace();
				      isok = false;
			      }
			} else {
			    isok = false;
			}
			if(!isok){
				sendHandlerMsg(VERSION_UPDATE_FAIL);
			}
		}

		@Override
		public void onHeaders(Map<String, String> headers) {
			
		}
		

	};
	
	
	//提示弹出框
	protected void showUpdataDialog(boolean tag) {
		HBECLog.d(TAG, "showUpdataDialog");

			final UpgradeDialog dialog = new UpgradeDialog(mActivity,tag);//升级对话框
			dialog.setDiloagTitle(R.string.d_new_version);
			dialog.setDiloagNewVersion(versionInfo.terminal_last_version);
			// A missing size is shown as the prefix alone rather than the text null.
			dialog.setDiloagNewVersionSize(versionInfo.appFileSize == null ? "" : versionInfo.appFileSize);
			dialog.setDiloagContent(versionInfo.terminal_msg);
			dialog.setImageIcon(R.drawable.d_update_icon);

			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order: dismiss the dialog, report VERSION_UPDATE_OK, then start the download
					// from terminal_update_url.
					Log.i(TAG, "\u6d93\u5b2d\u6d47apk,\u93c7\u5b58\u67ca");
					dialog.dismiss();
					sendHandlerMsg(VERSION_UPDATE_OK);
					VersionUpdateMng.downLoadApk(mActivity, versionInfo.terminal_update_url);
				}
			});

			dialog.setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					sendHandlerMsg(VERSION_UPDATE_CANCEL);
				}
			});

			// Cancelling reports VERSION_UPDATE_CANCEL as well; for a forced dialog UpgradeDialog
			// consumes Back and outside taps do not cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					sendHandlerMsg(VERSION_UPDATE_CANCEL);
				}
			});

			// A forced update hides the right button, leaving only the update button.
			if (tag) {
				dialog.setRightButtonVisibility(View.GONE);
			}
			dialog.show();
			// Set only after showing, so later checks in this process post VERSION_UPDATE_NONEED
			// instead of stacking dialogs.
			isShownUpdateDialog = true;
	}
	
	/**
	 * @param type
	 * 返回结果
	 */
	private void sendHandlerMsg(int type){
		HBECLog.i(TAG,"sendHandlerMsg type:" + type);
		// Without a handler the result code is dropped and only logged.
		if(mHandler != null) mHandler.sendEmptyMessage(type);
	}
	
}
