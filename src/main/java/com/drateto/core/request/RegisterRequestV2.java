/*
 * Registers the device with the backend in three chained asynchronous steps. An echo request first
 * supplies a server timestamp. That timestamp goes into a JSON description of the app and device,
 * which is 3DES-encrypted, Base64-encoded and posted to /service/auth on the "auth" server. The
 * reply's token replaces the static AppInfo.token, and a market-info request then runs; only when
 * it reports success does the caller get a RegisterResponse. Failures along the chain end in
 * callback.exception, either with the upstream code forwarded or with -1003 for local parse and
 * encoding failures.
 */
package com.drateto.core.request;

import android.util.Base64;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;
import com.drateto.core.response.EchoResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketInfoResponse;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.ThreeDES;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterRequestV2 extends Request{
    private static final boolean isEncode = true;
    /**
     * Returns at once and reports later through callback, which every path dereferences, so it
     * must not be null.
     */
    public void send(final IResponseCallback callback)
    {
        EchoRequest echoRequest = new EchoRequest();
        echoRequest.send(new IResponseCallback() {
            @Override
            public void callback(Response response) {
                EchoResponse echoResponse = (EchoResponse) response;
                // The timestamp is captured here because the auth payload below can only be built
                // once the echo reply has arrived.
                final String timestamp = echoResponse.info.timestamp;
                // Handles the /service/auth reply; it is defined before the post below but runs
                // only when that post completes.
                IRequestCallback requestCallback = new IRequestCallback() {
                    @Override
                    public void callback(HttpData httpData)
                    {
                        try {
                            JSONObject jsonObject;
                            String result = httpData.data;
                            // Any JSON error from here on, such as a missing "token" or "service"
                            // key, falls into the catch below and is reported as -1003.
                            jsonObject = new JSONObject(result);
                            // The branches differ in how they treat "trade": here getJSONArray
                            // throws if it is absent or null, while the other branch skips it
                            // through isNull; "quote" is required in both.
                            if(Network.getInstance().getNetworkType() == Network.TESTING)
                            {
                                // Overwrites the shared static token that the payload below sent,
                                // so later requests such as the search headers read the
                                // server-issued value.
                                AppInfo.token = jsonObject.getString("token");
                                JSONObject jsonService = jsonObject.getJSONObject("service");
                                //有交易群组
                                JSONArray tradeArray = jsonService.getJSONArray("trade");
                                String[] server = new String[tradeArray.length()];
                                for (int x = 0; x < tradeArray.length(); x++) {
                                    JSONObject object = tradeArray.getJSONObject(x);
                                    server[x] = object.optString("ip", "");

                                }
                                JSONObject jsonQuote = jsonService.getJSONObject("quote");
                                // Each key of "quote" must map to an array of objects;
                                // getJSONArray throws for any other value type and fails the whole
                                // reply.
                                Iterator<String> iterator = jsonQuote.keys();

                                while(iterator.hasNext()) {
                                    String name = iterator.next();
                                    JSONArray array = jsonQuote.getJSONArray(name);
                                    String[] ip = new String[array.length()];
                                    for(int x = 0; x < array.length(); ++x) {
                                        JSONObject object = array.getJSONObject(x);
                                        ip[x] = object.optString("ip", "");
                                    }
                                }
                            }
                            else
                            {
                                AppInfo.token = jsonObject.getString("token");
                                JSONObject jsonService = jsonObject.getJSONObject("service");
                                // isNull is true both when "trade" is absent and when it is JSON
                                // null, so either case is tolerated.
                                if(!jsonService.isNull("trade")) {
                                    JSONArray array = jsonService.getJSONArray("trade");
                                    String[] server = new String[array.length()];
                                    for(int x = 0; x < array.length(); ++x) {
                                        JSONObject object = array.getJSONObject(x);
                                        server[x] = object.optString("ip", "");
                                    }
                                }
                                JSONObject jsonQuote = jsonService.getJSONObject("quote");
                                Iterator<String> iterator = jsonQuote.keys();

                                while(iterator.hasNext()) {
                                    String name = iterator.next();
                                    JSONArray array = jsonQuote.getJSONArray(name);
                                    String[] ip = new String[array.length()];

                                    for(int x = 0; x < array.length(); ++x) {
                                        JSONObject object = array.getJSONObject(x);
                                        ip[x] = object.optString("ip", "");
                                    }
                                }
                            }
                            // Registration counts as complete only after market info loads, so
                            // this second request is chained inside the auth success path.
                            MarketInfoRequest request = new MarketInfoRequest();
                            request.send(new IResponseCallback() {
                                @Override
                                public void callback(Response response)
                                {
                                    MarketInfoResponse marketInfoResponse = (MarketInfoResponse) response;
                                    // A delivered but unsuccessful market-info reply maps to the
                                    // same -1003 code as a parse failure.
                                    if(marketInfoResponse.success) {
                                        RegisterResponse registerResponse = new RegisterResponse();
                                        registerResponse.sucess = true;
                                        callback.callback(registerResponse);
                                    } else {
                                        callback.exception(-1003, "应答信息处理失败");
                                    }
                                }

                                @Override
                                public void exception(int errCode, String errMsg) {
                                    callback.exception(errCode, errMsg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.exception(-1003, "应答信息处理失败");
                        }
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        // Network failures of the auth post pass through with their original code
                        // and message.
                        callback.exception(errCode, errMsg);
                    }
                };
                String apiName = "/service/auth";
                // Builds the plaintext auth payload from static AppInfo values plus the echo
                // timestamp.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bid", "00666");
                    jsonObject.put("platform", AppInfo.platform);
                    jsonObject.put("brand", AppInfo.brand);
                    jsonObject.put("device", AppInfo.device);
                    jsonObject.put("os", AppInfo.os);
                    jsonObject.put("hid", AppInfo.hid);
                    // uid is optional: when it is null or empty the key is left out rather than
                    // sent blank.
                    if(AppInfo.uid!=null && AppInfo.uid.length() > 0)
                        jsonObject.put("uid", AppInfo.uid);
                    jsonObject.put("name", AppInfo.packageName);
                    jsonObject.put("ver",AppInfo.versionCode);
                    // Before the first registration the token may still be null, and org.json's
                    // put removes the key for a null value, so it is omitted.
                    jsonObject.put("token", AppInfo.token);
                    jsonObject.put("appkey", AppInfo.appKey);
                    jsonObject.put("timestamp",timestamp);
                    String token;
                    ThreeDES oThreeDES = new ThreeDES();
                    // No key is passed here, so ThreeDES supplies its own; the input is the UTF-8
                    // bytes of the compact JSON text.
                    byte[] encryptUnicode = oThreeDES.encrypt(jsonObject.toString().getBytes("utf-8"));
                    // NO_WRAP keeps the Base64 text on one line, so the body carries no line
                    // breaks.
                    token = Base64.encodeToString(encryptUnicode, Base64.NO_WRAP);
                    L.teleBack("认证送出资料==" + token);
                    // The body is the Base64 text, not the raw ciphertext bytes, and the reply
                    // goes to requestCallback above.
                    post("auth", apiName, new String[][]{{HeaderType.PARAM, "M"}}, token.getBytes("utf-8"), requestCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An encoding or encryption failure stops the chain before anything is sent.
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int errCode, String errMsg) {
                // If the echo step fails, no auth request is made and its error is forwarded
                // unchanged.
                callback.exception(errCode, errMsg);
            }
        });
    }
}
