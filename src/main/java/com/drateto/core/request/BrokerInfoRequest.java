/*
 * Fetches broker data for one symbol from the "sh" server's /hk_brokerinfo path and passes
 * BrokerInfoParser's result straight to the caller. Transport errors are forwarded unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.BrokerInfoParser;
import com.drateto.core.response.IResponseCallback;

/**
 * 港股券商
 */
public class BrokerInfoRequest extends Request {

    public void send(String symbolID, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // Nothing is caught here and the body is not checked first, so it reaches the
                // parser as it is, including when it is null.
                callback.callback(BrokerInfoParser.parse(httpData.data));
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        String[][] command = {
                {HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, symbolID}
        };
        get("sh", "/hk_brokerinfo", command, reqCallback);
    }
}
