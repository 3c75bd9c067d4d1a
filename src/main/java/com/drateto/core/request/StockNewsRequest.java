/*
 * Fetches one news item in full: its id goes in the SYMBOL header beside the global token, a GET
 * is issued on "/stocknews", and the reply parsed by F10Parser reaches the caller's callback.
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
 * 取得个股新闻详细内容
 */

public class StockNewsRequest extends Request {

    public void send(String id, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockNews(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                // Network-level failures are forwarded unchanged, so callers see both these codes
                // and the -1003 parse code through the same exception method.
                callback.exception(code, message);
            }
        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id}
        };
        get("nf", "/stocknews", command, httpCallback);
    }
}
