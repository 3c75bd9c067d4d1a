package com.melrelix.android.tools;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadMng {

	private static final String TAG = "DownLoadMng";

	/** The file VersionUpdateMng installs when the package was already downloaded. */
	public static final String APK_FILE_NAME = "apkdata_update.apk";

	/**
	 * Downloads the package into external storage, showing the bytes read on the dialog.
	 * Throws when the server does not answer 200 or the storage is not mounted.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// Checked before connecting, so no request is made when the file could not be written.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IllegalStateException("external storage not mounted");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("download answered " + conn.getResponseCode());
			}
			if (pd != null) {
				// getContentLength() returns -1 when the server sends no length.
				pd.setMax(conn.getContentLength());
			}
			// The name is fixed, so each download overwrites the previous package.
			File file = new File(Environment.getExternalStorageDirectory(), APK_FILE_NAME);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					if (pd != null) {
						pd.setProgress(total);
					}
				}
			} finally {
				// The streams close even when reading or writing fails. A partly written file
				// stays on disk.
				fos.close();
				is.close();
			}
			HBECLog.d(TAG, "downloaded " + file.length() + " bytes to " + file);
			return file;
		} finally {
			// Releases the connection on every path, including the non-200 throw.
			conn.disconnect();
		}
	}
}
