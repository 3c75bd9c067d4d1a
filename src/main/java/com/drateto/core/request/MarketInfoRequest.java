package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.MarketInfo;
import com.drateto.core.network.DratetoHttpGet;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IHttpCallback;
import com.drateto.core.network.Network;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketInfoResponse;

import org.json.JSONException;

/**
 * 市场信息: price decimals, lot size and trading sessions of each market (MarketInfo).
 * It is the last step of registration, which also runs while NetworkManager parks requests for a
 * re-auth (HTTP 401); so, like RegisterFlow's downloads, it goes straight to the pool instead of
 * through NetworkManager.get, which would park it behind the registration it belongs to.
 */
public class MarketInfoRequest extends Request {

    public void send(final IResponseCallback callback) {
        // With no SH server address there is nowhere to send, so the caller gets -1002 at once and
        // nothing is queued.
        String ip = Network.getInstance().getServerIP(Network.SH);
        if (ip == null) {
            callback.exception(-1002, "no sh server");
            return;
        }
        DratetoHttpParams params = new DratetoHttpParams();
        params.serverType = Network.SH;
        params.ip = ip;
        params.api = "/service/marketinfo";
        params.headers = new String[][]{
                {HeaderType.TOKEN, AppInfo.token}
        };
        params.C2SDataType = 0;
        params.S2CDataType = 2;
        params.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // The shared market table is filled before success is reported, so callers can
                    // read MarketInfo from inside the callback.
                    MarketInfo.init(httpData.data);
                    MarketInfoResponse response = new MarketInfoResponse();
                    // success is only ever set true here, after MarketInfo.init has parsed the
                    // reply.
                    response.success = true;
                    callback.callback(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.exception(-1003, "\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
                }
            }

            @Override
            public void exception(HttpData httpData) {
                callback.exception(httpData.code, httpData.message);
            }
        };
        // This runs on the pool directly, not through get(), so it is not held back with the
        // requests that wait for re-auth.
        ThreadPoolManager.execute(new DratetoHttpGet(params));
    }
}
