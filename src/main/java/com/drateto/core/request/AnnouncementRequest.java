/*
 * Fetches the app announcement from the "auth" server's /service/announcement path and passes
 * RegisterParser's result to the caller's callback. A JSON parse failure becomes error code -1003
 * with a fixed message, and transport errors are forwarded unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.RegisterParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 应用公告
 */
public class AnnouncementRequest extends Request {

    public void send(final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // Only JSONException is caught here, so any other runtime exception from the
                    // parser leaves this callback without notifying the caller.
                    callback.callback(RegisterParser.parseAnnouncement(httpData.data));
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

        // The PARAM header joins a fixed prefix, the platform and the package name with
        // underscores.
        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token},
                {HeaderType.PARAM, "00666" + "_" + AppInfo.platform + "_" + AppInfo.packageName},
        };
        get("auth", "/service/announcement", command, reqCallback);
    }
}
