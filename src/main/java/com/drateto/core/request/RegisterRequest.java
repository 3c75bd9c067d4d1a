/*
 * Registers the app with the backend and prepares its server lists before reporting success. An
 * echo request first fetches a server timestamp; the device and app details plus that timestamp
 * are encrypted, Base64-encoded and posted to the auth service. The encrypted reply yields a token
 * and groups of server addresses, which are stored in Network. Outside the testing network, the sh
 * and hk quote groups each get three random picks that are pinged, and the first address to answer
 * is moved to the front of its group. Static flags record when each group is settled, and
 * sendMarketInfo sends a market info request only once both are, passing the outcome to the
 * caller's callback.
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
import com.drateto.core.response.PingResponse;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.ThreeDES;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterRequest extends Request {
    private static final int RANDOM_TIMES = 3;
    private static final boolean isEncode = true;

    /**
     * Native routine that turns the Base64-decoded auth reply bytes into the JSON text parsed
     * below; requests are encrypted on the Java side with ThreeDES instead.
     */
    public native String TripleDES(byte[] encodeData);

    static {
        // Runs when the class is initialised, so the library is bound before TripleDES can be
        // called; without it the native call fails with UnsatisfiedLinkError.
        System.loadLibrary("JNI_TripleDES");
    }

    /**
     * Registration is a chain of asynchronous steps: echo, then auth, then the pings where they
     * apply, then market info. Every failure along the chain goes to callback.exception, and
     * success goes to callback.callback with a RegisterResponse.
     */
    public void send(final IResponseCallback callback) {
        EchoRequest echoRequest = new EchoRequest();
        echoRequest.send(new IResponseCallback() {
            @Override
            public void callback(Response response) {
                EchoResponse echoResponse = (EchoResponse) response;
                // The server's own timestamp is sent back in the auth body below, so the auth
                // request can only be built after the echo reply arrives.
                final String timestamp = echoResponse.info.timestamp;
                IRequestCallback requestCallback = new IRequestCallback() {
                    @Override
                    public void callback(HttpData httpData) {
                        // Set as soon as any auth reply arrives, before decryption and parsing, so
                        // it stays set even when the parsing below throws.
                        Network.authStatus = 1;
                        try {
                            JSONObject jsonObject;
                            // NO_WRAP matches the flag used to encode the request body, so the
                            // reply carries no line breaks.
                            byte[] authBuffer = Base64.decode(httpData.data, Base64.NO_WRAP);
                            String result = TripleDES(authBuffer);
                            jsonObject = new JSONObject(result);
                            // On the testing network every group is stored as received and no
                            // server is pinged, so both group flags are set at once and market
                            // info follows straight away.
                            if (Network.getInstance().getNetworkType() == Network.TESTING) {
                                AppInfo.token = jsonObject.getString("token");
                                // A missing "token", "service" or "quote" key throws here or below
                                // and ends in the -1003 error from the catch block.
                                JSONObject jsonService = jsonObject.getJSONObject("service");
                                //有交易群组
                                if (!jsonService.isNull("trade")) {
                                    JSONArray array = jsonService.getJSONArray("trade");
                                    String[] server = new String[array.length()];
                                    String[] priority = new String[array.length()];
                                    for (int x = 0; x < array.length(); x++) {
                                        JSONObject object = array.getJSONObject(x);
                                        server[x] = object.optString("ip", "");
                                    }
                                    // The trade group is stored under the name "tp" with one
                                    // address per array entry.
                                    Network.getInstance().addServerIP("tp", server, priority);
                                }
                                JSONObject jsonQuote = jsonService.getJSONObject("quote");
                                Iterator<String> iterator = jsonQuote.keys();

                                while (iterator.hasNext()) {
                                    String serverName = iterator.next();
                                    JSONArray array = jsonQuote.getJSONArray(serverName);
                                    String[] server = new String[array.length()];
                                    String[] priority = new String[array.length()];
                                    for (int x = 0; x < array.length(); x++) {
                                        JSONObject object = array.getJSONObject(x);
                                        server[x] = object.optString("ip", "");
                                        priority[x] = object.optString("priority", "");
                                    }
                                    Network.getInstance().addServerIP(serverName, server, priority);
                                }
                                // Adds a fixed news group "nf" holding a single address with
                                // priority "1"; only this branch does so.
                                Network.getInstance().addServerIP("nf", new String[]{"http://news.vendor.example"}, new String[]{"1"});
                                isSHflag = true;
                                isHKflag = true;
                                sendMarketInfo(callback);
                            }
                            else {
                                // The flags and counters below are static, so they keep values
                                // from any earlier registration in the process; they are cleared
                                // here so that getPingIP and sendMarketInfo do not return early or
                                // count old failures.
                                AppInfo.token = jsonObject.getString("token");
                                isSHflag=false;
                                isHKflag=false;
                                flag_SH1 = false;
                                flag_SH2 = false;
                                flag_SH3 = false;
                                flag_HK1=false;
                                flag_HK2=false;
                                flag_HK3=false;
                                pingFail_SH = 0;
                                pingFail_HK = 0;
                                JSONObject jsonService = jsonObject.getJSONObject("service");

                                if (!jsonService.isNull("trade")) {
                                    //有交易群组
                                    JSONArray array = jsonService.getJSONArray("trade");
                                    String[] server = new String[array.length()];
                                    String[] priority = new String[array.length()];
                                    for (int x = 0; x < array.length(); x++) {
                                        JSONObject object = array.getJSONObject(x);
                                        server[x] = object.optString("ip", "");
                                    }
                                    Network.getInstance().addServerIP("tp", server, priority);
                                }

                                JSONObject jsonQuote = jsonService.getJSONObject("quote");
                                Iterator<String> iterator = jsonQuote.keys();

                                while (iterator.hasNext()) {
                                    // The group's name, addresses and priorities go into instance
                                    // fields rather than locals, because getRandomIP reads them
                                    // from there; it runs synchronously within this iteration, so
                                    // it always sees the current group.
                                    name = iterator.next();
                                    JSONArray array = jsonQuote.getJSONArray(name);
                                    ip = new String[array.length()];
                                    priority = new String[array.length()];
                                    // A new array is needed for each group because getRandomIP
                                    // keeps a reference to it in randomIP_SH or randomIP_HK;
                                    // reusing one array would let the next group overwrite the
                                    // picks that pending pings still read.
                                    randomIP = new String[3];
                                    // object stays null only when the group array is empty, so the
                                    // null check below skips picking and pinging for empty groups.
                                    JSONObject object = null ;
                                    for (int x = 0; x < array.length(); x++) {
                                        object = array.getJSONObject(x);
                                        ip[x] = object.optString("ip", "");
                                        priority[x] = object.optString("priority", "");
                                    }
                                    // The group is stored before getRandomIP runs, because
                                    // getPingIP and getHKPingIP later read the list back from
                                    // Network and reorder it.
                                    Network.getInstance().addServerIP(name, ip, priority);
                                    // only pick and ping servers when the group is not empty
                                    if (object != null)
                                        getRandomIP(callback);
                                }
                                // a group the reply lacks or leaves empty has no server to ping, so it counts as done
                                if (jsonQuote.isNull("sh") || jsonQuote.getJSONArray("sh").length() == 0) {
                                    // org.json isNull is true both for a missing key and for an
                                    // explicit null, so an absent sh group is settled here without
                                    // a ping.
                                    isSHflag = true;
                                    sendMarketInfo(callback);
                                }
                                if (jsonQuote.isNull("hk") || jsonQuote.getJSONArray("hk").length() == 0) {
                                    isHKflag = true;
                                    sendMarketInfo(callback);
                                }

                            }
                        } catch (Exception e) {
                            // Any failure in decryption, parsing or registering the servers is
                            // reported as -1003, whatever its cause.
                            e.printStackTrace();
                            callback.exception(-1003, "应答信息处理失败");
                        }
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        // Transport errors from the auth post reach the caller with their own code
                        // and message.
                        callback.exception(errCode, errMsg);
                    }
                };
                String apiName = "/service/auth";
                byte[] body;
                String[][] headers;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bid", "00666");
                    jsonObject.put("platform", AppInfo.platform);
                    jsonObject.put("brand", AppInfo.brand);
                    jsonObject.put("device", AppInfo.device);
                    jsonObject.put("os", AppInfo.os);
                    jsonObject.put("hid", AppInfo.hid);
                    // uid is sent only when it is non-empty; otherwise the key is left out of the
                    // body.
                    if (AppInfo.uid != null && AppInfo.uid.length() > 0)
                        jsonObject.put("uid", AppInfo.uid);
                    jsonObject.put("name", AppInfo.packageName);
                    jsonObject.put("ver", AppInfo.versionCode);
                    jsonObject.put("token", AppInfo.token);
                    jsonObject.put("appkey", AppInfo.appKey);
                    // Timestamp taken from the echo reply above.
                    jsonObject.put("timestamp", timestamp);
                    String token;
                    ThreeDES oThreeDES = new ThreeDES();
                    // The JSON text is encoded as UTF-8, encrypted and then Base64-encoded with
                    // NO_WRAP, so the body is a single line of ASCII text.
                    byte[] encryptUnicode = oThreeDES.encrypt(jsonObject.toString().getBytes("utf-8"));
                    token = Base64.encodeToString(encryptUnicode, Base64.NO_WRAP);
                    L.teleBack("认证送出资料==" + token);
                    L.curlPost(token);
                    body = token.getBytes("utf-8");
                    headers = new String[][]{{HeaderType.PARAM, "M"}};
                    // The reply arrives in requestCallback above; post takes "auth" as its first
                    // argument and the API path as its second.
                    post("auth", apiName, headers, body, requestCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.exception(-1003, "应答信息处理失败");
                }
            }

            @Override
            public void exception(int errCode, String errMsg) {
                // Errors from the echo step reach the caller unchanged, and no auth request is
                // sent.
                callback.exception(errCode, errMsg);
            }
        });
    }

    /**
     * True once the sh group is settled, whether by a ping result, by identical picks or by being
     * empty; static, so it is shared by all instances.
     */
    private static boolean isSHflag = false;

    private String[] randomIP;
    private String[] ip;
    private String[] priority;
    private String name;
    /**
     * Holds the sh picks that the pending ping callbacks and getPingIP read by index.
     */
    private String[] randomIP_SH = new String[3];

    /**
     * Static and shared by the sh and hk pings, so a reply from one group can overwrite a slot
     * written by the other.
     */
    private static final long[] pingTime = new long[3];
    private static boolean isHKflag = false;
    /**
     * Decides how the current group, named by the name field, is settled: either at once or
     * through three parallel pings whose callbacks call getPingIP or getHKPingIP. Groups other
     * than sh and hk are neither pinged nor flagged.
     */
    private void getRandomIP(IResponseCallback callback)
    {
        // Each of the three picks is drawn by Network.getRandomIP from the current group's
        // addresses and priorities; the equality check below handles picks that repeat.
        for (int i = 0; i < randomIP.length; i++){
            randomIP[i] = Network.getInstance().getRandomIP(ip,priority);
            L.d("random IP:"+ randomIP[i]);
        }
        // all three picks are the same server, so there is nothing to compare by ping
        if(randomIP[0].equals(randomIP[1]) && randomIP[0].equals(randomIP[2]))
        {
            // With three identical picks the group's order is left as stored and the group is
            // marked done; sendMarketInfo proceeds only if the other group is done too.
            if(name.equals("sh"))
            {
                isSHflag = true;
                sendMarketInfo(callback);
            }
            else if (name.equals("hk"))
            {
                isHKflag = true;
                sendMarketInfo(callback);
            }
        }
        else
        {
            if(name.equals("sh"))
            {
                // Assigns the array reference; it stays valid because send allocates a new
                // randomIP array for each group.
                randomIP_SH = randomIP;
                // One PingRequest object sends all three pings; each callback either sets its own
                // success flag or counts a failure, then calls getPingIP to decide.
                PingRequest pingRequest = new PingRequest();
                pingRequest.send(randomIP_SH[0], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        // The reply's time goes into slot 0 of the shared pingTime array.
                        pingTime[0] = pingResponse.time;
                        flag_SH1 = true;
                        L.d("ping 1 I'll be back!!");
                        getPingIP(callback);

                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        // A failed ping sets no flag and only raises the counter, so getPingIP
                        // falls back only after all three pings have failed.
                        pingFail_SH++;
                        getPingIP(callback);
                    }
                });
                pingRequest.send(randomIP_SH[1], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        pingTime[1] = pingResponse.time;
                        flag_SH2 = true;
                        L.d("ping 2 I'll be back!!");
                        getPingIP(callback);
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        pingFail_SH++;
                        getPingIP(callback);
                    }
                });
                pingRequest.send(randomIP_SH[2], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        pingTime[2] = pingResponse.time;
                        flag_SH3 = true;
                        L.d("ping 3 I'll be back!!");
                        getPingIP(callback);
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        pingFail_SH++;
                        getPingIP(callback);
                    }
                });
            }
            else if (name.equals("hk"))
            {
                // Same as the sh branch, but with the hk fields and getHKPingIP.
                randomIP_HK = randomIP;
                PingRequest pingRequest = new PingRequest();
                pingRequest.send(randomIP_HK[0], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        pingTime[0] = pingResponse.time;
                        flag_HK1 = true;
                        getHKPingIP(callback);

                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        pingFail_HK++;
                        getHKPingIP(callback);
                    }
                });
                pingRequest.send(randomIP_HK[1], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        pingTime[1] = pingResponse.time;
                        flag_HK2 = true;
                        getHKPingIP(callback);
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        pingFail_HK++;
                        getHKPingIP(callback);
                    }
                });
                pingRequest.send(randomIP_HK[2], new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        PingResponse pingResponse = (PingResponse) response;
                        pingTime[2] = pingResponse.time;
                        flag_HK3 = true;
                        getHKPingIP(callback);
                    }

                    @Override
                    public void exception(int errCode, String errMsg) {
                        pingFail_HK++;
                        getHKPingIP(callback);
                    }
                });
            }
        }
    }

    private static boolean flag_SH1 = false;
    private static boolean flag_SH2 = false;
    private static boolean flag_SH3 = false;
    private static int pingFail_SH = 0;
    /**
     * Picks the sh server by arrival order: the first ping to succeed is the only one whose flag
     * is set, so its branch below runs. Example: ping 2 answers first, flag_SH2 alone is set, and
     * randomIP_SH[1] is moved to the front. When ping 1 answers later, isSHflag is already true,
     * so the call returns at once.
     */
    private void getPingIP(IResponseCallback callback)
    {

        // Stops any reply that arrives after the group is settled from reordering the list again
        // or sending market info a second time.
        if (isSHflag)
            return;
        String[] IPList = Network.getInstance().server.get("sh");
        // The priority list is looked up in ipPriority using the address array itself as the key.
        String[] PingList = Network.getInstance().ipPriority.get(IPList);
        if(flag_SH1)
        {
            if(!flag_SH2 && !flag_SH3)
            {
                findIPIndex(IPList, PingList,randomIP_SH[0], "sh");
                isSHflag = true;
                sendMarketInfo(callback);
            }
        }
        else if (flag_SH2)
        {
            if(!flag_SH1 && !flag_SH3){
                findIPIndex(IPList, PingList,randomIP_SH[1], "sh");
                isSHflag = true;
                sendMarketInfo(callback);
            }
        }
        else if (flag_SH3)
        {
            if(!flag_SH1 && !flag_SH2)
            {
                findIPIndex(IPList, PingList,randomIP_SH[2], "sh");
                isSHflag = true;
                sendMarketInfo(callback);
            }
        }
        else
        {
            // Reached only while no ping has succeeded. Example: fail, fail, fail gives
            // pingFail_SH == 3, so the first pick is used. Fail, fail, success sets flag_SH3
            // instead, and randomIP_SH[2] wins.
            if(!isSHflag && pingFail_SH == 3) {
                findIPIndex(IPList, PingList,randomIP_SH[0], "sh");
                isSHflag = true;
                sendMarketInfo(callback);
            }
        }
    }

    private static boolean flag_HK1 = false;
    private static boolean flag_HK2 = false;
    private static boolean flag_HK3 = false;
    private static int pingFail_HK = 0;
    private String[] randomIP_HK = new String[3];
    /**
     * Mirrors getPingIP for the hk group, using the hk flags, the hk failure counter and
     * randomIP_HK.
     */
    private void getHKPingIP(IResponseCallback callback)
    {

        // Late hk replies return here once the group is settled.
        if (isHKflag)
            return;
        String[] IPList = Network.getInstance().server.get("hk");
        String[] PingList = Network.getInstance().ipPriority.get(IPList);
        if(flag_HK1)
        {
            if(!flag_HK2 && !flag_HK3)
            {
                findIPIndex(IPList, PingList, randomIP_HK[0], "hk");
                isHKflag = true;
                sendMarketInfo(callback);
            }
        }
        else if (flag_HK2)
        {
            if(!flag_HK1 && !flag_HK3)
            {
                findIPIndex(IPList, PingList, randomIP_HK[1], "hk");
                isHKflag = true;
                sendMarketInfo(callback);
            }
        }
        else if (flag_HK3)
        {
            if(!flag_HK1 && !flag_HK2)
            {
                findIPIndex(IPList, PingList, randomIP_HK[2], "hk");
                isHKflag = true;
                sendMarketInfo(callback);
            }
        }
        else
        {
            // All three hk pings failed, so the first hk pick is used.
            if(!isHKflag && pingFail_HK == 3){
                findIPIndex(IPList, PingList, randomIP_HK[0], "hk");
                isHKflag = true;
                sendMarketInfo(callback);
            }
        }
    }

    // moves the chosen server to the front of the list and re-registers the group
    private void findIPIndex(String[] IpList,String[] PingList, String randomIP,String serverName)
    {
        // Stays 0 when the chosen address is not found, so the branch below then writes it into
        // slot 0.
        int index = 0;
        // There is no break, so when an address appears more than once the last match is the one
        // used.
        for(int i = 0 ; i < IpList.length ; i++)
        {
            if(randomIP.equals(IpList[i]))
                index = i;
        }
        // Swaps the chosen address and its priority with slot 0, so both arrays stay aligned.
        // Example: addresses [A,B,C] with priorities [1,2,3] and chosen C give index 2, then
        // [C,B,A] and [3,2,1].
        if(index != 0){
            String chosenPriority = PingList[index];
            IpList[index] = IpList[0];
            PingList[index] = PingList[0];
            IpList[0] = randomIP;
            PingList[0] = chosenPriority;
        }
        else
            IpList[0] = randomIP;
        // The reordered arrays are registered again under the same group name; other names are not
        // re-registered.
        if(serverName.equals("sh"))
            Network.getInstance().addServerIP("sh", IpList, PingList);
        else if(serverName.equals("hk"))
            Network.getInstance().addServerIP("hk", IpList, PingList);
    }

    /**
     * Called each time a group is settled, so only the call made after both flags are set does the
     * work. The outcome of the market info request becomes the outcome of the whole registration.
     */
    private void sendMarketInfo(final IResponseCallback callback)
    {
        // Returns while either group is still waiting for its pings.
        if(!isHKflag || !isSHflag)
            return;
        else {
            MarketInfoRequest request = new MarketInfoRequest();
            request.send(new IResponseCallback() {
                @Override
                public void callback(Response response) {
                    MarketInfoResponse marketInfoResponse = (MarketInfoResponse) response;
                    // A reply whose success field is false is turned into the same -1003 error
                    // used for parse failures.
                    if (marketInfoResponse.success) {
                        RegisterResponse registerResponse = new RegisterResponse();
                        registerResponse.sucess = true;
                        callback.callback(registerResponse);
                    } else {
                        callback.exception(-1003, "应答信息处理失败");
                    }
                }

                @Override
                public void exception(int errCode, String errMsg) {
                    // Transport errors from the market info request reach the caller unchanged.
                    callback.exception(errCode, errMsg);
                }
            });
        }
    }
}
