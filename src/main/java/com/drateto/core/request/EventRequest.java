/*
 * Reports a user event id to the "sh" server's /service/event path without a result, since both
 * callback methods ignore their input.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;

/**
 * 用户事件上报
 */
public class EventRequest extends Request {

    public static final boolean IS_SEND_USEREVENT = true;

    public void send(String fid) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {}

            @Override
            public void exception(int errorCode, String errorText) {
            }
        };

        // The event id goes in the SYMBOL header, and PARAM carries the same prefix, platform and
        // package string as the version and announcement requests.
        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token},
                {HeaderType.PARAM, "00666" + "_" + AppInfo.platform + "_" + AppInfo.packageName},
                {HeaderType.SYMBOL, fid},
        };
        get("sh", "/service/event", command, reqCallback);
    }
}
