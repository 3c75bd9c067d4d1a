/*
 * Fetches a stock's news list: updateType and newsID are folded into a PARAM header, sent with the
 * token and stock id to "/stocknewslist", and the reply is parsed by F10Parser and handed to the
 * caller's IResponseCallback.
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
 * 取得个股新闻目录
 */

public class StockNewsListRequest extends Request {

    public void send(String stockId, int updateType, String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockNewsList(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSONException becomes code -1003 here; other exceptions thrown by the
                    // parser are not caught.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        String param = "";
        // Mapping: -1 gives "-1", 5 gives newsID unchanged, and 6 with newsID "40" gives "-1,40";
        // every other updateType sends an empty PARAM.
        switch (updateType) {
            case -1:
                param = "-1";
                break;
            case 5:
                param = newsID;
                break;
            case 6:
                param = "-1," + newsID;
        }
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId},
                {HeaderType.PARAM, param}
        };
        get("nf", "/stocknewslist", command, httpCallback);
    }
}
