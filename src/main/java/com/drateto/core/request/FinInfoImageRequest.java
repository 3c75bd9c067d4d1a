/*
 * Requests the picture of one news item as raw bytes. The inherited getImage is called with server
 * "nf", path "/newsimage", the token header and the news ID as the SYMBOL header. A non-empty byte
 * body is wrapped in FinInfoImageResponse for the caller, and transport errors pass through
 * unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.FinInfoImageResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 新闻图片 (bytes of the picture of a news item)
 */
public class FinInfoImageRequest extends Request {

    public void send(String newsID, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                // A reply with null or zero-length bytes is reported as -1003 rather than passed
                // on as an empty image.
                if (httpData.b == null || httpData.b.length == 0) {
                    callback.exception(-1003, "应答信息处理失败");
                    return;
                }
                FinInfoImageResponse response = new FinInfoImageResponse();
                response.imageData = httpData.b;
                callback.callback(response);
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // The news ID travels as a header, not in the path.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.SYMBOL, newsID}
        };
        getImage("nf", "/newsimage", command, httpCallback);
    }
}
