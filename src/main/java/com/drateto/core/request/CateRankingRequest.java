/*
 * Requests one page of a market ranking. The caller supplies the URL path, such as either path in
 * CateRankingType, and commandId picks the list. The body is parsed by
 * QuoteParser.parseCateRankingList and the paging totals are copied from the Pages and TotalCount
 * headers. This request passes verSion to get.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.QuoteParser;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.IResponseCallback;

/**
* 四市排行
*/
public class CateRankingRequest extends Request {

    /**
     * command is the URL path, not a header value. commandId travels in the SYMBOL header and page
     * in the PARAM header.
     */
    public void send(String command, String commandId,String page, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // An empty or null body skips parsing, and the caller receives a response with a
                // null list.
                if (httpData.data == null || httpData.data.length() <= 0) {
                    CateRankingResponse response = new CateRankingResponse();
                    response.list = null;

                    callback.callback(response);
                } else {
                    CateRankingResponse response = QuoteParser.parseCateRankingList(httpData.data);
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

        String[][] refHeader;
        // A page of "-1", compared ignoring case, leaves out the PARAM header. page must not be
        // null, because equalsIgnoreCase is called on it.
        if (page.equalsIgnoreCase("-1")) {
            refHeader = new String[][]{
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId}
            };
        } else {
            refHeader = new String[][]{
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId},
                    {HeaderType.PARAM, page}
            };
        }
        get("sh", command, refHeader, reqCallback, verSion);
    }
}
