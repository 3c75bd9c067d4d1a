/*
 * Registers this device's push preferences with the warning-setting service and reports the
 * outcome through a callback. openPushSettings resets the local voice, shake and forbid flags,
 * keeps the context and callback in static fields, then either updates at once with a stored
 * setting id or first asks the service for one. The three Volley listeners share those static
 * fields, so they must be set before any request runs, and a later call replaces the callback of
 * an earlier one still in flight.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.PushBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;

import java.util.Map;

public class PushSettingHelper {
    private static final String TAG = "PushSettingHelper";

    /**
     * Shared by all three listeners and overwritten on each openPushSettings call, so only the
     * latest caller hears the result.
     */
    private static PushSetCallback mPushSetCallback;
    /**
     * Set in openPushSettings and read by both request builders and the listeners, so none of them
     * may run before it.
     */
    private static Context mContext;

    public interface PushSetCallback{
        public void onPushSetSuccess();
        public void onPushSetFailed();
    }

    /**
     * 设置极光推送信息：已有设置ID时直接更新，否则先查询
     */
    public static void openPushSettings(Context context, PushSetCallback callback) {
        // -1 is the default when no id was ever stored, and means the id must first be fetched
        // from the service.
        int PushSettingId = (Integer) SPUtils.get(context, SPUtils.KEY_PUSH_SET_ID, -1);
        // The local flags become voice on, shake on, not forbidden before any network result, so
        // they keep these values even if the requests later fail.
        SPUtils.put(context, SPUtils.KEY_PUSH_VOICE, true);
        SPUtils.put(context, SPUtils.KEY_PUSH_SHAKE, true);
        SPUtils.put(context, SPUtils.KEY_PUSH_FORBID, false);
        mContext = context;
        mPushSetCallback = callback;
        if(PushSettingId != -1){
            updatePushSettings(context, PushSettingId);
        }else{
            getPushSettings(context);
        }
    }

    private static void updatePushSettings(Context context, int setId){
        // The model is a single-quoted JSON-like object written straight into the query string,
        // carrying device id, setting id, user id, jpushType 0, app version and device type.
        StringBuilder urlUpdateSetting = new StringBuilder(UrlConnectHelper.service_path + "warnSettingService.update?model=");
        urlUpdateSetting.append("{'deviceId':" + MyApplication.getDeviceId(context));
        urlUpdateSetting.append(",'setId':'" + setId);
        urlUpdateSetting.append("','userId':'" + UnifyDataController.getUserId());
        urlUpdateSetting.append("','jpushType':0");
        urlUpdateSetting.append(",'deviceVersion':" + GetPhoneState.getVersionName(mContext));
        urlUpdateSetting.append(",'deviceType':'android'}");
        HBECLog.i("http", TAG + urlUpdateSetting.toString());
        HttpUtils.getInstance(context).get(urlUpdateSetting.toString(), updateSuccessListener, mErrorListener);
    }

    private static void getPushSettings(Context context) {
        StringBuilder urlSelSetting = new StringBuilder(UrlConnectHelper.service_path + "warnSettingService.find?model=");
        // The lookup is keyed by device id alone.
        urlSelSetting.append("{'deviceId':" + MyApplication.getDeviceId(context) + "}");
        HBECLog.i("http", TAG + urlSelSetting.toString());
        HttpUtils.getInstance(mContext).get(urlSelSetting.toString(), selSuccessListener, mErrorListener);
    }

    private static Response.Listener<String> selSuccessListener = new Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            // A null body triggers neither callback.
            if (response != null) {
                HBECLog.i("http", TAG + "获取推送设置 onResponse = " + response);
                PushBean bean = JsonUtils.fromJson(response, PushBean.class);
                // Only result 1 with at least one data entry counts. The first entry's setId then
                // goes to updatePushSettings, so success is reported only after that second
                // request answers.
                if (bean != null && bean.getResult() == 1 && bean.getData() != null && bean.getData().size() > 0) {
                    int pushSettingId = bean.getData().get(0).getSetId();
                    updatePushSettings(mContext, pushSettingId);
                } else {
                    HBECLog.e("Http", "获取推送设置，Json解析错误. result = ");
                    if(mPushSetCallback != null){
                        mPushSetCallback.onPushSetFailed();
                    }
                }
            }
        }
    };

    private static Response.Listener<String> updateSuccessListener = new Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            // Any non-null body counts as success. It is logged but not parsed, and push delivery
            // is resumed before the callback fires.
            if (response != null) {
                HBECLog.i("http", TAG + " update setting onResponse = " + response);
                JPushInterface.resumePush(mContext);
                if(mPushSetCallback != null){
                    mPushSetCallback.onPushSetSuccess();
                }
            }else{
                if(mPushSetCallback != null){
                    mPushSetCallback.onPushSetFailed();
                }
            }
        }
    };

    /**
     * Serves both the find and the update request, so a network error in either step reports
     * onPushSetFailed.
     */
    private static Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if(mPushSetCallback != null){
                mPushSetCallback.onPushSetFailed();
            }
        }
    };
}
