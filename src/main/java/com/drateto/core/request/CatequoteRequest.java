/*
 * Requests a page of quotes for one category from the "sh" server's /catequote path, where
 * commandId selects the category and page selects the page. The reply is parsed by
 * QuoteParser.parseCatequoteList and the paging totals are copied from the Pages and TotalCount
 * headers. An empty body yields a response with a null list.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.CatequoteResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 分类行情
 */
public class CatequoteRequest extends Request {

    public void send(String commandId, String page, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                if (httpData.data == null || httpData.data.length() <= 0) {
                    CatequoteResponse response = new CatequoteResponse();
                    response.list = null;

                    callback.callback(response);
                } else {
                    CatequoteResponse response = QuoteParser.parseCatequoteList(httpData.data);
                    // Both totals are kept as the header strings, unparsed.
                    response.totalPage = httpData.headers.get("Pages");
                    response.totalNumber = httpData.headers.get("TotalCount");

                    callback.callback(response);
                }
            }

            @Override
            public void exception(int errorCode, String errorText) {
                callback.exception(errorCode, errorText);
            }
        };

        String[][] command;
        // A page of "-1" means no PARAM header is sent. page must be non-null, because
        // equalsIgnoreCase is called on it.
        if (page.equalsIgnoreCase("-1")) {
            command = new String[][]{
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId}
            };
        } else {
            command = new String[][]{
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId},
                    {HeaderType.PARAM, page}
            };
        }
        get("sh", "/catequote", command, reqCallback, verSion);
    }
}
