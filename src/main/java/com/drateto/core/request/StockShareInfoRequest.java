/*
 * Fetches share data for one stock from "/newsharechange", sending the token and stock id as
 * headers and returning what F10Parser.parseStockShareInfo builds from the reply.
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
 * Both its path and its parser differ from StockShareChangeInfoRequest, which uses "/sharechange"
 * and parseStockShareChangeInfo.
 */
public class StockShareInfoRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockShareInfo(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                // Errors from the transport are passed through with their original code and
                // message.
                callback.exception(code, message);
            }
        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId}
        };
        get("nf", "/newsharechange", command, httpCallback);
    }
}
