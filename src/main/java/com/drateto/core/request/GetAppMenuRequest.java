/*
 * Loads the app menu. The inherited get is called with server "auth", path "/service/appmenu" and
 * only the token header. RegisterParser.parseGetAppMenuClass turns the text body into the caller's
 * result, and request errors are forwarded unchanged.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.RegisterParser;
import com.drateto.core.response.IResponseCallback;

/**
 * App 菜单
 */
public class GetAppMenuRequest extends Request {

    public void send(final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // Any Exception is caught, not just JSON errors, so a null body or other
                    // runtime failure in parsing also ends as -1003.
                    callback.callback(RegisterParser.parseGetAppMenuClass(httpData.data));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // No symbol is needed; the token is the only header.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token}};
        get("auth", "/service/appmenu", command, httpCallback);
    }
}
