/*
 * Fetches share-change records for one stock: send issues a GET on "/sharechange" with the token
 * and stock id headers, and the callback parses the reply with parseStockShareChangeInfo before
 * forwarding it.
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
 * 送配转增目录
 */

public class StockShareChangeInfoRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // The caller gets a parsed result, or exception -1003 if the JSON parse fails;
                    // other parser exceptions escape uncaught.
                    callback.callback(F10Parser.parseStockShareChangeInfo(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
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
        get("nf", "/sharechange", command, httpCallback);
    }

}
