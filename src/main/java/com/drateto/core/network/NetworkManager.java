/*
 * Sends GET and POST requests to the thread pool, using a base URL from Network. Pending GETs are
 * kept in a keyed queue so that each result reaches its caller's requestCallback. For a GET, code
 * -5 retries on the next server while attempts remain. A 401 parks the request while one
 * RegisterRequest re-authenticates; the parked requests then resume with the new token or fail
 * together. The authStatus field, shared by all callbacks, decides whether new GETs run at once or
 * wait.
 */
package com.drateto.core.network;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 管理 get, post request 的 callback
 */
public class NetworkManager {

    private static volatile NetworkManager instance;
    //放入 http get 連線
    private Hashtable<String, Runnable> queue;

    private static Object synAuthStatus = new Object();

    /**
     * Separate from Network.authStatus. It moves between AUTH_OK, AUTH_PROCESS and AUTH_FAIL as
     * re-authentication starts and ends.
     */
    public int authStatus;

    public static final int AUTH_OK = 0;
    public static final int AUTH_PROCESS = 1;
    public static final int AUTH_FAIL = 2;

    private NetworkManager() {

    }

    public static NetworkManager getInstance() {
        if(instance == null) {
            synchronized (NetworkManager.class) {
                if(instance == null) {
                    NetworkManager manager = new NetworkManager();
                    manager.queue = new Hashtable<String, Runnable>();
                    manager.authStatus = AUTH_OK;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 取消該 key 的連線
     */
    public boolean cancel(String key) {
        // Removing the entry makes any later callback for this key do nothing, since the GET
        // callbacks act only on keys still queued. Returns true even for an unknown key.
        Runnable runnable = instance.queue.remove(key);
        if(runnable != null)
            ThreadPoolManager.removeQueue(runnable);

        return true;
    }

    public void clear() {
        instance.queue.clear();
        ThreadPoolManager.clearQueue();
    }

    /**
     * POSTs never enter the queue, so cancel and the retry and 401 handling do not reach them.
     * Results go straight to the request's own callback. Returns null when the type has no URL.
     */
    public String post(DratetoHttpParams params) {
        String key = null;
        Network network = Network.getInstance();
        String ip = network.getServerIP(params.serverType);
        if(ip != null) {

            params.maxReconnectCount = network.getServerIPSize(params.serverType);
            params.reconnectCount = 1;

            params.ip = ip;
            params.callback = new IHttpCallback() {
                @Override
                public void callback(HttpData httpData) {
                    httpData.requestCallback.callback(httpData);
                }

                @Override
                public void exception(HttpData httpData) {
                    httpData.requestCallback.exception(httpData.code, httpData.message);
                }
            };
            DratetoHttpPost post = new DratetoHttpPost(params);
            ThreadPoolManager.execute(post);
            key = post.getKey();
        }
        return key;
    }

    public String get(DratetoHttpParams params) {
        return get(params, "v1");
    }

    public String get(DratetoHttpParams params, String apiVersion) {
        String key = null;
        Network network = Network.getInstance();

        String ip = null;
        // A ping request uses its serverType as the full address instead of looking one up.
        if(params.api.equals("/v1/service/ping"))
            ip = params.serverType;
        else
            ip = network.getServerIP(params.serverType, apiVersion);

        if(ip != null) {
            final DratetoHttpGet get = new DratetoHttpGet(params);
            // Registered before it runs or is parked, so the callbacks, cancel and flsuhQueue can
            // find it by key.
            instance.queue.put(get.getKey(), get);

            params.ip = ip;
            // Allows one attempt per known URL for the type, and reconnectCount counts the first
            // try.
            params.maxReconnectCount = network.getServerIPSize(params.serverType);
            params.reconnectCount = 1;
            params.callback = new IHttpCallback() {
                @Override
                public void callback(HttpData httpData) {
                    Runnable runnable = instance.queue.get(httpData.key);
                    if(runnable != null) {
                        instance.queue.remove(httpData.key);
                        DratetoHttpGet httpGet = (DratetoHttpGet) runnable;
                        DratetoHttpParams params = httpGet.getDratetoHttpParams();
                        params.requestCallback.callback(httpData);
                    }
                }

                @Override
                public void exception(HttpData httpData) {
                    Runnable runnable = instance.queue.get(httpData.key);
                    if(runnable != null) {
                        DratetoHttpGet httpGet = (DratetoHttpGet) runnable;
                        DratetoHttpParams params = httpGet.getDratetoHttpParams();

                        // Code -5 retries on another server while the network is up and attempts
                        // remain; otherwise every pending request is dropped and each caller is
                        // told.
                        if(httpData.code == -5) {
                            if(DratetoMonitor.getInstance().isNetworkAvailable(params.serverType)) {
                                if(params.reconnectCount < params.maxReconnectCount) {
                                    String apiVersion = params.ip.substring(params.ip.indexOf("/v")+1);
                                    Network.getInstance().changeServerIP(params.serverType, params.ip);
                                    String ip = Network.getInstance().getServerIP(params.serverType, apiVersion);
                                    if (ip != null) {
                                        params.ip = ip;
                                        params.reconnectCount++;
                                        ThreadPoolManager.execute(runnable);
                                    }
                                } else {
                                    // dropPending skips the current key because this line reports
                                    // it, so the caller hears once.
                                    dropPending(httpData.key, httpData.code, httpData.message);
                                    httpData.requestCallback.exception(httpData.code, httpData.message);
                                }
                            } else {
                                dropPending(httpData.key, httpData.code, httpData.message);
                                httpData.requestCallback.exception(httpData.code, httpData.message);
                            }
                        } else if(httpData.code == 401) {
                            // Each 401 parks its own request. Only the first 401 starts a
                            // RegisterRequest, and later ones wait for its outcome.
                            httpGet.setQueueStatus(true);
                            if(!isAuthProcess()) {
                                RegisterRequest registerRequest = new RegisterRequest();
                                registerRequest.send(new IResponseCallback() {
                                    @Override
                                    public void callback(Response response) {
                                        instance.authStatus = AUTH_OK;
                                        flsuhQueue();
                                    }

                                    @Override
                                    public void exception(int code, String message) {
                                        // On failure the parked requests are removed and their
                                        // callers told.
                                        instance.authStatus = AUTH_FAIL;
                                        failWaiting(code, message);
                                    }
                                });
                            }
                        } else {
                            instance.queue.remove(httpData.key);
                            params.requestCallback.exception(httpData.code, httpData.message);
                        }
                    }
                }
            };
            // While re-authentication runs, new non-ECHO GETs are flagged as waiting and only get
            // a key. flsuhQueue starts them later.
            if(instance.authStatus != AUTH_PROCESS || Network.ECHO.equals(params.serverType)) {
                ThreadPoolManager.execute(get);
                key = get.getKey();
            } else {
                get.setQueueStatus(true);
                key = get.getKey();
            }

        }
        return key;
    }

    /**
     * Keys are copied first so that removal does not disturb the loop. Then the queue and the
     * thread pool queue are emptied, and every removed request except currentKey gets the error.
     */
    private void dropPending(String currentKey, int code, String message) {
        String[] keys = instance.queue.keySet().toArray(new String[0]);
        Runnable[] dropped = new Runnable[keys.length];
        for (int i = 0; i < keys.length; i++)
            dropped[i] = instance.queue.remove(keys[i]);
        ThreadPoolManager.clearQueue();
        for (int i = 0; i < keys.length; i++) {
            if(dropped[i] != null && !keys[i].equals(currentKey))
                ((DratetoHttpGet) dropped[i]).getDratetoHttpParams().requestCallback.exception(code, message);
        }
    }

    /**
     * Only requests flagged as waiting fail, and in-flight ones stay queued. A callback fires only
     * when this call is the one that removed the entry.
     */
    private void failWaiting(int code, String message) {
        for (String key : instance.queue.keySet().toArray(new String[0])) {
            DratetoHttpGet httpGet = (DratetoHttpGet) instance.queue.get(key);
            if(httpGet != null && httpGet.waiting() && instance.queue.remove(key) != null)
                httpGet.getDratetoHttpParams().requestCallback.exception(code, message);
        }
    }

    /**
     * Returns false only to the caller that switches authStatus to AUTH_PROCESS, so each round
     * starts one RegisterRequest. The repeated check inside the lock stops two threads from both
     * winning.
     */
    private boolean isAuthProcess() {
        boolean isAuthProcess = true;

        if(instance.authStatus != AUTH_PROCESS) {
            synchronized (synAuthStatus) {
                if(instance.authStatus != AUTH_PROCESS) {
                    instance.authStatus = AUTH_PROCESS;
                    isAuthProcess = false;
                }
            }
        }

        return isAuthProcess;
    }

    /**
     * For each waiting GET, clears the flag, puts AppInfo.token into its first TOKEN header
     * (matched ignoring case) and resubmits it. Requests that are not waiting are left alone.
     */
    private void flsuhQueue() {
        if(instance.queue != null && instance.queue.size() > 0) {
            Enumeration<Runnable> elements = instance.queue.elements();
            while(elements.hasMoreElements()) {
                Runnable runnable = elements.nextElement();
                DratetoHttpGet httpGet = (DratetoHttpGet) runnable;
                if(httpGet.waiting()) {
                    httpGet.setQueueStatus(false);
                    DratetoHttpParams params = httpGet.getDratetoHttpParams();
                    String[][] headers = params.headers;
                    for (int i = 0; i < headers.length; i++) {
                        if(headers[i][0].equalsIgnoreCase(HeaderType.TOKEN)) {
                            headers[i][1] = AppInfo.token;
                            break;
                        }
                    }
                    ThreadPoolManager.execute(runnable);
                }
            }
        }
    }

}
