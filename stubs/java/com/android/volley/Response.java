/*
 * Stands in for com.android.volley.Response of the app's modified Volley: the same class as the
 * served com.mcxiaoke.volley:library:1.0.19 (which it shadows on the class path), except that
 * Listener also has onHeaders(Map) for the response headers. The served StringRequest and
 * ExecutorDelivery are used unchanged.
 */
package com.android.volley;

import java.util.Map;

public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);

        /** Called with the response headers; the app's listeners ignore them by default. */
        public default void onHeaders(Map<String, String> headers) {
        }
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
