/*
 * Checks the installed app version against the server's version record and then prompts for an
 * upgrade, forces one, or does nothing. Once an upgrade is accepted, it downloads and installs the
 * package. checkAppVersion starts the task, but doInBackground only sends a GET request. The
 * version decision is made in successListener when the response arrives: it stores the data in the
 * static versionInfo and hands it to VersionUpgradeFragment. The activity, the version data and
 * the dialog flag are static, so every task shares them and the latest one overwrites them.
 * showUpdataDialog leads to downLoadApk, which downloads on a worker thread and then calls
 * installApk.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.VersionUpdateBean;
import com.melrelix.hbstockwarning.fragment.VersionUpgradeFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.view.EnsureDialog;

import java.io.File;
import java.util.Map;

/**
 * 功能：版本信息更新
 */
public class VersionUpdateTask extends AsyncTask<Void, Void, Boolean> {
		private static final String TAG = "[VersionUpdateTask] ";
		private static Activity mActivity;
		private static VersionUpdateBean versionInfo;
		/**
		 * When false, the next successful response only computes the update flag and shows no
		 * dialog, then resets this to true, so a silent check lasts for one response.
		 */
		private static boolean isShowUpdateDialog = true;
		private IUpdateCallback MUpdateCallback;


        public static void checkAppVersion(Activity activity) {
	    	VersionUpdateTask mVersionUpdateTask = new VersionUpdateTask(activity);
			mVersionUpdateTask.execute(null, null, null);
		}
	    /**
	     * The callback is attached to this task only, while isShowDialog goes into the static flag
	     * shared by all tasks.
	     */
	    public static void checkAppVersion(Activity activity, boolean isShowDialog, IUpdateCallback Callback) {
	    	isShowUpdateDialog = isShowDialog;
	    	VersionUpdateTask mVersionUpdateTask = new VersionUpdateTask(activity);
			mVersionUpdateTask.MUpdateCallback = Callback;
			mVersionUpdateTask.execute(null, null, null);
		}

	    public static void setIsShowUpdateDialog(boolean show){
	    	isShowUpdateDialog = show;
		}
		
		/**
		 * Returns null until a response with result 1 and non-null data has been received.
		 */
		public static VersionUpdateBean getUpdateBean(){
			if(versionInfo == null){
				return  null;
			}
			return versionInfo;
		}

	    public interface IUpdateCallback {
	    	/**
	    	 * 版本更新数据回调接口
	    	 * @param isUpdate 是否可以更新新版本
	    	 */
	        void UpdateCallback(boolean isUpdate);
	    }
		
		VersionUpdateTask(Activity activity){
			mActivity = activity;
		}

