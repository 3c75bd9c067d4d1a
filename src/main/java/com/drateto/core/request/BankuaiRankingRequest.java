/*
 * Requests one page of a sector ranking from the "sh" server's /bankuairanking path and parses it
 * with BankuaiRankingParser. The paging totals are copied from the reply headers. An empty body
 * still produces a response whose list is null, so the caller gets a callback either way, and
 * transport errors are forwarded as received.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.BankuaiRankingParser;
import com.drateto.core.response.BankuaiRankingResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 板块排行
 */
public class BankuaiRankingRequest extends Request {

    public void send(String commandId, int page, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // A null or empty body is not parsed. The callback gets a new response with a null
                // list and no paging values.
                if (httpData.data == null || httpData.data.length() <= 0) {
                    BankuaiRankingResponse response = new BankuaiRankingResponse();
                    response.list = null;

                    callback.callback(response);
                } else {
                    BankuaiRankingResponse response = BankuaiRankingParser.parse(httpData.data);
                    // Pages and TotalCount are stored as the raw header strings, without
                    // conversion to numbers.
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

        // A page of -1 leaves out the PARAM header. Any other value is sent as its decimal string,
        // so 2 is sent as "2".
        if (page != -1){
            String[][] command = {
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId},
                    {HeaderType.PARAM, String.valueOf(page)},
            };
            get("sh", "/bankuairanking", command, reqCallback);
        }else{
            String[][] command = {
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, commandId},
            };
            get("sh", "/bankuairanking", command, reqCallback);
        }
    }
}
