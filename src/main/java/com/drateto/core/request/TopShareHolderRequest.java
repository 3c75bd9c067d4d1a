/*
 * Fetches top shareholder data for one stock via "/holdashareurnew10", sending token and stock id
 * headers and forwarding the result of F10Parser.parseTopShareHolder.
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
 * 前10大股东
 */

public class TopShareHolderRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseTopShareHolder(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSONException the stack trace is printed and the caller gets -1003;
                    // other exceptions are not caught.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // The header pairs are the same as in TopLiquidShareHolderRequest; only the path and the
        // parser differ.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId}};
        get("nf", "/holdashareurnew10", command, httpCallback);
    }
}
