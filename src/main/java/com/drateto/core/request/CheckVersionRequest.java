/*
 * Asks the "auth" server's /service/chkVersion path for version info and builds a
 * CheckVersionResponse from the versioninfo JSON object. The info object is created before any
 * parsing, so an empty body gives the caller a CheckVersion with unset fields. Malformed JSON or a
 * missing versioninfo object is reported as code -1003, and transport errors pass through
 * unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.CheckVersion;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.CheckVersionResponse;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本
 */
public class CheckVersionRequest extends Request {

    public void send(final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    CheckVersionResponse response = new CheckVersionResponse();

                    //版本
                    response.info = new CheckVersion();
                    if (httpData.data != null && httpData.data.length() > 0) {
                        final JSONObject root = new JSONObject(httpData.data);
                        // If "versioninfo" is absent, getJSONObject throws a JSONException,
                        // which this catch handles.
                        JSONObject versioninfo = root.getJSONObject("versioninfo");
                        // optString returns an empty string for a missing key, so absent fields
                        // become "" rather than null.
                        response.info.desc = versioninfo.optString("desc");
                        response.info.download = versioninfo.optString("download");
                        response.info.ver = versioninfo.optString("ver");
                        response.info.status = versioninfo.optString("status");
                    }

                    // The callback is reached only after every field has been read, so a parse
                    // failure never hands the caller a partial response.
                    callback.callback(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
                }
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        // PARAM joins the same fixed prefix, platform and package name with underscores as
        // AnnouncementRequest.
        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token},
                {HeaderType.PARAM, "00666" + "_" + AppInfo.platform + "_" + AppInfo.packageName},
        };
        get("auth", "/service/chkVersion", command, reqCallback);
    }
}