		/**
		 * The returned value is null and nothing reads it, since no onPostExecute is overridden;
		 * the outcome arrives through successListener or errorListener instead.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// 获取版本信息
			getAppVersionInfo();
			return null;
		}

		private void getAppVersionInfo() {
			StringBuffer urlSb = new StringBuffer(UrlConnectHelper.service_path);
			urlSb.append( "warnTerminalInfoService.getMobileTerminalInfo");
			// TODO 终端类型
			urlSb.append( "?terminalType=ANDROID");
			
			HBECLog.i("http",TAG + "版本信息 检测URL = " + urlSb.toString());
			
			// Response and error handling happen in the two listener fields below, not in this
			// method.
			HttpUtils.getInstance(mActivity).get(urlSb.toString(), successListener, errorListener);
			
		}

		private Response.Listener<String> successListener = new Response.Listener<String>() {
	        @Override
	        public void onHeaders(Map<String, String> headers) {
	        }

	        @Override
	        public void onResponse(String response) {
	            if (response != null){
	        		HBECLog.i("http", TAG + "版本信息 onResponse = " + response);
	            	VersionUpdateBean mVersionUpdateBean = JsonUtils.fromJson(response, VersionUpdateBean.class);
	            	if (mVersionUpdateBean != null) {
						// Only result 1 with non-null data is acted on; a null body, a failed
						// parse or any other result is ignored and the callback is not called.
						if(mVersionUpdateBean.getResult() == 1){//1:正常
							if(mVersionUpdateBean.getData() != null){
								versionInfo = mVersionUpdateBean.getData() ;
								VersionUpgradeFragment.setVersionUpdateBean(versionInfo);
								// In the silent path the update flag is true only when the
								// installed version is lower than the latest one, and the flag is
								// reset so later checks show dialogs again.
								if (isShowUpdateDialog == true) {
									daoWithVersionInfo(mVersionUpdateBean.getData());
								}else{
									isShowUpdateDialog = true;
									versionInfo.setUpdate(StringUtils.compareVersion(GetPhoneState.getVersionName(mActivity), versionInfo.getTerminalLastVersion()) < 0);
								}
								if (MUpdateCallback != null) {
									MUpdateCallback.UpdateCallback(versionInfo.isUpdate());
								}
							}

						}
	            	}
	            }
	        }
	    };

		private Response.ErrorListener errorListener = new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError e) {
				HBECLog.e("Http",TAG + "版本信息数据解析错误,e.getStackTrace() = " + e.getStackTrace());
				HBECLog.e("Http",TAG + "版本信息数据解析错误,e.getMessage() = " + e.getMessage());
				HBECLog.e("Http",TAG + "版本信息数据解析错误, 网络解析错误");
		    }
		};
		
		
	    /**
	     * Compares the installed version with the minimum and latest versions. With minimum 1.2
	     * and latest 1.5, client 1.0 is marked force-update and gets a dialog without an ignore
	     * button, client 1.3 is marked updatable and may get a prompt, and client 1.5 gets
	     * nothing.
	     */
	    private void daoWithVersionInfo(VersionUpdateBean versionInfo) {
			String clientVersion = GetPhoneState.getVersionName(mActivity);
			int compareFlag2MinVersion = StringUtils.compareVersion(clientVersion, versionInfo.getTerminalMinVersion());
			int compareFlag2LastVersion = StringUtils.compareVersion(clientVersion, versionInfo.getTerminalLastVersion());
	        /**
	         * 判断是否有更新
	         * 若：最低版本号大于当前版本号， 未尽之意 ：当前版本小于最低版本
	         * ，则强制更新版本。
	         * 若：最新版本号大于最低版本号，未尽之意：当前版本大于等于最低版本并且小于最新版本
	         * ，则提示更新。
	         */
			if (compareFlag2MinVersion < 0) { // 终端最低版本大
				// 版本号不同 强制升级
				HBECLog.i(TAG, "版本号不同 , 强制升级");
				versionInfo.setForceUpdate(true);
				showUpdataDialog(true);
			} else if (compareFlag2LastVersion < 0) { // 终端最新版本大
				versionInfo.setUpdate(true);
				// The prompt appears when the latest version differs from the one saved under
				// max_app_version, or when is_show_app_update_dialog (default true) is set. The
				// latest version is saved first, so the same version prompts again only while that
				// flag is true.
				if(!versionInfo.getTerminalLastVersion().equals((String) SPUtils.get(mActivity, "max_app_version", ""))
						|| (boolean) SPUtils.get(mActivity, "is_show_app_update_dialog", true)){
					SPUtils.put(mActivity, "max_app_version", versionInfo.getTerminalLastVersion());
					HBECLog.i("sjc", "bool 1 = " + (!versionInfo.getTerminalLastVersion().equals((String) SPUtils.get(mActivity, "max_app_version", ""))));
					HBECLog.i("sjc", "bool 2 = " + ((boolean) SPUtils.get(mActivity, "is_show_app_update_dialog", true)));
					HBECLog.i(TAG, "版本号不同 , 提示升级");
					showUpdataDialog(false);
				}
			}
	    }

	    // 比较两个版本号大小：大于返回1，相等返回0，小于返回-1
	    public static int compareVersion(String clientVersion, String otherVersion) {
	    	// Both strings are reduced to numbers by versionToLong, so "1.2" against "1.10"
	    	// compares 100020000 with 100100000 and returns -1.
	    	long versionNum = versionToLong(clientVersion);
	    	long otherVersionNum = versionToLong(otherVersion);
	    	return versionNum > otherVersionNum?1:(versionNum==otherVersionNum?0:-1);
	    }
	    
