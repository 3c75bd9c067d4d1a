/*
 * Fetches one news article by id from the "nf" /news path and delivers the result of
 * F10Parser.parseNews. A JSONException while parsing becomes error -1003; other failures pass
 * through with their own code and message.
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
 * 新闻内容
 */
public class NewsRequest extends Request {

    public void send(String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseNews(httpData.data));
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
        // The article id rides in the SYMBOL header, the same slot NewsListRequest uses for its
        // category.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, newsID}
        };
        get("nf", "/news", command, httpCallback);
    }
}
