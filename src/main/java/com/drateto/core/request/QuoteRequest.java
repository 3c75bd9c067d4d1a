/*
 * Fetches a quote for one symbol from /quote. The market argument only chooses the server, and the
 * parsed response or the error is passed straight to the caller.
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
 * 商品報價
 */
public class QuoteRequest extends Request {

    /**
     * The id is sent as given; market is not added to the SYMBOL header and only decides which
     * server is used.
     */
    public void send(final String id, final String market, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                callback.callback(QuoteParser.parse(httpData.data));
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }

        };
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, id}};
        get(getServerType(market), "/quote", command, httpCallback, verSion);
    }

    /**
     * Same mapping as in QuoteDetailRequest: "sz" in any case goes to the "sz" server, and
     * everything else, including null and "hk", goes to "sh".
     */
    private String getServerType(String market) {
        if (market != null) {
            if (!market.equalsIgnoreCase("sh")) {
                if (market.equalsIgnoreCase("sz"))
                    return "sz";
                else if (market.equalsIgnoreCase("hk")) {
                    return "sh";
                }
            }
            return "sh";
        } else {
            return "sh";
        }
    }
}
