/*
 * Measures a server's round-trip time: it takes a timestamp before the GET to /v1/service/ping on
 * the given host and reports the elapsed milliseconds when the reply arrives.
 */
package com.drateto.core.request;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.PingResponse;

/**
 * Class Description:
 * 伺服器測試
 */
public class PingRequest extends Request {
    public void send(final String ip, final IResponseCallback callback) {
        // Captured before get is called, so the measured time includes queuing and dispatch as
        // well as the network trip.
        final long currenttime = System.currentTimeMillis();
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                PingResponse pingResponse = new PingResponse();
                // The response body is ignored. An exception thrown by the caller's callback is
                // caught and printed here, so it does not reach the network layer.
                try {
                    long callbackCurrenttime = System.currentTimeMillis();
                    pingResponse.time = callbackCurrenttime - currenttime;
                    callback.callback(pingResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        get(ip, "/v1/service/ping", (String[][]) null, httpCallback);
    }
}
