/*
 * Shows an app-upgrade prompt from a web-view plugin call, then downloads the package file and
 * hands it to the system installer. execute reads the download address and an enforcement flag,
 * and showNoticeDialog builds the prompt. Its upgrade button opens a progress dialog and starts a
 * background thread. That thread writes into external storage, resuming from any partial file, and
 * reports through mHandler, which moves the bar, calls installApk when the download ends, or
 * closes the activity when it fails. The thread writes progress, mSavePath and filename, and the
 * handler side reads them.
 */
package com.jalvirex.android.cjhx_jj.phonegap.plugins;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.android.hbtyb.R;
import com.jalvirex.mobile.account.media.callback.NetCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManagerPlugin extends CordovaPlugin {
	private String		version;

	private Context		mContext;
	/**
	 * Receives the download thread's DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_FAIL messages so that
	 * the dialogs and the progress bar are touched on the handler's looper thread, not the worker.
	 */
	Handler				mHandler;
	private String		url;
	private String		firstEnforcement;
	private ProgressBar	mProgress;

	/**
	 * 下载保存路径
	 */
	private String		mSavePath;
	/**
	 * 记录进度条数量
	 */
	private int			progress;

	/**
	 * 下载中
	 */
	private static final int	DOWNLOAD	= 1;
	/**
	 * 下载结束
	 */
	private static final int	DOWNLOAD_FINISH	= 2;

	private static final int	DOWNLOAD_FAIL	= 3;

	/**
	 * 下载对话框
	 */
	private Dialog				mDownloadDialog;

	File						apkFile;

	ProgressDialog				loading;

	int							screenWidth, screenHeigh;

	private String				filename;

	private String				ifUpdate;

	private Dialog				noticeDialog;

	public UpdateManagerPlugin() {
		// The no-argument Handler binds to the looper of the thread that constructs the plugin.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 正在下载
				case DOWNLOAD:
					// 设置进度条
					mProgress.setProgress(progress);
					break;
				// mDownloadDialog and mProgress are only set once showDownloadDialog has run, so
				// these messages assume the upgrade button was pressed first.
				case DOWNLOAD_FINISH:
					// 安装文件
					mDownloadDialog.dismiss();
					installApk();
					break;
				// Any exception in the worker lands here, and the whole activity is closed, not
				// just the dialog.
				case DOWNLOAD_FAIL:
					Toast.makeText(mContext, "请求超时,程序下载失败", Toast.LENGTH_LONG).show();
					mDownloadDialog.dismiss();
					cordova.getActivity().finish();
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
		// Returns false only when an argument is empty; a JSON error is printed and still returns
		// true, and no success callback is ever sent.
		boolean resultCode = false;
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			mContext = this.cordova.getActivity();

			this.url = jsonObject.getString("latestDownUrl");
			this.firstEnforcement = jsonObject.getString("isEnforcement");

			if (Utilities.isEmptyAsString(url)) {
				callbackContext.error("参数[0]:地址不能为空");
				return resultCode;
			}

			if (Utilities.isEmptyAsString(firstEnforcement)) {
				callbackContext.error("参数[1]:q不能为空");
				return resultCode;
			}

			this.showNoticeDialog();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		try {
			// 标记提示对话框仍在显示，使其在点击按钮后不被关闭
			Field noticeField = noticeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			noticeField.setAccessible(true);
			noticeField.set(noticeDialog, true);

			// 构造软件下载对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("正在更新");
			// 给下载对话框增加进度条
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.ui_softupdate_progress, null);
			mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
			builder.setView(v);

			Dialog downloadDialog = builder.create();
			downloadDialog.setCancelable(false);
			downloadDialog.setCanceledOnTouchOutside(false);
			mDownloadDialog = downloadDialog;
			mDownloadDialog.show();

			Window dialogWindow = mDownloadDialog.getWindow();
			android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			getWidthHeigh();
			// The dialog is 100 pixels narrower than the screen, e.g. 980 wide on a
			// 1080-pixel-wide display.
			lp.width = screenWidth - 100; // 宽度
			dialogWindow.setAttributes(lp);

			// 开启下载
			downloadApk();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() throws IllegalAccessException, NoSuchFieldException {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 
	 * @描述：安装APK文件
	 */
	private void installApk() {
		// The notice prompt is shown again before the file check, so it reappears even when no
		// file is found.
		noticeDialog.show();
		File apkfile = new File(mSavePath, filename);
		if (!apkfile.exists()) {
			return;
		}

		// The file URI plus the package-archive MIME type lets the system package installer open
		// the downloaded file.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	
	/**
	 * 
	* @描述：显示软件更新对话框
	* @return void
	 */
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件升级");

		// isEnforcement is parsed as an integer: 1 means a forced upgrade, 0 an optional one; any
		// other number leaves the dialog without a message.
		if (Integer.valueOf(firstEnforcement) == 1) {
			builder.setMessage("当前版本过低，请升级后再使用！");

		} else if (Integer.valueOf(firstEnforcement) == 0) {
			builder.setMessage("检测到新版本,是否更新?");
		}

		// 更新
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// Only forced mode lacks the ignore button, so the user must either upgrade or back out.
		if (Integer.valueOf(firstEnforcement) != 1) {
			// 稍后更新
			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
				}
			});
		}
		noticeDialog = builder.create();

		// In forced mode, backing out of the prompt closes the activity.
		if (Integer.valueOf(firstEnforcement) == 1) {
			// 按返回退出软件
			noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cordova.getActivity().finish();
				}
			});
		}

		// 显示对话框
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}
	
	/**
	 * 
	 * @描述：获取本地版本号
	 * @return
	 */
	private int getVersionCode() {
		// Stays 0 if the package cannot be found, and that 0 then prefixes the file name.
		int versionCode = 0;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	private void getWidthHeigh() {
		DisplayMetrics dm = new DisplayMetrics();
		cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

	}

	/**
	 * 
	* @描述：下载APK的内部类
	 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download/";
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}

					// The name is the local version code plus the URL's last path segment, e.g.
					// version 12 and ".../app.apk" give "12app.apk", so each installed version
					// keeps its own partial file.
					filename = getVersionCode() + url.toString().substring(url.toString().lastIndexOf("/") + 1);
					apkFile = new File(mSavePath, filename);

					// Opened in append mode so that new bytes continue any partial file of the
					// same name.
					FileOutputStream fos = new FileOutputStream(apkFile, true);

					byte[] buf = new byte[1024 * 4];

					// 从已下载的长度处续传
					int count = ((int) apkFile.length());

					HttpGet method = new HttpGet(url);

					NetCallBack callBack = new NetCallBack();
					HttpClient httpClient = callBack.getHttpClient();
					// Asks the server for bytes from the current file length onward, matching the
					// append position.
					method.setHeader("Range", "bytes=" + count + "-");

					HttpResponse response = httpClient.execute(method);
					// Total size counts the bytes already on disk, e.g. 1000 existing plus a
					// 3000-byte response gives 4000.
					int length = (int) (response.getEntity().getContentLength() + count);

					if (response.getEntity().getContentLength() != 0) {
						InputStream is = response.getEntity().getContent();

						int numread;
						while (true) {
							numread = is.read(buf);
							count += numread;
							// Percentage of the total: with 2000 of 4000 bytes written, progress
							// is 50.
							progress = (int) (((float) count / length) * 100);
							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							// The progress message is sent before this end check, so the bar is
							// updated once more when the read returns no data.
							if (numread <= 0) {
								break;
							}
							fos.write(buf, 0, numread);
						}

						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						fos.flush();
						fos.close();

						is.close();
					} else {
						// An empty response is treated as already complete, so installation is
						// attempted on whatever file is already there.
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				}
			} catch (Exception e) {
				// Only a mounted storage state leads to a download; otherwise the thread ends
				// without sending any message.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}
}
