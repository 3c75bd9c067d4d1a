/*
 * Sets up crash-log handling. It uploads stored log files and installs
 * CustomUncaughtExceptionHandler as the default uncaught-exception handler. register chooses the
 * log directory and stores it and the upload URL in static fields, so it must run before
 * postStackTraces. A background thread then posts any .txt logs and wraps the previous default
 * handler with the custom one, which gets the same directory. Each log is sent in its own thread
 * as a form-style body of app and device fields plus the file's first line. A file is deleted only
 * when its post succeeds.
 */
package com.drateto.function.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IHttpCallback;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.DratetoHttpPost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

public class CustomExceptionHandler {

    private static String path;
    private static String filePath;

    private static String url;
    /**
     * Cached after the first listing; later calls in the same process return this array without
     * seeing files created since.
     */
    private static String[] stackTraceFileList = null;

    public static boolean register(final Context context, String mURL) {

        url = mURL;
        File sdcard = null;
        // Only the "removed" state falls back to internal storage; any other state uses the
        // external directory.
        if (!Environment.getExternalStorageState().equals("removed")) {
            sdcard = Environment.getExternalStorageDirectory();
        }

        if (sdcard == null) {
            path = context.getFilesDir().getAbsolutePath() + "/";
        } else {
            // Rebuilds the external storage path and appends "ex/", e.g. "/storage/emulated/0"
            // becomes "/storage/emulated/0/ex/".
            path = sdcard.getParent() + "/" + sdcard.getName() + "/ex/";
        }


        Thread t = new Thread(new Runnable() {

            // Uploads are started before the handler is installed; register returns true without
            // waiting for either.
            @Override
            public void run() {
                // 检查ex文件夹 有无有所有报错情况 如果有就回去报错log再删除log档
                postStackTraces(context);

                // 生成未捕捉exception处理
                Thread.UncaughtExceptionHandler currentHandler = Thread
                        .getDefaultUncaughtExceptionHandler();
                // don't register again if already registered
                if (!(currentHandler instanceof CustomUncaughtExceptionHandler)) {
                    // Register default exceptions handler
                    Thread.setDefaultUncaughtExceptionHandler(
                            new CustomUncaughtExceptionHandler(currentHandler,
                                    path));
                }

            }
        });
        t.start();
        return true;
    }

    private static String[] searchForStackTraces() {

        if (stackTraceFileList != null) {
            return stackTraceFileList;
        } else {
            // mkdir creates only the last directory level and its result is ignored; list returns
            // null if the directory still cannot be read.
            File dir = new File(path);
            // Try to create the files folder if it doesn't exist
            dir.mkdir();
            // Filter for ".txt" files
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".txt");
                }

            };
            stackTraceFileList = dir.list(filter);
            return stackTraceFileList;
        }
    }

    public static void postStackTraces(Context context) {

        // These stay empty if the package lookup fails, so the body still has every field.
        String packageName = "";
        String version = "";
        String firmware = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
            version = info.versionName;
            // The version code is sent as vc, the version name as vn.
            firmware = Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e1) {
        }

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            // Without the phone-state permission this throws SecurityException, leaving deviceId
            // null so the MAC address is used.
            deviceId = tManager.getDeviceId();
        } catch (SecurityException e) {
        }

        // Fall back to the MAC address when there is no device ID
        if(deviceId == null){
            WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);//獲取wifi服務
            deviceId = wifimanage.getConnectionInfo().getMacAddress();
            // An empty string keeps the literal "null" out of the imei field.
            if(deviceId == null) deviceId = "";
        }

        try {
            StringBuilder stackTraceBuilder = new StringBuilder();
            searchForStackTraces();

            // With no log files, nothing is built or posted.
            if (stackTraceFileList != null && stackTraceFileList.length > 0) {
                // This shared prefix is copied for each file, which then appends its own &st=
                // field.
                stackTraceBuilder.append("bid=").append("00666");

                stackTraceBuilder.append("&platform=Android");
                stackTraceBuilder.append("&device=Phone");

                stackTraceBuilder.append("&vc=").append(firmware);
                stackTraceBuilder
                        .append("&vn=").append(version);
                // 申請時備註的識別名稱(手機APP會使用到的)
                stackTraceBuilder
                        .append("&name=").append(packageName);

                // 手機型號
                stackTraceBuilder.append("&pm=").append(Build.MODEL);
                stackTraceBuilder.append("&os=").append(Build.VERSION.RELEASE);
                stackTraceBuilder.append("&imei=").append(
                        deviceId);

                // Keeps the previous body when a file has no line to read
                byte[] body = null;
                for (int i = 0; i < stackTraceFileList.length; i++) {

                    // The path is plain concatenation; both forms of path end with a separator.
                    filePath = path + stackTraceFileList[i];
                    // The callback runs later on another thread, and filePath is overwritten by
                    // the next iteration, so this local copy fixes which file gets deleted.
                    final String postedFilePath = filePath;

                    BufferedReader reader;
                    String line = null;
                    reader = new BufferedReader(new FileReader(filePath));
                    // Only the first line of each file is read and sent.
                    line = reader.readLine();
                    StringBuilder stringBuilder = null;
                    if (line != null) {
                        stringBuilder = new StringBuilder(
                                stackTraceBuilder.toString());
                        stringBuilder.append("&st=");
                        stringBuilder.append(line);
                        body = stringBuilder.toString().getBytes("utf-8");
                    }

                    DratetoHttpParams dratetoHttpParams = new DratetoHttpParams();
                    dratetoHttpParams.api = "";
                    dratetoHttpParams.ip = url;
                    dratetoHttpParams.C2SDataType = 1;
                    dratetoHttpParams.S2CDataType = 2;
                    dratetoHttpParams.b = body;
                    dratetoHttpParams.callback = new IHttpCallback() {
                        @Override
                        public void callback(HttpData httpData) {

                            Log.d("ExceptionPoster", "ok==" + httpData.data);
                            // 把檔案刪除
                            File f = new File(postedFilePath);
                            // Deleting only on success leaves failed logs in place for the next
                            // register call to retry.
                            f.delete();


                        }

                        @Override
                        public void exception(HttpData httpData) {
                            Log.d("ExceptionPoster", "exception==" + httpData.data);
                            // 若沒有上網 就不刪除 log檔
                        }

                    };
                    // Posts run in parallel, one thread per file, and the loop does not wait for
                    // any of them.
                    new Thread(new DratetoHttpPost(dratetoHttpParams)).start();
                }
            }
        } catch (Exception e) {
            // An exception here, such as a file that cannot be opened, stops processing of the
            // remaining files.
            e.printStackTrace();
        }

    }
}
