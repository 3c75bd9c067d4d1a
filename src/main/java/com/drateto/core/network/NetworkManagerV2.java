package com.drateto.core.network;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out numeric string keys for callbacks and holds each callback in a table until a result,
 * an exception, cancel or clear removes it.
 */
public class NetworkManagerV2 {

    public static final String AUTH = "auth";
    public static final String ECHO = "echo";

    public static final String TP = "tp";
    public static final String SH = "sh";
    public static final String SZ = "sz";
    public static final String HK = "hk";

    public static final String NF = "nf";

    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";

    private static NetworkManagerV2 instance;
    private Hashtable<String, IHttpCallback> callbackQueue = new Hashtable<>();
    /**
     * Keys count up from 1 as strings: the first connect returns "1", the next "2".
     */
    private AtomicInteger callbackIndex = new AtomicInteger(0);

    private NetworkManagerV2() {}

    public static NetworkManagerV2 getInstance() {
        if(instance == null) {
            synchronized (NetworkManager.class) {
                if(instance == null) {
                    instance = new NetworkManagerV2();
                }
            }
        }
        return instance;
    }

    public String connect(String protocol, String serverType, String method, String api, String[][] args, IHttpCallback callback) {
        String key = Integer.toString(callbackIndex.incrementAndGet());
        callbackQueue.put(key, callback);

        return key;
    }

    /**
     * Removes the stored callback for the key; an unknown or already removed key is ignored.
     */
    public void callback(String key, String[][] header, int code, String data) {
        IHttpCallback callback = callbackQueue.get(key);
        if(callback != null) {
            callbackQueue.remove(key);
        }
    }

    /**
     * Removes the key's entry in the same way as callback.
     */
    public void exception(String key, String[][] header, int code, String data) {
        IHttpCallback callback = callbackQueue.get(key);
        if(callback != null) {
            callbackQueue.remove(key);
        }
    }

    public void exit() {

    }

    /**
     * Returns true whether or not the key was present.
     */
    public boolean cancel(String key) {
        callbackQueue.remove(key);

        return true;
    }

    /**
     * Starts a fresh counter, so the next connect returns "1" again, and forgets all pending
     * callbacks.
     */
    public void clear() {
        callbackIndex = null;
        callbackIndex = new AtomicInteger(0);
        callbackQueue.clear();
    }

}
