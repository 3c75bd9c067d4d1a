/*
 * Fetches the expiry months for one option underlying from /optionexpire on the "sh" server and
 * hands the parsed result from QuoteParser to the caller; transport errors pass through unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.IResponseCallback;

/**
 * Class Description:
 * 期權交割月
 */
public class OptionExpireRequest extends Request {
    public void send(final String id, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                callback.callback(QuoteParser.parseOptionExpire(httpData.data));
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        // Unlike the other option requests, this call uses the four-argument get, without verSion.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id}};
        get("sh", "/optionexpire", command, httpCallback);
    }


}
