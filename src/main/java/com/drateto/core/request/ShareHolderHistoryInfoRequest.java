/*
 * Requests a stock's shareholder history: send packs the global token and the stock id as header
 * pairs, issues a GET on "/shnumber" through the inherited get, and parses the reply with
 * F10Parser before handing the result to the caller's IResponseCallback.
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
 * 股东历史信息
 */

public class ShareHolderHistoryInfoRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseShareHolderHistoryInfo(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSONException from parsing becomes code -1003 with a fixed message;
                    // other exceptions thrown by the parser are not caught here.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId}};
        get("nf", "/shnumber", command, httpCallback);
    }

}
