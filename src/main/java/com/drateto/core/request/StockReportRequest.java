/*
 * Fetches one research report's content: the report id travels in the SYMBOL header with the
 * global token to "/stockreport", and the parsed reply goes to the caller.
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
 * 取得个股研究报告详细内容
 */

public class StockReportRequest extends Request {

    public void send(String id, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockReport(httpData.data));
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
        // Each row is a header name and value pair. The table is built on every call, so the token
        // sent is the one AppInfo holds when send runs.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id}
        };
        get("nf", "/stockreport", command, httpCallback);
    }

}
