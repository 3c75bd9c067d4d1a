package com.drateto.core.response;

/**
 * Receives a request's reply, or its error code and message.
 */
public interface IResponseCallback {
    /**
     * The reply arrives as the base type; cast it to the request's subclass.
     */
    void callback(Response response);

    /**
     * In the shown requests each reply gets either this or callback, never both.
     */
    void exception(int code, String message);
}
