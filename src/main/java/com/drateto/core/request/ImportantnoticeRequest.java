/*
 * Fetches major event notices for one stock. The inherited get is called with server "nf", path
 * "/bigevent" and the token and stock ID headers. F10Parser.parseBigEventNotification builds the
 * caller's result from the text body, and request errors pass through with their code.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.F10Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 大事提醒
 */
public class ImportantnoticeRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // Only JSONException is caught; other parser exceptions escape this callback.
                    callback.callback(F10Parser.parseBigEventNotification(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse becomes -1003 with a fixed message.
                    callback.exception(-1003, "\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
                }
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        // The stock ID is sent as the SYMBOL header with the token.
        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId}
        };
        get("nf", "/bigevent", command, reqCallback);
    }
}
