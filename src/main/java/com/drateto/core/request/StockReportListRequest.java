/*
 * Fetches a stock's research report list, chosen by updateType: the resulting PARAM value goes
 * with the token and stock id to "/stockreportlist", and F10Parser's result is handed to the
 * caller.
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
 * 取得个股研究报告目录
 */

public class StockReportListRequest extends Request {

    public void send(String stockId, int updateType, String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockReportList(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException is reported as -1003 with a fixed message, and its stack
                    // trace is only printed.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        String param = "";
        // Same mapping as the news and bulletin lists: -1 gives "-1", 5 gives newsID, and 6 with
        // newsID "7" gives "-1,7". Any other value keeps the empty string.
        switch (updateType) {
            case -1:
                param = "-1";
                break;
            case 5:
                param = newsID;
                break;
            case 6:
                param = "-1," + newsID;
                break;
        }
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId},
                {HeaderType.PARAM, param}
        };
        get("nf", "/stockreportlist", command, httpCallback);
    }
}
