/*
 * Declares separate callbacks for success, a rejected request and an error.
 */
package com.melrelix.hbstockwarning.net;

public interface RequestCallback {
    void onRequestSucc();
    void onRequestFailed();
    void onRequestError();
}
