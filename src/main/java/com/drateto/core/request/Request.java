/*
 * Turns a server type, API path, header pairs and an optional body into DratetoHttpParams and
 * hands them to the NetworkManager singleton. The handle that NetworkManager returns is kept in
 * key so that cancel can stop the call. Each new call overwrites that handle, so only an
 * instance's most recent request can be cancelled. The get variants set C2SDataType 0, while post
 * sets 1 and attaches a byte body.
 */
package com.drateto.core.request;

import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.NetworkManager;

public class Request {
    /**
     * Handle of the last submitted request; it stays null until the first call.
     */
    private String key;
    public String verSion = "v2";
    /**
     *Image才呼叫這個
     *
     * @param serverType 哪個服務器
     * @param api 服務器路徑
     * @param headers 參數
     * @param requestCallback 回應處理
     */

    public void getImage(String serverType, String api, String[][] headers,IRequestCallback requestCallback){
        // Identical to get below except that S2CDataType is 3 instead of 2.
        DratetoHttpParams httpParams = new DratetoHttpParams();
        httpParams.serverType = serverType;
        httpParams.headers = headers;
        httpParams.api = api;
        httpParams.C2SDataType = 0;
        httpParams.S2CDataType = 3;
        httpParams.requestCallback = requestCallback;
        key = NetworkManager.getInstance().get(httpParams);
    }
    public void get(String serverType, String api, String[][] headers, IRequestCallback requestCallback){
        DratetoHttpParams httpParams = new DratetoHttpParams();
        httpParams.serverType = serverType;
        httpParams.headers = headers;
        httpParams.api = api;
        httpParams.C2SDataType = 0;
        httpParams.S2CDataType = 2;
        httpParams.requestCallback = requestCallback;
        key = NetworkManager.getInstance().get(httpParams);
    }

    /**
     * Passes postfix through to NetworkManager.get; the params are otherwise the same as in the
     * three-argument get.
     */
    public void get(String serverType, String api, String[][] headers, IRequestCallback requestCallback, String postfix){
        DratetoHttpParams httpParams = new DratetoHttpParams();
        httpParams.serverType = serverType;
        httpParams.headers = headers;
        httpParams.api = api;
        httpParams.C2SDataType = 0;
        httpParams.S2CDataType = 2;
        httpParams.requestCallback = requestCallback;
        key = NetworkManager.getInstance().get(httpParams,postfix);
    }
    /**
     * Does nothing before any request is sent; after that it cancels only the request whose handle
     * is stored in key.
     */
    public void cancel(){
        if(key!=null)
            NetworkManager.getInstance().cancel(key);
    }
    /**
     * b is handed over as the request body, and the reply reaches requestCallback just as it does
     * for get.
     */
    public void post(String serverType, String api, String[][] headers,byte[] b , IRequestCallback requestCallback){
        DratetoHttpParams httpParams = new DratetoHttpParams();
        httpParams.headers = headers;
        httpParams.serverType = serverType;
        httpParams.api = api;
        httpParams.C2SDataType = 1;
        httpParams.S2CDataType = 2;
        httpParams.b = b;
        httpParams.requestCallback = requestCallback;
        key = NetworkManager.getInstance().post(httpParams);
    }
}