	    /**
	     * @Title:        versionToLong
	     * @Description:  版本字符转成long
	     * @param:        @param str
	     * @return        Long
	     */
		private static Long versionToLong(String str){
    		long versionNum;
    		// Null or empty counts as version 0, lower than any non-zero version.
    		if (str == null || "".equals(str)) {
    			return (long) 0;
    		}
    		
    		/**
    		 * 当版本号不足3位时，自动补长位数
    		 */
    		String version = str;
    		// Versions with fewer than three parts are padded with ".0", so "1.2" becomes "1.2.0";
    		// a fourth or later part is kept in the array but the loop below never reads it.
    		int len = version.split("\\.").length;
 	    	if ( len < 3) {
 	    		for (int i = 0; i < 3 - len; i++) {
 	    			str += ".0";
				}
 	    	}
 	    	
    		String[] number = str.split("\\.");    		
    		// Each part gets four decimal digits: patch × 1, minor × 10000, major × 100000000, so
    		// "1.2.0" gives 0 + 20000 + 100000000 = 100020000. A part of 10000 or more spills into
    		// the next place, and a non-numeric part makes Long.parseLong throw
    		// NumberFormatException.
    		long index = 10000;
    		versionNum = 0;
    		
    		// 只取前三位
    		for (int i = 2; i >= 0; i--) {
    			if ( i == 2) {
    				versionNum += Long.parseLong(number[i]);
    			} else {
    				versionNum += Long.parseLong(number[i]) * index;
    				index*=10000;
				}
				
			}
    		
    		return versionNum;
    	}
	    
	    /**
	     * 更新提示消息
	     *
	     * @param tag 是否强制更新
	     */
	    protected void showUpdataDialog(boolean tag) {
			final EnsureDialog dialog = new EnsureDialog(mActivity);
			dialog.setDiloagTitle(R.string.d_new_version);
			dialog.setDiloagContent(versionInfo.getTerminalMsg());
			dialog.setImageIcon(R.drawable.d_update_icon);
			dialog.setLeftButton(R.drawable.d_btn_ignore_sel,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton(R.drawable.d_btn_experience_sel, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i(TAG, "下载apk,更新");
					downLoadApk(mActivity);
					dialog.dismiss();
				}
			});
			// With tag true the ignore button is hidden, so the only offered button starts the
			// download.
			if(tag){
				dialog.setLeftButtonVisibility(View.GONE);
			}
			dialog.show();
	    }
		    
	    /*
		 * 从服务器中下载APK
		 */
		public static void downLoadApk(final Activity activity) {
			// Swallowing the back key, together with setCanceledOnTouchOutside(false), keeps the
			// progress dialog on screen until the code dismisses it.
			final ProgressDialog pd = new ProgressDialog(activity){
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;

					default:
						return super.onKeyDown(keyCode, event);
					}
				}
			}; // 进度条对话框
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.show();
			new Thread() {
				public void run() {
					try {
						// The progress dialog is passed to DownLoadManager with the URL from the
						// static versionInfo, and sleep(3000) then pauses three seconds before the
						// install starts.
						File file = DownLoadManager.getFileFromServer(versionInfo.getTerminalUpdateUrl(), pd);
						sleep(3000);
						installApk(file, activity);
						pd.dismiss(); // 结束掉进度条对话框
					} catch (Exception e) {
						e.printStackTrace();
						// For a forced update the progress dialog stays open after a failed
						// download and keeps blocking the screen.
						if (!versionInfo.isForceUpdate()) {
							pd.dismiss();
						}
					}
				}
			}.start();
		}
		
		// 安装apk
		public static void installApk(File file, Activity activity) {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK starts the installer as a new task; the static mActivity, the
			// one last passed to a task, is then finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			mActivity.finish();
		}

}
