/*
 * Asks the server for its current date with a plain GET. Parsing the reply and handling errors are
 * left to the Volley listeners the caller passes in.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;

import com.android.volley.Response;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;

/**
 * 获取服务器时间的helper类
 */
public class SeverSystemTimeHelper {

    /**
     * Built once at class load from service_path.
     */
    public static final String URL_GET_CUR_DATE = UrlConnectHelper.service_path + "commonUtilsService.getCurrentDate";

    /**
     * 获取当前系统时间
     *
     * @param activity
     * @param succListener
     * @param errListener
     */
    public static void getCurrentDate(Activity activity, Response.Listener<String> succListener, Response.ErrorListener errListener) {

        HBECLog.i("http", "URL_GET_CUR_DATE = " + URL_GET_CUR_DATE);

        HttpUtils.getInstance(activity).get(URL_GET_CUR_DATE, succListener, errListener);
    }
}
