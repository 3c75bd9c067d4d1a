/*
 * Fetches a stock's bulletin list, with updateType choosing what to ask for: the switch turns
 * updateType and newsID into a PARAM header, which is sent with the token and stock id to
 * "/stockbulletinlist", and the reply is parsed by F10Parser and passed on.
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
 * 取得公司公告目录
 */

public class StockBulletinListRequest extends Request {

    public void send(String stockId, int updateType, String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseStockBulletinList(httpData.data));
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
        String param = "";
        // For example, -1 sends "-1", 5 sends newsID as is, and 6 with newsID "88" sends "-1,88";
        // any other value leaves param as the empty string.
        switch (updateType) {
            case -1:
                param = "-1";
                break;
            case 5:
                param = newsID;
                break;
            case 6:
                // This is the last case, so no break is needed after it.
                param = "-1," + newsID;
        }
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId},
                {HeaderType.PARAM, param}
        };
        get("nf", "/stockbulletinlist", command, httpCallback);
    }
}
