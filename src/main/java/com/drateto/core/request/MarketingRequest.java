/*
 * Fetches the marketing entries of one location from the "auth" service and turns the JSON list
 * into MarketingItem objects inside a MarketingResponse. The caller receives either that response
 * or an error code and message, never both.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.MarketingItem;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketingResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 行销内容 of one location ("01", "02"): {"list":[{image, imageName, title, type, click}]}
 */
public class MarketingRequest extends Request {

    public void send(String location, final IResponseCallback callback) {
        IRequestCallback httpCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    MarketingResponse response = new MarketingResponse();
                    // The list is created before parsing, so a reply without a "list" array still
                    // delivers an empty, non-null list.
                    response.list = new ArrayList<MarketingItem>();
                    JSONArray array = new JSONObject(httpData.data).optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // An element that is not an object makes getJSONObject throw, which sends
                        // the whole reply into the error path rather than delivering a partial
                        // list.
                        JSONObject o = array.getJSONObject(i);
                        MarketingItem item = new MarketingItem();
                        // A missing key leaves its field null instead of an empty string.
                        item.image = o.optString("image", null);
                        item.imageName = o.optString("imageName", null);
                        item.title = o.optString("title", null);
                        item.type = o.optString("type", null);
                        item.click = o.optString("click", null);
                        response.list.add(item);
                    }
                    callback.callback(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };
        // The location travels in the PARAM header next to the token.
        String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                {HeaderType.PARAM, location}
        };
        get("auth", "/service/marketing", command, httpCallback);
    }
}
