/*
 * Fetches option quotes for one underlying from /optionquote on the "sh" server. The index
 * argument goes out as the PARAM header, the paging totals come from the response headers, and the
 * parsed response is then handed to the caller.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OptionQuoteResponse;

public class OptionQuoteRequest extends Request {

    /**
     * The _id argument is sent as SYMBOL and the index argument as PARAM, both taken as given with
     * no checks.
     */
    public void send(final String _id, final String index, final IResponseCallback callback) {

        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                OptionQuoteResponse res = QuoteParser.parseOptionQuote(httpData.data);
                // The totals are read from the "Pages" and "TotalCount" headers after parsing and
                // overwrite whatever the parser set in those fields.
                res.totalPage = httpData.headers.get("Pages");
                res.totalNumber = httpData.headers.get("TotalCount");
                callback.callback(res);
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, _id},
                {HeaderType.PARAM, index}};
        // Logs the version string that goes with this request.
        L.d("OptionQuoteRequest verSion:" + verSion);
        get("sh", "/optionquote", command, httpCallback, verSion);
    }
}
