/*
 * Fetches top liquid shareholder data for one stock: send issues a GET on "/holdashareur10" with
 * token and stock id headers, and the callback parses the reply with parseTopLiquidShareHolder.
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
 * 前10大流通股东
 */

public class TopLiquidShareHolderRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseTopLiquidShareHolder(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // -1003 is the code these request classes use when a reply cannot be parsed,
                    // and the message is always the same fixed text.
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
        get("nf", "/holdashareur10", command, httpCallback);
    }
}
