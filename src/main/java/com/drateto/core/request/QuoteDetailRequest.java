/*
 * Fetches detailed quote data for a code shaped as symbol.market from /quotentrd1. It picks the
 * server from the suffix after the first dot and returns the HTTP callback it registered to the
 * caller.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.IResponseCallback;

public class QuoteDetailRequest extends Request {
    /**
     * The returned object is the same one passed to get, so a caller can identify this request by
     * it.
     */
    public IRequestCallback send(final String code, final IResponseCallback callback) {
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

        String[][] command = {{HeaderType.TOKEN, AppInfo.token}, {HeaderType.SYMBOL, code}};
        // The market is the text after the first dot; with no dot, indexOf gives -1 and the whole
        // code is used. For example, "600000.SZ" yields "SZ" and the "sz" server.
        String market = code.substring(code.indexOf(".") + 1);
        get(getServerType(market), "/quotentrd1", command, httpCallback, verSion);

        return httpCallback;
    }

    /**
     * Returns "sz" only for "sz" in any letter case; every other value, including "hk" and null,
     * maps to "sh".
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
