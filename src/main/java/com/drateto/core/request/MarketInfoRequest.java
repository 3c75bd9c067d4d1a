package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.MarketInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketInfoResponse;

import org.json.JSONException;

/**
 * 市场信息: price decimals, lot size and trading sessions of each market (MarketInfo).
 */
public class MarketInfoRequest extends Request {

    public void send(final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    MarketInfo.init(httpData.data);
                    MarketInfoResponse response = new MarketInfoResponse();
                    response.success = true;
                    callback.callback(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
                }
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token}
        };
        get("sh", "/service/marketinfo", command, reqCallback);
    }
}
