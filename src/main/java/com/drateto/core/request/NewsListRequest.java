/*
 * Loads one page of a category's news list from the "nf" service, encodes the paging mode into the
 * PARAM header and parses the reply with F10Parser.parseNewsList.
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
 * 新闻列表 of a category; paging as in StockNewsListRequest (-1 = newest, 5 = from newsID,
 * 6 = more after newsID).
 */
public class NewsListRequest extends Request {

    public void send(String category, int updateType, String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseNewsList(httpData.data));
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
        // Any updateType other than -1, 5 or 6 leaves the parameter empty. For example, updateType
        // 6 with newsID "880" gives "-1,880", while 5 with the same id sends just "880".
        String param = "";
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
        // The category goes in SYMBOL, the same slot the single-news and F10 requests use for
        // their ids.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, category},
                {HeaderType.PARAM, param}
        };
        get("nf", "/newslist", command, httpCallback);
    }
}
