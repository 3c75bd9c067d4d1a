/*
 * Fetches the full text of one company bulletin: send puts the bulletin id in the SYMBOL header
 * next to the global token, issues a GET on "/stockbulletin", and F10Parser turns the reply into
 * the object given to the caller.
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
 * 取得公司公告详细内容
 */

public class StockBulletinRequest extends Request {

    public void send(String id, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockBulletin(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reaches the caller as code -1003, while transport errors
                    // pass through with their own code and message.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id}
        };
        get("nf", "/stockbulletin", command, httpCallback);
    }
}
