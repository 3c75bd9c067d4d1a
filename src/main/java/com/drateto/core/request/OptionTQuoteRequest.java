/*
 * Fetches the T-shaped quote board for one underlying and expiry month from /optiontquote on the
 * "sh" server and passes the parsed frame to the caller; errors are forwarded.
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
 * 期貨及期權T字報價
 */
public class OptionTQuoteRequest extends Request {

    public void send(final String id, final String expireMonth, final IResponseCallback callback) {

        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                callback.callback(QuoteParser.parseOptionTFrame(httpData.data));
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // The server receives a single SYMBOL value: the id and the expiry month joined by an
        // underscore, with no separate month header.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id + "_" + expireMonth}};
        get("sh", "/optiontquote", command, httpCallback, verSion);
    }

}
