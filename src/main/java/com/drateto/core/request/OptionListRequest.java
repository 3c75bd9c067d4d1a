/*
 * Fetches the list of option underlyings from /optionlist on the "sh" server. The parsed body is
 * passed to the caller together with the paging totals taken from the response headers, and errors
 * are forwarded as received.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OptionListResponse;

/**
 * Class Description:
 * 期貨標的商品
 */
public class OptionListRequest extends Request {

    public void send(final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                OptionListResponse res = QuoteParser.parseOptionTargetList(httpData.data);
                // The page count and total count come from the "Pages" and "TotalCount" headers,
                // not the body, and are stored as the header map returns them.
                res.totalPage = httpData.headers.get("Pages");
                res.totalNumber = httpData.headers.get("TotalCount");
                callback.callback(res);
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // Only the token header is sent; the request names no symbol.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token}};
        get("sh", "/optionlist", command, httpCallback, verSion);

    }


}
