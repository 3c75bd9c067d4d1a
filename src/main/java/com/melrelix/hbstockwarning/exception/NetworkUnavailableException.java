/*
 * Checked exception signalling that the network is unavailable, with or without a detail message.
 */
package com.melrelix.hbstockwarning.exception;

/**
 * 网络不可用，抛其异常
 */
public class NetworkUnavailableException extends Exception {

    private static final long serialVersionUID = 885467034530465002L;

    public NetworkUnavailableException() {

    }

    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }

}
