/*
 * Fetches trade-detail data for one stock with a GET on "/tradingdetail" carrying token and stock
 * id headers; the reply is parsed by parseTradeDetailInfo and handed to the caller.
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
 * 当日成交明细
 */
public class TradeDetailInfoRequest extends Request {

    public void send(String stockId, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10Parser.parseTradeDetailInfo(httpData.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures become code -1003 with a fixed message, and only
                    // JSONException is caught.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                // Transport failures keep their own code and message on the way to the caller.
                callback.exception(code, message);
            }
        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, stockId}};
        get("nf", "/tradingdetail", command, httpCallback);
    }
}
