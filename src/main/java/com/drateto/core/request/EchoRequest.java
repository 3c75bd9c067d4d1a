/*
 * Fetches the server time and per-market dates from the "echo" server's /service/echo path,
 * reading only the response headers. The "t" header gives the timestamp, and the comma-separated
 * "ex" header gives three values, stored as sh, sz and hk in that order.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.Echo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.EchoResponse;
import com.drateto.core.response.IResponseCallback;

import java.util.HashMap;

/**
 * 服务器时间及各市场日期
 */
public class EchoRequest extends Request {

    public void send(final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // With no headers the callback returns without notifying the caller.
                if (httpData.headers == null || httpData.headers.size() <= 0) return;

                EchoResponse echoResponse = new EchoResponse();
                try {
                    HashMap<String, String> root = new HashMap<>(httpData.headers);
                    // A missing "ex" header, or one with fewer than three comma-separated parts,
                    // throws, and the catch below swallows it, so the caller is not called back.
                    String[] temp = root.get("ex").split(",");

                    echoResponse.info = new Echo();
                    echoResponse.info.timestamp = root.get("t");
                    // For example, an "ex" header of "a,b,c" gives sh=a, sz=b and hk=c, and any
                    // parts after the third are ignored.
                    echoResponse.info.sh = temp[0];
                    echoResponse.info.sz = temp[1];
                    echoResponse.info.hk = temp[2];

                    callback.callback(echoResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token}
        };
        get("echo", "/service/echo", command, reqCallback);
    }
}
