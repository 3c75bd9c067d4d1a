/*
 * Handles app upgrades: reading the installed version name, comparing dotted version strings,
 * downloading an APK behind a blocking progress dialog and launching the system installer. The
 * download URL and dialog are static fields shared by all calls, so a second downLoadApk call
 * replaces the first one's. Whether the file is already downloaded, and whether the update is
 * forced, come from VersionUpdateTask.
 */
package com.melrelix.android.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.melrelix.android.bean.VersionUpdateBean;
import com.melrelix.android.tools.DownLoadMng;

import java.io.File;

public class VersionUpdateMng {

	private static String versionupdate_download_url;
	private static ProgressDialog progressdialog;

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getCurrVersionName(Context context) {
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
			versionName = packInfo.versionName;
		} 
		return versionName;
	}

	/**
	 * Returns 1, 0 or -1 as the client version is newer, equal or older; for example "1.10"
	 * against "1.2" gives 1.
	 */
	public static int compareVersion(String clientVersion, String otherVersion) {  
		int result = 0;  
		// 字符串转版本号  
		long versionNum = versionToLong(clientVersion);  
		long otherVersionNum = versionToLong(otherVersion);  
		// 比较完成  
		if (versionNum > otherVersionNum) {  
			result = 1;  
		} else if (versionNum == otherVersionNum) {  
			result = 0;  
		} else  {  
			result = -1;  
		}  
		return result;  
	}  
	/** 
	 * 版本号转换为Long 
	 * 
	 * @param version 
	 *            版本号 
	 * @return 
	 */  
	private static Long versionToLong(String version) {  
		// Null or empty input maps to 0, the same value as "0.0.0".
		Long versionLong = 0L;  
		if (version != null && !"".equals(version)) {  
			String tmpVersion = version;  
			String[] numArray = version.split("\\.");  
			int len = numArray.length;  
			// Short versions are padded to three parts and only the first three are used. For
			// example "1.2" becomes "1.2.0" and yields 0 + 2*10000 + 1*100000000 = 100020000.
			if (len < 3) {  
				for (int i = 0; i < (3 - len); i++) {  
					tmpVersion += ".0";  
				}  
			}  
			numArray = tmpVersion.split("\\.");  
			Long index = 10000L;  
			for (int i = 2; i >= 0; i--) {  
				if (i == 2) {  
					versionLong += Long.parseLong(numArray[i]);  
				} else {  
					versionLong += Long.parseLong(numArray[i]) * index;  
					index *= 10000;  
				}  
			}  
		}  
		return versionLong;  
	} 

	public static void downLoadApk(final Activity activity, String from_url) {
		versionupdate_download_url = from_url;
		// Once a download has completed, the saved file on external storage is installed again
		// without a new download.
		if (VersionUpdateTask.getUpdateDownloadedFlg()) {
			new Thread(){
				@Override
				public void run() {
					File file = new File(Environment.getExternalStorageDirectory(), "apkdata_update.apk");
					installApk(file, activity);
				}
			}.start();
		} else {
			// The back key is swallowed and outside touches are ignored, so the dialog cannot be
			// dismissed while the download runs.
			progressdialog = new ProgressDialog(activity){
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return super.onKeyDown(keyCode, event);
				}
			};
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressdialog.setMessage("\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47\u93c7\u5b58\u67ca");
			progressdialog.show();
			new Thread(){
				@Override
				public void run() {
					try {
						File file = DownLoadMng.getFileFromServer(versionupdate_download_url, progressdialog);
						sleep(3000);
						// The flag is set only after the file arrives, so a later call takes the
						// install-only branch.
						VersionUpdateTask.setUpdateDownloadedFlg();
						installApk(file, activity);
						progressdialog.dismiss();
						progressdialog = null;
					} catch (Exception e) {
						e.printStackTrace();
						// For a forced update the dialog stays up after a failure; otherwise it is
						// dismissed.
						if (!((VersionUpdateBean) VersionUpdateTask.getUpdateBean()).isForceUpdate) {
							progressdialog.dismiss();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 安装apk
	 * @param file
	 */
	public static void installApk(File file,Activity actvity) {
		// Opens the file with the system package installer in a new task, then finishes the
		// calling activity.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		actvity.startActivity(intent);
		actvity.finish();
	}

}
